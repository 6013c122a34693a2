/*
 * Subclasses supply getData(); this base class writes placement into that data's canvas matrix and
 * hands the data to a single listener when a gesture ends.
 */
package hair.color.editor.different.gallery.drawerItems.state;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Base of every view in a sticker container. It holds the decoration's data and tells the
 * touch-up listener when a gesture on it ends.
 */
public abstract class DecorateView extends View {

    public interface OnTouchUpListener {
        void onTouchUp(BaseData data);
    }

    /** The name FrameEditorActivity.6 uses for the same listener. */
    public interface OnDecorateViewTouchUpListener extends OnTouchUpListener {
    }

    public OnTouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public abstract BaseData getData();

    /** Places the decoration: the matrix becomes its canvas matrix. */
    public void setMatrix(Matrix matrix) {
        // The values go into the matrix the data already holds; postInvalidate allows the call
        // from a thread other than the UI thread.
        getData().getCanvasMatrix().set(matrix);
        postInvalidate();
    }

    public void setOnDecorateViewTouchUp(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    /** Subclasses call this on ACTION_UP. */
    public void notifyTouchUp() {
        // With no listener set, the end of a gesture is ignored.
        if (touchUpListener != null) {
            touchUpListener.onTouchUp(getData());
        }
    }
}
