package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import ads.ActionGate;
import adapters.ColorAdapter;
import banners.BannerHelper;
import blur.EditorPanel;
import blur.EditorTool;
import app.blur.EraserView;
import app.blur.StickerEditor;
import app.blur.StickerView2;
import app.crop.CropFragment;
import grid.CellGroup;
import helpers.ActivityHelper;
import init.AppInitializer;
import listeners.ActionListener;
import loading.LoadingHelper;
import model.ColorItem;
import navigation.ActivityNavigator;
import panels.PanelController;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.reflection.pojo.decorator.ColorListPicker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    public static int WHERE_FROM_CODE = 123;
    /**
     * Static, so the value is shared by every instance of this screen and survives recreation of
     * the activity.
     */
    public static boolean drawingMode = false;
    public static int[][] colorGrid;
    public ActivityHelper activityHelper;
    public SeekBar toolSeekBar;
    public CircleSizePaint circleSizePaint;
    public View overlayView;
    public ImageButton backButton;
    public LinearLayout eraserCutLayout;
    public LinearLayout redrawCutLayout;
    public View dimView;
    public LinearLayout blurModeLayout;
    public Animation slideInAnimation;
    public Animation fadeAnimation;
    public ImageButton eraserCutButton;
    public Animation slideOutAnimation;
    public ImageButton redrawCutButton;
    public Bitmap[] bitmaps;
    public Animation fadeOutAnimation;
    public ImageButton blurModeButton;
    public LinearLayout bottomBar;
    public LoadingHelper loadingHelper;
    public EraserView eraserView;
    public BannerHelper bannerHelper;
    public Button[] buttonArray;
    public StickerView2 selectableView;
    public FrameLayout stickerContainer;
    public StickerView2 angleSelector;
    public CollageView collageView;
    public RelativeLayout sizeRow;
    public LinearLayout colorContainer;
    public EditorPanel editorPanel;
    public LinearLayout brushPanel;
    public int layoutWidth;
    public float lastX;
    public RelativeLayout effectPanel;
    public int layoutHeight;
    public float lastY;
    public SeekBar hueSeekBar;
    public SeekBar saturationSeekBar;
    public ViewGroup rootLayout;
    public CropFragment cropFragment;
    public SeekBar alphaSeekBar;
    public SeekBar brightnessSeekBar;
    public LinearLayout menuLayout;
    public int editMode;
    public PanelController panelController;
    public int lastClickedId;
    public Bitmap deleteIcon;
    public ColorListPicker colorListPicker;
    public Bitmap maskBitmap;
    public int selectedColor;
    public RecyclerView colorList;
    public ColorAdapter colorAdapter;
    public String[] colorCodes;
    public Button applyButton;
    public ArrayList<ColorItem> colorItems;
    public Button cancelButton;
    public Button resetButton;
    public Button saveButton;
    public StickerEditor layerManager;
    public Button shareButton;
    public RelativeLayout mainLayout;
    public FrameLayout canvasLayout;
    public EditorTool editorTool;
    public Button[] toolButtons;
    public View transparentView;
    public FrameLayout stickerContainer2;
    public View penOkButton;
    public SeekBar transparencySeekBar;
    public LinearLayout bottomPanel2;
    public TextView titleView;
    public SeekBar opacitySeekBar;
    public RelativeLayout brushRow;
    public ImageView previewImage;
    public SeekBar strokeSeekBar;
    public SeekBar eraserSizeBar;
    public DrawingView drawingView;
    public SeekBar eraserHardnessBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public final int layoutIndex;
    public final int spaceIndex;
    public final int ratioIndex;
    public final int backgroundIndex;
    public final int filterIndex;
    public final int stickerIndex;
    public final int textIndex;
    public final int adjustIndex;
    public final int frameIndex;
    public final int cropIndex;
    public final int noneIndex;
    public int whereFrom;
    public final int modeNone;
    public final int modeDraw;
    public final int modeErase;
    public ArrayList<DrawingView> drawingViews;
    public boolean drawingStarted;
    public Paint overlayPaint;
    public boolean cropVisible;
    public final int requestCode;
    public final String shopFragmentTag;
    public int menuCount;
    public Activity activity;
    public FragmentActivity fragmentActivity;
    public boolean fragmentShown;
    public int currentItem;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public Context context;
    public CropFragment.CropListener cropListener;
    public DialogInterface.OnClickListener confirmListener;
    public boolean isSaved;
    public boolean isChanged;
    public Matrix tempMatrix;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float scaleFactor;
    public float previousScale;
    public float totalScale;
    public boolean stickerMode;
    public int stickerGridContainerId;
    public boolean textFragmentShown;
    public int textFragmentContainerId;
    public int selectedIndex;
    public long lastTapTime;
    public final long tapInterval;
    public EraserView.UndoRedoListener undoRedoListener;
    public StickerView2.StickerEditModeListener sizeListener;
    public int hiddenStickerCount;
    public boolean penActive;
    public View.OnTouchListener drawingTouchListener;

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button applies changes; DialogInterface reports it as -1, so
            // negative, neutral and any other value return without effect.
            if (which != -1) {
                return;
            }
            CollageArtActivity.this.applyChanges();
        }
    }

    public CollageArtActivity() {
        // Tool indices run from 0 to 10. menuCount is 11, one entry for each index including
        // noneIndex.
        layoutIndex = 0;
        spaceIndex = 1;
        ratioIndex = 2;
        backgroundIndex = 3;
        filterIndex = 4;
        stickerIndex = 5;
        textIndex = 6;
        adjustIndex = 7;
        frameIndex = 8;
        cropIndex = 9;
        noneIndex = 10;
        // -1 matches the default used in checkLaunchSource when the intent has no "wherefrom"
        // extra.
        whereFrom = -1;
        modeNone = 0;
        modeDraw = 1;
        modeErase = 2;
        drawingViews = new ArrayList<>();
        drawingStarted = false;
        overlayPaint = new Paint();
        cropVisible = false;
        requestCode = 2311;
        shopFragmentTag = "ShopFragmentTab";
        menuCount = 11;
        activity = this;
        fragmentActivity = this;
        fragmentShown = false;
        currentItem = 14;
        originalBitmap = null;
        editedBitmap = null;
        context = this;
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                // Cancel leaves the collage untouched. Only onCrop calls applyCrop.
                CollageArtActivity.this.getSupportFragmentManager().a().p(CollageArtActivity.this.cropFragment).h();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                CollageArtActivity.this.collageView.applyCrop(left, top, right, bottom);
                // The crop rectangle is applied to the collage before the fragment's bitmap is
                // cleared.
                CollageArtActivity.this.cropFragment.setBitmap(null);
                CollageArtActivity.this.getSupportFragmentManager().a().p(CollageArtActivity.this.cropFragment).h();
            }
        };
        confirmListener = new ConfirmClickListener();
        isSaved = false;
        isChanged = false;
        tempMatrix = new Matrix();
        seekBarListener = new SeekBarChangeListener();
        scaleFactor = 1.0F;
        previousScale = 1.0F;
        totalScale = 1.0F;
        stickerMode = false;
        stickerGridContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.sticker_grid_fragment_container;
        textFragmentShown = false;
        textFragmentContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.collage_text_view_fragment_container;
        selectedIndex = -1;
        lastTapTime = 0L;
        tapInterval = 350L;
        undoRedoListener = new EraserView.UndoRedoListener() {
            @Override
            public void onRedoAvailable() {
                CollageArtActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_redo)
                        .setEnabled(true);
            }

            @Override
            public void onRedoUnavailable() {
                CollageArtActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_redo)
                        .setEnabled(false);
            }

            @Override
            public void onUndoAvailable() {
                CollageArtActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_undo)
                        .setEnabled(true);
            }

            @Override
            public void onUndoUnavailable() {
                CollageArtActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_undo)
                        .setEnabled(false);
            }
        };
        sizeListener = new StickerView2.StickerEditModeListener() {
            @Override
            public void onEnterEditMode(StickerView2 sticker) {
                // 10 equals noneIndex. The visibility values that follow are View.VISIBLE (0) and
                // View.GONE (8).
                CollageArtActivity.this.setActionButtonVisible(10);
                CollageArtActivity.setLastSelectedIndex(CollageArtActivity.this, -1);
                CollageArtActivity.setSelectedSticker(CollageArtActivity.this, sticker);
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).setVisibility(0);
                CollageArtActivity.getBottomPanel(CollageArtActivity.this).setVisibility(0);
                CollageArtActivity.getTopPanel(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getBottomToolbar(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).bringToFront();
                CollageArtActivity.getStickerOptionsPanel(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getToolbarLayout(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getEraserLayout(CollageArtActivity.this).setVisibility(8);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                CollageArtActivity activity;
                // The copy reuses the deleteIcon and maskBitmap of this activity and passes empty
                // strings for both text arguments.
                CollageArtActivity.setCurrentSticker(CollageArtActivity.this,
                        new StickerView2((activity = CollageArtActivity.this).activity, bitmap, null, CollageArtActivity.getSourceBitmap(activity),
                        CollageArtActivity.getMaskBitmap(CollageArtActivity.this), "", ""));
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this)
                        .setTextAndStickerSelectedListner(LoadingHelper.createListener(CollageArtActivity.this.stickerContainer));
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this)
                        .setStickerViewEditModeListener(CollageArtActivity.getStickerListener(CollageArtActivity.this));
                // Offset the copy so it does not cover the original sticker
                matrix.postTranslate(100.0F, 0.0F);
                // The matrix handed over is the one already shifted by postTranslate, so the copy
                // appears 100 px to the right of the source.
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this).setMatix(matrix);
                CollageArtActivity outer = CollageArtActivity.this;
                // The sticker is registered before it is added to the container, and it becomes
                // the selected sticker last.
                outer.registerSticker(CollageArtActivity.getCurrentSticker(outer));
                CollageArtActivity host = CollageArtActivity.this;
                host.stickerContainer.addView(CollageArtActivity.getCurrentSticker(host));
                CollageArtActivity owner = CollageArtActivity.this;
                CollageArtActivity.setSelectedSticker(owner, CollageArtActivity.getCurrentSticker(owner));
            }

            @Override
            public void onRemoved(StickerView2 sticker) {
                // Clearing the selection before hiding the frame leaves no selected sticker
                // pointing at a removed view.
                CollageArtActivity.setSelectedSticker(CollageArtActivity.this, null);
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).setVisibility(8);
            }
        };
        hiddenStickerCount = 0;
        penActive = false;
        drawingTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // 0 = down, 2 = move, 1 = up
                if (event.getAction() == 0) {
                    // getTouchState reads hiddenStickerCount. While that count is above zero, a
                    // down event adds a new stroke; otherwise the existing strokes are replaced.
                    // touchStart runs after either branch, so the stroke list is always set up
                    // before the first point.
                    if (CollageArtActivity.getTouchState(CollageArtActivity.this) > 0) {
                        CollageArtActivity.startDrawMode(CollageArtActivity.this);
                    } else {
                        CollageArtActivity.startMoveMode(CollageArtActivity.this);
                    }
                    CollageArtActivity.this.drawingView.touchStart(x, y);
                }
                if (event.getAction() == 2) {
                    CollageArtActivity.this.drawingView.touchMove(x, y);
                }
                if (event.getAction() == 1) {
                    CollageArtActivity.this.drawingView.touchUp(x, y);
                }
                // Every event is consumed, including down. Returning false on down would stop the
                // move and up events from arriving, and the stroke would never receive touchMove
                // or touchUp.
                return true;
            }
        };
    }

    public static SeekBar getBrightnessSeekBar(CollageArtActivity activity) {
        return activity.brightnessSeekBar;
    }

    public static long getLastTapTime(CollageArtActivity activity) {
        return activity.lastTapTime;
    }

    /**
     * Returns the value it stored so the call can be used inside an expression. The other static
     * setters follow the same pattern.
     */
    public static long setLastTapTime(CollageArtActivity activity, long lastTapTime) {
        activity.lastTapTime = lastTapTime;
        return lastTapTime;
    }

    public static FrameLayout getStickerFrame(CollageArtActivity activity) {
        return activity.stickerContainer2;
    }

    public static Button getApplyButton(CollageArtActivity activity) {
        return activity.applyButton;
    }

    public static StickerEditor getStickerEditor(CollageArtActivity activity) {
        return activity.layerManager;
    }

    public static StickerEditor setStickerEditor(CollageArtActivity activity, StickerEditor layerManager) {
        activity.layerManager = layerManager;
        return layerManager;
    }

    public static int getStickerPieceCount(CollageArtActivity activity) {
        return activity.currentItem;
    }

    private void finishScreen() {
        finish();
    }

    public static int setStickerPieceCount(CollageArtActivity activity, int count) {
        activity.currentItem = count;
        return count;
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        CollageArtActivity activity = this;
        ActionGate.run(this, () -> activity.finishScreen());
    }

    public static FrameLayout getMaskContainer(CollageArtActivity activity) {
        return activity.canvasLayout;
    }

    /**
     * Eraser-cut starts as the active mode of the three. Saved size and hardness default to 50
     * when no preference exists.
     */
    private void initEraserUi() {
        eraserCutButton.setSelected(true);
        blurModeButton.setSelected(false);
        redrawCutButton.setSelected(false);
        int sizeEraser = ActivityNavigator.getIntPref(this, "sizeEraserSticker", 50);
        int hardnessEraser = ActivityNavigator.getIntPref(this, "hardnessEraser", 50);
        eraserSizeBar.setProgress(sizeEraser);
        eraserHardnessBar.setProgress(hardnessEraser);
        // The upper bound is contentView's width divided by 5 in integer division. For example, a
        // width of 500 px gives 100 and a width of 4 gives 0. getWidth is 0 before layout, which
        // makes the bound 0. selectableView must be non-null here.
        eraserView.setSizeEraser((int) interpolate(sizeEraser, 0.0F, selectableView.contentView.getWidth() / 5));
        eraserView.setHardnessEraser(hardnessEraser);
    }

    public static FrameLayout setMaskContainer(CollageArtActivity activity, FrameLayout layout) {
        activity.canvasLayout = layout;
        return layout;
    }

    private void onColorItemClick(int position) {
        if (position >= 0) {
            // selectedColor, overlayPaint and the preview tint are kept equal. onColorPicked
            // updates the same three. A negative position, such as no selection, leaves all of
            // them unchanged.
            int color = selectedColor = Color.parseColor(colorItems.get(position).getColorCode());
            overlayPaint.setColor(color);
            previewImage.setColorFilter(selectedColor);
            stickerContainer.requestLayout();
        }
    }

    public static int[][] getColorGrid() {
        return colorGrid;
    }

    private void onMoreColorsClick() {
        openColorPicker();
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    public static LinearLayout getBottomPanel(CollageArtActivity activity) {
        return activity.bottomPanel2;
    }

    /**
     * Modes 2, 3 and 4 map to the cut, redraw and blur buttons. The selection states are updated
     * even when eraserView is null, so exactly one button stays selected.
     */
    private void onEraserCutClick(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(2);
        }
        eraserCutButton.setSelected(true);
        redrawCutButton.setSelected(false);
        blurModeButton.setSelected(false);
    }

    public static void refreshLayout(CollageArtActivity activity) {
        activity.hideContextButtons();
    }

    private void onRedrawCutClick(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(3);
        }
        eraserCutButton.setSelected(false);
        blurModeButton.setSelected(false);
        redrawCutButton.setSelected(true);
    }

    public static ActivityHelper getDataProvider(CollageArtActivity activity) {
        return activity.activityHelper;
    }

    private void onBlurModeClick(View view) {
        eraserCutButton.setSelected(false);
        blurModeButton.setSelected(true);
        redrawCutButton.setSelected(false);
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(4);
        }
    }

    /**
     * Stores the animation in slideInAnimation.
     */
    public static Animation setFadeInAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideInAnimation = animation;
        return animation;
    }

    private void onColorPicked(DialogInterface dialog, int color, Integer[] colors) {
        selectedColor = color;
        overlayPaint.setColor(color);
        previewImage.setColorFilter(color);
        stickerContainer.requestLayout();
    }

    /**
     * Stores the animation in fadeAnimation.
     */
    public static Animation setSlideInAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeAnimation = animation;
        return animation;
    }

    /**
     * Stores the animation in slideOutAnimation.
     */
    public static Animation setOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideOutAnimation = animation;
        return animation;
    }

    /**
     * Stores the animation in fadeOutAnimation.
     */
    public static Animation setSlideOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeOutAnimation = animation;
        return animation;
    }

    public static void callResetCollage(CollageArtActivity activity) {
        activity.showBlurControls();
    }

    public static RelativeLayout getTopPanel(CollageArtActivity activity) {
        return activity.brushRow;
    }

    public static EraserView getEraserView(CollageArtActivity activity) {
        return activity.eraserView;
    }

    public static TextView getSizeLabel(CollageArtActivity activity) {
        return activity.sizeCountText;
    }

    public static CircleSizePaint getCirclePaint(CollageArtActivity activity) {
        return activity.circleSizePaint;
    }

    public static TextView getHardnessLabel(CollageArtActivity activity) {
        return activity.hardnessCountText;
    }

    public static Paint getPaint(CollageArtActivity activity) {
        return activity.overlayPaint;
    }

    public static LinearLayout getBottomToolbar(CollageArtActivity activity) {
        return activity.bottomBar;
    }

    public static ImageView getPreviewImage(CollageArtActivity activity) {
        return activity.previewImage;
    }

    public static TextView getPercentText(CollageArtActivity activity) {
        return activity.titleView;
    }

    public static int getTouchState(CollageArtActivity activity) {
        return activity.hiddenStickerCount;
    }

    public static void startDrawMode(CollageArtActivity activity) {
        activity.addNewStroke();
    }

    public static void startMoveMode(CollageArtActivity activity) {
        activity.replaceStrokes();
    }

    public static RelativeLayout getStickerOptionsPanel(CollageArtActivity activity) {
        return activity.sizeRow;
    }

    public static LinearLayout getToolbarLayout(CollageArtActivity activity) {
        return activity.brushPanel;
    }

    public static RelativeLayout getEraserLayout(CollageArtActivity activity) {
        return activity.effectPanel;
    }

    public static StickerView2 getCurrentSticker(CollageArtActivity activity) {
        return activity.angleSelector;
    }

    public static StickerView2 setCurrentSticker(CollageArtActivity activity, StickerView2 sticker) {
        activity.angleSelector = sticker;
        return sticker;
    }

    public static int setLastSelectedIndex(CollageArtActivity activity, int index) {
        activity.lastClickedId = index;
        return index;
    }

    public static StickerView2 getSelectedSticker(CollageArtActivity activity) {
        return activity.selectableView;
    }

    public static Bitmap getSourceBitmap(CollageArtActivity activity) {
        return activity.deleteIcon;
    }

    public static StickerView2 setSelectedSticker(CollageArtActivity activity, StickerView2 sticker) {
        activity.selectableView = sticker;
        return sticker;
    }

    public static Bitmap getMaskBitmap(CollageArtActivity activity) {
        return activity.maskBitmap;
    }

    public static StickerView2.StickerEditModeListener getStickerListener(CollageArtActivity activity) {
        return activity.sizeListener;
    }

    public static SeekBar getHueSeekBar(CollageArtActivity activity) {
        return activity.hueSeekBar;
    }

    public static SeekBar getSaturationSeekBar(CollageArtActivity activity) {
        return activity.saturationSeekBar;
    }

    public static SeekBar getContrastSeekBar(CollageArtActivity activity) {
        return activity.alphaSeekBar;
    }

    /**
     * A missing "photo_id_list" counts as one photo, while an empty array counts as zero. The
     * bundle itself must be non-null.
     */
    public int countPhotoIds(Bundle bundle) {
        long[] photoIds = bundle.getLongArray("photo_id_list");
        if (photoIds == null) {
            return 1;
        }
        return photoIds.length;
    }

    // Matrix of the single image in the active cell combined with the collage matrix, or null
    public Matrix computeMatrix() {
        CollageView collage = collageView;
        if (collage != null) {
            List<CellGroup> list = collage.cellGroups;
            if (list != null && list.get(collage.activeIndex).pieces != null) {
                CollageView checked = collageView;
                if (checked.cellGroups.get(checked.activeIndex).pieces[0] != null) {
                    CollageView counted = collageView;
                    if (counted.cellGroups.get(counted.activeIndex).pieces.length > 1) {
                        return null;
                    }
                    Matrix tempMatrix = this.tempMatrix;
                    CollageView source = collageView;
                    tempMatrix.set(source.cellGroups.get(source.activeIndex).pieces[0].matrix);
                    this.tempMatrix.postConcat(collageView.baseMatrix);
                    return this.tempMatrix;
                }
            }
        }
        return null;
    }

    /**
     * drawingMode is static and flipped on every call, so two calls restore the earlier state for
     * all instances. The collage is reset before computeMatrix runs, so the matrix is read from
     * the reset state. A null result from computeMatrix is passed straight to
     * applyMatrixToStickers.
     */
    public void applyChanges() {
        setActionButtonVisible(10);
        drawingMode ^= true;
        updateLockButton();
        CollageView.resetAll(collageView);
        applyMatrixToStickers(computeMatrix());
        collageView.invalidate();
    }

    public final void checkLaunchSource() {
        // whereFrom is assigned on every call. The collage-layout button is hidden only when the
        // extra equals WHERE_FROM_CODE.
        if ((whereFrom = getIntent().getIntExtra("wherefrom", -1)) == WHERE_FROM_CODE) {
            findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_collage_layout)
                    .setVisibility(8);
        }
    }

    /**
     * Only StickerView2 children are deselected. Any other child views are left as they are.
     */
    public final void deselectStickers() {
        for (int index = 0; index < stickerContainer.getChildCount(); index++) {
            View childAt = stickerContainer.getChildAt(index);
            if (childAt instanceof StickerView2) {
                ((StickerView2) childAt).deselect();
            }
        }
    }

    /**
     * The container is looked up lazily on first use. INVISIBLE (4) keeps its layout space, unlike
     * GONE. menuLayout must already be set.
     */
    public final void hideColorContainer() {
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.color_container);
        }
        colorContainer.setVisibility(4);
        menuLayout.setVisibility(0);
    }

    public final void initPenControls() {
        transparentView = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.view_transparent);
        penOkButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_ok_pent);
        titleView = (TextView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.img_point_pent);
        (transparencySeekBar = (SeekBar) findViewById(com.ironsource.sdk.mediation.R.id.seek_bar)).setMax(100);
        transparencySeekBar.setProgress(100);
        titleView.setText(String.valueOf(100));
        this.colorCodes = getResources()
                .getStringArray(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.array.list_colors_pen);
        colorItems = new ArrayList<>();
        int index = 0;
        while (true) {
            String[] colorCodes = this.colorCodes;
            if (index >= colorCodes.length) {
                break;
            }
            // Items keep resource order and all start unselected.
            colorItems.add(index, new ColorItem(colorCodes[index], false));
            index++;
        }
        // The first entry of list_colors_pen is previewed, so that array must not be empty or
        // get(0) throws. Color.parseColor throws IllegalArgumentException for a code it cannot
        // parse.
        previewImage.setColorFilter(Color.parseColor(colorItems.get(0).getColorCode()));
        // Integer division sets the grid span count. For example, 1080 / 120 gives 9 columns. An
        // item size of 0 throws ArithmeticException. An item size wider than the screen gives 0
        // spans, which GridLayoutManager rejects.
        int spanCount = AppInitializer.screenWidth / AppInitializer.getItemSize();
        colorList = (RecyclerView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.list_color);
        CollageArtActivity activity = this;
        (colorAdapter = new ColorAdapter(colorItems, this, position -> activity.onColorItemClick(position)))
                .setOnMoreClickListener(() -> activity.onMoreColorsClick());
        LinearLayoutManager manager = new GridLayoutManager(this, spanCount);
        manager.E2(1);
        colorList.setLayoutManager(manager);
        colorList.setAdapter(colorAdapter);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress maps linearly to alpha. For example, 50 gives 0.5 and 0 makes the
                // preview fully transparent.
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(progress / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The final position is written again when the drag ends, so the preview and label
                // match the bar even if the last progress callback was skipped.
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(bar.getProgress() / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(bar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        });
    }

    /**
     * Each click is routed through a method reference on this activity. The views must already be
     * bound before this runs.
     */
    public final void setupEraserButtons() {
        CollageArtActivity activity = this;
        backButton.setOnClickListener(view -> activity.onBackButtonClick(view));
        eraserCutLayout.setOnClickListener(view -> activity.onEraserCutClick(view));
        redrawCutLayout.setOnClickListener(view -> activity.onRedrawCutClick(view));
        blurModeLayout.setOnClickListener(view -> activity.onBlurModeClick(view));
    }
}
