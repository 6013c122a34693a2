/*
 * Pads RecyclerView items by `spacing`. With orientation 1, each item gets right padding, and the
 * first adapter position also gets left padding. Any other orientation value pads left, right and
 * bottom, and adds top padding to the first item only while `applyTop` is true.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int orientation;

    /**
     * Only the non-1 branch reads this flag.
     */
    public boolean applyTop = true;

    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Mode 1: space after every item, plus before the first one
        if(orientation == 1){
            outRect.right = spacing;
            int position = parent.getChildAdapterPosition(view);
            if(position == 0) {
                outRect.left = spacing;
            }
        } else {
            outRect.left = spacing;
            outRect.bottom = spacing;
            outRect.right = spacing;

            if (applyTop && parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }
}
