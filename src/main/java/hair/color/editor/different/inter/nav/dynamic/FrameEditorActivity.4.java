package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import adjust.AdjustmentController;
import beauty.BeautyEffect;
import bitmap.BitmapHelper;
import bitmap.BitmapLoader;
import dialog.DialogHelper;
import editing.EditSession;
import effect.EffectOption;
import filter.ImageFilter;
import filter.OverlayFilter;
import ads.ActionGate;
import helper.LoadingHelper;
import init.AppInitializer;
import listener.ActionListener;
import overlay.OverlayController;
import app.blur.BrushAdapter;
import app.blur.CollageStateSaver;
import sticker.StickerPanel;
import app.blur.StickerView2;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import text.TextOverlayView;
import utils.DisplayUtils;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public Bitmap stickerSourceBitmap;
    public Parameter frameParameter;
    public LinearLayout blendPanel;
    public RelativeLayout editorLayout;
    public TextView blendLabel;
    public SeekBar sizeSeekBar;
    public SeekBar alphaSeekBar;
    public TextView eraserSizeLabel;
    public RecyclerView stickerRecyclerView;
    public TextView hardnessLabel;
    public FrameLayout stickerEditLayout;
    public CircleSizePaint circleSizePaint;
    public FrameLayout eraserStickerLayout;
    public ImageButton backButton;
    public LinearLayout blurPanel;
    public LinearLayout eraserLayout;
    public EditorCanvasView editorView;
    public LinearLayout bottomLayout;
    public LinearLayout redrawLayout;
    public Animation slideTopBottomStart;
    public RelativeLayout eraserOptionLayout;
    public LinearLayout zoomLayout;
    public Animation slideTopBottomExit;
    public LinearLayout maskPanel;
    public ImageButton eraseModeButton;
    public Animation slideBottomTopStart;
    public LinearLayout cropPanel;
    public ImageButton applyButton;
    public Animation slideBottomTopExit;
    public ImageButton cancelButton;
    public LoadingHelper actionHelper;
    public SeekBar opacitySeekBar;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public StickerView2 stickerView;
    public FrameLayout watermarkViewContainer;
    public RelativeLayout motionBlurLayout;
    public LinearLayout adjustPanel;
    public CollageStateSaver frameManager;
    public RelativeLayout focalZoomLayout;
    public SeekBar motionBlurDistanceSeek;
    public ViewFlipper panelFlipper;
    public SeekBar alignSeekBar;
    public boolean frameReady;
    public SeekBar blurSeek;
    public boolean hasFrameItems;
    public SeekBar focalHorizontalSeek;
    public boolean hideFrame;
    public SeekBar focalVerticalSeek;
    public View backgroundView;
    public BitmapHelper bitmapHelper;
    public Bitmap mBackgroundBitmap;
    public Bitmap blurEraserBitmap;
    public GPUImage gpuImage;
    public String[] assetNames;
    public StickerPanel stickerPanel;
    public ImageView backFrameImage;
    public boolean editModeOn;
    public StickerView2 activeSticker;
    public GPUImage secondGpuImage;
    public BrushAdapter stickerAdapter;
    /**
     * -1 means no tool button is selected.
     */
    public int selectedButtonId;
    public HorizontalScrollView toolScroll;
    public OverlayController overlayController;
    public String framePath;
    public AdjustmentController adjustmentController;
    public int cropMode;
    public TextView blurTextView;
    public Bitmap originalBitmap;
    public Bitmap deleteIcon;
    public final int buttonIdFirst;
    public final int buttonIdSecond;
    public final int buttonIdThird;
    public final int buttonIdFourth;
    public FragmentActivity hostActivity;
    public int frameIndex2;
    public int footerHeight2;
    public EditSession.Listener sessionListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean isBlurMode;
    public boolean isEditing;
    public boolean hairPanelOpen;
    public List<StickerGridItem> filteredStickerItems;
    public List<StickerGridItem> eraserStickers;
    public boolean isPortrait;
    public ArrayList<View> blurViewList;
    public StickerView2.EditModeListener colorStickerListener;

    /**
     * Every child added to stickerContainer is cast to DecorateView, so adding any other view type
     * throws ClassCastException here. Sticker views must be DecorateView subclasses.
     */
    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData baseData) {
                    // Runs on every touch-up, so the saved matrix always follows the most recent
                    // gesture on that child.
                    baseData.setImageSaveMatrix(FrameEditorActivity.this.getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Fills an overlay the size of the input with one solid color and passes the filtered result
     * through a BeautyEffect with option 50. Each call replaces blurEraserBitmap with a new
     * overlay bitmap.
     */
    public Bitmap createColoredBlur(Bitmap inputBitmap, int color) {
        secondGpuImage.s(inputBitmap);
        blurEraserBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(blurEraserBitmap);

        ImageFilter filter = new OverlayFilter();
        filter.setBitmap(blurEraserBitmap);
        secondGpuImage.p(filter);

        canvas.drawColor(color);
        Bitmap filteredBitmap = secondGpuImage.j().copy(Bitmap.Config.ARGB_8888, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        BeautyEffect beautyEffect = new BeautyEffect();
        beautyEffect.addOption(new EffectOption(50));
        return beautyEffect.apply(filteredBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public final void setupPipView() {
        this.editorView = new EditorCanvasView(this);
        // -2 is WRAP_CONTENT. Rule 13 with -1 is CENTER_IN_PARENT set to true, so the editor view
        // is centered in editorLayout.
        RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(-2, -2);
        editorParams.addRule(13, -1);
        this.editorLayout.addView(this.editorView, editorParams);
        // initPipViews calls panelFlipper.bringToFront, so this method must run before it.
        // editorLayout must already be bound.
        this.panelFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.slideTopBottomStart = AnimationUtils.loadAnimation(this, R.anim.cnslide_top_bottom_for_start);
        this.slideTopBottomExit = AnimationUtils.loadAnimation(this, R.anim.cnslide_top_bottom_for_exit);
        this.slideBottomTopStart = AnimationUtils.loadAnimation(this, R.anim.cnslide_bottom_top_for_start);
        this.slideBottomTopExit = AnimationUtils.loadAnimation(this, R.anim.cnslide_bottom_top_for_exit);
    }

    public void loadImageFromUri(final Uri uri) {
        ActionGate.run(this, () -> loadPhotoFromUri(uri));
    }

    /**
     * Adapter positions are one ahead of index, so index 0 selects adapter item 1. The
     * layout-manager call only happens from adapter position 5 up, which is index 4 or more. With
     * no adapter this does nothing.
     */
    public final void removeStickerAt(int index) {
        if (stickerAdapter != null) {
            int actualIndex = index + 1;
            StickerGridItem item = stickerAdapter.getItem(actualIndex);
            stickerAdapter.setSelectedPosition(actualIndex);
            showStickerResource(actualIndex, item.resId);
            if (actualIndex > 4) {
                stickerRecyclerView.getLayoutManager().y1(actualIndex);
            }
        }
    }

    public final void setupFrameOverlay() {
        backFrameImage = (ImageView) this.findViewById(R.id.back_frame1);
        Button frameOverlayButton = (Button) this.findViewById(R.id.button_frame_overlay);
        // When frames are hidden, nothing is loaded. filteredStickerItems and hasFrameItems keep
        // whatever values they had before.
        if (hideFrame) {
            frameOverlayButton.setVisibility(View.GONE);
            return;

        }

        filteredStickerItems = loadStickerItems();
        boolean hasExternalStickers = false;
        File cutFrameDir = DisplayUtils.getDirectory(this, "/f/", "");
        if (cutFrameDir != null) {
            // listFiles returns null when the path is not a readable directory. That case counts
            // the same as an empty directory.
            File[] files = cutFrameDir.listFiles();
            hasExternalStickers = files != null && files.length > 0;
        }


        hasFrameItems = filteredStickerItems.size() > 0 || hasExternalStickers;

        if (hasFrameItems) {
            frameOverlayButton.setVisibility(View.VISIBLE);
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameImage.setOnClickListener(v -> onFrameClicked(v));
            // With exactly one bundled item, its back-frame thumbnail is hidden and the carousel
            // shows that item's frames directly. This needs assetNames to hold at least one entry.
            // An empty bundled list with external files goes to the else branch with an empty
            // list.
            if (filteredStickerItems.size() == 1) {
                backFrameImage.setVisibility(View.GONE);
                eraserStickers = loadFrameItems(assetNames[0]);
                showFrameCarousel(eraserStickers, false);
            } else {
                showFrameCarousel(filteredStickerItems, true);
            }
        } else {
            frameOverlayButton.setVisibility(View.GONE);
        }

    }

    /**
     * Collects first and removes second. Removing while indexing the live child list would shift
     * later children down one slot and skip the next one. blurViewList is cleared on entry and
     * still holds the removed views afterwards.
     */
    public final void removeFrameChildViews() {
        blurViewList.clear();
        // Only TextOverlayView children are removed. Stickers and other children stay.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextOverlayView) {
                blurViewList.add(child);
            }

        }
        for (int i = 0; i < blurViewList.size(); i++) {
            View view = blurViewList.get(i);
            for (int i2 = 0; i2 < stickerContainer.getChildCount(); i2++) {
                if (view == stickerContainer.getChildAt(i2)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    public final void showDiscardChangesDialog() {
        DialogHelper.showDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard),
                true, true, (dialog, which) -> onDiscardConfirmed(dialog, which));
    }


    public final void bindStickerEditSeekBars() {
        this.motionBlurLayout = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceSeek = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceSeek.setOnSeekBarChangeListener(seekBarListener);
        this.alignSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.alignSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalHorizontalSeek = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalHorizontalSeek.setOnSeekBarChangeListener(seekBarListener);
        this.focalVerticalSeek = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalVerticalSeek.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * A null bitmap clears both previews, shows the frame and applies the sticker bitmap. A real
     * bitmap is paired with a black version, hides the frame and becomes the watermark source.
     */
    public final void applyFrameBitmap(Bitmap bitmap, int scaleType) {
        if (bitmap == null) {
            setPreviewBitmaps(scaleType, null, null);
            setFrameVisible(true);
            applyStickerBitmap();
            return;

        }

        Bitmap blackBitmap = createBlackBitmap(bitmap);
        setPreviewBitmaps(scaleType, bitmap, blackBitmap);
        setFrameVisible(false);
        setWatermarkBitmap(bitmap);
    }

    /**
     * Page 9 serves as the idle page. selectedButtonId is reset to -1, meaning no tool selected,
     * only when switching away from another page.
     */
    public final void resetStickerEditState() {
        clearStickerSelection();
        finishEditing(false);
        isEditing = false;
        if (panelFlipper.getDisplayedChild() != 9) {
            setToolPage(9);
            selectedButtonId = -1;
        }

        // isShown is true only if blurPanel and all its ancestors are visible.
        if (blurPanel.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    public final void initPipViews(Bundle savedInstanceState) {
        FrameLayout stickerShopContainer = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopParams = stickerShopContainer.getLayoutParams();
        // Width -1 is MATCH_PARENT. Height comes from the shared panel height.
        shopParams.height = AppInitializer.getPanelHeight();
        shopParams.width = -1;
        stickerShopContainer.setLayoutParams(shopParams);
        panelFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.toolScroll = findViewById(R.id.pip_footer);
        // Footer height is only valid after layout. The listener detaches itself on its first
        // callback, so adjustFooterHeight runs once. removeOnGlobalLayoutListener exists from API
        // 16, and earlier versions use the older removeGlobalOnLayoutListener.
        this.toolScroll.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            getPipFooter(FrameEditorActivity.this)
                                    .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getPipFooter(FrameEditorActivity.this)
                                    .getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        adjustFooterHeight(FrameEditorActivity.this,
                                getPipFooter(FrameEditorActivity.this).getHeight());
                    }
                });
        this.toolScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        // frameIndex2 is used as a view id. It must name a view in this layout, or findViewById
        // returns null and this line throws.
        findViewById(this.frameIndex2).bringToFront();
        // Both helpers are created just above the checks, so the null checks always pass.
        // Restoring happens only when the activity is recreated, and it needs hostActivity and
        // stickerContainer already set.
        frameManager = new CollageStateSaver();
        actionHelper = new LoadingHelper();
        if (savedInstanceState != null) {
            if (frameManager != null) {
                frameManager.restore(
                        hostActivity, stickerContainer, frameIndex2);
            }

            if (actionHelper != null) {
                actionHelper.restore(hostActivity, stickerContainer);
            }
        }

        this.blendPanel = findViewById(R.id.ll_frame_transparent_photo);
        this.blendLabel = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar transparentFrameSeek = findViewById(R.id.skb_pip_foreground);
        transparentFrameSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.styleSeekBar(this, transparentFrameSeek);

        SeekBar transparentPhotoSeek = findViewById(R.id.skb_pip_background);
        transparentPhotoSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.styleSeekBar(this, transparentPhotoSeek);

        // This local shadows the blurSeek field. The field is bound in bindStickerEditViews to a
        // different seek bar.
        SeekBar blurSeek = findViewById(R.id.pip_blur_seek_bar);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.styleSeekBar(this, blurSeek);

        this.blurTextView = findViewById(R.id.pip_blur_text_view);
        this.frameParameter = new Parameter();
        // loadStickerDefaults runs on a background thread that is never joined. initColorRecycler
        // and refreshPipStickerButton may run before it finishes.
        new Thread() {
            public void run() {
                loadStickerDefaults();
            }
        }.start();
        initColorRecycler();
        refreshPipStickerButton();
    }

    /**
     * Page 0 shows the frame overlay tools.
     */
    public final void selectFrameOverlay() {
        selectedButtonId = R.id.button_frame_overlay;
        setToolPage(0);
    }

    @Override
    public void addStickerItem(StickerGridItem item, int position) {
        // Both control icons are decoded once and then shared by every sticker created here.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_delete);
        }

        if (stickerSourceBitmap == null) {
            stickerSourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_zoom);
        }

        // Type 0 loads from assets, type 2 loads from a file path that the sticker keeps, and any
        // other type uses the item's in-memory bitmap.
        if (item.getType() == 0) {
            Bitmap flipVertical = BitmapLoader.loadFromAssets(this, item.pathAssets, -1);
            if (flipVertical != null) {
                activeSticker = new StickerView2(this, flipVertical,
                        null, deleteIcon, stickerSourceBitmap,
                        item.resId, null);
                activeSticker.setTextAndStickerSelectedListner(
                        LoadingHelper.createSelectedListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(colorStickerListener);
                // Selecting before addView means the deselect loop only touches the existing
                // stickers, so the new one ends up as the single selected sticker.
                selectStickerView(activeSticker);
                stickerContainer.addView(activeSticker);
                bindStickerTouchListeners(activeSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap flipVertical = BitmapLoader.loadFromFile(item.path, -1);
            if (flipVertical != null) {
                activeSticker = new StickerView2(this, flipVertical, null, deleteIcon,
                        stickerSourceBitmap, item.resId, item.path);
                activeSticker.setTextAndStickerSelectedListner(
                        LoadingHelper.createSelectedListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(this.colorStickerListener);
                // File stickers are added unselected when cropMode is -1 or -2.
                if (!(cropMode == -1 || cropMode == -2)) {
                    selectStickerView(activeSticker);
                }
                stickerContainer.addView(activeSticker);
                bindStickerTouchListeners(activeSticker);
            } else {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap flipVertical = item.getBitmap();
            if (flipVertical != null) {
                activeSticker = new StickerView2(this, flipVertical,
                        null, deleteIcon, stickerSourceBitmap,
                        item.resId, null);
                activeSticker.setTextAndStickerSelectedListner(
                        LoadingHelper.createSelectedListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(colorStickerListener);
                selectStickerView(activeSticker);
                stickerContainer.addView(activeSticker);
                bindStickerTouchListeners(activeSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Reached even when loading failed and only the toast was shown.
        isEditing = true;
        refreshStickerPreview();
    }

    /**
     * Only StickerView2 children are deselected, and other children are left alone. The argument
     * must not be null.
     */
    public void selectStickerView(StickerView2 stickerView) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                View childView = stickerContainer.getChildAt(index);
                if (childView != null && (childView instanceof StickerView2)) {
                    ((StickerView2) childView).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void bindStickerEditViews() {
        stickerEditLayout = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        blurPanel = findViewById(R.id.ll_sticker_edit_option);
        eraserOptionLayout = findViewById(R.id.ll_sticker_edit_eraser);
        maskPanel = findViewById(R.id.ll_sticker_edit_transparent);
        bottomLayout = findViewById(R.id.ll_sticker_skew);
        adjustPanel = findViewById(R.id.ll_sticker_edit_blur);
        cropPanel = findViewById(R.id.ll_sticker_hair_color);
        eraserSizeLabel = findViewById(R.id.tvSizeCount);
        hardnessLabel = findViewById(R.id.tvHardnessCount);
        sizeSeekBar = findViewById(R.id.seekbar_size_cut);
        alphaSeekBar = findViewById(R.id.seekbar_hardness_cut);

        //Cut Sticker
        sizeSeekBar.setProgress(25);
        alphaSeekBar.setProgress(75);
        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);

        blurSeek = findViewById(R.id.seekbar_sticker_blur);


        circleSizePaint = findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        backButton = (ImageButton) findViewById(R.id.btnBackEraser);
        eraserLayout = findViewById(R.id.layout_eraser);
        redrawLayout = findViewById(R.id.layout_redraw);
        zoomLayout = findViewById(R.id.layout_zoom);
        cancelButton = findViewById(R.id.btn_zoom_cut);
        eraseModeButton = findViewById(R.id.btn_eraser_cut);
        eraseModeButton.setSelected(true);
        applyButton = findViewById(R.id.btn_redraw_cut);
        // Runs after every view above is bound, because the setup methods may read these fields.
        setupEraserViews();
        setupStickerList();
        DisplayUtils.styleSeekBar(this, opacitySeekBar);
    }

    public final void hideStickerEditOptions() {
        setToolPage(9);
        this.selectedButtonId = -1;
        showEraserPanel();
    }

    /**
     * The listener is set before any sticker is added, so every later child gets the touch-up
     * hook. The watermark container is brought forward after the stickers and ends up above them.
     */
    public final void bindContainerViews() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new ChildHierarchyListener());
        watermarkViewContainer = findViewById(R.id.watermark_view_container);
        watermarkViewContainer.bringToFront();
    }

}
