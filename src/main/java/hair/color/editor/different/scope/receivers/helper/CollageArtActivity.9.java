package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import actions.ActionListener;
import banners.BannerHelper;
import cells.CellGroup;
import cells.CellRenderer;
import cells.CellSpec;
import com.photo.frame.collageFunction.helper.Parameter;
import extras.FeatureHelper;
import helpers.ActivityHelper;
import icons.IconRendererBase;
import layouts.LayoutFactory;
import loading.LoadingHelper;
import stickers.BitmapHolder;
import app.blur.StickerEditor;
import stickers.StickerPanel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    /**
     * This is passed as the trailing flag to every renderer call in this view.
     */
    public static boolean defaultFlag = false;
    public ActivityHelper activityHelper;
    public SeekBar rotationSeekBar;
    public View overlayView;
    public View swapView;
    public Animation fadeAnimation;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Bitmap[] bitmaps;
    public Animation fadeOutAnimation;
    public LoadingHelper loadingHelper;
    public BannerHelper bannerHelper;
    public Button[] menuButtons;
    public RecyclerView colorRecycler;
    public FrameLayout stickerContainer;
    public CollageView collageView;
    public LinearLayout bottomBar;
    public StickerPanel stickerPanel;
    public int currentMode;
    public float startX;
    public int currentItem;
    public float startY;
    public ViewFlipper collageFlipper;
    public ViewGroup contextMenu;
    public int canvasWidth;
    public AlertDialog dialog;
    public LinearLayout bottomBar2;
    public int canvasHeight;
    public FeatureHelper featureHelper;
    public int pendingIndex;
    public Bitmap previewBitmap;
    public Button flipButton;
    public Button resetButton;
    public RelativeLayout eraserPanel;
    public NinePatchDrawable frameDrawable;
    public Button rotateButton;
    public FrameLayout canvasLayout;
    public Parameter[] parameters;
    public BitmapHolder backgroundHolder;
    public Button[] rotateButtons;
    public View bottomPanel;
    public RecyclerView thumbnailList;
    public View divider;
    public SeekBar alphaSeekBar;
    public SeekBar opacitySeekBar;
    public TextView titleView;
    public SeekBar strengthSeekBar;
    public ImageView previewImage;
    public CollageView2 collageView2;
    public SeekBar sizeSeekBar;
    public SeekBar hueSeekBar;
    public final int modeZoom;
    public final int modeFilter;
    public final int modeShape;
    public final int modeSticker;
    public final int modeText;
    public final int modeExtra;
    public final int modeCrop;
    public final int modeNone;
    public final int touchTranslate;
    public final int requestSelectImage;
    public final int touchScale;
    public int touchMode;
    public final int minSize;
    public final int maxSize;
    public ArrayList<CollageView2> overlayViews;
    public boolean isEditing;
    public Paint overlayPaint;
    public boolean hasBorder;
    public final int buttonCount;
    public final String fileProviderName;
    public int lastClickedId;
    public Activity hostActivity;
    public FragmentActivity fragmentActivity;
    public boolean pendingBackground;
    public int mirrorMode;
    public Bitmap cachedBitmap;
    public Bitmap savedIconBitmap;
    public Context context;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isBorderHidden;
    public Matrix tempMatrix;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float aspectWidth;
    public float aspectHeight;
    public float minZoom;
    public int selectedIndex;
    public boolean isAnimating;
    public int backgroundMode;
    public int previewRegion;
    public long lastTapTime;
    public final long startTime;

    /**
     * Each CellGroup holds one renderer per picture. The same index in every group refers to the
     * same picture, and group 0 is treated as the reference copy.
     */
    public class CollageView extends View {
        public Bitmap frameBitmap;
        public RectF frameRect;
        public Matrix startMatrix;
        public int scaleProgress;
        public float lastTouchX;
        public float lastTouchY;
        public Bitmap backgroundBitmap;
        public int offsetX;
        public int offsetY;
        public Bitmap patternBitmap;
        public int gridCycles = 5;
        public float minScaleStep = 0.1F;
        public RectF cellRect = new RectF();
        public int padding = 20;
        public int halfSteps;
        public int startProgress;
        public boolean isScaleAnimating;
        public int animationStep;
        public int maxProgress;
        public int stepCount;
        public Runnable animationRunnable;
        public int drawState;
        public RectF clipRect;
        public Rect backgroundRect;
        public Paint selectionPaint;
        public RectF drawRect;
        public int handleCount;
        public float handleWidth;
        public float handleHeight;
        public RectF[] handleRects;
        public float cornerRadius;
        public int highlightIndex;
        public RectF selectedRect;
        public final float touchSlop;
        public float rotationDegrees;
        public int moveThreshold;
        public Matrix drawMatrix;
        public boolean isScaling;
        public boolean touchLocked;
        public RectF borderRect;
        public Paint borderPaint;
        public ArrayList<CellSpec> cellSpecs;
        public PointF touchPoint;
        public int touchedCell;
        public float scaleFactor;
        public Matrix tempMatrix;
        public float[] matrixValues;
        public boolean isMoving;
        public int savedScaleProgress;
        public boolean isSwapping;
        public float spacing;
        public Paint bitmapPaint;
        public Paint canvasPaint;
        public Paint shadowPaint;
        public Paint backgroundPaint;
        public float handleSize;
        public Rect textBounds;
        public RectF tempRect;
        public StickerEditor.OnCellActionListener cellActionListener;
        public int selectedCell;
        public List<CellGroup> cellGroups;
        public Matrix transformMatrix;
        public float currentScale;
        public ArrayList<Float> cellScales;
        public float rotationAngle;
        public Matrix savedMatrix;
        public long lastFrameTime;
        public Matrix finalMatrix;
        public float[] startValues;
        public float[] endValues;
        public int viewMode;
        public float widthRatio;
        public float heightRatio;
        public PointF midPoint;
        public int savedLayoutIndex;
        public float savedIconAlpha;
        public int viewWidth;
        public int viewHeight;
        public Paint markerPaint;
        public RectF topLeftRect;
        public RectF topRightRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap moveButtonBitmap;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * The tap selects a cell unless touch is locked. Action 1 then runs only while
             * highlightIndex is not negative.
             */
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.touchLocked) {
                    CollageView.handleTap(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.highlightIndex < 0) {
                    return false;
                }
                CollageView.runCellAction(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.touchLocked) {
                    CollageView.handleTap(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }
        }

        /**
         * The field defaults set here must precede centerCanvas and buildLayouts, which read them.
         * bitmaps must be non-null because its length sizes the layouts.
         */
        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            halfSteps = stepCount / 2 + 1;
            startProgress = 0;
            isScaleAnimating = false;
            animationStep = 0;
            maxProgress = 50;
            stepCount = 31;
            animationRunnable = new AnimationRunnable();
            drawState = 0;
            clipRect = new RectF();
            backgroundRect = new Rect();
            selectionPaint = new Paint(1);
            drawRect = new RectF();
            handleCount = 4;
            handleWidth = 120.0F;
            handleHeight = 120.0F;
            handleRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
            cornerRadius = 0.0F;
            highlightIndex = 0;
            selectedRect = new RectF();
            touchSlop = 4.0F;
            rotationDegrees = 0.0F;
            moveThreshold = 10;
            drawMatrix = new Matrix();
            isScaling = false;
            touchLocked = false;
            borderRect = new RectF();
            borderPaint = new Paint(1);
            cellSpecs = new ArrayList<>();
            touchPoint = new PointF();
            touchedCell = -1;
            scaleFactor = 1.0F;
            tempMatrix = new Matrix();
            matrixValues = new float[9];
            isMoving = false;
            savedScaleProgress = 0;
            isSwapping = false;
            this.spacing = 0.0F;
            bitmapPaint = new Paint();
            canvasPaint = new Paint(1);
            shadowPaint = new Paint(1);
            backgroundPaint = new Paint(1);
            handleSize = 45.0F;
            textBounds = new Rect();
            tempRect = new RectF();
            cellActionListener = new CropCallback();
            selectedCell = -1;
            cellGroups = new ArrayList<>();
            transformMatrix = new Matrix();
            currentScale = 1.0F;
            cellScales = new ArrayList<>();
            rotationAngle = 0.0F;
            savedMatrix = new Matrix();
            lastFrameTime = System.nanoTime();
            finalMatrix = new Matrix();
            startValues = new float[9];
            endValues = new float[9];
            viewMode = 0;
            widthRatio = 1.0F;
            heightRatio = 1.0F;
            midPoint = new PointF();
            savedLayoutIndex = 0;
            savedIconAlpha = 0.0F;
            selectionPaint.setColor(ContextCompat.getColor(context,
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.red_main));
            selectionPaint.setStyle(Paint.Style.STROKE);
            viewWidth = width;
            viewHeight = height;
            // Stroke and handle sizes scale with the view width. At 1080 px the selection stroke
            // is 7.5, the handle 37.2 and the border stroke 4.5.
            selectionPaint.setStrokeWidth(width / 144.0F);
            handleSize = viewWidth / 29.0F;
            (markerPaint = new Paint()).setColor(-65536);
            drawMatrix.reset();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.black_30));
            borderPaint.setStrokeWidth(viewWidth / 240.0F);
            // Split the view into four equal quadrants
            float left;
            float fullWidth;
            float midX;
            float fullHeight;
            float midY;
            // For 1080 x 1920 this gives midX 540 and midY 960.
            topLeftRect = new RectF(left = width * 0, height * 0, midX = (fullWidth = width) * 0.5F, midY = 0.5F * (fullHeight = height));
            float right;
            topRightRect = new RectF(midX, 0.0F * fullHeight, right = fullWidth * 1.0F, midY);
            float bottom;
            bottomLeftRect = new RectF(left, midY, midX, bottom = fullHeight * 1.0F);
            bottomRightRect = new RectF(midX, midY, right, bottom);
            Path path = new Path();
            Path path1 = new Path();
            Path path2 = new Path();
            Path path3 = new Path();
            path.addRect(topLeftRect, Path.Direction.CCW);
            path1.addRect(topRightRect, Path.Direction.CCW);
            path2.addRect(bottomLeftRect, Path.Direction.CCW);
            path3.addRect(bottomRightRect, Path.Direction.CCW);
            gestureDetector = new GestureDetectorCompat(context, new TapListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // cellActionListener must already be assigned, since the editor receives it here.
            CollageArtActivity.setStickerEditor(CollageArtActivity.this, new StickerEditor(cellActionListener));
            centerCanvas();
            (backgroundPaint = new Paint(1)).setColor(-1);
            buildLayouts(CollageArtActivity.this.bitmaps.length, width, height);
            canvasPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.bg_main3));
            // A pending background is applied only once its holder has a live bitmap. Otherwise
            // the flag stays set and is tried again by the next view.
            if (CollageArtActivity.this.pendingBackground) {
                BitmapHolder holder = CollageArtActivity.this.backgroundHolder;
                if (holder != null) {
                    Bitmap holderBitmap = holder.bitmap;
                    if (holderBitmap != null && !holderBitmap.isRecycled()) {
                        setCellCount(CollageArtActivity.getMaxLayers(CollageArtActivity.this), false);
                        drawState = 1;
                        invalidate();
                        CollageArtActivity.this.pendingBackground = false;
                    }
                }
            }
            moveButtonBitmap = BitmapFactory.decodeResource(getResources(),
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnbg_button_move);
        }

        /**
         * These static forwarders let outer code call the instance methods with an explicit view.
         */
        public static void updateCornerRadius(CollageView view, float radius) {
            view.setCornerRadius(radius);
        }

        public static void updateCellZoom(CollageView view, int index, float spacing, boolean flag) {
            view.setCellZoom(index, spacing, flag);
        }

        public static void updateScale(CollageView view, int index, Matrix matrix, int progress, boolean fitDefault) {
            view.applyScaleMatrix(index, matrix, progress, fitDefault);
        }

        public static void updateCells(CollageView view, int i1, int i2, int i3) {
            view.rebuildCells(i1, i2, i3);
        }

        public static void handleTap(CollageView view, float x, float y, boolean singleTap) {
            view.selectCellAt(x, y, singleTap);
        }

        public static int runCellAction(CollageView view, int action) {
            return view.applyCellAction(action);
        }

        public static Uri exportUri(CollageView view, int i1, int i2) {
            return view.createImageUri(i1, i2);
        }

        public static void exchangeCells(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }

        public static void relayout(CollageView view, int width, int height) {
            view.rebuildLayout(width, height);
        }

        public static void refreshAllCells(CollageView view) {
            view.resetAllCells();
        }

        public void fitBitmapToView(float bitmapWidth, float bitmapHeight) {
            CollageArtActivity activity = CollageArtActivity.this;
            float aspectHeight = activity.aspectHeight;
            float aspectWidth = activity.aspectWidth;
            float fittedHeight;
            float fittedWidth;
            // This centres a crop of the aspect ratio inside the bitmap. With aspect 1:1 and an
            // 800 x 600 bitmap, 800 is not below 600, so the crop is 600 x 600 at left 100, top 0,
            // giving the rect (100, 0, 700, 600). The int casts truncate any half pixel.
            if (aspectHeight * bitmapWidth / aspectWidth < bitmapHeight) {
                fittedHeight = aspectHeight * bitmapWidth / aspectWidth;
                fittedWidth = bitmapWidth;
            } else {
                fittedWidth = aspectWidth * bitmapHeight / aspectHeight;
                fittedHeight = bitmapHeight;
            }
            int left = (int) ((bitmapWidth - fittedWidth) / 2.0F);
            int top = (int) ((bitmapHeight - fittedHeight) / 2.0F);
            backgroundRect.set(left, top, (int) (left + fittedWidth), (int) (top + fittedHeight));
        }

        public final void applyScaleMatrix(int index, Matrix matrix, int progress, boolean fitDefault) {
            scaleProgress = progress;
            // After the reset the matrix is a pure scale about that centre, so earlier scaling
            // never accumulates.
            matrix.reset();
            float scale = scaleFor(index, progress, fitDefault);
            currentScale = scale;
            int left = this.offsetX;
            int size = CollageArtActivity.this.canvasWidth;
            // The pivot is the centre of the canvas box. Both axes are sized from canvasWidth.
            // With offsetX 0, canvasWidth 1080 and widthRatio 1, centerX is 540.
            float centerX = (left + left + size * widthRatio) / 2.0F;
            int top = this.offsetY;
            matrix.postScale(scale, scale, centerX, (top + top + size * heightRatio) / 2.0F);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            // Stickers are re-synced after every matrix change so they stay aligned with the
            // cells.
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * The radius is applied to the highlighted group only. The stored value is re-applied on
         * group change and on rebuild.
         */
        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect effect = new CornerPathEffect(radius);
            CellRenderer[] renderers = cellGroups.get(highlightIndex).renderers;
            for (CellRenderer renderer : renderers) {
                renderer.setPathEffect(effect);
            }
            postInvalidate();
        }

        public void refreshCellBitmap(int oldW, int oldH, int newW, int newH) {
            int index = selectedCell;
            if (index >= 0) {
                Bitmap selectedBitmap = CollageArtActivity.this.bitmaps[index];
                // This is a reference comparison. When the activity's bitmap is no longer the one
                // the renderer draws, both are cropped and the parameter gets a new id from the
                // shared counter. When they match, only one crop is done.
                boolean changed = selectedBitmap != cellGroups.get(0).renderers[selectedCell].getBitmap();
                if (changed) {
                    cropBitmap(oldW, oldH, newW, newH, selectedBitmap, false, false);
                    cropBitmap(oldW, oldH, newW, newH, cellGroups.get(0).renderers[selectedCell].getBitmap(), true, true);
                } else {
                    cropBitmap(oldW, oldH, newW, newH, selectedBitmap, false, true);
                }
                if (changed) {
                    Parameter[] parameters = CollageArtActivity.this.parameters;
                    if (parameters != null) {
                        int cell = selectedCell;
                        if (parameters[cell] != null) {
                            parameters[cell].setId(Parameter.uniqueId.getAndIncrement());
                        }
                    }
                }
                invalidate();
            }
        }

        /**
         * The index wraps at both ends. With 3 groups, 3 becomes 0 and -1 becomes 2. cellGroups
         * must not be empty, or the later get(-1) throws.
         */
        public void setSelectedIndex(int index) {
            highlightIndex = index;
            int size = cellGroups.size();
            if (index >= size) {
                highlightIndex = 0;
            }
            if (highlightIndex < 0) {
                highlightIndex = cellGroups.size() - 1;
            }
            // Corner radius, zoom and scale are kept on the view but applied to one group's
            // renderers. They are re-applied whenever the highlighted group changes.
            setCornerRadius(cornerRadius);
            setCellZoom(highlightIndex, spacing, false);
            int current = highlightIndex;
            Matrix matrix = transformMatrix;
            int progress = scaleProgress;
            // fitDefault is true exactly when the stored progress equals the default size
            // resource.
            applyScaleMatrix(current, matrix, progress,
                    progress == getResources()
                    .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Action 0 is sent to the first renderer of the highlighted group only.
         */
        public final void resetCell() {
            cellGroups.get(highlightIndex).renderers[0].applyAction(0, CollageArtActivity.defaultFlag);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Sets the lock state of every renderer in every group to defaultFlag.
         */
        public final void resetAllCells() {
            for (int i = 0; i < cellGroups.size(); i++) {
                CellRenderer[] renderers = cellGroups.get(i).renderers;
                for (CellRenderer renderer : renderers) {
                    renderer.setLocked(CollageArtActivity.defaultFlag);
                }
            }
        }

        public final void setCellZoom(int index, float spacing, boolean flag) {
            this.spacing = spacing;
            // The renderer size is the group's minimum cell scale divided by 500, times spacing.
            // For example, a scale of 2.0 with spacing 250 gives 1.0. cellScales must already hold
            // an entry for index.
            for (int i = 0; i < cellGroups.get(index).renderers.length; i++) {
                CellRenderer renderer = cellGroups.get(index).renderers[i];
                float size = cellScales.get(index).floatValue() / 500.0F * spacing;
                int width = viewWidth;
                renderer.setSize(size, width, width);
                // Flipping is applied only while the border is shown.
                if (!CollageArtActivity.this.isBorderHidden) {
                    cellGroups.get(index).renderers[i].setFlippedH(flag, CollageArtActivity.defaultFlag);
                    cellGroups.get(index).renderers[i].setFlippedV(flag, CollageArtActivity.defaultFlag);
                }
            }
            postInvalidate();
        }

        public void setTileTexture(int mode, Bitmap pattern) {
            if (backgroundPaint == null) {
                (backgroundPaint = new Paint(1)).setColor(-1);
            }
            // Mode -1 drops the pattern and returns to plain white. Any other mode needs a live
            // pattern; a null or recycled one leaves the paint unchanged.
            if (mode == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(-1);
                postInvalidate();
            } else if (pattern != null && !pattern.isRecycled()) {
                this.patternBitmap = pattern;
                Shader.TileMode tileMode;
                // REPEAT on both axes tiles the pattern over the whole background.
                backgroundPaint.setShader(new BitmapShader(this.patternBitmap, tileMode = Shader.TileMode.REPEAT, tileMode));
                postInvalidate();
            }
        }

        public void setSolidColor(int color) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(1);
            }
            // The shader is cleared because a shader overrides the paint's colour.
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(color);
            postInvalidate();
        }

        public final int applyCellAction(int action) {
            // Returns -1 when no cell is selected. Otherwise it returns whatever the renderer's
            // action yields.
            if (selectedCell < 0) {
                return -1;
            }
            int result = cellGroups.get(highlightIndex).renderers[selectedCell].applyAction(action, CollageArtActivity.defaultFlag);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
            return result;
        }

        /**
         * Mode 1 saves the icon alpha, layout index and seek-bar progress before rebuilding, and
         * mode 0 restores them. Until mode 1 has run once, the saved values keep their constructor
         * defaults of 0.
         */
        public void applyViewMode() {
            int mode = viewMode;
            if (mode == 0) {
                IconRendererBase.iconAlpha = savedIconAlpha;
                CollageArtActivity activity = CollageArtActivity.this;
                activity.aspectWidth = 1.0F;
                activity.aspectHeight = 1.0F;
                rebuildLayout(activity.canvasWidth, activity.canvasHeight);
                setSelectedIndex(savedLayoutIndex);
                // Mode 1 and mode 2 leave the size bar at 0, so the saved scale is restored only
                // when the user has not moved the bar since.
                if (CollageArtActivity.this.sizeSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, transformMatrix, savedScaleProgress, true);
                    CollageArtActivity.this.sizeSeekBar.setProgress(savedScaleProgress);
                }
            } else if (mode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                // The float cast avoids integer division. A 1200 x 800 first bitmap gives 1.5
                // rather than 1.
                activity.aspectWidth = (float) activity.bitmaps[0].getWidth() / CollageArtActivity.this.bitmaps[0].getHeight();
                CollageArtActivity activity1 = CollageArtActivity.this;
                activity1.aspectHeight = 1.0F;
                savedIconAlpha = IconRendererBase.iconAlpha;
                // This is saved before rebuildLayout and before applyScaleMatrix, which can change
                // highlightIndex and the seek bar.
                savedLayoutIndex = highlightIndex;
                rebuildLayout(activity1.canvasWidth, activity1.canvasHeight);
                savedScaleProgress = CollageArtActivity.this.sizeSeekBar.getProgress();
                applyScaleMatrix(0, transformMatrix, getResources()
                        .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value),
                        true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
            } else if (mode == 2) {
                IconRendererBase.iconAlpha = 0.0F;
                // Mode 2 hides icons and forces the maximum layer count before rebuilding.
                setCellCount(CollageArtActivity.getMaxLayers(CollageArtActivity.this), false);
                CollageArtActivity activity = CollageArtActivity.this;
                activity.aspectWidth = 1.0F;
                activity.aspectHeight = 1.0F;
                rebuildLayout(activity.canvasWidth, activity.canvasHeight);
                applyScaleMatrix(0, transformMatrix, getResources()
                        .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value),
                        true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
                setSelectedIndex(0);
            }
            invalidate();
        }

        /**
         * Returns the smallest renderer scale. renderers must not be empty, because element 0
         * seeds the result.
         */
        public float getMinScale(CellRenderer[] renderers) {
            float result = renderers[0].getScale();
            for (CellRenderer renderer : renderers) {
                float scale = renderer.getScale();
                if (scale < result) {
                    result = scale;
                }
            }
            return result;
        }

        /**
         * The starting progress (0 when there is no seek bar) and a copy of the matrix are
         * captured. Any queued run is removed first, so repeated calls never stack runnables. The
         * first step runs after 150 ms.
         */
        public void startScaleAnimation() {
            SeekBar seekBar = CollageArtActivity.this.sizeSeekBar;
            if (seekBar != null) {
                startProgress = seekBar.getProgress();
            } else {
                startProgress = 0;
            }
            startMatrix = new Matrix(transformMatrix);
            animationStep = 0;
            isScaleAnimating = true;
            // Removing before posting keeps at most one pending animation step.
            removeCallbacks(animationRunnable);
            postDelayed(animationRunnable, 150L);
        }

        /**
         * Both bitmaps are read from group 0 before the loop, because the loop overwrites them.
         * Index i refers to the same picture in every group, so the swap is done in all groups.
         * The activity's bitmaps and parameters arrays are then swapped to keep indices aligned.
         * parameters must be non-null here.
         */
        public final void swapCells(int first, int second) {
            Bitmap firstBitmap = cellGroups.get(0).renderers[first].getBitmap();
            Bitmap secondBitmap = cellGroups.get(0).renderers[second].getBitmap();
            for (int i = 0; i < cellGroups.size(); i++) {
                cellGroups.get(i).renderers[first].setBitmap(secondBitmap, false, CollageArtActivity.defaultFlag);
                cellGroups.get(i).renderers[first].applyAction(1, CollageArtActivity.defaultFlag);
                cellGroups.get(i).renderers[second].setBitmap(firstBitmap, false, CollageArtActivity.defaultFlag);
                cellGroups.get(i).renderers[second].applyAction(1, CollageArtActivity.defaultFlag);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            Bitmap[] bitmaps = activity.bitmaps;
            Bitmap temp = bitmaps[first];
            bitmaps[first] = bitmaps[second];
            bitmaps[second] = temp;
            Parameter[] parameters = activity.parameters;
            Parameter tempParam = parameters[first];
            parameters[first] = parameters[second];
            parameters[second] = tempParam;
            activity.swapView.setVisibility(4);
            hideSelection();
        }

        /**
         * -1 marks "no cell selected", which applyCellAction and refreshCellBitmap both check.
         */
        public void hideSelection() {
            CollageArtActivity.this.contextMenu.setVisibility(4);
            selectedCell = -1;
            postInvalidate();
        }

        /**
         * Rebuilds every group for a new canvas size. The cell count comes from group 0, so all
         * groups must hold the same number of renderers. centerCanvas runs before the layout is
         * made so that offsetX and offsetY are current when the cells are fitted.
         */
        public final void rebuildLayout(int width, int height) {
            int cellCount = cellGroups.get(0).renderers.length;
            PointF scale = computeScale();
            centerCanvas();
            CollageArtActivity activity = CollageArtActivity.this;
            float x = scale.x;
            float size = width;
            // Both layout dimensions are scaled from width. For example, width 1080 with scale
            // (1.0, 0.75) gives a 1080 x 810 layout.
            LayoutFactory layoutFactory = LayoutFactory.create(activity, cellCount, (int) (x * size), (int) (scale.y * size), activity.isBorderHidden);
            cellScales.clear();
            for (int i = 0; i < cellGroups.size(); i++) {
                if (cellCount == 1) {
                    cellGroups.get(i).renderers[0]
                            .fitToCell(layoutFactory.groups.get(i).rects.get(0), null, offsetX, offsetY, CollageArtActivity.this.isBorderHidden, 0, (int) (scale.x * size),
                            (int) (scale.y * size), CollageArtActivity.defaultFlag);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        cellGroups.get(i).renderers[j]
                                .fitToCell(layoutFactory.groups.get(i).rects.get(j), null, offsetX, offsetY, CollageArtActivity.this.isBorderHidden, j,
                                (int) (scale.x * size), (int) (scale.y * size), CollageArtActivity.defaultFlag);
                    }
                }
                // This must run before setCellZoom on the next line, which reads
                // cellScales.get(i). cellScales was cleared above and is refilled in group order,
                // so entry i always belongs to group i.
                cellScales.add(Float.valueOf(getMinScale(cellGroups.get(i).renderers)));
                setCellZoom(i, spacing, false);
                if (!CollageArtActivity.this.isBorderHidden) {
                    CellRenderer[] renderers = cellGroups.get(i).renderers;
                    for (CellRenderer renderer : renderers) {
                        renderer.applyAction(1, CollageArtActivity.defaultFlag);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            Bitmap background = backgroundBitmap;
            if (background != null) {
                fitBitmapToView(background.getWidth(), backgroundBitmap.getHeight());
            }
            if (!CollageArtActivity.this.isBorderHidden) {
                updateCanvasSize((int) (scale.x * size), (int) (size * scale.y));
            }
            // In view mode 2 the highlighted cell is reset, and resetCell re-syncs the stickers
            // itself. In other modes the stickers are synced here instead.
            if (viewMode == 2) {
                resetCell();
            } else {
                postInvalidate();
                CollageArtActivity activity1 = CollageArtActivity.this;
                activity1.applyMatrixToStickers(activity1.computeMatrix());
            }
        }
    }
}
