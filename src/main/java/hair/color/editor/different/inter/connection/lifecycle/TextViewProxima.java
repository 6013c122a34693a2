/*
 * A subclass of TextViewProximaRegular that adds nothing: both constructors forward to the
 * parent's, so it draws text exactly as the parent does under another class name.
 */
package hair.color.editor.different.inter.connection.lifecycle;

import android.content.Context;
import android.util.AttributeSet;

import hair.color.editor.different.frames.motion.builder.TextViewProximaRegular;

/**
 * The name the shop lists use for the Proxima Nova text view; it shows the same cached font.
 */
public class TextViewProxima extends TextViewProximaRegular {

    public TextViewProxima(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewProxima(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
