package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import com.photo.frame.collageFunction.textsticker.BaseData;
import storage.ImageSaver;
import display.DisplayUtils;
import texts.TextOverlayView;
import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.frames.motion.configs.TextData;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import java.util.List;
import actions.ActionListener;
import app.blur.CollageStateSaver;
import app.blur.StickerEditor;
import app.blur.StickerView2;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import tools.EditorTool;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {

    public static final int[] TOOL_LABELS;
    public Bitmap workBitmap;
    public RelativeLayout rootLayout;
    public Matrix imageMatrix;
    public Matrix frameMatrix;
    public Matrix maskMatrix;
    public LinearLayout eraserLayout;
    public EditorCanvasView editorView;
    public Animation fadeInAnim;
    public Animation outAnimBackward;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout frameContainer;
    public EditorTool editorTool;
    public ImageView backFrameImage;
    public List<StickerGridItem> stickerItems;
    public WaterMarkView waterMarkView;
    public View selectedView;
    public boolean isDecorAddActive;
    public int toolIndex;
    public Bitmap maskBitmap;
    public Bitmap frameBitmap;
    public Bitmap originalBitmap;
    public final int exportRequestCode;
    public final int blurRequestCode;
    public final int frameRequestCode;
    public final int toolRequestCode;
    public final int backgroundRequestCode;
    public final int cropRequestCode;
    public final int filterRequestCode;
    public final int stickerRequestCode;
    public final int textRequestCode;
    public final int eraseRequestCode;
    public final int adjustRequestCode;
    public final int colorRequestCode;
    public final int shareRequestCode;
    public final String folderName;
    public int currentTab;
    public final int gridSpan;
    public int lastIndex;
    public int cropMode;
    public int selectedTool;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int imageMode;
    public final int itemWidth;
    public Matrix cropMatrix;
    public Matrix tempMatrix;
    public int screenHeight;
    public int screenWidth;
    public int selectedFrame;
    public int bottomMargin;
    public boolean blurActive;
    public boolean eraserActive;
    public List<StickerGridItem> blurStickers;
    public List<StickerGridItem> decorStickerItems;
    public List<StickerGridItem> filteredStickerItems;

    /**
     * Draws the photo, with an optional mask and frame, under a single imageMatrix, and handles
     * pan and rotation gestures on it.
     */
    public class EditorCanvasView extends View {

        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so negating
                // it makes the image follow the finger. updateBounds keeps imageBounds and the
                // sticker matrices in step with the pan.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The default implementation does not consume the double tap.
                return super.onDoubleTap(e);
            }
        }

        public float containerHeight;
        public float currentScale;
        public float pinchCenterViewX;
        public float pinchCenterViewY;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float fitHeight;
        public float fitWidth;
        public float fitScaleValue;
        public int maxImageSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF clipBounds = new RectF();
        public int activePointerId = -1;
        public RectF imageRect = new RectF();
        public float minZoomRatio = 0.05f;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF maskBounds = new RectF();
        public boolean isTouchOutside = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenterBuffer = new float[2];
        public PointF centerPointF = new PointF();
        public Path transformedVertical = new Path();
        public Path transformedHorizontal = new Path();
        public boolean showGuides = false;
        public RectF imageSourceRect = new RectF();
        public float lastAngle = 0.0f;
        public float snapTolerance = 4.0f;
        public StickerEditor.OnCellActionListener rotationListener = new StickerEditor.OnCellActionListener() {
            @Override
            public void onRotate(StickerEditor handler) {
                float currentAngle = handler.getAngle();
                float rotation = getMatrixRotation(imageMatrix);

                boolean isOnSnapAngle = rotation == 0.0f ||
                        rotation == 90.0f ||
                        rotation == 180.0f ||
                        rotation == -180.0f ||
                        rotation == -90.0f;

                // Already on a snap angle: hold it while the gesture stays within tolerance
                if (isOnSnapAngle && Math.abs(lastAngle - currentAngle) < snapTolerance) {
                    showGuides = true;
                    return;
                }

                // Show the guides when the new rotation comes close to a snap angle
                final float[] snapAngles = {0.0f, 90.0f, 180.0f, -180.0f, -90.0f};
                boolean withinTolerance = false;

                for (float snapAngle : snapAngles) {
                    if (Math.abs((rotation - lastAngle + currentAngle) - snapAngle) < snapTolerance) {
                        withinTolerance = true;
                        break;
                    }
                }
                // This flag only controls whether the guides are drawn. The rotation applied below
                // is never clamped to the snap angle.
                showGuides = withinTolerance;
                PointF imageCenter = getCenterOfImage();
                // Rotates about the image centre in view coordinates, so the image turns in place
                // instead of swinging around the view origin. lastAngle is updated only after
                // this, so each callback applies just the change since the previous one.
                imageMatrix.postRotate(lastAngle - currentAngle, imageCenter.x, imageCenter.y);
                lastAngle = currentAngle;
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int touchMode = 0;
        public int touchCount = 0;
        public float pinchCenterX = 0.0f;
        public float pinchCenterY = 0.0f;
        public Matrix savedImageMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float containerWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public StickerEditor rotationDetector;

        public EditorCanvasView(Context context) {
            super(context);
            // SRC_IN keeps image pixels only where the destination already has alpha. That is why
            // the mask must be drawn first inside the layer in drawContent.
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            containerWidth = screenWidth;
            updateViewBounds();
            fitImageToView();

            // Setup gesture detectors for touch interaction (scale and scroll)
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new ScrollListener());

            // Store image dimensions for matrix calculations
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();

            // Rotation gestures snap the image to right angles
            rotationDetector = new StickerEditor(rotationListener);

            // Set bounds for image rect
            imageSourceRect.set(0.0f, 0.0f, imageWidth, imageHeight);

            // Configure paint for alignment guide lines
            float guideSize = screenWidth / 40.0f;

            // Fall back to a default when the guide size is not positive
            if (guideSize <= 0) guideSize = 5;
            float strokeWidth = guideSize / 6.0f;

            // Fall back to a default when the stroke width is not positive
            if (strokeWidth <= 0) strokeWidth = 5;

            // Apply stroke width and dash effect to paint
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{guideSize, guideSize}, 0));
            guidePaint.setStyle(Paint.Style.STROKE);

            // Update guide lines based on current canvas bounds
            updateGuides();
        }

        /**
         * imageBounds holds the image rectangle in view coordinates, while clipBounds stays in
         * bitmap coordinates.
         */
        public final void updateBounds() {
            imageBounds.set(0.0f, 0.0f, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
            clipBounds.set(0.0f, 0.0f, (float) originalBitmap.getWidth(), (float) originalBitmap.getHeight());
            updateStickerMatrices(getStickerMatrix());
        }

        /**
         * Used both on screen and for export, so all placement comes from the canvas matrix set by
         * the caller.
         */
        public final void drawContent(Canvas canvas) {
            int state;
            // A value of -1 means no frame: the image is drawn directly, with no mask or frame
            // overlay.
            if (selectedFrame != -1) {
                maskBounds.set(0.0f, 0.0f, (float) screenWidth, (float) screenHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The image is clipped to the mask through the SRC_IN paint
                    state = canvas.saveLayer(maskBounds, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, maskMatrix, maskPaint);
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        if (workBitmap != null && !workBitmap.isRecycled()) {
                            // workBitmap is shown only in imageMode 0 or 2, and only while it is
                            // alive. Every other case falls back to originalBitmap.
                            if (imageMode == 0 || imageMode == 2) {
                                canvas.drawBitmap(workBitmap, imageMatrix, imagePaint);
                            } else {
                                canvas.drawBitmap(originalBitmap, imageMatrix, imagePaint);
                            }
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, imagePaint);
                        }
                    }
                    canvas.restoreToCount(state);
                }
                // The frame is drawn after the layer is restored, so it sits above the masked
                // image and is not clipped by the mask.
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    canvas.drawBitmap(frameBitmap, frameMatrix, bitmapPaint);
                }
            } else if (originalBitmap != null && !originalBitmap.isRecycled()) {
                if (workBitmap != null && !workBitmap.isRecycled()) {
                    if (imageMode == 0 || imageMode == 2) {
                        canvas.drawBitmap(workBitmap, imageMatrix, bitmapPaint);
                    } else {
                        canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                    }
                } else {
                    canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                }
            }
            // The guides are defined in bitmap coordinates and mapped through imageMatrix, so they
            // rotate and scale with the image.
            if (showGuides) {
                verticalGuide.transform(imageMatrix, transformedVertical);
                horizontalGuide.transform(imageMatrix, transformedHorizontal);
                canvas.drawPath(transformedVertical, guidePaint);
                canvas.drawPath(transformedHorizontal, guidePaint);
            }
        }

        /**
         * Returns a shared PointF that is overwritten on every call, which avoids allocating once
         * per rotate event. A caller that keeps the value must copy it.
         */
        public PointF getCenterOfImage() {
            if (centerPointF == null) {
                centerPointF = new PointF();
            }
            if (imageCenterBuffer == null) {
                imageCenterBuffer = new float[2];
            }
            float centerY = imageHeight / 2.0f;
            imageCenterBuffer[0] = imageWidth / 2.0f;
            imageCenterBuffer[1] = centerY;
            imageMatrix.mapPoints(imageCenterBuffer);
            centerPointF.set(imageCenterBuffer[0], imageCenterBuffer[1]);
            return centerPointF;
        }

        /**
         * Returns the shared centerPoint array in view coordinates. maskBitmap must be non-null.
         */
        public float[] getCenterOfMask() {
            centerPoint[0] = (float) maskBitmap.getWidth() / 2.0f;
            centerPoint[1] = (float) maskBitmap.getHeight() / 2.0f;
            maskMatrix.mapPoints(centerPoint);
            return centerPoint;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getMatrixRotation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Multiplies radians by 180/π and rounds to whole degrees. The exact equality tests
            // against 0, 90, 180, -180 and -90 in the rotation listener only work because of this
            // rounding. For example, values[1] = 1 and values[0] = 0 give atan2 = π/2, which
            // becomes 90.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * Returns true when scaling to the container width keeps the height inside the container.
         * For example, a 1080x1600 container with a 2000x3000 bitmap gives a scale of 0.54 and a
         * height of 1620. That exceeds 1600, so the result is false and the caller fits by height
         * instead.
         */
        public boolean fitsHeight(Bitmap bitmap) {
            float widthScale = containerWidth / bitmap.getWidth();
            return containerHeight >= bitmap.getHeight() * widthScale;
        }

        public void resetMatrixToSaved() {
            imageMatrix.set(savedImageMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Builds a new bitmap from originalBitmap on every call, so successive matrices do not
         * accumulate.
         */
        public void applyMatrixToImage(Matrix matrix) {
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            setPreviewBitmap(FrameEditorActivity.this, scaledBitmap);
        }

        public final Uri saveImage() {
            int targetSize = DisplayUtils.getMaxSize(appContext, maxImageSize);
            float translateX;
            float translateY;
            float outputScale;
            Bitmap savedBitmap;
            Canvas saveCanvas;
            if (selectedFrame == -1) {
                float bitmapWidth = originalBitmap.getWidth();
                float bitmapHeight = originalBitmap.getHeight();
                float fitScale;
                if (fitsHeight(originalBitmap)) {
                    fitScale = containerWidth / originalBitmap.getWidth();
                    translateX = (int) ((screenWidth - fitWidth) / 2.0f);
                } else {
                    fitScale = containerHeight / originalBitmap.getHeight();
                    translateX = screenWidth / 2.0f - originalBitmap.getWidth() * fitScale / 2.0f;
                }
                // Centres vertically within screenHeight plus the status bar height, using the
                // same fitScale as the horizontal offset.
                translateY = (screenHeight + getStatusBarHeight(FrameEditorActivity.this)) / 2.0f
                        - originalBitmap.getHeight() * fitScale / 2.0f;
                int scaledWidth = (int) (bitmapWidth * fitScale);
                int scaledHeight = (int) (bitmapHeight * fitScale);
                // The longer side of the output matches the maximum export size
                outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                // When truncation drives an output side to 0, the fitted size is used instead.
                savedBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth, outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                saveCanvas = new Canvas(savedBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                // The translation is applied before the scale, so the offsets stay in screen
                // pixels. Swapping the order would require pre-scaling translateX and translateY.
                saveMatrix.postTranslate(-translateX, -translateY);
                saveMatrix.postScale(outputScale, outputScale);
                saveCanvas.setMatrix(saveMatrix);
            } else {
                translateX = offsetX;
                translateY = offsetY;
                float bitmapWidth = frameBitmap.getWidth();
                float bitmapHeight = frameBitmap.getHeight();
                float fitScale;
                if (fitsHeight(frameBitmap)) {
                    fitScale = Math.min(fitWidth / bitmapWidth, fitHeight / bitmapHeight);
                } else {
                    fitScale = fitScaleValue;
                }
                int scaledWidth = (int) (bitmapWidth * fitScale);
                int scaledHeight = (int) (bitmapHeight * fitScale);
                outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                savedBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth, outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                saveCanvas = new Canvas(savedBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                saveMatrix.postTranslate(-translateX, -translateY);
                saveMatrix.postScale(outputScale, outputScale);
                saveCanvas.setMatrix(saveMatrix);
            }
            drawContent(saveCanvas);
            // The save/restore pair brackets the per-sticker matrices. After restore, the
            // watermark is drawn with the base export matrix, not the last sticker's.
            saveCanvas.save();
            boolean isPng = false;
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                Matrix textTransformMatrix = new Matrix();
                View view = stickerContainer.getChildAt(index);
                if (view instanceof StickerView2) {
                    StickerView2 stickerView = (StickerView2) view;
                    StickerData stickerData = stickerView.getStickerData();
                    textTransformMatrix.set(stickerData.getCanvasMatrix());
                    // Sticker matrices are in screen coordinates, so they receive the same export
                    // shift and scale as the image.
                    textTransformMatrix.postTranslate(-translateX, -translateY);
                    textTransformMatrix.postScale(outputScale, outputScale);
                    saveCanvas.setMatrix(textTransformMatrix);
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        saveCanvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                } else if (view instanceof TextOverlayView) {
                    TextData data = ((TextOverlayView) view).getTextData();
                    // In snap mode the text keeps an identity matrix before the export shift and
                    // scale are added.
                    if (!data.getSnapMode()) {
                        textTransformMatrix.set(data.getCanvasMatrix());
                    }
                    textTransformMatrix.postTranslate(-translateX, -translateY);
                    textTransformMatrix.postScale(outputScale, outputScale);
                    saveCanvas.setMatrix(textTransformMatrix);
                    CollageStateSaver.drawText(saveCanvas, data, screenWidth);
                }
            }
            saveCanvas.restore();

            if (getWaterMarkView(FrameEditorActivity.this) != null && !getWaterMarkView(FrameEditorActivity.this).isEmpty()) {
                saveCanvas.drawText(getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            String timestamp = String.valueOf(System.currentTimeMillis());
            String fileName;
            // Transparent paints need a format that keeps the alpha channel
            if (editorView.bitmapPaint.getAlpha() >= 255 && editorView.maskPaint.getAlpha() >= 255) {
                fileName = timestamp + ".jpg";
            } else {
                fileName = timestamp + ".png";
                isPng = true;
            }
            String path = "/" + FrameEditorActivity.this.getString(R.string.directory);
            Uri imageUri = ImageSaver.saveImage(FrameEditorActivity.this, savedBitmap, fileName, path, isPng);
            // The bitmap is recycled as soon as it is saved, so only the returned Uri stays valid.
            savedBitmap.recycle();
            return imageUri;
        }

        /**
         * Uses the same export geometry as saveImage, but draws only StickerView2 children: no
         * text overlays and no watermark. The caller owns the returned bitmap.
         */
        public Bitmap renderBitmap() {
            int targetSize = DisplayUtils.getMaxSize(appContext, maxImageSize);
            float translateX;
            float translateY;
            float outputScale;
            Bitmap saveBitmap;
            Canvas saveCanvas;
            if (selectedFrame == -1) {
                float bitmapWidth = originalBitmap.getWidth();
                float bitmapHeight = originalBitmap.getHeight();
                float fitScale;
                if (fitsHeight(originalBitmap)) {
                    fitScale = containerWidth / originalBitmap.getWidth();
                    translateX = (int) ((screenWidth - fitWidth) / 2.0f);
                } else {
                    fitScale = containerHeight / originalBitmap.getHeight();
                    translateX = screenWidth / 2.0f - originalBitmap.getWidth() * fitScale / 2.0f;
                }
                translateY = (screenHeight + getStatusBarHeight(FrameEditorActivity.this)) / 2.0f
                        - originalBitmap.getHeight() * fitScale / 2.0f;
                int scaledWidth = (int) (bitmapWidth * fitScale);
                int scaledHeight = (int) (bitmapHeight * fitScale);
                outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                saveBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth, outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                saveCanvas = new Canvas(saveBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                saveMatrix.postTranslate(-translateX, -translateY);
                saveMatrix.postScale(outputScale, outputScale);
                saveCanvas.setMatrix(saveMatrix);
            } else {
                translateX = offsetX;
                translateY = offsetY;
                float bitmapWidth = frameBitmap.getWidth();
                float bitmapHeight = frameBitmap.getHeight();
                float fitScale;
                if (fitsHeight(frameBitmap)) {
                    fitScale = Math.min(fitWidth / bitmapWidth, fitHeight / bitmapHeight);
                } else {
                    fitScale = fitScaleValue;
                }
                int scaledWidth = (int) (bitmapWidth * fitScale);
                int scaledHeight = (int) (bitmapHeight * fitScale);
                outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                saveBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth, outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                saveCanvas = new Canvas(saveBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                saveMatrix.postTranslate(-translateX, -translateY);
                saveMatrix.postScale(outputScale, outputScale);
                saveCanvas.setMatrix(saveMatrix);
            }
            drawContent(saveCanvas);
            saveCanvas.save();
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                Matrix textTransformMatrix = new Matrix();
                View view = stickerContainer.getChildAt(j);
                if (view instanceof StickerView2) {
                    StickerView2 stickerView = (StickerView2) view;
                    StickerData stickerData = stickerView.getStickerData();
                    textTransformMatrix.set(stickerData.getCanvasMatrix());
                    textTransformMatrix.postTranslate(-translateX, -translateY);
                    textTransformMatrix.postScale(outputScale, outputScale);
                    saveCanvas.setMatrix(textTransformMatrix);

                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        saveCanvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                }
            }

            saveCanvas.restore();
            return saveBitmap;
        }
    }

    /**
     * Every added child is cast to DecorateView. Adding any other view type to the watched
     * container throws ClassCastException.
     */
    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData baseData) {
                    // When a decoration is released, the current sticker matrix is stored so later
                    // export uses the position at touch-up.
                    baseData.setImageSaveMatrix(getStickerMatrix());
                }
            });
        }
    }
}
