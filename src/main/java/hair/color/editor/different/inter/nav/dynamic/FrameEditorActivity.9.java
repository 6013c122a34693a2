package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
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
import blur.BlurBuilder;
import blur.BlurOptions;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import editor.BackgroundFragment;
import editor.BlendFragment;
import editor.EffectFragment;
import app.blur.FilterFragment;
import app.blur.StickerEditor;
import app.blur.StickerView2;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import helper.ActionHelper;
import java.util.List;
import listener.ActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import widget.EditorPanel;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public static final int[] TOOL_IDS;
    public Bitmap workBitmap;
    public RelativeLayout editorLayout;
    public Matrix imageMatrix2;
    public Matrix baseMatrix;
    public Matrix displayMatrix;
    public LinearLayout bottomToolLayout;
    public EditorCanvasView editorView;
    public LinearLayout bottomLayout;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    public Animation inAnimForward;
    public Animation outAnimBackward;
    public ActionHelper actionHelper;
    public Button[] toolButtons;
    public FrameLayout watermarkViewContainer;
    public FrameLayout frameContainer;
    public float footerHeight;
    public EditorPanel editorPanel;
    public View footerView;
    public String[] assetNames;
    public BackgroundFragment backgroundFragment;
    public ImageView backFrameImage;
    public FilterFragment filterFragment;
    public boolean isDirty;
    public EffectFragment effectFragment;
    public StickerView2 stickerView;
    public List<StickerGridItem> stickerItems;
    public View headerView;
    public MyAsyncTask imageLoadTask;
    public boolean isAlphaPanelShown;
    public int selectedTab;
    public Bitmap firstBitmap;
    public Bitmap maskBitmap;
    public Bitmap originalBitmap;
    public final int blurRequestCode;
    public final int buttonIdFirst;
    public final int buttonIdSecond;
    public final int buttonIdThird;
    public final int quitSaveCode;
    public final int exportRequestCode;
    public final int frameRequestCode;
    public final int stickerRequestCode;
    public final int textRequestCode;
    public final int filterRequestCode;
    public final int cropRequestCode;
    public final int shareRequestCode;
    public final String folderName;
    public int lastIndex;
    public final int thumbnailSize;
    public int selectedFrame;
    public int selectedBackground;
    public int cropMode;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int brushSize;
    public final int previewPadding;
    public Matrix imageMatrix;
    public int screenHeight;
    public int screenWidth;
    public int lastTool;
    public int selectedOverlay;
    public boolean blurActive;
    public boolean eraserActive;
    public boolean isBlurMode;
    public boolean isStickerMode;
    public List<StickerGridItem> blurStickers;
    public List<StickerGridItem> stickerItems2;
    public boolean frameReady;
    public BlendFragment.EditorCallback blendListener;

    /**
     * Gives each sticker view added to the container a touch-up listener.
     */
    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData baseData) {
                    // On touch-up the sticker takes the current sticker matrix as its save matrix.
                    baseData.setImageSaveMatrix(FrameEditorActivity.this.getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    /**
     * The editing surface. It turns drags, pinches and scrolls into changes to imageMatrix2 and
     * keeps the sticker matrices in step.
     */
    public class EditorCanvasView extends View {
        public float fitHeight;
        public int maxImageSize = 1280;
        public float fitScaleValue;
        public float fitOffsetX;
        public RectF imageBounds = new RectF();
        public RectF clipBounds = new RectF();
        /**
         * -1 means no pointer is being tracked.
         */
        public int activePointerId = -1;
        public RectF imageRect = new RectF();
        public float fitOffsetY;
        public float minZoomRatio = 0.05f;
        public float fitScale;
        public float lastTouchX;
        public float lastTouchY;
        public float containerWidth;
        /**
         * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        public float imageWidth;
        public float imageHeight;
        public RectF maskBounds = new RectF();
        public boolean isTouchOutside = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(3);
        public float[] touchPointBuffer = new float[2];
        public PointF centerPointF = new PointF();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public boolean isDragging = false;
        public RectF drawBounds = new RectF();
        public float touchSlop = 0.0f;
        public float strokeWidth = 4.0f;
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float pinchCenterX = 0.0f;
        public float pinchCenterY = 0.0f;
        public float viewWidth;
        public float viewHeight;
        public float offsetX;
        public float offsetY;
        public float[] centerPoint = new float[2];
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public Matrix savedMatrixCopy = new Matrix();
        public Path guidePath = new Path();
        public StickerEditor touchHandler;

        // Fits the image (and the frame, if any) into the available area and rebuilds the matrices.
        public void fitImageToView() {
            if (FrameEditorActivity.this.originalBitmap != null) {
                updateViewBounds();
                // The rotation count restarts at 0 because the matrices below are rebuilt without
                // any rotation.
                this.rotationDegrees = 0;
                this.containerWidth = FrameEditorActivity.this.screenWidth;
                float width;
                float height;
                if (FrameEditorActivity.this.firstBitmap == null) {
                    width = FrameEditorActivity.this.originalBitmap.getWidth();
                    height = FrameEditorActivity.this.originalBitmap.getHeight();
                } else {
                    width = FrameEditorActivity.this.firstBitmap.getWidth();
                    height = FrameEditorActivity.this.firstBitmap.getHeight();
                }
                float width2 = FrameEditorActivity.this.originalBitmap.getWidth();
                float height2 = FrameEditorActivity.this.originalBitmap.getHeight();
                // Cover scale. The smaller ratio would leave gaps, so the larger one makes the
                // image fill the frame on both axes and overflow on one.
                float max = Math.max(width / width2, height / height2);
                // A zero override falls back to the header height.
                float frameHeightOverride = FrameEditorActivity.getFrameHeightOverride(FrameEditorActivity.this) == 0
                        ? getResources().getDimension(R.dimen.header_height)
                        : FrameEditorActivity.getFrameHeightOverride(FrameEditorActivity.this);
                this.fitHeight = FrameEditorActivity.this.screenHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getFooterHeight(FrameEditorActivity.this)
                        - getResources().getDimension(R.dimen.header_height)
                        - frameHeightOverride;
                Bitmap fitBitmap = FrameEditorActivity.this.maskBitmap == null
                        ? FrameEditorActivity.this.originalBitmap
                        : FrameEditorActivity.this.maskBitmap;
                boolean landscape = isLandscape(fitBitmap);
                int width3 = fitBitmap.getWidth();
                int height3 = fitBitmap.getHeight();
                if (landscape) {
                    this.fitScaleValue = this.containerWidth / width3;
                    // updateViewBounds has just made viewWidth equal to screenWidth, so this
                    // offset is 0 and the image spans the full width.
                    this.offsetX = (int) ((FrameEditorActivity.this.screenWidth - this.viewWidth) / 2.0f);
                } else {
                    this.fitScaleValue = this.fitHeight / height3;
                    this.offsetX = FrameEditorActivity.this.screenWidth / 2.0f - width3 * this.fitScaleValue / 2.0f;
                }
                // Centred on (screenHeight + footer) / 2, not on the middle of the fit area.
                this.offsetY = (FrameEditorActivity.this.screenHeight + FrameEditorActivity.getFooterHeight(FrameEditorActivity.this)) / 2.0f
                        - height3 * this.fitScaleValue / 2.0f;
                // With lastTool at -1 the image matrix maps the original bitmap straight to the
                // screen, fitted and centred the same way as the base matrix. Otherwise it places
                // the image inside the frame.
                if (FrameEditorActivity.this.lastTool == -1) {
                    if (FrameEditorActivity.this.imageMatrix2 == null) {
                        FrameEditorActivity.this.imageMatrix2 = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix2.reset();
                    if (isLandscape(FrameEditorActivity.this.originalBitmap)) {
                        this.fitScale = this.containerWidth / FrameEditorActivity.this.originalBitmap.getWidth();
                        this.fitOffsetX = (int) ((FrameEditorActivity.this.screenWidth - this.viewWidth) / 2.0f);
                    } else {
                        this.fitScale = this.fitHeight / FrameEditorActivity.this.originalBitmap.getHeight();
                        this.fitOffsetX = FrameEditorActivity.this.screenWidth / 2.0f
                                - FrameEditorActivity.this.originalBitmap.getWidth() * this.fitScale / 2.0f;
                    }
                    this.fitOffsetY = (FrameEditorActivity.this.screenHeight + FrameEditorActivity.getFooterHeight(FrameEditorActivity.this)) / 2.0f
                            - FrameEditorActivity.this.originalBitmap.getHeight() * this.fitScale / 2.0f;
                    FrameEditorActivity.this.imageMatrix2.postScale(this.fitScale, this.fitScale);
                    FrameEditorActivity.this.imageMatrix2.postTranslate(this.fitOffsetX, this.fitOffsetY);
                } else {
                    if (FrameEditorActivity.this.imageMatrix2 == null) {
                        FrameEditorActivity.this.imageMatrix2 = new Matrix();
                    }
                    this.fitScale = this.fitScaleValue;
                    FrameEditorActivity.this.imageMatrix2.reset();
                    FrameEditorActivity.this.imageMatrix2.postScale(max, max);
                }
                // Centres the cover-scaled image on the frame by splitting the overflow between
                // both sides. Example: frame 1000x1000, image 500x800, max = max(2, 1.25) = 2,
                // scaled size 1000x1600, so the shift is 0 horizontally and -300 vertically.
                float width4 = (-((width2 * max) - width)) / 2.0f;
                float height5 = (-((height2 * max) - height)) / 2.0f;
                // baseMatrix and displayMatrix both map the fitted bitmap to the screen. That
                // bitmap is the mask if there is one, else the original.
                FrameEditorActivity.this.baseMatrix = new Matrix();
                FrameEditorActivity.this.baseMatrix.reset();
                FrameEditorActivity.this.baseMatrix.postScale(this.fitScaleValue, this.fitScaleValue);
                FrameEditorActivity.this.baseMatrix.postTranslate(this.offsetX, this.offsetY);
                FrameEditorActivity.this.displayMatrix = new Matrix();
                FrameEditorActivity.this.displayMatrix.reset();
                FrameEditorActivity.this.displayMatrix.postScale(this.fitScaleValue, this.fitScaleValue);
                // Order matters with post-concatenation: the image is scaled by max, then by
                // fitScaleValue, then translated at the later step. Moving the translation earlier
                // would scale it as well.
                if (FrameEditorActivity.this.lastTool != -1) {
                    FrameEditorActivity.this.imageMatrix2.postScale(this.fitScaleValue, this.fitScaleValue);
                }
                float f = this.offsetX;
                float f2 = this.offsetY;
                FrameEditorActivity.this.displayMatrix.postTranslate(f, f2);
                if (FrameEditorActivity.this.lastTool != -1) {
                    FrameEditorActivity.this.imageMatrix2.postTranslate(width4 + f, height5 + f2);
                    // imageRect becomes the frame's rectangle on screen, and onTouchEvent uses it
                    // to decide whether a drag starts inside. This branch needs firstBitmap to be
                    // set.
                    this.imageRect.set(0.0f, 0.0f, FrameEditorActivity.this.firstBitmap.getWidth(), FrameEditorActivity.this.firstBitmap.getHeight());
                    FrameEditorActivity.this.displayMatrix.mapRect(this.imageRect);
                }
                FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            this.scaleDetector.onTouchEvent(motionEvent);
            this.gestureDetector.onTouchEvent(motionEvent);
            // With both blur and sticker mode on, only the pinch midpoint is recorded and the
            // event is consumed. The sticker handler and the image drag below are skipped.
            if (FrameEditorActivity.isBlurModeActive(FrameEditorActivity.this) && FrameEditorActivity.isStickerModeActive(FrameEditorActivity.this)) {
                if (motionEvent.getPointerCount() == 2) {
                    this.pinchCenterX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    this.pinchCenterY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
                return true;
            }
            this.touchHandler.handleTouch(motionEvent);
            int action = motionEvent.getAction();
            // The sticker handler has already seen the event. Without a last tool the image itself
            // is not dragged and the event is not consumed.
            if (FrameEditorActivity.this.lastTool == -1) {
                return false;
            }
            // The low byte is the masked action: 0 down, 1 up, 2 move, 3 cancel, 6 pointer up.
            // Other actions, such as a second pointer going down, only refresh the sticker
            // matrices.
            int maskedAction = action & 255;
            if (maskedAction != 0) {
                if (maskedAction == 1) {
                    this.activePointerId = -1;
                    this.isDragging = false;
                } else if (maskedAction == 2) {
                    // Set on the down event, so a drag that started outside the frame leaves the
                    // image in place. It starts true, so a move with no prior down does nothing.
                    if (this.isTouchOutside) {
                        return false;
                    }
                    int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                    float x = motionEvent.getX(findPointerIndex);
                    float y = motionEvent.getY(findPointerIndex);
                    // Moves by the delta since the last event. The last position is updated after,
                    // so the next move is relative to this one.
                    FrameEditorActivity.this.imageMatrix2.postTranslate(x - this.lastTouchX, y - this.lastTouchY);
                    refreshMatrix();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    invalidate();
                } else if (maskedAction != 3) {
                    if (maskedAction == 6) {
                        this.touchSlop = 0.0f;
                        this.isDragging = false;
                        // Bits 8 to 15 hold the index of the pointer that went up.
                        int pointerIndex = (65280 & action) >> 8;
                        if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                            // The active pointer went up: continue with the other one.
                            int newIndex = pointerIndex == 0 ? 1 : 0;
                            this.lastTouchX = motionEvent.getX(newIndex);
                            this.lastTouchY = motionEvent.getY(newIndex);
                            this.activePointerId = motionEvent.getPointerId(newIndex);
                        }
                    }
                } else {
                    this.activePointerId = -1;
                    this.isDragging = false;
                }
            } else {
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                this.lastTouchX = x2;
                this.lastTouchY = y2;
                this.activePointerId = motionEvent.getPointerId(0);
                RectF rectF = this.imageRect;
                if (x2 < rectF.left || x2 > rectF.right || y2 < rectF.top || y2 > rectF.bottom) {
                    this.isTouchOutside = true;
                } else {
                    this.isTouchOutside = false;
                }
            }
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            frameEditorActivity.updateStickerMatrices(frameEditorActivity.getStickerMatrix());
            postInvalidate();
            return true;
        }

        public void computeFitMatrix(Matrix matrix, float width, float height) {
            matrix.reset();
            // Cover scale of the given size into the view, centred, then shifted by the offsets.
            // Example: view 1080x1600, image 540x1000, scale max(2, 1.6) = 2, size 1080x2000,
            // vertical shift -200 plus offsetY.
            float max = Math.max(this.viewWidth / width, this.viewHeight / height);
            float f3 = (this.viewWidth - (width * max)) / 2.0f;
            float f4 = (this.viewHeight - (height * max)) / 2.0f;
            float f5 = this.offsetX + f3;
            float f6 = this.offsetY + f4;
            matrix.postScale(max, max);
            matrix.postTranslate(f5, f6);
        }

        public final void updateGuides() {
            this.verticalGuide.reset();
            this.horizontalGuide.reset();
            // The guide lines cross at the image centre and reach a fifth past each edge. For a
            // height of 1000 the vertical one runs from -200 to 1200.
            this.verticalGuide.moveTo(this.imageWidth / 2.0f, (-this.imageHeight) / 5.0f);
            this.verticalGuide.lineTo(this.imageWidth / 2.0f, (this.imageHeight * 6.0f) / 5.0f);
            this.horizontalGuide.moveTo((-this.imageWidth) / 5.0f, this.imageHeight / 2.0f);
            this.horizontalGuide.lineTo((this.imageWidth * 6.0f) / 5.0f, this.imageHeight / 2.0f);
        }

        public void saveMatrix() {
            this.savedMatrixCopy.set(FrameEditorActivity.this.imageMatrix2);
        }

        public void updateViewBounds() {
            this.viewWidth = FrameEditorActivity.this.screenWidth;
            // The footer's height is taken off the view height. Guides are rebuilt because they
            // depend on the image size.
            this.viewHeight = FrameEditorActivity.this.screenHeight - FrameEditorActivity.this.footerHeight;
            updateGuides();
        }

        public void cropBitmap(int left, int top, int right, int bottom) {
            Bitmap bitmap = FrameEditorActivity.this.originalBitmap;
            // Only right and bottom are clamped to the image size. A crop with no width or no
            // height is ignored and changes nothing.
            if (right > this.imageWidth) {
                right = (int) this.imageWidth;
            }
            if (bottom > this.imageHeight) {
                bottom = (int) this.imageHeight;
            }
            int cropWidth = right - left;
            if (cropWidth <= 0) {
                return;
            }
            int cropHeight = bottom - top;
            if (cropHeight > 0) {
                FrameEditorActivity.this.originalBitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
                FrameEditorActivity.this.workBitmap = FrameEditorActivity.this.originalBitmap;
                FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.originalBitmap);
                // Texture and overlay settings are reapplied only when one of them is selected.
                // The effect itself is always rerendered on the new source.
                if (FrameEditorActivity.getEffectParameter(FrameEditorActivity.this).selectedTextureIndex != 0
                        || FrameEditorActivity.getEffectParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                    FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)
                            .applyParameter(FrameEditorActivity.getEffectParameter(FrameEditorActivity.this));
                }
                FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)
                        .applyEffect(FrameEditorActivity.getEffectIndex(FrameEditorActivity.this),
                                FrameEditorActivity.getEffectParameter(FrameEditorActivity.this));
                FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(FrameEditorActivity.getOverlayAlpha(FrameEditorActivity.this));
                // createBitmap can return the source itself when the region is the whole bitmap.
                // Recycling it then would free the bitmap now in use.
                if (bitmap != FrameEditorActivity.this.originalBitmap) {
                    bitmap.recycle();
                }
                // Size, draw bounds and guides follow the cropped bitmap before the view is
                // refitted.
                this.imageHeight = FrameEditorActivity.this.originalBitmap.getHeight();
                this.imageWidth = FrameEditorActivity.this.originalBitmap.getWidth();
                this.drawBounds.set(0.0f, 0.0f, this.imageWidth, this.imageHeight);
                updateViewBounds();
                updateGuides();
                setScaleMatrix(0);
            }
        }

        public void setBlurEraserBitmap(Bitmap bitmap) {
            // workBitmap is cleared here. The brushes and dispersion setters keep it and start a
            // render instead.
            FrameEditorActivity.this.workBitmap = null;
            FrameEditorActivity.this.originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.originalBitmap);
            this.imageHeight = FrameEditorActivity.this.originalBitmap.getHeight();
            this.imageWidth = FrameEditorActivity.this.originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.originalBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startRender();
            this.imageHeight = FrameEditorActivity.this.originalBitmap.getHeight();
            this.imageWidth = FrameEditorActivity.this.originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.originalBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startRender();
            this.imageHeight = FrameEditorActivity.this.originalBitmap.getHeight();
            this.imageWidth = FrameEditorActivity.this.originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Negative radii count as 0. The blur is rebuilt only when the radius changes, and always
         * from originalBitmap, so repeated calls don't compound. Since blurRadius starts at 0, a
         * first call with 0 does nothing.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }
            if (this.blurRadius != radius) {
                BlurOptions options = new BlurOptions();
                options.width = FrameEditorActivity.this.originalBitmap.getWidth();
                options.height = FrameEditorActivity.this.originalBitmap.getHeight();
                options.radius = radius;
                FrameEditorActivity.this.workBitmap = BlurBuilder.blur(FrameEditorActivity.this.appContext, FrameEditorActivity.this.originalBitmap, options);
                this.blurRadius = radius;
                postInvalidate();
            }
        }

        // 0 fits the image, 1 fits it to the frame, 2/3 rotate, 4/5 flip horizontally/vertically.
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (mode == 0) {
                // Stickers are turned back by the accumulated rotation before fitImageToView
                // resets rotationDegrees to 0. In the reverse order the angle would be lost.
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(-this.rotationDegrees);
                }
                fitImageToView();
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                // Mode 1 needs firstBitmap to be set.
                computeFitMatrix(FrameEditorActivity.this.imageMatrix2, FrameEditorActivity.this.firstBitmap.getWidth(), FrameEditorActivity.this.firstBitmap.getHeight());
            } else if (mode == 3) {
                // Image and stickers turn in opposite directions. The pivot is the bitmap's centre
                // in its own pixels. rotationDegrees keeps the running total so mode 0 can undo
                // it.
                this.rotationDegrees -= 90;
                matrix.postRotate(-90.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(90.0f);
                }
            } else if (mode == 2) {
                this.rotationDegrees += 90;
                matrix.postRotate(90.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(-90.0f);
                }
            } else if (mode == 4) {
                matrix.postScale(-1.0f, 1.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).onImageFlipped();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0f, -1.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).onImageFlipped();
                }
            }
            // Every mode, including values outside 0 to 5, ends by resyncing the sticker matrices
            // and redrawing.
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter parameter) {
            // A new Parameter is built from the argument rather than storing the argument itself.
            FrameEditorActivity.setEffectParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (FrameEditorActivity.isBlurModeActive(FrameEditorActivity.this) && FrameEditorActivity.isStickerModeActive(FrameEditorActivity.this)) {
                    // In blur plus sticker mode the scale is not clamped, and it pivots on the
                    // view centre instead of the mask centre.
                    FrameEditorActivity.this.imageMatrix2.postScale(scaleFactor, scaleFactor, EditorCanvasView.centerX(EditorCanvasView.this), EditorCanvasView.centerY(EditorCanvasView.this));
                    EditorCanvasView.syncMatrix(EditorCanvasView.this);
                    EditorCanvasView.this.invalidate();
                    return true;
                }
                if (scaleGestureDetector.isInProgress()) {
                    float[] centerOfMask = EditorCanvasView.this.getCenterOfMask();
                    // The factor is clamped per event to 0.1..5, so 7 becomes 5 and 0.05 becomes
                    // 0.1. The total zoom over many events is not bounded here.
                    float max = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    FrameEditorActivity.this.imageMatrix2.postScale(max, max, centerOfMask[0], centerOfMask[1]);
                } else {
                    float[] centerOfMask2 = EditorCanvasView.this.getCenterOfMask();
                    float max2 = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    FrameEditorActivity.this.imageMatrix2.postScale(max2, max2, centerOfMask2[0], centerOfMask2[1]);
                }
                EditorCanvasView.syncMatrix(EditorCanvasView.this);
                EditorCanvasView.this.invalidate();
                return true;
            }
        }

        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as previous minus current position, so it
                // is negated to make the image follow the finger.
                FrameEditorActivity.this.imageMatrix2.postTranslate(-distanceX, -distanceY);
                EditorCanvasView.syncMatrix(EditorCanvasView.this);
                EditorCanvasView.this.invalidate();
                return true;
            }
        }
    }
}
