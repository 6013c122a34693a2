/*
 * A subclass of TextViewFiraSans that adds no behaviour; its two constructors forward to the
 * parent's, and with no context-only constructor it is made with attributes, as when inflated from
 * a layout.
 */
package hair.color.editor.different.inter.integration.ads;

import android.content.Context;
import android.util.AttributeSet;

import hair.color.editor.different.delegate.listener.TextViewFiraSans;

/**
 * The editor header's text view: the app's main font, Fira Sans (TextViewWithFont shows the sub
 * font).
 */
public class TextViewMainFont extends TextViewFiraSans {

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMainFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
