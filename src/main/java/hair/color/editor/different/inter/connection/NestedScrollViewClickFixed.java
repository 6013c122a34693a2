/*
 * A NestedScrollView whose touch scrolling can be switched off and whose scroll listener receives
 * this subclass. While scrollingEnabled is false, both onInterceptTouchEvent and onTouchEvent
 * return false, so touches pass to the children and drags do not scroll; only touch handling is
 * gated by the flag.
 */
package hair.color.editor.different.inter.connection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The shop's scroll container: scrolling can be switched off (while the empty view shows), and
 * scroll changes are reported with this view.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public NestedScrollViewClickFixed(Context context) {
        super(context);
    }

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // The cast selects the NestedScrollView overload; the lambda passes this rather than v so
        // listeners get the subclass type, and the listener must not be null or the first scroll
        // would throw.
        super.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                listener.onScrollChange(this, x, y, oldX, oldY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when disabled the parent never sees the event at all.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
