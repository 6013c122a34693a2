/*
 * A TextView that shows its text in the ProximaNova regular font from app assets. Both
 * constructors route through the three-argument one.
 */
package hair.color.editor.different.frames.motion.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextViewProximaRegular extends android.widget.TextView {

    public static Typeface proximaTypeface;

    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewProximaRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Loaded once into the shared static field, so later instances reuse the same typeface
        // instead of reading the asset again.
        if (proximaTypeface == null) {
            proximaTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaRegular.otf");
        }
        setTypeface(proximaTypeface);
    }
}
