package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import listeners.ActionListener;

import editing.BlurEditorFragment;
import app.blur.BlurEraserFragment;
import app.blur.BrushAdapter;
import editing.BrushFragment;
import app.blur.FilterFragment;
import app.blur.FrameOverlayFragment;
import app.blur.FullFragment;
import app.blur.StickerView2;
import editing.ZoomFragmentView;

import backgrounds.BackgroundSelector;
import controls.ControlState;
import display.DisplayUtils;
import imaging.ImageSaver;
import layout.LayoutUtils;
import lists.ItemListAdapter;
import overlay.OverlayConfig;
import prefs.ActivityNavigator;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public static final int[] primaryValues;
    public static final int[] secondaryValues;
    public Bitmap workBitmap;
    public Parameter frameParameter;
    public int fromFrame;
    public SeekBar eraserSizeSeekBar;
    public Matrix imageMatrix2;
    public SeekBar alphaSeekBar;
    public RecyclerView frameRecycler;
    public RecyclerView stickerRecycler;
    public CircleSizePaint circleSizePaint;
    public ImageButton eraserButton;
    public LinearLayout eraserLayout;
    public EditorView editorView;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;
    public LinearLayout pipControlsLayout;
    public ImageButton redrawButton;
    public LinearLayout basicPipControlsLayout;
    public ImageButton zoomButton;
    public BrushFragment brushFragment;
    public SeekBar blurSeekBar;
    public int currentTab;
    public Button[] effectButtons;
    public Bundle activityArguments;
    public FrameLayout stickerContainer;
    public StickerView2 stickerView;
    public LinearLayoutManager overlayLayoutManager;
    public float footerHeight;
    public boolean hasFrameBitmap;
    public boolean hasFrameItems;
    public ControlState controlState;
    public SeekBar offsetSeekBar;
    public boolean hideFrame;
    public SeekBar opacitySeekBar;
    public String[] assetNames;
    public ImageView previewImage;
    public FullFragment effectFragment;
    public ImageView backFrameImage;
    public FilterFragment blurFragment;
    public boolean frameReady;
    public BrushAdapter overlayAdapter;
    public BrushAdapter stickerAdapter;
    public int selectedButtonId;
    public ZoomFragmentView zoomFragment;
    public FrameOverlayFragment frameImageFragment;
    public BackgroundSelector backgroundSelector;
    public HorizontalScrollView toolScroll;
    public BlurEditorFragment blurEditorFragment;
    public String framePath;
    public int cropMode;
    public BlurEraserFragment effectController;
    public Bitmap previewBitmap;
    public TextView statusText;
    public Bitmap originalBitmap;
    public float adHeight;
    public int toolIndex;
    public final int pickImageRequest;
    public final int pickBackgroundRequest;
    public final int pickStickerRequest;
    public final int cropRequest;
    public final int editRequest;
    public final int shopRequest;
    public final int galleryRequest;
    public int imageMode;
    public Matrix imageMatrix;
    public Matrix postMatrix;
    public int stickerIndex;
    public int lastSelectedIndex;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> assetNameList;
    public boolean eraserActive;
    public List<StickerGridItem> stickerItems2;
    public List<StickerGridItem> blurStickers;
    public List<StickerGridItem> filteredStickerItems;
    public boolean isLoading;
    public boolean editModeOn;
    public boolean isDecorating;
    public boolean bringPipContainerToFront;
    public ArrayList<View> blurViewList;
    public ItemListAdapter.Listener itemListener;
    public BlurEraserFragment.EditorCallback blendListener;

    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        /**
         * Every added child is cast to DecorateView, so adding any other view type to the watched
         * container throws ClassCastException.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {

            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData decorateObject) {
                    // The matrix is captured when the touch ends, so the object's save matrix
                    // reflects the latest transform.
                    decorateObject.setImageSaveMatrix(getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * The result equals imageMatrix2: postMatrix is reset just before, so the concat with it
     * changes nothing. The same imageMatrix object is returned on every call, so a later call
     * overwrites what an earlier caller holds.
     */
    public Matrix getStickerMatrix() {
        imageMatrix.reset();
        postMatrix.reset();
        imageMatrix.set(imageMatrix2);
        imageMatrix.postConcat(postMatrix);
        return imageMatrix;
    }

    public final void setupEraserViews() {
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar args, int n, boolean b) {
                if (getEraserView(FrameEditorActivity.this) != null) {

                    // The upper bound passed is a fifth of the sticker view's width, using integer
                    // division. For example, 1000 px gives 200.
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) interpolateValue(n, 0, getStickerView(FrameEditorActivity.this).view.getWidth() / 5));

                    // The label and the circle preview use the raw progress, not the interpolated
                    // size.
                    getEraserSizeLabel(FrameEditorActivity.this).setText("" + n);

                    getCirclePaint(FrameEditorActivity.this).setSize(n);
                    // The raw progress is persisted, so the stored value stays in seek-bar units.
                    ActivityNavigator.saveInt(FrameEditorActivity.this, "sizeEraserSticker", n);
                }
            }

            public void onStartTrackingTouch(SeekBar args) {
                // Before a drag, the preview circle is synced to the eraser's current hardness and
                // size.
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getCirclePaint(FrameEditorActivity.this).setShow(true);
                    getCirclePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getCirclePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }


            public void onStopTrackingTouch(SeekBar args) {
                // Hiding the preview does not depend on the eraser view being present.
                getCirclePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar args, int n, boolean b) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getEraserView(FrameEditorActivity.this).setHardnessEraser(n);
                    getEraserHardnessLabel(FrameEditorActivity.this).setText("" + n);
                    getCirclePaint(FrameEditorActivity.this).setHardness(n);
                    ActivityNavigator.saveInt(FrameEditorActivity.this, "hardnessEraser", n);
                }
            }

            public void onStartTrackingTouch(SeekBar args) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getCirclePaint(FrameEditorActivity.this).setShow(true);
                    getCirclePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getCirclePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            public void onStopTrackingTouch(SeekBar args) {
                getCirclePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
    }

    public final Bitmap decodeSourceBitmap(String fileOrUri, int resId, boolean isFile) {
        if (isFile) {
            // The boolean picks path or URI decoding; resId and the limit are passed through
            // unchanged.
            return ImageSaver.decodeFromPath(fileOrUri, resId, 1500);
        }
        return ImageSaver.decodeFromUri(this, Uri.parse(fileOrUri), resId, 1500);
    }

    public final void showStickerResource(int index, int resourceId) {
        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPosition(index);
        }
        // The adapter highlight is updated before the decode, so it changes even if the decode
        // returns null.
        applyFrameBitmap(BitmapFactory.decodeResource(getResources(), resourceId), index);
    }

    public final void initStartImage() {
        hasFrameBitmap = hasCutAssets();
        Bundle args = getIntent().getExtras();
        boolean isFile = args.getBoolean("fromFile");
        Bundle shopArgs = activityArguments;
        boolean mustGreyScale = shopArgs.getBoolean("shop", false)
                && shopArgs.getString("typeItem").equals("background");
        // -3 starts from the cut assets. A shop background gets a blank 500x500 ARGB_8888 source
        // instead of the first cut image.
        if (fromFrame == -3) {
            if (hasFrameBitmap) {
                Bitmap src = null;
                if (mustGreyScale) {
                    src = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                } else {
                    src = loadFirstCutBitmap();
                }
                setSourceBitmaps(src);
                eraserActive = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.button_pip_cut).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            hideFrame = true;
            try {
                // The merged image from internal storage is applied on a later loop pass, after
                // this setup returns. If the file is missing the error is only logged and nothing
                // is applied.
                InputStream stream = openFileInput("tmp191119");
                Bitmap merged = BitmapFactory.decodeStream(stream);
                new Handler()
                        .post(() -> applyBitmapAndRefresh(merged));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // If decoding throws, the error is logged and originalBitmap keeps its previous value.
            try {
                Bitmap decoded = decodeSourceBitmap(framePath, currentTab, isFile);
                originalBitmap = decoded;
                // Only images narrower than 500 px are rescaled.
                if (originalBitmap.getWidth() < 500) {
                    originalBitmap = DisplayUtils.scaleBitmap(originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.btn_sticker_echo).setVisibility(View.GONE);
        }
        checkLibraryLoaded();
    }

    public final void openBlurEditor() {
        setToolPage(9);
        // workBitmap is used only when it is non-null, not recycled and imageMode is 0 or 2;
        // otherwise the unedited originalBitmap is passed. openColorSplash and the reuse path of
        // showEditFragment apply the same rule.
        if (workBitmap == null || workBitmap.isRecycled()
                || (imageMode != 0 && imageMode != 2)) {
            showEditFragment("blur", originalBitmap, null);
        } else {
            showEditFragment("blur", workBitmap, null);
        }
        // -1 leaves no tool button selected.
        selectedButtonId = -1;
    }

    public final void openColorSplash() {
        if (workBitmap == null || workBitmap.isRecycled()
                || (imageMode != 0 && imageMode != 2)) {
            showEditFragment("colorSplash", originalBitmap, null);
        } else {
            showEditFragment("colorSplash", workBitmap, null);
        }
    }

    /**
     * subType 3 lists assets under "cut/", and subType 0 lists the internal "bg" folder. Any other
     * subType returns an empty list.
     */
    public final List<StickerGridItem> loadStickerList(String baseDir, int subType) {
        if (!isLoading) {
            previewImage.setVisibility(View.VISIBLE);
        }
        List<StickerGridItem> items = new ArrayList<>();
        if (subType == 3) {
            try {
                String[] assets = getAssets().list("cut/" + baseDir);
                for (String asset : assets) {
                    StickerGridItem item = new StickerGridItem(-1, "cut/" + baseDir + "/" + asset);
                    item.setType(3);
                    items.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (subType == 0) {
            String[] folders = new File("/data/data/sweet.snap.art.hair.color.editor.different.hair.colors.changer/files/bg/" + baseDir).list();
            for (String folder : folders) {
                // Names containing ".io" are skipped, not listed as backgrounds.
                if (!folder.contains(".io")) {
                    StickerGridItem item = new StickerGridItem(
                            -1,
                            "/data/data/sweet.snap.art.hair.color.editor.different.hair.colors.changer/files/bg/" + baseDir + "/" + folder
                    );
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    public final void applyStartArguments() {
        boolean frameRequested;
        if (!activityArguments.getBoolean("shop", false)) {
            // Without the "shop" flag no typeItem is read, so the shop branches below are skipped.
            frameRequested = false;
        } else {
            String typeItem = activityArguments.getString("typeItem");
            if (typeItem.equals("background")) {
                new Handler().postDelayed(() -> applyPackageArgument(), 0);
                frameRequested = false;
            } else if (typeItem.equals("frame")) {
                FrameOverlayFragment frameImageFragment = (FrameOverlayFragment) getSupportFragmentManager()
                        .findFragmentByTag("frameImageFragment");
                this.frameImageFragment = frameImageFragment;
                // The fragment found by tag is reused; a new one is shown only when it is missing
                // or not yet frame-ready.
                if (frameImageFragment == null || !frameImageFragment.isFrameReady()) {
                    showFrameImageFragment();
                }
                new Handler().postDelayed(() -> openFrameEditor(), 100);
                frameRequested = true;
            } else {
                if (typeItem.equals("sticker")) {
                    editModeOn = true;
                    new Handler().postDelayed(() -> openStickerTool(), 50);
                }
                frameRequested = false;
            }
        }
        if (fromFrame == -3) {
            new Handler()
                    .postDelayed(() -> openPipEditor(), 100);
        }
        // A requested frame suppresses the sticker tool here, so the delayed frame editor opens
        // alone.
        if (bringPipContainerToFront && !frameRequested) {
            showStickerTool();
        }
        boolean hideStickerPanel = activityArguments.getBoolean("openMotion", false);
        boolean requestedPip2 = activityArguments.getBoolean("openPIP", false);
        boolean requestedGlitch2 = activityArguments.getBoolean("openGlitch", false);
        boolean requestedColorSplash = activityArguments.getBoolean("openSplash", false);
        boolean hideSecondaryEditor = activityArguments.getBoolean("openBrush", false);
        boolean openFrameEditor = activityArguments.getBoolean("openCrop", false);
        boolean openCropEditor = activityArguments.getBoolean("openBlur", false);
        String selectedSticker = activityArguments.getString("selectedSticker", null);
        // Only the first true flag in this chain takes effect, in this priority: openMotion,
        // openPIP, openGlitch, openSplash, openBrush, openCrop, openBlur, frame items, selected
        // sticker, then selectedFrameType.
        if (hideStickerPanel) {
            hideStickerEditOptions();
        } else if (requestedPip2) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (requestedGlitch2) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (requestedColorSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            openColorSplash();
        } else if (hideSecondaryEditor) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openFrameEditor) {
            showCropFragment();
            showStickerTool();
        } else if (openCropEditor) {
            openBlurEditor();
        } else if (hasFrameItems) {
            if (!editModeOn && isDecorating) {
                setToolPage(9);
                selectedButtonId = -1;
                showFrameImageFragment();
            }
        } else if (selectedSticker != null && !selectedSticker.equals("")) {
            if (selectedSticker.equals("_default_overlay")) {

                if (overlayAdapter != null) {
                    setToolPage(8);
                    int overlayIndex = activityArguments.getInt("selectedStickerPos", -1);
                    // The index defaults to -1 and is bounds-checked against
                    // OverlayConfig.stickers, so a missing or stale position leaves the overlay
                    // untouched.
                    if (overlayIndex >= 0) {
                        List<StickerGridItem> sticker = OverlayConfig.stickers;
                        if (sticker != null) {
                            if (sticker.size() > overlayIndex) {
                                StickerGridItem item = sticker.get(overlayIndex);
                                blurFragment.setResource(true, item.resId);
                                blurFragment.startRender();
                                overlayAdapter.setSelectedPosition(overlayIndex);
                                LinearLayoutManager overlayLayoutManager = this.overlayLayoutManager;
                                if (overlayLayoutManager != null) {
                                    overlayLayoutManager.y1(overlayIndex);
                                }
                            }
                        }
                    }
                }
            } else {
                showStickerTool();
            }
        } else {
            int selectedFrameResourceId = this.activityArguments.getInt("selectedFrameType", -1);
            this.activityArguments.getString("selectedPackFrame", null);
            // Within this branch the type is 0, so cropMode always ends up -2 here.
            if (selectedFrameResourceId == 0) {
                removeStickerAt(this.activityArguments.getInt("selectedFrameRes", 0));
                selectFrameOverlay();
                if (selectedFrameResourceId == 1) {
                    cropMode = -1;
                } else if (selectedFrameResourceId == 0) {
                    cropMode = -2;
                }
            } else if (selectedFrameResourceId == 2) {
                selectFrameOverlay();
            } else if (selectedFrameResourceId == -2) {
                setToolPage(9);
            }
        }
        boolean hideMask = activityArguments.getBoolean("hideEffect", false);
        boolean hideCrop = activityArguments.getBoolean("hideBlur", false);
        boolean hidePip = activityArguments.getBoolean("hideGlitch", false);
        // The hide flags are applied after the open chain, so they win over it. With openGlitch
        // and hideGlitch both set, the glitch fragment opens but its button ends up hidden.
        if (hideMask) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideCrop) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hidePip) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (eraserActive) {
            setPanelMargins(0, 0, 0, 0);
        }
        if (LayoutUtils.shouldShowFooter(this)) {
            final LinearLayout footer = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            // Scrolls to the footer after 500 ms, then back to the start at 1500 ms.
            toolScroll.postDelayed(() -> scrollToChild(footer), 500);
            toolScroll.postDelayed(() -> scrollToStart(), 1500);
        }
    }

    /**
     * Items are asset paths tagged type 3, like the cut list. The back frame image is shown here
     * and hidden by loadStickerItems.
     */
    public final List<StickerGridItem> loadFrameItems(String folderName) {
        backFrameImage.setVisibility(View.VISIBLE);
        List<StickerGridItem> items = new ArrayList<>();
        try {
            AssetManager assetManager = getAssets();
            String[] files = assetManager.list("frames/" + folderName);
            for (String file : files) {
                StickerGridItem item = new StickerGridItem(-1, "frames/" + folderName + "/" + file);
                item.setType(3);
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The first entry whose name contains the argument wins. Its index is also used on
     * stickerItems2, so both lists must stay parallel. With no match nothing is loaded.
     */
    public final void selectStickerByName(String name) {
        int matchIndex = -1;
        for (int idx = 0; idx < assetNameList.size(); idx++) {
            if (assetNameList.get(idx).contains(name)) {
                matchIndex = idx;
                break;
            }
        }
        if (matchIndex != -1) {
            blurStickers = loadStickerList(
                    assetNameList.get(matchIndex),
                    stickerItems2.get(matchIndex).getType());
            loadPatterns(blurStickers, false);
        }
    }

    public final void attachOverlayViews() {
        // Views are added in list order, so later ones draw above earlier ones. A view that
        // already has a parent makes addView throw.
        for (int idx = 0; idx < blurViewList.size(); idx++) {
            stickerContainer.addView(blurViewList.get(idx));
        }
    }

    /**
     * Takes the first file of the first cut style as listed by AssetManager. On IOException it
     * returns null.
     */
    public final Bitmap loadFirstCutBitmap() {
        Bitmap firstBitmap = null;
        try {
            String[] styleNames = getAssets().list("cut");
            String[] items = getAssets().list("cut/" + styleNames[0]);
            InputStream stream = getAssets().open("cut/" + styleNames[0] + "/" + items[0]);
            firstBitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return firstBitmap;
    }

    public void applyEffectAndShow() {
        // The effect always starts from originalBitmap, never from workBitmap.
        effectFragment.applyEffect(originalBitmap, frameParameter);
        toggleEffectFragment(true);
    }

    /**
     * A fragment already tagged "blur_fragment" is reused: it gets blendListener back and a bitmap
     * chosen by the workBitmap rule, and the image and overlay arguments are ignored in that case.
     */
    public void showEditFragment(String source, Bitmap image, Bitmap overlay) {
        FrameLayout container = (FrameLayout) findViewById(R.id.blur_fragment_container);
        container.bringToFront();
        effectController = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (effectController == null) {
            effectController = BlurEraserFragment.newInstance(source);
            effectController.setCallback(blendListener);
            // For "eraser_sticker" this callback replaces the blendListener set just above.
            if (source.equalsIgnoreCase("eraser_sticker")) {
                effectController.setStickerView(stickerView);
                effectController.setStickerOffset(editorView.getOffsetX(), editorView.getOffsetY());
                effectController.setCallback(new BlurEraserFragment.EditorCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        setEraserPanelVisible(FrameEditorActivity.this, false);
                        getActiveSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        // Clears the eraser fragment's bitmap before the transaction on it, in
                        // both the ready and processing callbacks.
                        getEraserFragment(FrameEditorActivity.this).setOriginalBitmap(null);
                        getSupportFragmentManager().beginTransaction().p(getEraserFragment(FrameEditorActivity.this)).g();
                    }

                    @Override
                    public void setProcessing(boolean busy) {
                        getEraserFragment(FrameEditorActivity.this).setOriginalBitmap(null);
                        getSupportFragmentManager().beginTransaction().p(getEraserFragment(FrameEditorActivity.this)).g();
                    }
                });
            }
            if (overlay != null) {
                effectController.setOverlayBitmap(overlay);
            }
            effectController.setOriginalBitmap(image);
            getSupportFragmentManager().beginTransaction()
                    .c(R.id.blur_fragment_container, effectController, "blur_fragment")
                    .h();
        } else {
            effectController.setCallback(blendListener);
            if (workBitmap == null || workBitmap.isRecycled() || (imageMode != 0 && imageMode != 2)) {
                BlurEraserFragment effectController = this.effectController;
                effectController.setOriginalBitmap(originalBitmap);
            } else {
                BlurEraserFragment effectController2 = this.effectController;
                effectController2.setOriginalBitmap(workBitmap);
            }
        }
    }

    /**
     * Builds one item per folder under "frames", using that folder's first file as its thumbnail.
     */
    public final List<StickerGridItem> loadStickerItems() {
        backFrameImage.setVisibility(View.GONE);
        List<StickerGridItem> items = new ArrayList<>();
        try {
            AssetManager assetManager = getAssets();
            assetNames = assetManager.list("frames");
            if (assetNames != null && assetNames.length > 0) {
                for (int idx = 0; idx < assetNames.length; idx++) {
                    try {
                        AssetManager manager = getAssets();
                        // A folder with no files throws past this IOException catch. The outer
                        // catch then ends the loop, returning the items gathered so far.
                        String[] files = manager.list("frames/" + assetNames[idx]);
                        StickerGridItem item = new StickerGridItem(
                                -1,
                                "frames/" + assetNames[idx] + "/" + files[0]
                        );
                        item.setType(3);
                        items.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return items;
    }

    /**
     * Opens a GET_CONTENT chooser for any image type; when no activity can handle it, a toast is
     * shown instead.
     */
    public void openImagePicker(int requestCode) {
        Intent picker = new Intent();
        picker.setType("image/*");
        picker.setAction("android.intent.action.GET_CONTENT");
        try {
            launchActivityForResult(this, Intent.createChooser(picker, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    getString(R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
