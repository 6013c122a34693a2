package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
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
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.policy.check.ShopActivity;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import callbacks.ActionListener;

import analytics.EventLogger;
import app.brush.BrushFragment;
import app.crop.CropFragment;
import app.blur.ColorPickerAdapter;
import editor.EchoFragment;
import editor.EditFragment;
import editor.EffectFragment;
import app.blur.FilterFragment;
import editor.FrameController;
import app.blur.FullFragment;
import editor.OverlayController;
import editor.PanelController;
import editor.StickerAdapter;
import app.blur.StickerView2;
import app.blur.UriUtils;
import geometry.MatrixParser;
import imaging.ImageUtils;
import motion.MotionFragment;
import palette.ColorPalette;
import shop.ShopTabFragment;
import tracking.AnalyticsTracker;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {
    public static final int[] BUTTON_IDS;
    public Bitmap editedBitmap;
    public Parameter frameParameter;
    public int fromFrame;
    public Matrix imageMatrix;
    public SeekBar firstSeekBar;
    public TextView labelText;
    public Matrix secondMatrix;
    public LinearLayout panelLayout;
    public EditorCanvasView editorView;
    public ColorPickerAdapter colorAdapter;
    public ImageButton actionButton;
    public SeekBar secondSeekBar;
    public int orientation;
    public Button[] toolButtons;
    public PanelController panelController;
    public Bundle extras;
    public FrameLayout stickerContainer;
    public StickerView2 selectedSticker;
    public LinearLayoutManager gridLayoutManager;
    public FrameLayout watermarkContainer;
    public RelativeLayout bottomPanel;
    public LinearLayoutManager listLayoutManager;
    public LinearLayout footerLayout;
    public RecyclerView recyclerView;
    public RelativeLayout headerPanel;
    public View overlayView;
    public float currentScale;
    public SeekBar thirdSeekBar;
    public boolean panelOpen;
    public ViewFlipper viewFlipper;
    public SeekBar fourthSeekBar;
    public boolean autoRefresh;
    public SeekBar fifthSeekBar;
    public boolean busy;
    public ShopTabFragment shopFragment;
    public boolean hideFrame;
    public View addBackgroundButton;
    public GPUImage gpuImage;
    public ImageView backFrameView;
    public EchoFragment echoFragment;
    public FullFragment fullFragment;
    public FilterFragment blurFragment;
    public boolean imageLoaded;
    public StickerView2 activeSticker;
    public GPUImage effectGpuImage;
    public StickerAdapter stickerAdapter;
    public int selectedButtonId;
    public FrameController frameController;
    public WaterMarkView waterMarkView;
    public View contentView;
    public EffectFragment effectFragment;
    public HorizontalScrollView toolScroll;
    public OverlayController overlayController;
    public boolean watermarkActive;
    public BrushFragment brushFragment;
    public String selectedImagePath;
    public MotionFragment motionFragment;
    public int toolIndex;
    public CropFragment cropFragment;
    public Bitmap originalBitmap;
    public Bitmap frameBitmap;
    public final int firstCode;
    public final int secondCode;
    public final int thirdCode;
    public final int fourthCode;
    public final int fifthCode;
    public final int sixthCode;
    public final int seventhCode;
    public final int eighthCode;
    public final int ninthCode;
    public final int tenthCode;
    public final String resourceName;
    public int maxSize;
    public final int eleventhCode;
    public int saveQuitRequest;
    public int saveNormalRequest;
    public FragmentActivity hostActivity;
    // in modes 0 and 2 the panels work on editedBitmap instead of originalBitmap
    public int effectMode;
    public int watermarkIndex;
    public int currentTab;
    public boolean gpuImagePending;
    public CropFragment.CropListener cropListener;
    public List<String> imagePaths;
    public boolean changed;
    public boolean extrasLoaded;
    public List<StickerGridItem> backgroundItems;
    public List<StickerGridItem> stickerItems;
    public boolean exiting;
    public MotionFragment.OnResultListener motionListener;
    public MotionFragment.OnResultListener effectListener;

    /**
     * Renders the editor canvas off the UI thread, then swaps the result in as the blur-eraser
     * source. A progress indicator shows while it runs.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs on a background thread, so renderBitmap must not touch views.
            Bitmap bitmap = editorView.renderBitmap();
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getActivityHelper(FrameEditorActivity.this).hideProgress();
            // The sticker container is emptied before the layers are rebuilt from the sticker item
            // list, so the rebuild starts from no views. With an empty list the container stays
            // empty.
            stickerContainer.removeAllViews();
            if (!getStickerItemsList(FrameEditorActivity.this).isEmpty()) {
                refreshStickerLayers(FrameEditorActivity.this);
            }
            // The active sticker is cleared because the views it could point to were just removed.
            setActiveSticker(FrameEditorActivity.this, null);
            editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getActivityHelper(FrameEditorActivity.this).showProgress();
        }
    }

    /**
     * Every child added to the watched container is cast to DecorateView, so adding any other view
     * type throws ClassCastException. On touch-up, the child's data stores the current sticker
     * matrix as its save matrix.
     */
    public class ChildHierarchyListener implements android.view.ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {

                @Override
                public void onTouchUp(BaseData data) {
                    data.setImageSaveMatrix(getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public final void showBrushFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        if ((brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment")) == null) {
            brushFragment = BrushFragment.newInstance();
        }
        brushFragment.setListener(new BrushFragment.OnBrushListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .p(FrameEditorActivity.this.brushFragment).g();
                refreshAfterBrush(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .p(FrameEditorActivity.this.brushFragment).g();
            }
        });
        // Panels get editedBitmap only when it exists, is not recycled and effectMode is 0 or 2.
        // In every other case, including a null or recycled edit, they get originalBitmap.
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                brushFragment.setBitmap(editedBitmap);
            } else {
                brushFragment.setBitmap(originalBitmap);
            }
        } else {
            brushFragment.setBitmap(originalBitmap);
        }
        Bitmap edited = editedBitmap;
        if (edited != null && !edited.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                brushFragment.setBitmap(editedBitmap);
            } else {
                brushFragment.setBitmap(originalBitmap);
            }
        } else {
            brushFragment.setBitmap(originalBitmap);
        }
        brushFragment.x1(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                        brushFragment, "brushFragmemt").h();
    }

    public final void readExtras() {
        // Reading the extras sets the field as it goes. extrasLoaded becomes true only after every
        // key has been read.
        fromFrame = (extras = getIntent().getExtras()).getInt("fromFrame", 0);
        selectedImagePath = extras.getString("selectedImagePath");
        // Bundle.getInt returns 0 for a missing key, so an absent MAX_SIZE or orientationImage
        // reads as 0.
        maxSize = extras.getInt("MAX_SIZE");
        orientation = extras.getInt("orientationImage");
        hideFrame = extras.getBoolean("hideFrame", false);
        extrasLoaded = true;
    }

    public void openShop(int requestCode) {
        // The request code is sent both as the "request" extra and as the result request code.
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        startActivityForResultSafely(this, intent, requestCode);
    }

    /**
     * A new fragment gets its listener, bitmap and intent extras and is attached under
     * "crop_fragment". A fragment found by that tag only gets its listener and bitmap rebound,
     * with no new transaction.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.crop_fragment_container))
                .bringToFront();
        CropFragment found = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        cropFragment = found;
        if (found == null) {
            (cropFragment = new CropFragment()).setListener(cropListener);
            Bitmap bitmap = editedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = effectMode;
                if (mode == 0 || mode == 2) {
                    cropFragment.setBitmap(editedBitmap);
                } else {
                    cropFragment.setBitmap(originalBitmap);
                }
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
            cropFragment.x1(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.crop_fragment_container,
                            cropFragment, "crop_fragment").h();
            return;
        }
        found.setListener(cropListener);
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                cropFragment.setBitmap(editedBitmap);
                return;
            }
        }
        cropFragment.setBitmap(originalBitmap);
    }

    /**
     * A null uri and an unreadable EXIF both yield 0. Otherwise the value is whatever ImageUtils
     * reports.
     */
    public final int getImageOrientation(Uri uri) {
        if (uri != null) {
            String path = UriUtils.getPath(this, uri);
            try {
                return ImageUtils.getExifOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public final void showStickerCategory(String category) {
        ShopTabFragment shop = shopFragment;
        if (shop != null) {
            // The category index is looked up before the refresh and used to scroll after it.
            int index = shop.findCategoryIndex(category);
            shopFragment.refresh();
            shopFragment.scrollToCategory(index);
        }
        ShopTabFragment currentShop = shopFragment;
        if (currentShop != null) {
            currentShop.selectCategory(category);
        }
        // The page switch, button selection and event log still happen when no shop fragment
        // exists.
        setToolPage(3);
        selectedButtonId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_sticker;
        EventLogger.logEvent(this, "Frame-Sticker");
    }

    public final void showEffectFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        EffectFragment found = (EffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        effectFragment = found;
        if (found == null) {
            (effectFragment = EffectFragment.newInstance()).setListener(effectListener);
            Bitmap bitmap = editedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = effectMode;
                if (mode == 0 || mode == 2) {
                    effectFragment.setBitmap(editedBitmap);
                } else {
                    effectFragment.setBitmap(originalBitmap);
                }
            } else {
                effectFragment.setBitmap(originalBitmap);
            }
            effectFragment.x1(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                            effectFragment, "effect_fragment").h();
            return;
        }
        found.setListener(effectListener);
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                effectFragment.setBitmap(editedBitmap);
                return;
            }
        }
        effectFragment.setBitmap(originalBitmap);
    }

    /**
     * Does nothing unless a sticker is selected.
     */
    public final void showEchoFragment() {
        StickerView2 sticker = findSelectedSticker();
        if (sticker == null) {
            return;
        }
        if ((echoFragment = (EchoFragment) getSupportFragmentManager().findFragmentByTag("echoFragment")) == null) {
            (echoFragment = new EchoFragment()).init(originalBitmap, imageMatrix, sticker);
        }
        echoFragment.setOnEditListener(new EditFragment.OnEditListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                // The listener holds the sticker selected in this call, and its view is removed
                // before the echo bitmap is applied.
                FrameEditorActivity.this.stickerContainer.removeView(sticker);
                applyEchoBitmap(FrameEditorActivity.this, bitmap, true);
                if (FrameEditorActivity.this.echoFragment.i0()) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .p(FrameEditorActivity.this.echoFragment).g();
                }
            }

            @Override
            public void onClose(boolean cancelled) {
                if (FrameEditorActivity.this.echoFragment.i0()) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .p(FrameEditorActivity.this.echoFragment).g();
                }
            }
        });
        getSupportFragmentManager().beginTransaction()
                .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.blur_fragment_container,
                        echoFragment, "echoFragment").h();
        // The container is raised after the transaction so the echo panel draws above the other
        // fragment containers.
        findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.blur_fragment_container)
                .bringToFront();
    }

    /**
     * refreshPanels runs right away, before the optional BlurEraserTask finishes. Anything it
     * reads reflects the state before the new eraser bitmap arrives.
     */
    public final void applyBlurEraser(boolean runTask) {
        resetToolState();
        if (runTask) {
            new BlurEraserTask().execute(new Void[0]);
        }
        refreshPanels();
    }

    /**
     * Runs only once; later calls leave the existing fragment and listener untouched.
     */
    public final void initFilterFragment() {
        if (blurFragment == null) {
            (blurFragment = FilterFragment.newInstance()).setBitmap(originalBitmap);
            blurFragment.setActive(true);
            blurFragment.setActionListener(this);
            blurFragment.setListener(new FilterFragment.OnFilterListener() {
                @Override
                public void onApply(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.editedBitmap = bitmap;
                    activity.editorView.postInvalidate();
                }

                @Override
                public void onPreview(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.editedBitmap = bitmap;
                    activity.editorView.postInvalidate();
                }
            });
        }
    }

    /**
     * Only StickerView2 children count; other views in the container are ignored.
     */
    public final boolean hasStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while fullFragment is set. Exceptions from both transactions are swallowed, so
     * a failed attach leaves fullFragment set and this method will not retry.
     */
    public void initFullFragment() {
        if (fullFragment == null) {
            FullFragment found = (FullFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            fullFragment = found;
            if (found == null) {
                (fullFragment = new FullFragment()).x1(getIntent().getExtras());
                fullFragment.setBitmap(originalBitmap);
                try {
                    getSupportFragmentManager().beginTransaction()
                            .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_effect_fragment_container,
                                    fullFragment, "FULL_FRAGMENT").h();
                } catch (Exception e) {
                }
            } else {
                // A fragment restored by tag is refreshed with the current frame parameter instead
                // of getting extras and a new bitmap.
                found.update(originalBitmap, frameParameter);
            }
            try {
                getSupportFragmentManager().beginTransaction().n(fullFragment).h();
            } catch (Exception e) {
            }
            fullFragment.setListener(new FullFragment.OnResultListener() {
                @Override
                public void onApply(Bitmap bitmap, Parameter parameter) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.editedBitmap = bitmap;
                    activity.editorView.applyParameter(parameter);
                    FrameEditorActivity.this.editorView.postInvalidate();
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .n(getFullFragment(FrameEditorActivity.this)).h();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onValueChanged(int value) {
                    applyFullValue(FrameEditorActivity.this, value);
                }

                @Override
                public void onCancel() {
                    FrameEditorActivity.this.showFullPanel(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            });
            FrameEditorActivity activity = this;
            // runOnUiThread runs the callback at once when already on the UI thread, otherwise it
            // posts it. In both cases it runs after the listener is set.
            runOnUiThread(() -> activity.onFullFragmentReady());
        }
    }

    public final void deselectStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView2) {
                ((StickerView2) child).deselect();
            }
        }
    }

    /**
     * Sticker views are collected first and removed afterwards. Removing inside the index loop
     * would shift later children down and skip every other sticker.
     */
    public final void removeStickers() {
        int childCount = stickerContainer.getChildCount();
        List<View> stickers = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView2) {
                stickers.add(child);
            }
        }
        for (; index < stickers.size(); index++) {
            View view = stickers.get(index);
            stickerContainer.removeView(view);
        }
    }

    public final void showMotionFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        MotionFragment found = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        motionFragment = found;
        if (found == null) {
            (motionFragment = MotionFragment.newInstance()).setListener(motionListener);
            Bitmap bitmap = editedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = effectMode;
                if (mode == 0 || mode == 2) {
                    motionFragment.setBitmap(editedBitmap);
                } else {
                    motionFragment.setBitmap(originalBitmap);
                }
            } else {
                motionFragment.setBitmap(originalBitmap);
            }
            motionFragment.x1(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                            motionFragment, "motion_fragment").h();
            return;
        }
        found.setListener(motionListener);
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                motionFragment.setBitmap(editedBitmap);
                return;
            }
        }
        motionFragment.setBitmap(originalBitmap);
    }

    /**
     * watermarkActive becomes the negation of release(), and reset runs only when release returns
     * false. With no watermark view the flag is left as it was.
     */
    public final void releaseWatermark() {
        WaterMarkView view = this.waterMarkView;
        if (view != null && (watermarkActive = !view.release())) {
            this.waterMarkView.reset();
        }
    }

    /**
     * Index -1 builds the watermark from originalBitmap. A non-negative index decodes the adapter
     * item's drawable resource. Other negative values, or a missing adapter, change nothing.
     */
    public final void updateWatermark() {
        int index = watermarkIndex;
        if (index == -1) {
            createWatermark(originalBitmap);
        } else {
            StickerAdapter adapter = stickerAdapter;
            if (adapter != null && index >= 0) {
                StickerGridItem item = adapter.getItem(index);
                createWatermark(BitmapFactory.decodeResource(getResources(), item.resId));
            }
        }
    }

    /**
     * Wraps the bitmap as a type-3 grid item and adds it with 0. When refresh is true,
     * activeSticker must already be non-null.
     */
    public final void addStickerBitmap(Bitmap bitmap, boolean refresh) {
        StickerGridItem item = new StickerGridItem();
        item.setBitmap(bitmap);
        item.setType(3);
        addStickerItem(item, 0);
        if (refresh) {
            activeSticker.refresh();
            updateStickerState();
        }
        if (autoRefresh) {
            refreshStickerPanel();
        }
    }

    public final void hideToolPanels() {
        // Both views slide down by toolScroll's height, not their own, over 200 ms.
        toolScroll.animate().translationY(toolScroll.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(toolScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * The previous watermark is released and dropped before the new one is built, so only one
     * instance is held at a time. The new view takes the editor canvas width, height and view
     * size.
     */
    public final void createWatermark(Bitmap bitmap) {
        WaterMarkView view = this.waterMarkView;
        if (view != null) {
            view.release();
        }
        watermarkContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        FrameEditorActivity activity = this;
        EditorCanvasView canvas;
        this.waterMarkView = new WaterMarkView(hostActivity, bitmap, (canvas = editorView).canvasWidth, canvas.canvasHeight,
                EditorCanvasView.getViewSize(canvas), true, () -> activity.onWatermarkClick());
    }

    /**
     * Reuses the field first, then a fragment found by tag. A new one is created and attached only
     * when neither exists, so a restored fragment is never added twice.
     */
    public void initShopFragment() {
        if (shopFragment == null
                && (shopFragment = (ShopTabFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = ShopTabFragment.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction()
                    .c(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.fml_sticker_shop_container,
                            shopFragment, "ShopFragmentTab").h();
        }
    }

    public final void initBackgroundViews() {
        AnalyticsTracker.track();
        FrameEditorActivity activity = this;
        (addBackgroundButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btnAddBackground))
                .setOnClickListener(view -> activity.onAddBackgroundClick(view));
        (backFrameView = (ImageView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.back_frame))
                .setOnClickListener(view -> activity.onBackFrameClick(view));
        loadPatterns(backgroundItems = buildStickerGridItems(), true);
    }

    // fits the sticker to the screen, then shrinks it to 40% around its center
    public final void fitStickerMatrix(StickerView2 sticker) {
        Matrix matrix = MatrixParser.createFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The center is mapped through the fit matrix so the 0.4 scale pivots on the sticker's
        // on-screen center. For a 200x100 bitmap the center starts at (100, 50). If the fit maps
        // it to (540, 960), scaling about (540, 960) keeps it there while shrinking the sticker.
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F, sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    public final void setFlipperAnimations(Animation inAnimation, Animation outAnimation) {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
    }

    public final void initColorPicker() {
        effectGpuImage = new GPUImage(this);
        gpuImage = new GPUImage(this);
        // The GPUImage instances are created before the thread starts, so the thread can hand them
        // the bitmap. If originalBitmap is still null, gpuImagePending stays true and nothing is
        // loaded.
        if (gpuImagePending) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.originalBitmap != null) {
                        getGpuImage(activity).s(FrameEditorActivity.this.originalBitmap);
                        FrameEditorActivity.this.gpuImagePending = false;
                    }
                }
            }.start();
        }
        RecyclerView view = (RecyclerView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.rcv_frame_hair_color);
        (colorAdapter = new ColorPickerAdapter(this, view, ColorPalette.COLORS)).setListener(new ColorPickerAdapter.OnColorListener() {
            @Override
            public void onColorPicked(int color) {
                StickerView2 sticker = getActiveSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                // Each pick rebuilds from the active sticker's sourceBitmap, so colors are applied
                // to the same source rather than stacked. An active sticker must exist.
                sticker.setColorBitmap(activity.createColoredBlur(getActiveSticker(activity).sourceBitmap, color));
            }

            @Override
            public void onColorItemSelected(int position, int count) {
                // The sticker stores the raw adapter position, while the palette lookup below
                // subtracts one. Position 1 maps to COLORS[0], and position 0 would index -1 and
                // throw.
                getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                // palette positions start at 1
                int color = ColorPalette.COLORS[position - 1];
                StickerView2 sticker = getActiveSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.createColoredBlur(getActiveSticker(activity).sourceBitmap, color));
            }
        });
        view.setClipToPadding(false);
        view.setClipChildren(false);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(colorAdapter);
    }

    public void saveImage(int requestCode) {
        new ImageLoadTask().execute(requestCode);
        // The save task starts before the event is logged. Request codes matching neither field
        // are saved without a log entry, and if both fields are equal only SaveNormal is logged.
        if (requestCode == saveNormalRequest) {
            EventLogger.logEvent(this, "Frame-SaveNormal");
        } else if (requestCode == saveQuitRequest) {
            EventLogger.logEvent(this, "Frame-SaveQuit");
        }
    }
}
