/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): its GIF decoding is
 * native code for Android ABIs only, which cannot run here. This one shows its drawable as a plain
 * ImageView does.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
