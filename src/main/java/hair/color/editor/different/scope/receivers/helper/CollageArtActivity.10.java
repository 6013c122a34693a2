package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import app.sticker.ItemAdapter;
import f5.DisplayUtils;
import app.crop.OptionDialog;
import k5.BannerHelper;
import n2.CellGroup;
import n2.CellSpec;
import n2.CollagePoint;
import q2.BitmapUtils;
import r5.ActionListener;
import t2.IconRendererBase;
import app.blur.CellPiece;
import app.blur.LayoutModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    public static boolean isMirrorMode = false;
    public SeekBar brushSizeSeekBar;
    public View bottomBar;
    public View topBar;
    public Animation slideLeftIn;
    public Animation slideLeftOut;
    public Animation slideRightIn;
    public Bitmap[] bitmaps;
    public Animation slideRightOut;
    public BannerHelper bannerHelper;
    public Button[] toolButtons;
    public RecyclerView layoutList;
    public CollageView collageView2;
    public LinearLayout toolLayout;
    public int imageCount;
    public float topMargin;
    public int selectedImage;
    public float startY;
    public ViewFlipper viewFlipper;
    public ViewGroup rootLayout;
    public int canvasWidth2;
    public OptionDialog optionDialog;
    public AlertDialog deleteDialog;
    public LinearLayout adLayout;
    public int canvasHeight2;
    public ItemAdapter itemAdapter;
    public Button layoutButton;
    public Button spaceButton;
    public Button backgroundButton;
    public Button ratioButton;
    public Button stickerButton;
    public NinePatchDrawable shadowDrawable;
    public FrameLayout canvasContainer;
    public Parameter[] parameters;
    public LayoutModel layoutModel;
    public Button[] tabButtons;
    public View selectorView;
    public RecyclerView backgroundList;
    public View overlayView;
    public FrameLayout stickerContainer;
    public SeekBar borderSeekBar;
    public SeekBar spaceSeekBar;
    public TextView progressText;
    public SeekBar cornerSeekBar;
    public ImageView previewImage;
    public SeekBar shadowSeekBar;
    public BorderView childView;
    public SeekBar opacitySeekBar;
    public SeekBar hueSeekBar;
    public SeekBar blurSeekBar;
    public final int tabLayout;
    public final int tabSpace;
    public final int tabRatio;
    public final int tabBackground;
    public final int tabBorder;
    public final int tabShadow;
    public final int tabFilter;
    public final int tabText;
    public final int tabSticker;
    public final int tabFrame;
    public int currentTab;
    public final int tabAdjust;
    public final int tabBlur;
    public final int tabCrop;
    public ArrayList<BorderView> childViews;
    public boolean isSwapMode;
    public Paint paint;
    public boolean isSaving;
    public final int maxImageCount;
    public final String logTag;
    public Activity hostActivity;
    public FragmentActivity fragmentActivity;
    public int imageIndex;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Context context;
    public OptionDialog.Listener dialogListener;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isBorderHidden;
    public Matrix savedMatrix;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float spaceValue;
    public float cornerValue;
    public boolean isLoaded;
    public int selectedTool;
    public long lastTapTime;

    public class CollageView extends View {
        public Bitmap overlayBitmap;
        public RectF borderRect;
        public int layoutId;
        public float touchX;
        public float translateX;
        public float touchY;
        public float translateY;
        public Bitmap backgroundBitmap;
        public int offsetX;
        public BitmapUtils filterModel;
        public int offsetY;
        public Bitmap backgroundBitmap2;
        public int borderWidth3;
        public float[] matrixValues;
        public int gridCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderPadding = 20;  // 画布空出来的边
        public int centerIndex;
        public int columnOffset;
        public int paddingX;
        public int paddingY;
        public int cellCount;
        public Runnable refreshTask;
        public int borderMode;
        public RectF boundsRect;
        public Rect clipRect;
        public Paint borderPaint;
        public RectF bottomRect;
        public int highlightIndex;
        public float cornerSize;
        public float cornerSizeY;
        public RectF[] cellRects;
        public int activeIndex;
        public RectF canvasRect;
        public float baseScale;
        public Matrix transformMatrix;
        public boolean isLocked;
        public boolean isFlipped;
        public RectF leftRect;
        public Paint fillPaint;
        public ArrayList<CellSpec> cellItems;
        public PointF lastPoint;
        public int activePointer;
        public float zoom;
        public Matrix inverseMatrix;
        public boolean isAnimatingFlag;
        public float cornerRadius;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public Paint arrowPaint;
        public Paint backgroundPaint2;
        public float arrowRadius;
        public RectF dropRect;
        public CellPiece.OnCellActionListener pieceListener;
        public int previewIndex;
        public List<CellGroup> cellGroups;
        public Matrix baseMatrix;
        public ArrayList<Float> cellScales;
        public float lastAngle;
        public float[] matrixBuffer;
        public float[] pointBuffer;
        public int frameCount;
        public float maxOffset;
        public float endScale;
        public PointF centerPoint;
        public int borderWidth2;
        public int bottomEdge;
        public Paint backgroundPaint3;
        public RectF frameRect;
        public RectF dimRect;
        public RectF topRect;
        public RectF rightRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap arrowBitmap;

        public class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CollageView view = CollageView.this;
                // A tap that started on the delete handle is not passed on to applyTranslation.
                if (!view.isFlipped) {
                    CollageView.applyTranslation(view.outerActivity().collageView2, e.getX(), e.getY(), false);
                }
                CollageView collageView = CollageArtActivity.this.collageView2;
                // With no active group the double tap is reported as unhandled.
                if (collageView.activeIndex < 0)
                    return false;
                CollageView.adjustCell(collageView, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                CollageView view = CollageView.this;
                if (!view.isFlipped) {
                    CollageView.applyTranslation(view.outerActivity().collageView2, e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }
        }

        // Offset mirrored around centerIndex
        public int pieceOffset(int index) {
            // Offsets mirror around centerIndex. Example: cellCount 5, centerIndex 3: index 1
            // gives columnOffset + 2, and index 4 gives columnOffset + (5 - 4) * 2, also + 2.
            return columnOffset + Math.round((index >= centerIndex ? cellCount - index : index) * 2);
        }

        public final void centerCanvas() {
            PointF pointF = computeScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int canvasWidth = activity.canvasWidth2;
            // Centres the scaled canvas. Example: width 1080 and scale x 0.8 give offsetX (1080 -
            // 864) / 2 = 108. The vertical size also uses canvasWidth, so height is in width
            // units.
            offsetX = (int) ((canvasWidth - pointF.x * canvasWidth) / 2.0f);
            offsetY = (int) (activity.topMargin + (activity.canvasHeight2 - activity.startY - pointF.y * canvasWidth) / 2.0f);
        }

        public float scaleFor(int v, float f, boolean scale) {
            if (!scale) {
                // Example: f 20 gives 0.9, and f 200 gives 0.
                return 1.0f - (f / 200.0f);
            }
            // The result simplifies to w / (w + zoomRatio), which is below 1 for any positive
            // zoomRatio. Example: f 10 and cell scale 250 give zoomRatio 10; with w 1000 the
            // result is 1000 / 1010, about 0.99.
            float zoomRatio = f * 2.0f * (cellScales.get(v).floatValue() / 500.0f);
            int canvasWidth = CollageArtActivity.this.canvasWidth2;
            return (canvasWidth - canvasWidth * zoomRatio / (canvasWidth + zoomRatio)) / canvasWidth;
        }

        public final void setMode(int mode) {
            frameCount = mode;
            applyViewMode();
            CollageArtActivity activity = CollageArtActivity.this;
            // Stickers are re-synced to the new canvas matrix after the mode changes.
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        public void cycleMode() {
            int mode = frameCount;
            // Cycles 0 to 1 to 2 and back to 0. resetCell runs only on entering mode 2.
            if (mode == 0) {
                setMode(1);
            } else if (mode == 1) {
                setMode(2);
                resetCell();
            } else {
                setMode(0);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (gridCount != 5) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            cornerSize = maxOffset * width / 4.0f;
            cornerSizeY = endScale * width / 4.0f;
            // This save is paired with exactly one restore in each branch further down. That
            // restore also undoes the setMatrix calls made before it.
            canvas.save();

            if (borderMode == 2) {
                // Nested insets are spaced evenly inside the canvas. Example: width 1000,
                // maxOffset 1 gives cornerSize 250; with highlightIndex 4 the step is 50, so rects
                // are inset 50, 100, 150 and 200 per side. cellRects needs at least highlightIndex
                // entries.
                float insetXStep = cornerSize / (highlightIndex + 1);
                float insetYStep = cornerSizeY / (highlightIndex + 1);
                for (int i = 0; i < highlightIndex; i++) {
                    cellRects[i].set(
                            offsetX + (i + 1) * insetXStep,                      // 左边界向右收缩
                            offsetY + (i + 1) * insetYStep,
                            offsetX + (maxOffset * width) - (i + 1) * insetXStep, // 右边界向左收缩
                            offsetY + (endScale * width) - (i + 1) * insetYStep
                    );
                }
            }
            // Both sides are measured in view-width units. Example: width 1000, maxOffset 0.8,
            // endScale 0.6 gives an 800 x 600 rect at the offset.
            canvasRect.set(offsetX,     offsetY,
                    offsetX + (maxOffset * width),
                    offsetY + (endScale * width));

            canvas.drawPaint(backgroundPaint);

            if (borderMode == 0) {
                canvas.drawRect(canvasRect, backgroundPaint2);
            }


            if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && (borderMode == 1 || borderMode == 2)) {
                boundsRect.set(canvasRect);
                canvas.drawBitmap(backgroundBitmap, clipRect, boundsRect, bitmapPaint);
                if (borderMode == 2) {
                    // 使用全局画笔绘制缩进后的矩形
                    for (int i = 0; i < highlightIndex; i++) {
                        canvas.drawBitmap(backgroundBitmap, clipRect, cellRects[i], bitmapPaint);
                    }

                }
            }
            if (!isBorderHidden){
                canvas.setMatrix(baseMatrix);

            }


            int layerId = 0;
            if (!isBorderHidden){
                // 31 is Canvas.ALL_SAVE_FLAG. The layer reaches layerMargin past both side edges.
                // When the border is hidden layerId stays 0 and only drawEditing is used.
                layerId = canvas.saveLayer(-IconRendererBase.layerMargin, 0, IconRendererBase.layerMargin + width, height, null, 31);
            }

            for (int cellIdx = 0; cellIdx < cellGroups.get(activeIndex).cells.length; cellIdx++) {
                boolean isActive = cellIdx == cellGroups.get(activeIndex).getActiveIndex();
                if (isBorderHidden){

                    cellGroups.get(activeIndex).cells[cellIdx].drawEditing(canvas, width, height, cellIdx == previewIndex, isAnimatingFlag);
                } else {
                    cellGroups.get(activeIndex).cells[cellIdx].drawLayered(canvas, width, height, layerId, isActive, false, cellGroups.get(activeIndex).cells.length == 1);

                }

            }
            if (!isBorderHidden){
                if (previewIndex >= 0 && cellGroups.get(0).cells.length > 1) {
                    canvas.drawRect(cellGroups.get(activeIndex).cells[previewIndex].bounds, borderPaint);
                }

            }


            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                canvas.drawBitmap(overlayBitmap, null, borderRect, bitmapPaint);
            }


            // Four strips (top, left, right, bottom) repaint everything outside canvasRect with
            // the background. This covers any cells drawn past the canvas edge.
            if (isBorderHidden){
                canvas.restore();
                cellRect.set(0,0,canvas.getWidth(),canvasRect.top);
                leftRect.set(0,canvasRect.top,canvasRect.left,canvasRect.bottom);
                dropRect.set(canvasRect.right,canvasRect.top,canvas.getWidth(),canvasRect.bottom);
                bottomRect.set(0,canvasRect.bottom,canvas.getWidth(),canvas.getHeight());

                canvas.drawRect(cellRect,backgroundPaint);
                canvas.drawRect(leftRect,backgroundPaint);
                canvas.drawRect(dropRect,backgroundPaint);
                canvas.drawRect(bottomRect,backgroundPaint);


            } else{
                // Letterbox fill. With no horizontal offset the bands above and below the canvas
                // are painted; with no vertical offset the bands to the left and right are
                // painted.
                if (offsetX == 0) { // Vertical padding
                    canvas.restore();
                    canvas.setMatrix(transformMatrix);
                    canvas.drawRect(0, 0, borderWidth2, offsetY, backgroundPaint);
                    canvas.drawRect(offsetX, offsetY + endScale * width, borderWidth2, bottomEdge, backgroundPaint);
                } else if (offsetY == 0) { // Horizontal padding
                    canvas.restore();
                    canvas.setMatrix(transformMatrix);
                    canvas.drawRect(0, 0, offsetX, bottomEdge, backgroundPaint);
                    canvas.drawRect(offsetX + maxOffset * width, offsetY, borderWidth2, bottomEdge, backgroundPaint);
                } else {
                    canvas.restore();
                }
            }

            if (isBorderHidden) return; // 如果不需要显示边框，直接返回

            ArrayList<CellSpec> items = cellItems;
            // This relies on cellItems holding an entry for every group index. buildItems adds one
            // per group.
            if (items != null && items.get(activeIndex).enabled) {
                canvas.setMatrix(baseMatrix);
                canvas.translate(offsetX, offsetY);
                ArrayList<CollagePoint> points = cellItems.get(activeIndex).points;
                if (points != null && !points.isEmpty()) {
                    for (int i = 0; i < points.size(); i++) {
                        if (points.get(i).locked) {
                            continue;
                        }
                        // The colour is reset on each pass so the selected colour does not carry
                        // over to later points.
                        arrowPaint.setColor(Color.WHITE);
                        if (cellItems.get(activeIndex).selectedPoint == i) {
                            arrowPaint.setColor(ContextCompat.getColor(CollageArtActivity.this.context,
                                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.collage_double_arrow_selected));
                        }

                        canvas.drawCircle(points.get(i).position.x, points.get(i).position.y, arrowRadius, arrowPaint);

                        canvas.drawCircle(points.get(i).position.x, points.get(i).position.y, arrowRadius, fillPaint);

                        // The arrow bitmap is centred on the point and then rotated about it by
                        // -atan(1/ratio) degrees. Example: ratio 1 gives -45. A ratio of 0 makes
                        // 1/0 infinite, giving -90.
                        inverseMatrix.reset();
                        inverseMatrix.postTranslate(
                                points.get(i).position.x - arrowBitmap.getWidth() / 2,
                                points.get(i).position.y - arrowBitmap.getHeight() / 2
                        );
                        inverseMatrix.postRotate(
                                -(float) (Math.atan(1.0f / points.get(i).ratio) * (180 / Math.PI)),
                                points.get(i).position.x,
                                points.get(i).position.y
                        );
                        canvas.drawBitmap(arrowBitmap, inverseMatrix, arrowPaint);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the switch, including events the switch later
            // returns early on.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            if (isBorderHidden) {
                CollageArtActivity.getStickerEditor(CollageArtActivity.this).handleTouch(event);
            }

            // 0xFF is MotionEvent.ACTION_MASK. It strips the pointer index bits so secondary
            // pointer events match their base action.
            switch (event.getAction() & 0xFF) {

                case MotionEvent.ACTION_DOWN: {
                    // 触摸开始
                    borderWidth3 = previewIndex;
                    float x = event.getX();
                    float y = event.getY();

                    this.touchX = x;
                    this.touchY = y;
                    isAnimatingFlag = false;

                    // 记录第一个手指的ID，用于后续的多点触控处理
                    activePointer = event.getPointerId(0);


                    if (isBorderHidden && previewIndex >= 0) {

                        centerPoint.set(x, y);

                        matrixValues = cellGroups.get(activeIndex).cells[previewIndex].getCenter();
                        if (matrixValues != null) {
                            lastAngle = -DisplayUtils.computeAngle(x, y, matrixValues[0], matrixValues[1]);
                        }

                        isLocked = cellGroups.get(activeIndex).cells[previewIndex].hitsRotateHandle(x, y);
                        isFlipped = cellGroups.get(activeIndex).cells[previewIndex].hitsDeleteHandle(x, y);


                    }else {

                        dispatchMove(x, y,false);
                    }

                    if (!isBorderHidden) {
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled) {
                            // The touch is mapped into the canvas's local space. The baseMatrix
                            // translation is removed, both axes are divided by scaleX (uniform
                            // scale assumed), and the canvas offset is subtracted. Example: scale
                            // 2, translation (100,50), offset (20,30), touch (300,250) gives local
                            // (80,70).
                            baseMatrix.getValues(matrixBuffer);
                            float scaleX = matrixBuffer[0];
                            float translationX = matrixBuffer[2], translationY = matrixBuffer[5];
                            this.translateX = (x - this.offsetX);
                            this.translateY = (y - this.offsetY);
                            float localX = (x - translationX) / scaleX - this.offsetX;
                            float localY = (y - translationY) / scaleX - this.offsetY;
                            // Cleared before the search, so a touch that misses every point leaves
                            // -1.
                            cellItems.get(activeIndex).selectedPoint = -1;
                            // The loop does not stop at the first hit, so the last unlocked point
                            // within range wins. The hit radius is divided by the scale, so the
                            // touch area stays the same size on screen.
                            for (int i = 0; i < cellItems.get(activeIndex).points.size(); i++) {
                                CollagePoint p = cellItems.get(activeIndex).points.get(i);
                                // p1点到p2点的距离小于r，则说明点击在扇形内部
                                if (p.hitTest(localX, localY, (arrowRadius * 2) / scaleX)) {
                                    if (!p.locked) {
                                        cellItems.get(activeIndex).selectedPoint = i;
                                    }
                                }
                            }

                            if (cellItems.get(activeIndex).selectedPoint >= 0) {
                                hideSelection();
                            }
                            // Returning here consumes the down event and skips the sticker matrix
                            // sync at the end of this method.
                            return true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A drag that began on the delete handle moves nothing.
                    if (isFlipped) {
                        break;
                    }

                    int pointerIndex = event.findPointerIndex(activePointer);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    if (!isBorderHidden) {
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled && cellItems.get(activeIndex).selectedPoint >= 0) {
                            if (cellItems != null && !cellItems.isEmpty()) {

                                if (cellItems.get(activeIndex).selectedPoint >= 0) {
                                    baseMatrix.getValues(matrixBuffer);
                                    // 扇形根据手指的移动而进行的移动
                                    cellItems.get(activeIndex).moveBy(x - this.translateX - this.offsetX, y - this.translateY - this.offsetY);
                                    // translateX/Y are stored relative to the offset. As a result,
                                    // x - translateX - offsetX above is the raw screen delta since
                                    // the last event, and it is not divided by the matrix scale.
                                    this.translateX = (x - this.offsetX);
                                    this.translateY = (y - this.offsetY);
                                    cellItems.get(activeIndex).refresh();
                                    // After a point move, every cell polygon in the group is
                                    // rebuilt, not only the cells touching that point.
                                    for (int i = 0; i < cellGroups.get(activeIndex).cells.length; i++) {
                                        cellGroups.get(activeIndex).cells[i].updatePolygon(cellGroups.get(activeIndex).cells[i].polygon, isMirrorMode);
                                        setCellZoom(activeIndex,cornerRadius,true);
                                    }
                                    invalidate();
                                }
                                return true;
                            }
                        }
                    }

                    if (previewIndex<0){
                        // 单指触摸
                        dispatchMove(x, y,false);
                    }

                    if (previewIndex >= 0) {

                        if (isBorderHidden && isLocked) {

                            matrixValues = cellGroups.get(activeIndex).cells[previewIndex].getCenter();
                            float currentAngle = -DisplayUtils.computeAngle(x, y, matrixValues[0], matrixValues[1]);

                            //实际得到的角度
                            float actualRotationAngle = getRotationDegrees(cellGroups.get(activeIndex).cells[previewIndex].matrix);
                            // Snap to a right angle when within 4 degrees of it
                            if ((actualRotationAngle != 0 && actualRotationAngle != 90 && actualRotationAngle != 180 && actualRotationAngle != -180 && actualRotationAngle != -90)
                                    || !(Math.abs(lastAngle - currentAngle) < 4.0f)) {
                                // If the angle after this step (actualRotationAngle - lastAngle +
                                // currentAngle) is within 4 degrees of 0, 90, 180, -180 or -90,
                                // currentAngle is rewritten so the piece lands exactly on that
                                // angle. isAnimatingFlag records the snap for drawEditing.
                                // Example: actual 87, lastAngle 10, currentAngle 11 gives 88,
                                // which is within 2 of 90, so currentAngle becomes 10 + 90 - 87 =
                                // 13.
                                if (Math.abs(actualRotationAngle - lastAngle + currentAngle ) < 4.0f) {

                                    currentAngle = lastAngle - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(90- (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + 90 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(180- (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + 180 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(-180 - (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + -180 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(-90 - (actualRotationAngle - lastAngle + currentAngle)) < 4.0f) {

                                    currentAngle = lastAngle + -90 - actualRotationAngle;

                                    isAnimatingFlag = true;

                                }else {
                                    isAnimatingFlag = false;
                                }
                                // The rotation is only the change since the last event. Moving
                                // lastAngle forward keeps the next event from applying the same
                                // turn again.
                                cellGroups.get(activeIndex).cells[previewIndex].rotate(lastAngle - currentAngle);

                                lastAngle = currentAngle;
                            } else {
                                // Sticky hold: the piece already sits exactly on a right angle and
                                // the finger has turned less than 4 degrees. Nothing is rotated
                                // and lastAngle is not advanced, so small turns add up until they
                                // pass 4 degrees.
                                isAnimatingFlag = true;
                            }

                            float originalDistance = (float) Math.sqrt((x - matrixValues[0]) * (x - matrixValues[0]) +
                                    (y - matrixValues[1]) * (y - matrixValues[1]));
                            float currentDistance = (float) Math.sqrt((centerPoint.x - matrixValues[0]) * (centerPoint.x - matrixValues[0]) +
                                    (centerPoint.y - matrixValues[1]) * (centerPoint.y - matrixValues[1]));

                            // This is the ratio of the finger's current distance from the piece
                            // centre to its previous distance. Example: 100 px before and 120 px
                            // now gives 1.2.
                            float scaleFactor = originalDistance / currentDistance;

                            float getScaleOnly = cellGroups.get(activeIndex).cells[previewIndex].getScale();



                            // Below minScale only growth is accepted. With minScale 0.1 and a
                            // piece at 0.08, a factor of 0.9 is ignored and 1.1 is applied.
                            if (getScaleOnly >= minScale || (getScaleOnly < minScale && scaleFactor > 1.0f)) {

                                // centerPoint advances only when a step is applied, so rejected
                                // shrink steps keep comparing against the last accepted distance.
                                cellGroups.get(activeIndex).cells[previewIndex].scale(scaleFactor, scaleFactor);
                                // 实时更新中心点位置
                                centerPoint.set(x, y);

                            }


                            invalidate();
                            applyMatrixToStickers(computeMatrix());
                            // 确保返回true表示事件已消费
                            return true;
                        }

                        cellGroups.get(activeIndex).cells[previewIndex].moveBy(x - touchX, y - touchY,isMirrorMode);

                        touchX = x;
                        touchY = y;
                        invalidate();
                    }
                    break;
                }


                case MotionEvent.ACTION_POINTER_UP: {
                    baseScale = 0;
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // The tracked pointer was lifted, so tracking switches to the other one (index
                    // 1 if index 0 went up, otherwise 0). touchX/Y are reset to its position so
                    // the next move delta starts there instead of jumping.
                    if (event.getPointerId(pointerIndex) == activePointer) {
                        int activeIndex = (pointerIndex == 0) ? 1 : 0;
                        touchX=event.getX(activeIndex);
                        touchY=event.getY(activeIndex);

                        activePointer = event.getPointerId(activeIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {

                    if (!isBorderHidden) {
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled && cellItems.get(activeIndex).selectedPoint >= 0) {
                            cellItems.get(activeIndex).refresh();

                            for (int i = 0; i < cellGroups.get(activeIndex).cells.length; i++) {
                                cellGroups.get(activeIndex).cells[i].updatePolygon(cellGroups.get(activeIndex).cells[i].polygon, isMirrorMode);
                                setCellZoom(activeIndex,cornerRadius,true);
                            }

                            cellItems.get(activeIndex).selectedPoint = -1;

                        }
                    }
                    isAnimatingFlag = false;

                    // 重置手指ID
                    activePointer = -1;


                    // Delete confirmation fires on release, and only if the down landed on the
                    // delete handle. ACTION_CANCEL clears the same flag without asking.
                    if (isFlipped) {
                        confirmDeleteImage();
                    }

                    isLocked = false;
                    isFlipped = false;

                    invalidate();

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // 重置所有状态
                    activePointer = -1;
                    isLocked = false;
                    isFlipped = false;
                    break;
                }
            }

            // Every event that does not return early re-syncs the sticker matrix.
            applyMatrixToStickers(computeMatrix());

            return true;
        }

        public void buildItems(int width, int height) {
            if (cellItems == null) {
                cellItems = new ArrayList<>();
            }
            cellItems.clear();
            // One CellSpec is added per group, in group order, so cellItems indices match
            // cellGroups indices.
            for (int groupIndex = 0; groupIndex < cellGroups.size(); groupIndex++) {
                CellGroup cellGroup = cellGroups.get(groupIndex);
                ArrayList<ArrayList<PointF>> cellsList = new ArrayList<>();
                for (int cellIndex = 0; cellIndex < cellGroup.cells.length; cellIndex++) {
                    cellsList.add(new ArrayList<>());
                    // The lists are new, but they hold the polygon's own PointF objects.
                    for (PointF point : cellGroup.cells[cellIndex].polygon) {
                        cellsList.get(cellIndex).add(point);
                    }
                }

                CellSpec CellSpec = new CellSpec(CollageArtActivity.this,  cellsList, width, height,cellGroups.get(groupIndex).padding);
                CellSpec.build();

                // cellScales must hold an entry for every group index. Half of that value becomes
                // the spec radius.
                CellSpec.radius = cellScales.get(groupIndex) / 2;

                cellItems.add(CellSpec);
            }
        }
    }

}
