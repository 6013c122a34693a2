package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import callbacks.ActionListener;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import glitch.BackgroundSelector;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.inter.integration.ads.TextViewMainFont;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.maskedit.MaskEditFragment;
import overlays.OverlayConfig;
import stickers.StickerLoader;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import app.blur.BlurEraserFragment;
import app.blur.BrushAdapter;
import app.blur.ColorPickerAdapter;
import app.blur.EraserView;
import app.blur.FilterFragment;
import app.blur.FrameOverlayFragment;
import app.blur.LayerSettingsView;
import app.blur.SavedStickerView;
import app.blur.StickerGridAdapter;
import app.blur.StickerView2;
import ui.DisplayUtils;
import watermark.DialogController;

/**
 * Editor screen. It switches between tool pages held in a ViewFlipper and opens the glitch, PiP
 * and frame-overlay fragments over the canvas. Stickers live in stickerContainer and are kept
 * aligned to the image matrix.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public boolean isDecorating;
    public View watermarkPanel;

    // Tool button icons in their normal state
    public static final int[] TOOL_IDS;
    // Tool button icons in their selected state
    public static final int[] TOOL_LABELS;

    public final int animationDuration;
    public View backgroundView;
    public LinearLayout bottomLayout;
    public FragmentActivity hostActivity;
    public View addTextWatermarkView;
    public Parameter frameParameter;

    public Bitmap workBitmap;
    public StickerView2 stickerView;
    public final int frameRequestCode;
    public final int frameWidth;
    public final int buttonIdFirst;
    public final int buttonIdSecond;
    public final int gridSpan;
    public BackgroundSelector backgroundSelector;
    public MaskEditFragment.EditCallback effectListener;
    public LayerSettingsView layerSettingsView;
    public BlurEraserFragment.EditorCallback blendListener;
    public boolean editModeOn;
    public List<StickerGridItem> filteredStickerItems;
    public boolean hairPanelOpen;
    public RecyclerView patternList;
    public RecyclerView colorRecycler;
    public ColorPickerAdapter colorAdapter;
    public Matrix imageMatrix;
    public FilterFragment blurFragment;
    public Context appContext;
    public StickerGridAdapter frameAdapter;
    public ViewFlipper panelFlipper;

    public int lastIndex;
    public LinearLayoutManager stickerLayoutManager;
    /**
     * -1 when no tool button is highlighted.
     */
    public int currentToolIndex;
    public List<StickerGridItem> stickerItems2;
    public ImageView previewImage;
    public SeekBar alignSeekBar;
    public Matrix displayMatrix;
    public View overlayView;
    public List<StickerGridItem> stickerItems;
    public LinearLayout cropPanel;
    public SavedStickerView activeSticker;
    public final int gridSpacing;
    public EditorCanvasView editorView;
    public LinearLayout patternContainer;
    /**
     * Created lazily by setToolButtonSelected.
     */
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public Animation inAnimForward;
    public Animation fadeInAnim;
    public Bitmap firstBitmap;
    public int itemWidth;
    public Bitmap cachedBitmap;
    public LinearLayout adjustPanel;
    public Animation fadeOutAnim;
    public EraserView.EraserViewListener onStickerSelected;
    public StickerView2.StickerEditModeListener colorStickerListener;
    public Animation outAnimBackward;
    public ImageView backFrameImage;
    public final int gridCellSize;
    public FrameOverlayFragment frameImageFragment;
    public GPUImage secondGpuImage;
    public LinearLayout maskPanel;
    public StickerView2 activeStickerView;
    public LinearLayoutManager gridLayoutManager;
    public BrushAdapter overlayAdapter;
    public boolean eraserEnabled;
    public boolean isBlurMode;
    public Bitmap originalBitmap;
    public int selectedButtonId;
    public boolean frameReady;
    public List<StickerGridItem> blurStickers;
    /**
     * Modes 0 and 2 let fragments start from workBitmap; every other mode starts them from
     * originalBitmap.
     */
    public int imageMode;
    public LinearLayout blurPanel;
    public List<String> assetNameList;
    public final String resourceName;
    public LinearLayout blendPanel;
    public TextView blendLabel;

    public final void setupWatermark() {
        DialogController dialogController = new DialogController(stickerItems, this,
                R.layout.cnitem_watermark);
        // One item at a time, with index 0 selected initially.
        dialogController.setSingleSelection(true);
        dialogController.setShowIndicator(false);
        dialogController.setShowBadge(false);
        dialogController.setSelectedIndex(0);
        dialogController.setItemListener(new BrushAdapter.OverlayItemListener() {
            @Override
            public void onItemClick(StickerGridItem data, int index) {
                // Picking an item moves the selection and deactivates the watermark view, without
                // applying the item here.
                dialogController.setSelectedIndex(index);
                getWatermarkView(FrameEditorActivity.this).setActive(false);
            }
        });
        colorRecycler.setAdapter(dialogController);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());

        // The sticker bitmap is applied before the "none" view gets its click handler.
        applyStickerBitmap();

        overlayView.setOnClickListener(view -> onWatermarkClicked(dialogController, view));
    }

    public final void setPanelMargins(int left, int top, int right, int bottom) {
        // All five panels receive identical margins.
        setViewMargins(bottomLayout, left, top, right, bottom);
        setViewMargins(adjustPanel, left, top, right, bottom);
        setViewMargins(cropPanel, left, top, right, bottom);
        setViewMargins(blurPanel, left, top, right, bottom);
        setViewMargins(maskPanel, left, top, right, bottom);
    }

    public final void loadPatterns(List<StickerGridItem> patterns, boolean withLabels) {
        int layoutRes;
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        // withLabels selects the labelled item layout, attaches assetNameList as labels and shows
        // backgroundView. Without labels the add-background button is hidden instead.
        if (withLabels) {
            layoutRes = R.layout.cnitem_frame_03;
        }
        else {
            layoutRes = R.layout.cnitem_frame_02;
        }
        frameAdapter = new StickerGridAdapter(patterns, hostActivity, withLabels,
                layoutRes);
        if (withLabels) {
            frameAdapter.setLabels(assetNameList);
        }
        frameAdapter.setClickListener(
                (item, position) -> onFrameItemClicked(withLabels, item, position));
        frameAdapter.setSelectionListener(
                (position, color) -> onColorItemChanged(position,
                        color));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.E2(0);
        LayoutAnimationController layoutAnimationController =
                AnimationUtils.loadLayoutAnimation(this, R.anim.cnlayout_animation_fall_down);
        if (withLabels) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        patternList = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        patternList.setLayoutManager(linearLayoutManager);
        patternList.setLayoutAnimation(layoutAnimationController);
        patternList.setAdapter(frameAdapter);
        patternList.setItemAnimator(new DefaultItemAnimator());
    }

    public final void showGlitchFragment() {
        MaskEditFragment.EditCallback listener = new MaskEditFragment.EditCallback() {
            @Override
            public void onClose(boolean applied) {
                getSupportFragmentManager().beginTransaction().p(getFontFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onApply(Bitmap result) {
                editorView.setBlurEraserBitmap(result);
                getSupportFragmentManager().beginTransaction().p(getFontFragment(FrameEditorActivity.this)).g();
                refreshEditorView(FrameEditorActivity.this);
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // A fragment found by tag is reused rather than added a second time. Only its listener and
        // source bitmap are replaced, and its arguments are left as they were.
        backgroundSelector = (BackgroundSelector) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        if (backgroundSelector == null) {
            backgroundSelector = new BackgroundSelector();
            // Modes 0 and 2 start from the working bitmap, the others from the original
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                backgroundSelector.setSourceBitmap(this.originalBitmap);
            }
            else {
                // Same bitmap rule as the comment above: workBitmap is used only when it is
                // present, not recycled and imageMode is 0 or 2. In every other case
                // originalBitmap is passed, which may itself be null.
                if (this.imageMode != 0 && this.imageMode != 2) {
                    backgroundSelector.setSourceBitmap(this.originalBitmap);
                }
                else {
                    backgroundSelector.setSourceBitmap(this.workBitmap);
                }
            }
            backgroundSelector.setListener(listener);
            // Intent extras reach the fragment only when it is first created.
            backgroundSelector.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(R.id.motion_fragment_container, backgroundSelector, "glitch_fragment")
                    .h();
        }
        else {
            backgroundSelector.setListener(listener);
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                backgroundSelector.setSourceBitmap(this.originalBitmap);
                return;
            }
            if (this.imageMode != 0 && this.imageMode != 2) {
                backgroundSelector.setSourceBitmap(this.originalBitmap);
            }
            else {
                backgroundSelector.setSourceBitmap(this.workBitmap);
            }
        }
    }

    public final void refreshStickerPreview() {
        // Header and save icon switch to the sticker state only once frameReady is set; before
        // that the call does nothing.
        if (frameReady) {
            hideToolbars();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.cnic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            hideWatermark();
        }
    }

    public final void updateColorSticker() {
        // Skipped until both the sticker view and the colour adapter exist.
        if (stickerView != null && colorAdapter != null) {
            colorAdapter.selectColor(stickerView.getColorStickerIndex());
        }
    }

    public final void selectSticker(int index) {
        // Indices past the end fall back to the first sticker, so blurStickers must not be empty.
        // Negative indices are not remapped.
        if (index >= blurStickers.size()) {
            index = 0;
        }
        applyStickerItem(blurStickers.get(index), index);
    }

    public final void showEditorHeader() {
        // Restores the save icon and "Editor" header, again only when frameReady.
        if (frameReady) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.cnic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            hideWatermark2();
        }
    }

    public final void setFrameVisible(boolean visible) {
        // true hides both the blender button and the blend panel and labels the photo as
        // transparent. false shows the panel with the frame label, but leaves the button's
        // visibility unchanged.
        if (visible) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            blendPanel.setVisibility(View.GONE);
            blendLabel.setText(getString(R.string.transparent_photo));
            return;
        }
        blendPanel.setVisibility(View.VISIBLE);
        blendLabel.setText(getString(R.string.transparent_frame));
    }

    public final void setupOverlay() {
        ((Button) findViewById(R.id.button_overlay)).setVisibility(View.VISIBLE);
        LinearLayout panel = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        overlayAdapter = new BrushAdapter(OverlayConfig.overlayItems, this,
                R.layout.cnitem_overlay_pattern);
        // Several overlay items may be selected together.
        overlayAdapter.setSingleSelection(false);
        overlayAdapter.setShowPreview(true);
        overlayAdapter.setItemListener(
                (data, position) -> onOverlaySelected(panel, data,
                        position));
        // Orientation 0 is RecyclerView's horizontal, not reversed.
        gridLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(overlayAdapter);
        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        DisplayUtils.adjustSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The alpha is sent only when the thumb is released, not on every progress change
                // during a drag.
                int progress = seekBar.getProgress();
                getFilterFragment(FrameEditorActivity.this).setFilterAlpha(progress);
            }
        });
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are skipped silently. requestLayout is needed
        // because changing the params object alone does not trigger a new layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public final void showPipFragment() {
        // Returns the flipper to the main bar (page 9) and clears selectedButtonId before the PiP
        // fragment opens.
        setToolPage(0x9);
        selectedButtonId = -1;
        MaskEditFragment.EditCallback listener = new MaskEditFragment.EditCallback() {
            @Override
            public void onClose(boolean applied) {
                getSupportFragmentManager().beginTransaction()
                        .p(getStickerFragment(FrameEditorActivity.this))
                        .g();
            }

            @Override
            public void onApply(Bitmap result) {
                editorView.setBlurEraserBitmap(result);
                getSupportFragmentManager().beginTransaction()
                        .p(getStickerFragment(FrameEditorActivity.this))
                        .g();
                refreshEditorView(FrameEditorActivity.this);
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        layerSettingsView = (LayerSettingsView) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        if (layerSettingsView == null) {
            layerSettingsView = new LayerSettingsView();
            // Same source-bitmap choice as the glitch fragment: workBitmap only for modes 0 and 2
            // and only while it is usable.
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                layerSettingsView.setSourceBitmap(this.originalBitmap);
            }
            else {
                if (this.imageMode != 0 && this.imageMode != 2) {
                    layerSettingsView.setSourceBitmap(this.originalBitmap);
                }
                else {
                    layerSettingsView.setSourceBitmap(this.workBitmap);
                }
            }
            layerSettingsView.setCallback(listener);
            layerSettingsView.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(R.id.motion_fragment_container, layerSettingsView, "pip_fragment")
                    .h();
        }
        else {
            layerSettingsView.setCallback(listener);
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                layerSettingsView.setSourceBitmap(this.originalBitmap);
                return;
            }
            if (this.imageMode != 0 && this.imageMode != 2) {
                layerSettingsView.setSourceBitmap(this.originalBitmap);
            }
            else {
                layerSettingsView.setSourceBitmap(this.workBitmap);
            }
        }
    }

    public final void initViews2() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        stickerLayoutManager = new LinearLayoutManager(this, 0, false);
        overlayView = findViewById(R.id.imvNone);
        watermarkPanel = findViewById(R.id.watermarkView);
        colorRecycler = findViewById(R.id.recyclerView_Watermark);
        colorRecycler.setLayoutManager(stickerLayoutManager);
        stickerItems = StickerLoader.load(hostActivity);
        // stickerItems must be loaded before setupWatermark, which builds its DialogController
        // from that list. The layout manager is set on colorRecycler before the adapter.
        setupWatermark();
    }

    // Shows the tool page with the given index; page 9 is the main tool bar
    public void setToolPage(int toolPageIndex) {
        // Nothing at all happens while panelFlipper is null, not even the button highlight.
        // Indices outside 0..9 match no case and are ignored. Each case highlights its button
        // first and re-animates only when the flipper is not already on the page, so asking for
        // the current page is cheap.
        int currentPosition;
        if (panelFlipper != null) {
            currentPosition = panelFlipper.getDisplayedChild();
            switch (toolPageIndex) {
                case 0x0:
                    setToolButtonSelected(0);
                    if (currentPosition != 0) {
                        setFlipperAnimations(inAnimForward, fadeOutAnim);
                        panelFlipper.setDisplayedChild(0);
                    }
                    break;
                case 0x1:
                    setToolButtonSelected(1);
                    if (currentPosition != 1) {
                        // Page 1 differs from pages 2 to 7: it takes the fade-in/backward pair
                        // only when coming from page 0, and the forward pair from everywhere else.
                        if (currentPosition == 0) {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        else {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        panelFlipper.setDisplayedChild(1);
                    }
                    break;
                case 0x2:
                    setToolButtonSelected(2);
                    if (currentPosition != 2) {
                        // Pages 2 to 7 use the forward pair (inAnimForward/fadeOutAnim) only when
                        // leaving the main bar at child 9. Moving between two tool pages uses the
                        // fade-in/backward pair instead.
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(2);
                    }
                    break;
                case 0x3:
                    setToolButtonSelected(3);
                    if (currentPosition != 3) {
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(3);
                    }
                    break;
                case 0x4:
                    setToolButtonSelected(4);
                    if (currentPosition != 4) {
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(4);
                    }
                    break;
                case 0x5:
                    setToolButtonSelected(5);
                    if (currentPosition != 5) {
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(5);
                    }
                    break;
                case 0x6:
                    setToolButtonSelected(6);
                    if (currentPosition != 6) {
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(6);
                    }
                    break;
                case 0x7:
                    setToolButtonSelected(7);
                    if (currentPosition != 7) {
                        if (currentPosition == 9) {
                            setFlipperAnimations(inAnimForward, fadeOutAnim);
                        }
                        else {
                            setFlipperAnimations(fadeInAnim, outAnimBackward);
                        }
                        panelFlipper.setDisplayedChild(7);
                    }
                    break;
                case 0x8:
                    setToolButtonSelected(8);
                    if (currentPosition != 8) {
                        setFlipperAnimations(inAnimForward, fadeOutAnim);
                        panelFlipper.setDisplayedChild(8);
                    }
                    break;
                case 0x9:
                    // -1 clears the highlight without selecting anything, because the main bar has
                    // no tool button of its own.
                    setToolButtonSelected(-1);
                    if (currentPosition != 9) {
                        setFlipperAnimations(fadeInAnim, outAnimBackward);
                        panelFlipper.setDisplayedChild(9);
                    }
                    break;
            }
        }
    }

    public final void showFrameImageFragment() {
        FrameOverlayFragment.FrameCallback callback =
                new FrameOverlayFragment.FrameCallback() {
                    @Override
                    public void onFrameChosen(Bitmap resultBitmap) {
                        editorView.setBlurEraserBitmap(resultBitmap);
                        getSupportFragmentManager().beginTransaction()
                                .p(getLayerFragment(FrameEditorActivity.this)).g();
                        refreshEditorView(FrameEditorActivity.this);
                    }

                    @Override
                    public void onDismiss(boolean cancelled) {
                        getSupportFragmentManager().beginTransaction()
                                .p(getLayerFragment(FrameEditorActivity.this)).g();
                    }
                };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        // The frame overlay uses its own container and tag, so it can coexist with the glitch/PiP
        // fragment in motion_fragment_container.
        frameImageFragment = (FrameOverlayFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (frameImageFragment == null) {
            frameImageFragment = new FrameOverlayFragment();
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                frameImageFragment.setPhotoBitmap(this.originalBitmap);
            }
            else {
                if (this.imageMode != 0 && this.imageMode != 2) {
                    frameImageFragment.setPhotoBitmap(this.originalBitmap);
                }
                else {
                    frameImageFragment.setPhotoBitmap(this.workBitmap);
                }
            }
            frameImageFragment.setCallback(callback);
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment")
                    .h();
        }
        else {
            frameImageFragment.setCallback(callback);
            if (this.workBitmap == null || this.workBitmap.isRecycled()) {
                frameImageFragment.setPhotoBitmap(this.originalBitmap);
                return;
            }
            if (this.imageMode != 0 && this.imageMode != 2) {
                frameImageFragment.setPhotoBitmap(this.originalBitmap);
            }
            else {
                frameImageFragment.setPhotoBitmap(this.workBitmap);
            }
        }
    }

    public final void showStickerTool() {
        // The editor view is reset before the sticker page (3) is shown.
        editorView.reset();
        setToolPage(0x3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    public final void checkLibraryLoaded() {
        // A null original bitmap closes the screen after a long, centred toast; 17 is
        // Gravity.CENTER. The toast offsets are halved from their defaults.
        if (this.originalBitmap == null) {
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            // finish() does not stop the caller, so code after this check still runs with a null
            // originalBitmap.
            finish();
        }
    }

    public final void setToolButtonSelected(int toolIndex) {
        if (toolButtons == null) {
            // The buttons are built on first use, so this can run before any explicit button
            // setup.
            initToolButtons();
        }
        // Restore the previously selected button to its normal look
        if (currentToolIndex >= 0) {
            Button currentButton = toolButtons[currentToolIndex];
            currentButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, TOOL_IDS[currentToolIndex]), null, null);
            currentButton.setTextColor(ContextCompat.b(this, com.ironsource.sdk.mediation.R.color.white));
        }
        if (toolIndex >= 0) {
            int cnItemBg2 = TOOL_LABELS.length;
            // An index at or past TOOL_LABELS.length gets no selected icon but is still stored as
            // currentToolIndex.
            if (toolIndex < cnItemBg2) {
                toolButtons[toolIndex].setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this, TOOL_LABELS[toolIndex]), null, null);

            }
        }
        currentToolIndex = toolIndex;
    }

    public void updateStickerMatrices(Matrix imageMatrix) {
        // The null check covers the argument, but postConcat below uses the imageMatrix field.
        // Only children whose data holds a saved matrix are repositioned; the others keep their
        // current matrix.
        if (imageMatrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int stickerCount = stickerContainer.getChildCount();
            for (int i = 0; i < stickerCount; i++) {
                // Every child of stickerContainer must be a DecorateView, or this cast throws.
                DecorateView stickerView = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = stickerView.getData();
                MyMatrix savedMatrix = data.getImageSaveMatrix();
                if (savedMatrix != null) {
                    stickerView.setMatrix(savedMatrix);
                    // The final matrix is the sticker's canvas matrix followed by the image
                    // matrix. postConcat applies imageMatrix after the canvas transform, and it
                    // works on a new MyMatrix built from getCanvasMatrix().
                    MyMatrix canvasMatrix = new MyMatrix(data.getCanvasMatrix());
                    canvasMatrix.postConcat(this.imageMatrix);
                    stickerView.setMatrix(canvasMatrix);
                    stickerView.postInvalidate();
                }
            }
        }
    }

    /**
     * Gives each sticker added to the container a touch-up hook that records the current sticker
     * matrix in its data. updateStickerMatrices later relies on that saved matrix and skips
     * stickers that never got one.
     */
    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    data.setImageSaveMatrix(getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }
}
