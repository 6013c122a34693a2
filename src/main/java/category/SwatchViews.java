/*
 * Builds and binds a swatch view: a 44dp frame with one full-size child. The frame's background is
 * the outline colour and the child's background is the swatch colour.
 */
package category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** A square colour swatch on a frame of the normal or selected colour. */
public final class SwatchViews {
    private SwatchViews() {
    }

    public static View create(ViewGroup parent) {
        int size = (int) (44 * parent.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The padding of a tenth of the side sets how much frame colour shows, e.g. 44dp at
        // density 3 is 132 pixels with a 13-pixel ring.
        int pad = size / 10;
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(-1, -1));
        return frame;
    }

    public static void bind(View item, int color, int frameColor) {
        // The view must come from create, because it is cast to FrameLayout and its child 0 is
        // read.
        item.setBackgroundColor(frameColor);
        ((FrameLayout) item).getChildAt(0).setBackgroundColor(color);
    }
}
