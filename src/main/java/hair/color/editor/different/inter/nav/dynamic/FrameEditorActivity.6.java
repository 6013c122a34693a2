package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import action.ActionListener;
import analytics.EventLogger;
import background.BackgroundSelector;
import blend.BlendFragment;
import com.photo.frame.collageFunction.textsticker.BaseData;
import app.crop.CropFragment;
import cut.CutHelper;
import editor.AdjustFragment;
import app.blur.CollageStateSaver;
import editor.ColorFragment;
import app.blur.EraserView;
import editor.FrameAdapter;
import app.blur.FrameOverlayFragment;
import app.blur.FullFragment;
import editor.GlitchFragment;
import editor.LayoutHelper;
import editor.PipStickerView;
import app.blur.StickerEditFragment;
import app.blur.StickerGridAdapter;
import app.blur.StickerView2;
import app.blur.UriUtils;
import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import imaging.DisplayUtils;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import loading.LoadingHelper;
import app.maskedit.MaskEditFragment;
import overlay.OverlayConfig;
import progress.ActivityHelper;
import app.sticker.StickerFragment;

/**
 * The annotation only affects lint's API-level checks and has no effect at run time. Calls that
 * need a newer API still need their own version guards.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public FrameAdapter frameAdapter;
    public TextView titleText;
    public ImageButton backButton;
    public LinearLayout blurPanel;
    public EditorView editorView;
    public Animation panelAnimation;
    public StickerGridAdapter stickerGridAdapter;
    public ImageButton cancelButton;
    public LoadingHelper actionHelper;
    public SeekBar alphaSeekBar;
    public int colorItem;
    public EraserView effectHost;
    public Bundle blurExportBundle;
    public FrameLayout stickerContainer;
    public StickerView2 activeSticker;
    public LinearLayoutManager layoutManager;
    public CollageStateSaver frameManager;
    public RelativeLayout bottomPanel;
    public View backgroundView;
    public boolean hasExtras;
    public ViewFlipper panelFlipper;
    public boolean hideFrame;
    public boolean imageLoaded;
    public StickerFragment stickerFragment;
    public boolean firstLayoutDone;
    public SeekBar sizeSeekBar;
    public View overlayView;
    public CutHelper cutHelper;
    public Bitmap cachedBitmap;
    public Bitmap blurEraserBitmap;
    public GPUImage gpuImage;
    public ImageView previewImage;
    public StickerEditFragment stickerEditFragment;
    public FullFragment effectFragment;
    public LayoutHelper layoutHelper;
    public boolean pendingSave;
    public StickerView2 boundSticker;
    public int selectedButtonId;
    public PipStickerView activeStickerView;
    public FrameOverlayFragment frameImageFragment;
    public BackgroundSelector backgroundSelector;
    public ColorFragment colorFragment;
    public HorizontalScrollView toolScroll;
    public AdjustFragment adjustFragment;
    public boolean stickerPanelShown;
    public BlendFragment blendFragment;
    public MaskEditFragment maskEditFragment;
    public ActivityHelper progressHelper;
    public int frameIndex;
    public CropFragment cropFragment;
    public GlitchFragment glitchFragment;
    public Bitmap firstBitmap;
    public Bitmap maskBitmap;
    public Bitmap originalBitmap;
    public final int pageFrame;
    public final int pageLayout;
    public final int pageSticker;
    public final int pageBlender;
    public final int pageWatermark;
    public final int pageOverlay;
    public final int pageMain;
    public int selectedFrame;
    public int exportRequestCode;
    public FragmentActivity hostActivity;
    public int currentTab;
    public int textFrameIndex;
    public int previousTab;
    public List<String> stickerPaths;
    public boolean cutAvailable;
    public boolean isEditing;
    public boolean isCutMode;
    public boolean blurPanelOpen;
    public boolean hairPanelOpen;
    public boolean isAlphaPanelShown;
    public boolean blurActive;
    public boolean eraserActive;
    public List<StickerGridItem> downloadedStickers;
    public List<StickerGridItem> savedStickers;
    public boolean frameApplied;
    public boolean stickersLoaded;

    // Stores the current image matrix on every decorate view added to the container when it is released.
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Every child added to the container is cast to DecorateView, so adding any other view
         * type here throws ClassCastException.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    // The matrix is read when the touch is released, so the saved state matches
                    // the last drag or scale.
                    data.setImageSaveMatrix(FrameEditorActivity.this.getSaveMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Before dispatching, this closes the eraser panel and deselects the active sticker, so no
     * tool opens over a half-edited sticker.
     */
    public void myClickHandler(View view) {
        closeEraserPanel(false);

        StickerView2 previous = activeSticker;
        if (previous != null) {
            previous.setViewSelected(false);
        }

        int id = view.getId();
        // Tapping the button that is already selected toggles its page off: the flipper returns to
        // page 9 and -1 marks that no button is selected.
        if (selectedButtonId == id) {
            setToolPage(9);
            selectedButtonId = -1;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_frame_overlay) {
            // Buttons that open a separate tool set -1 rather than their own id, so the next tap
            // on them is not treated as a repeat tap.
            setToolPage(9);
            selectedButtonId = -1;
            showFrameImageFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_overlay) {
            setToolPage(8);
            selectedButtonId = id;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_sticker) {
            // The current tab is saved before page 3 replaces it.
            previousTab = currentTab;
            setPreviewBitmaps(0, null, null);
            setToolPage(3);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Sticker");
            editorView.resetState();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_text) {
            setToolPage(9);
            if (frameManager != null) {
                frameManager.openTextTool(hostActivity, stickerContainer, textFrameIndex);
            }
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Text");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_adj) {
            setToolPage(9);
            showAdjustmentPanel();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Adjustment");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip) {
            setToolPage(1);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-FrameBtn");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_save_pip_image) {
            // The edit flag is honoured only while the eraser is active; otherwise it is cleared
            // first, and the tap always saves with exportRequestCode.
            if (!eraserActive) {
                isEditing = false;
            }

            if (isEditing) {
                editorView.commitEdit();
                isEditing = false;
                removeFrameChildViews();
                finishEditing(true);
            } else {
                saveImage(exportRequestCode);
            }
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_cancel_pip_image) {
            // This follows the same rule as save: outside the eraser, cancel always goes to the
            // discard dialog.
            if (!eraserActive) {
                isEditing = false;
            }

            if (isEditing) {
                editorView.commitEdit();
                resetStickerEditState();
            } else {
                showDiscardChangesDialog();
            }
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_layout) {
            setToolPage(2);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Tool");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_rotate_left) {
            // Each button maps to a fixed code: 3 for rotate left, 2 for rotate right, 5 for a
            // horizontal flip and 4 for a vertical flip.
            editorView.setScaleMatrix(3);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(5);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(4);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_crop) {
            setToolPage(9);
            showCropFragment();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Crop");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blur) {
            toggleBlurPanel();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_brush) {
            showBrushFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blender) {
            setToolPage(4);
            selectedButtonId = id;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_sticker_shop) {
            // The request code 2311 must match the first branch of onActivityResult, which
            // receives the shop's sticker choice.
            openShopActivity(2311);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_cut) {
            setToolPage(9);
            selectedButtonId = -1;
            // The request code 9 is handled in onActivityResult, which passes the picked image to
            // CutHelper.
            launchImagePicker(9);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_dispersion) {
            setToolPage(9);
            selectedButtonId = -1;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_motion) {
            hideStickerEditOptions();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_watermark) {
            setToolPage(6);
            selectedButtonId = id;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_pip) {
            showPipFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_color) {
            showColorPanel();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_sticker_echo) {
            showEchoFragment();
        } else if (effectFragment != null && effectFragment.i0()) {
            effectFragment.myClickHandler(view);
        }
    }

    /**
     * With true, this runs the t() transaction only if a0() holds; with false, it runs n() only if
     * i0() holds. The container is brought to the front in both cases.
     */
    public void toggleEffectFragment(boolean isVisible) {
        if (isVisible && effectFragment.a0()) {
            getSupportFragmentManager().a()
                    .t(effectFragment).h();
        }
        if (!isVisible && effectFragment.i0()) {
            getSupportFragmentManager().a()
                    .n(effectFragment).h();
        }
        findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * This returns true only if the asset folder "cut" lists at least one entry. An IOException is
     * logged and counts as false.
     */
    public final boolean hasCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void refreshStickerViews() {
        // Only StickerView2 children are cleared; other child types are skipped.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView2) {
                ((StickerView2) child).clearSelection();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int orientation = 0;

        // -1 is Activity.RESULT_OK. Any other result code from the shop is ignored, and this
        // request never falls through to the branches below.
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String sticker = data.getStringExtra("is_use_sticker");
                // A completed download reloads the frames and jumps to the returned page.
                // Otherwise, a non-empty sticker name only selects that sticker.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (stickerFragment != null) {
                        int position = stickerFragment.loadStickerFrames(sticker);
                        stickerFragment.refreshAdapters();
                        stickerFragment.selectPage(position);
                    }
                } else if (sticker != null && !sticker.equals("")) {
                    if (stickerFragment != null) {
                        stickerFragment.selectSticker(sticker);
                    }
                }
            }
            return;
        }

        if (requestCode == 9 && resultCode == -1) {
            // The orientation is read before the helper is created so the final value can be
            // captured by the callback and passed to CutActivity.
            final int imageOrientation = readImageOrientation(data.getData());
            final CutHelper helper = new CutHelper(this);
            helper.setCallback(new CutHelper.Callback() {
                @Override
                public void onReady() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", helper.sourcePath);
                    intent.putExtra("orientationImage", imageOrientation);
                    intent.putExtra("from", -2);
                    // The request code 10 is picked up below, where the cut result is loaded.
                    safeStartActivityForResult(FrameEditorActivity.this, intent, 10);
                }

                @Override
                public void onStart() {
                    getProgressHelper(FrameEditorActivity.this).showProgress();
                }

                @Override
                public void onEnd() {
                    getProgressHelper(FrameEditorActivity.this).hideProgress();
                }
            });
            helper.handleResult(data, 9);
            return;
        }

        if (requestCode == 10 && resultCode == -1) {
            InputStream stream;
            Bitmap bitmap;

            try {
                // The result is read from the app-private file with this fixed name. If the file
                // is missing, the exception is logged and no sticker is added.
                String outputFileName = "tmp191119";
                stream = openFileInput(outputFileName);
                bitmap = BitmapFactory.decodeStream(stream);
                addStickerBitmap(bitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            if (cutHelper != null) {
                cutHelper.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == 0) {
            return;
        } else if (requestCode == 216 && resultCode == -1) {
            Uri originalUri = data.getData();
            String imagePath = UriUtils.getPath(this, originalUri);

            try {
                // If EXIF reading fails, orientation stays 0 and the bitmap is passed to
                // applyOrientation with that value.
                orientation = DisplayUtils.getExifOrientation(imagePath);
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap oriented = DisplayUtils.applyOrientation(decodedBitmap, imagePath, orientation);

            // The source bitmaps are replaced before the sticker listeners are rebound and the
            // view is refitted, so both act on the new image.
            setSourceBitmaps(oriented);
            if (boundSticker != null) {
                bindStickerTouchListeners(boundSticker);
            }
            if (frameAdapter != null) {
                // -1 clears the frame selection in the adapter.
                frameAdapter.updateSelection(-1);
            }
            if (editorView != null) {
                editorView.fitImageToView();
                editorView.invalidate();
            }
            setFrameVisible(true);
            setWatermarkBitmap(oriented);
        } else if (requestCode == 2312 && resultCode == -1) {
            if (data == null) {
                return;
            }

            // The fragment is fetched again by its tag, so the result reaches the instance the
            // fragment manager holds and not an older reference.
            frameImageFragment = (FrameOverlayFragment)
                    getSupportFragmentManager().d("frameImageFragment");

            // The result is dropped unless that fragment exists and its i0() holds.
            if (frameImageFragment == null || !frameImageFragment.i0()) {
                return;
            }

            if (data.getBooleanExtra("is_download_completed", false)) {
                frameImageFragment.refreshItems();
            }

            String stickerName = data.getStringExtra("is_use_sticker");
            if (stickerName != null && !stickerName.equals("")) {
                frameImageFragment.selectFrameByName(stickerName);
            }
        } else if (requestCode == 2313 && resultCode == -1) {
            if (data == null) {
                return;
            }

            if (data.getBooleanExtra("is_download_completed", false)) {
                // The downloaded list is rebuilt only after a completed download; a null or empty
                // name selects nothing.
                downloadedStickers = buildStickerGridItems();
            }

            String stickerName = data.getStringExtra("is_use_sticker");
            if (stickerName != null && !stickerName.equals("")) {
                applyStickerName(stickerName);
            }
        }
    }

    /**
     * Back closes one layer per press: the first matching state is handled and the method returns,
     * so the order of the checks sets which panel closes first.
     */
    @Override
    public void onBackPressed() {
        // Close any open tool panel first
        if (!eraserActive) {
            // Outside the eraser, the edit flag is cleared here, so the editing block below runs
            // only while the eraser is active.
            isEditing = false;
            if (isCutMode) {
                if (activeStickerView != null) closeStickerPanel(false);
                return;
            }
            if (blurPanelOpen) {
                // Each flag is cleared before its panel is hidden, so the next press falls through
                // to the next check.
                blurPanelOpen = false;
                if (effectHost != null) closeEraserPanel(false);
                return;
            }
            if (hairPanelOpen) {
                hairPanelOpen = false;
                hideHairColorPanel();
                return;
            }
            if (isAlphaPanelShown) {
                isAlphaPanelShown = false;
                hideTransparentPanel();
                return;
            }
            if (blurActive) {
                blurActive = false;
                hideBlurPanel();
                return;
            }
        }

        // Handle editing mode
        if (isEditing) {
            // The edit is committed before any panel closes, so backing out of the eraser keeps
            // the strokes.
            editorView.commitEdit();
            if (blurPanelOpen) {
                blurPanelOpen = false;
                closeEraserPanel(false);
                return;
            }
            if (isCutMode) {
                closeStickerPanel(false);
                return;
            }
            if (hairPanelOpen) {
                hairPanelOpen = false;
                hideHairColorPanel();
                return;
            }
            if (isAlphaPanelShown) {
                isAlphaPanelShown = false;
                hideTransparentPanel();
                return;
            }
            if (blurActive) {
                blurActive = false;
                hideBlurPanel();
                return;
            }
            resetStickerEditState();
            return;
        }

        // Cascade fragment back handlers
        if (actionHelper == null) {
            actionHelper = new LoadingHelper();
        }
        if (frameManager == null) {
            frameManager = new CollageStateSaver();
        }

        if (cropFragment != null && cropFragment.i0()) {
            cropFragment.notifyCancel();
            return;
        }
        if (maskEditFragment != null && maskEditFragment.i0()) {
            maskEditFragment.cancelEdit();
            return;
        }
        if (adjustFragment != null && adjustFragment.i0()) {
            adjustFragment.dismissPanel();
            return;
        }
        if (backgroundSelector != null && backgroundSelector.i0()) {
            backgroundSelector.closeOptions();
            return;
        }
        if (frameImageFragment != null && frameImageFragment.i0()) {
            frameImageFragment.cancelSelection();
            return;
        }
        if (glitchFragment != null && glitchFragment.i0()) {
            glitchFragment.notifyListenerDone();
            return;
        }
        if (frameManager != null && frameManager.handleBack(hostActivity)) {
            return;
        }
        if (colorFragment != null && colorFragment.i0()) {
            colorFragment.finishEditing();
            return;
        }
        if (blendFragment != null && blendFragment.i0()) {
            blendFragment.onBackClicked();
            return;
        }
        if (stickerEditFragment != null && stickerEditFragment.i0()) {
            stickerEditFragment.cancelEdit();
            return;
        }
        if (effectFragment != null && effectFragment.i0()) {
            // Without changes the effect fragment is simply closed; with changes, back confirms
            // them instead of discarding them.
            if (!effectFragment.hasChanges()) {
                toggleEffectFragment(false);
            } else if (effectFragment != null && effectFragment.i0()) {
                effectFragment.confirmChanges();
            }
            return;
        }

        // Page 9 is the page every tool returns to. Back from any other page goes there first and
        // clears the selected button.
        if (panelFlipper.getDisplayedChild() != 9) {
            setToolPage(9);
            selectedButtonId = -1;
            return;
        }

        if (frameManager != null && frameManager.dismissTextTool(hostActivity)) {
            return;
        }
        if (actionHelper != null && actionHelper.isShowingPipOpsTab()) {
            return;
        }
        if (frameManager != null && stickerContainer != null && CollageStateSaver.isShowing(stickerContainer)) {
            // 0 and 8 are View.VISIBLE and View.GONE. While the sticker container is showing, back
            // only hides the blur panel and never reaches the discard dialog.
            if (blurPanel.getVisibility() == 0) {
                blurPanel.setVisibility(8);
            }
            return;
        }
        // The discard dialog is reached only when no panel, fragment or page is left to close.
        showDiscardChangesDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.layout.cnactivity_frame);
        initLayoutAndAds();
        bindStickerEditViews();

        readIntentExtras();
        bindStickerEditSeekBars();
        initViews();
        initButtons();
        setupPipView();
        initBlurFragment();
        bindContainerViews();
        // This is true only for a non-null, non-empty sticker list, and the sticker views are
        // initialised only in that case.
        hasExtras = OverlayConfig.stickerItems != null && OverlayConfig.stickerItems.size() > 0;
        if (hasExtras) {
            initStickerViews();
        }
        setupFrameOverlay();
        initViews2();
        initPipViews(savedInstanceState);
        initBottomBar();
    }

    @Override
    public void onDestroy() {
        // Recycled bitmaps cannot be drawn again. The fields are nulled so later code sees that
        // they are gone.
        if (firstBitmap != null) firstBitmap.recycle();
        firstBitmap = null;
        if (maskBitmap != null) maskBitmap.recycle();
        maskBitmap = null;
        if (originalBitmap != null) originalBitmap.recycle();
        originalBitmap = null;
        if (blurEraserBitmap != null) blurEraserBitmap.recycle();
        super.onDestroy();
    }
}
