/*
 * init() builds the children: the subclass's main view inset by a full handle size, the border
 * inset by half a handle, and the three handles at the corners, so each handle sits centred on a
 * corner of the border. Touches on the frame move it by the raw finger delta. Touches on the scale
 * handle resize its layout params and rotate it about its centre. init() runs from the
 * constructors and calls getMainView(), so a subclass must be able to return its view before its
 * own fields are initialised.
 */
package hair.color.editor.different.gallery.custom.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * A movable decoration that wraps the view of getMainView() with a dashed border and three
 * handles: delete (top-left), flip (top-right) and scale/rotate (bottom-right). Dragging the
 * view moves it; dragging the scale handle resizes and turns it about its centre.
 */
public abstract class StickerView extends FrameLayout {
    /**
     * Size in pixels, not dp; it also sets the child margins and, times three, the smallest size
     * the sticker can be scaled to.
     */
    public static final int HANDLE_SIZE = 48;

    public BorderView borderView;
    public ImageView deleteView;
    public ImageView scaleView;
    public ImageView flipView;
    /**
     * Flip state; setFlipped mirrors only the main view, never the border or the handles.
     */
    public boolean flipped;

    private float lastRawX, lastRawY;
    /**
     * Captured on the scale handle's ACTION_DOWN and read on every later MOVE of that gesture.
     */
    private float startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public abstract View getMainView();

    /** The flip handle; subclasses may hide it. */
    public View getImageViewFlip() {
        return flipView;
    }

    public void setFlipped(boolean flip) {
        flipped = flip;
        // A -180 degree turn about the Y axis mirrors the view horizontally; only -180 and 0 are
        // used.
        getMainView().setRotationY(flip ? -180f : 0f);
        getMainView().invalidate();
    }

    private ImageView handle(Context context, int drawable, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        // FrameLayout places each handle by its gravity in one corner of the sticker.
        view.setLayoutParams(new LayoutParams(HANDLE_SIZE, HANDLE_SIZE, gravity));
        return view;
    }

    private void init(Context context) {
        deleteView = handle(context, R.drawable.cnic_delete, Gravity.TOP | Gravity.START);
        flipView = handle(context, R.drawable.cnic_sticker_flip, Gravity.TOP | Gravity.END);
        scaleView = handle(context, R.drawable.cnic_zoom, Gravity.BOTTOM | Gravity.END);
        borderView = new BorderView(context);
        LayoutParams inner = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Half-handle margins put the border line through the handles' centres.
        inner.setMargins(HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        View main = getMainView();
        LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainParams.setMargins(HANDLE_SIZE, HANDLE_SIZE, HANDLE_SIZE, HANDLE_SIZE);
        // Children added later draw on top and get touches first, so the handles stay above the
        // border and the content.
        addView(main, mainParams);
        addView(borderView, inner);
        addView(deleteView);
        addView(flipView);
        addView(scaleView);

        // Delete removes the whole sticker from its parent; nothing happens if the parent is not a
        // ViewGroup.
        deleteView.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        flipView.setOnClickListener(v -> setFlipped(!flipped));
        scaleView.setOnTouchListener(this::onScaleTouch);
        // Set on the frame itself, so it gets the touches that no child takes.
        setOnTouchListener(this::onMoveTouch);
    }

    private boolean onMoveTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger and
                // view-local positions would shift with it; a 10 pixel finger move shifts the
                // sticker 10 pixels.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    private boolean onScaleTouch(View v, MotionEvent event) {
        // Centre in parent coordinates, taken from the current position and size on each event.
        float cx = getX() + getWidth() / 2f;
        float cy = getY() + getHeight() / 2f;
        // the handle's position in the parent's coordinates
        float x = event.getRawX();
        float y = event.getRawY();
        if (getParent() instanceof View) {
            int[] origin = new int[2];
            ((View) getParent()).getLocationOnScreen(origin);
            // Subtracting the parent's screen position turns the raw touch into parent
            // coordinates, the same space as getX and getY.
            x -= origin[0];
            y -= origin[1];
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDistance = (float) Math.hypot(x - cx, y - cy);
                startAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                startRotation = getRotation();
                startWidth = getWidth();
                startHeight = getHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Skips the move when the gesture began exactly on the centre, so the ratio never
                // divides by zero.
                if (startDistance > 0) {
                    // Starting 100 pixels from the centre and now at 150 gives ratio 1.5, so a 300
                    // x 200 sticker becomes 450 x 300.
                    float ratio = (float) Math.hypot(x - cx, y - cy) / startDistance;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Neither side shrinks below 144 pixels, three handle sizes, which leaves room
                    // for the handles.
                    params.width = Math.max(HANDLE_SIZE * 3, (int) (startWidth * ratio));
                    params.height = Math.max(HANDLE_SIZE * 3, (int) (startHeight * ratio));
                    setLayoutParams(params);
                    // keep the centre where it was
                    setX(cx - params.width / 2f);
                    setY(cy - params.height / 2f);
                    // The rotation grows by the change in the finger's angle around the centre
                    // since DOWN: going from 0 to 30 degrees turns a sticker at 10 degrees to 40.
                    setRotation(startRotation + (float) Math.toDegrees(Math.atan2(y - cy, x - cx)) - startAngle);
                }
                return true;
            default:
                return true;
        }
    }

    /** The dashed frame around the main view. */
    public static class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public BorderView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            paint.setColor(Color.WHITE);
            paint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Inset by half the 3 pixel stroke, so the whole line stays inside the view.
            canvas.drawRect(1.5f, 1.5f, getWidth() - 1.5f, getHeight() - 1.5f, paint);
        }
    }
}
