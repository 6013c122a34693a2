/*
 * A TextView that shows its text in the FiraSans-Regular font from app assets. Both constructors
 * pass through the three-argument one, so every instance gets the font.
 */
package hair.color.editor.different.delegate.listener;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextViewFiraSans extends android.widget.TextView {

    public static Typeface firaSansTypeface;

    public TextViewFiraSans(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewFiraSans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The typeface is loaded once into the shared static field and reused by later instances,
        // so the asset is read only on first construction.
        if (firaSansTypeface == null) {
            firaSansTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.otf");
        }
        setTypeface(firaSansTypeface);
    }
}
