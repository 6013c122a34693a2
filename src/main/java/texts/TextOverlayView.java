/*
 * Draws one TextData inside a DecorateView and changes its placement by touch. Drawing and hit
 * testing both rely on textBounds, which works in the text's own coordinates from xPos, yPos and
 * the paint. All on-screen movement is kept in the data's canvas matrix: onDraw concatenates it,
 * and isOnText inverts it. Touch edits that matrix, while the gesture detector only watches for a
 * double tap.
 */
package texts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.photo.frame.collageFunction.textsticker.BaseData;

import app.blur.TextDataListener;
import hair.color.editor.different.frames.motion.configs.TextData;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;

/**
 * A text decoration in the sticker container. It draws its TextData under the data's canvas
 * matrix; one finger on the text moves it, two fingers scale and turn it, and a double tap hands
 * the data to the listener so the text panel can edit it again.
 */
public class TextOverlayView extends DecorateView {
    /**
     * NONE between gestures, DRAG once a first finger lands on the text, ZOOM once a second finger
     * joins.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    public TextData textData;
    public TextDataListener textDataListener;
    private final GestureDetector gestureDetector;
    private int mode = NONE;
    /**
     * Values from the previous event, so that each move applies only the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public TextOverlayView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Without a listener, the double tap is still consumed but nothing happens.
                if (textDataListener != null) {
                    textDataListener.onTextDataChosen(TextOverlayView.this.textData);
                }
                return true;
            }
        });
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    /**
     * Takes the edited text back (message, paint, background and place) and redraws.
     */
    public void setTextData(TextData edited) {
        // The existing TextData is updated in place, so every holder of this object sees the edit.
        textData.set(edited);
        invalidate();
    }

    public void setTextDataListener(TextDataListener listener) {
        textDataListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The save and restore keep the text matrix from affecting anything else drawn on this
        // canvas.
        canvas.save();
        canvas.concat(textData.getCanvasMatrix());
        drawTextData(canvas, textData);
        canvas.restore();
    }

    /**
     * Draws the text as placed by its position (not its matrix): the background rectangle when it
     * has one, then each line, aligned inside the widest line.
     */
    public static void drawTextData(Canvas canvas, TextData data) {
        RectF bounds = textBounds(data);
        int background = data.getBackgroundColorFinal();
        // A fully transparent background colour skips the rectangle.
        if (Color.alpha(background) != 0) {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(background);
            canvas.drawRect(bounds, backgroundPaint);
        }
        String[] lines = data.message.split("\n");
        float padding = padding(data);
        float width = bounds.width() - 2 * padding;
        float x = data.xPos;
        if (data.textPaint.getTextAlign() == Paint.Align.CENTER) {
            x += width / 2;
        } else if (data.textPaint.getTextAlign() == Paint.Align.RIGHT) {
            x += width;
        }
        float lineHeight = lineHeight(data.textPaint);
        for (int i = 0; i < lines.length; i++) {
            // yPos is the first line's baseline, and each following line sits one lineHeight
            // lower.
            canvas.drawText(lines[i], x, data.yPos + i * lineHeight, data.textPaint);
        }
    }

    /**
     * The text block with its background margin, in the text's own coordinates.
     */
    public static RectF textBounds(TextData data) {
        String[] lines = data.message.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, data.textPaint.measureText(line));
        }
        Paint.FontMetrics metrics = data.textPaint.getFontMetrics();
        float padding = padding(data);
        // ascent is negative, so top lies above the first baseline, and bottom lies at the last
        // line's descent.
        float top = data.yPos + metrics.ascent;
        float bottom = data.yPos + (lines.length - 1) * lineHeight(data.textPaint) + metrics.descent;
        // The left edge starts at xPos whatever the alignment, which matches how drawTextData
        // shifts x inside the widest line.
        return new RectF(data.xPos - padding, top - padding, data.xPos + width + padding, bottom + padding);
    }

    private static float padding(TextData data) {
        // The margin is 15% of the text size: 6 px at size 40.
        return data.textPaint.getTextSize() * 0.15f;
    }

    private static float lineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The advance from one line to the next: the font's full height plus its leading.
        return metrics.descent - metrics.ascent + metrics.leading;
    }

    /**
     * True when the screen point lies on the text block.
     */
    public boolean isOnText(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, cannot map the point back,
        // so the point counts as off the text.
        if (!textData.getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // The point is tested in text coordinates, so scaled or rotated text is hit-tested against
        // its true outline.
        inverse.mapPoints(point);
        return textBounds(textData).contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnText(event.getX(), event.getY())) {
                    // Returning false on a miss lets the touch fall through to the views beneath;
                    // this view then receives no more events from that gesture.
                    return false;
                }
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts ZOOM; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = textData.getCanvasMatrix();
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    float angle = angle(event);
                    // Starting with both fingers on one point gives a zero spacing, so scaling
                    // waits until the next move has a spacing to compare against.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    // Turns by the change in the angle of the line between the fingers: going from
                    // 10 to 25 degrees rotates the text 15 degrees about the midpoint.
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the remaining finger does not drag
                // again until a new down event.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                notifyTouchUp();
                break;
            default:
                break;
        }
        // Every event also goes to the gesture detector, which handles the double tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the vector from pointer 0 to pointer 1, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
