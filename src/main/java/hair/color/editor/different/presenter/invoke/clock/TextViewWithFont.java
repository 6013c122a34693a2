/*
 * Text view that applies one font from the app's assets to every instance; the typeface is created
 * on the first construction and reused by all later ones.
 */
package hair.color.editor.different.presenter.invoke.clock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class TextViewWithFont extends TextView {
    // Loaded once and shared by all instances.
    public static Typeface sharedTypeface;

    public TextViewWithFont(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public TextViewWithFont(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (sharedTypeface == null) {
            // The asset path is "fonts/" plus the sub_font string resource, so changing the font
            // means changing that resource.
            sharedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.sub_font));
        }
        this.setTypeface(sharedTypeface);
    }
}
