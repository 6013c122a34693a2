/*
 * Lets the user pick a decorative frame, shows the photo cut to that frame's shape, and returns a
 * rendered bitmap of the result. Frame packs come from two sources: folders under the "frames"
 * asset directory and folders under the app directory that DisplayUtils.getDirectory returns.
 * loadAllFrameItems builds the pack list together with a parallel list of folder names, and later
 * lookups index the two by the same position. Clicking a pack lists its frames. Clicking a frame
 * decodes it on a background thread; then, on the main thread, applyOverlay stores it with a black
 * mask of the same size, and the inner FrameImageView rebuilds its matrices and redraws. The view
 * draws the photo through the mask, then the frame on top, lets the user drag, pinch and rotate
 * the photo, and Done renders the composition for the FrameCallback. setPhotoBitmap must be called
 * before onViewCreated, because the view's constructor reads the photo's size.
 */
package app.blur;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseFragment;
import f5.DisplayUtils;
import m5.AppInitializer;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared with the inner FrameImageView, which reads and replaces the bitmaps
 * and matrices directly instead of keeping its own copies.
 */
public class FrameOverlayFragment extends BaseFragment {

    /**
     * Created in onViewCreated and null before then, which is why setPhotoBitmap and applyOverlay
     * check it first.
     */
    FrameImageView  frameView;


    /**
     * Read only by drawContent: with the value 0 or 2, a non-null, non-recycled frameBitmap is
     * drawn in place of photoBitmap; any other value draws the photo.
     */
    private int blendMode = 2;
    /**
     * The user's photo. It must be non-null when FrameImageView is constructed, because the
     * constructor reads its width and height.
     */
    private Bitmap photoBitmap;
    /**
     * Opaque black bitmap with the same size as overlayBitmap; it defines where the photo may
     * show. It is recycled when a new frame replaces it.
     */
    private Bitmap maskBitmap;
    /**
     * The chosen frame image. The fragment owns it and recycles it when the next non-null frame
     * arrives.
     */
    private Bitmap overlayBitmap;
    private Bitmap frameBitmap;
    /**
     * Maps photo pixels to view pixels. recomputeLayout rebuilds it from scratch, then drag, pinch
     * and rotate gestures post further transforms onto it.
     */
    private Matrix imageMatrix;
    /**
     * overlayMatrix and maskMatrix receive the same scale and translation in recomputeLayout, and
     * the mask is built at the frame's size, so the mask sits exactly under the frame.
     */
    private Matrix overlayMatrix;
    private Matrix maskMatrix;
    private Matrix spareMatrix = new Matrix();
    private Matrix spareMatrix2 = new Matrix();
    /**
     * Set in onAttach. The height is the screen height minus 150dp reserved for the controls.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * -1 means no frame is applied: the view draws the plain photo, renders only the photo, and
     * ignores drag touches.
     */
    private int selectedIndex = -1;
    /**
     * The list of packs, kept index-aligned with frameFolderNames.
     */
    private List<StickerGridItem> allFrameItems = new ArrayList<>();
    /**
     * Frames of the pack that is open now; selectFrameIndex indexes into this list.
     */
    private List<StickerGridItem> currentFrameItems = new ArrayList<>();
    private StickerGridAdapter adapter;
    public FrameCallback callback;
    private RelativeLayout rootLayout;
    private RecyclerView frameList;
    private SeekBar opacitySeekBar;
    private long lastTouchTime = 0;
    private final long touchDelayMillis =  350;
    ImageButton cancelButton;
    ImageButton doneButton;
    private FragmentActivity act;
    private ImageView backButton;
    private ImageView shopButton;
    private float topOffset;
    private int extraOffset;
    private LinearLayout seekBarLayout;
    /**
     * 140dp converted to pixels in onAttach; FrameImageView subtracts it from the view height to
     * get bottomLimit.
     */
    private float bottomBarHeight;
    /**
     * Handoff slot: the decode thread's result is written here on the main thread before it is
     * applied.
     */
    private Bitmap loadedBitmap;
    /**
     * Entry i names the folder of pack i in allFrameItems. Each loadAllFrameItems clears and
     * refills it, so positions stay valid only until the next reload.
     */
    private List<String> frameFolderNames = new ArrayList<>();

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Before the view exists, this only stores the photo. Afterwards, recomputeLayout resets
     * imageMatrix, so any drag, pinch or rotation the user applied is discarded and the photo is
     * fitted again.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
        if (this.frameView != null) {
            this.frameView.updateLimits();
            this.frameView.recomputeLayout();
            // postInvalidate only schedules the redraw; it does not draw immediately.
            this.frameView.postInvalidate();
        }
    }


    /**
     * Runs before the view is built. FrameImageView's constructor needs act, viewWidth and
     * viewHeight, so they are set here.
     */
    @Override
    public void onAttach() {
        act = getActivity();
        // Dp to pixels by density. At density 3, this gives 140 × 3 = 420 px.
        bottomBarHeight = 140f * getResources().getDisplayMetrics().density;
        viewWidth = AppInitializer.screenWidth;
        // applyDimension with COMPLEX_UNIT_DIP multiplies by density. At density 3 on a 2400 px
        // tall screen, viewHeight = 2400 − 450 = 1950.
        viewHeight = AppInitializer.screenHeight- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, requireContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(View view) {
        // The buttons and the seek bar have to be found before initFrames, which sets their
        // listeners and visibility.
        this.frameList = (RecyclerView) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.rcv_frame_overlay_list);
        this.rootLayout = (RelativeLayout) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.rootView);
        this.cancelButton = (ImageButton) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.buttonCancel);
        this.doneButton = (ImageButton) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.buttonDone);
        this.seekBarLayout = (LinearLayout) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekBarView);
        this.opacitySeekBar = (SeekBar) view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.skbOpacityFrame);
        this.opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        // Constructing the view here requires photoBitmap to be set already, or the constructor's
        // getWidth call fails.
        this.frameView = new FrameImageView(act);
        // -2 is WRAP_CONTENT for both sides; rule 13 with -1 is CENTER_IN_PARENT set to true.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        this.rootLayout.addView(this.frameView, layoutParams);
        this.backButton = view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.back_frame1);
        this.shopButton = view.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btnShopFrame);
        extraOffset = 0;
        initFrames();
        this.doneButton.setOnClickListener(this::onDoneClick);
        this.cancelButton.setOnClickListener(this::onCancelClick);
    }

    /**
     * When no pack is found, no adapter is created and isFrameReady stays false.
     */
    public final void initFrames() {
        this.backButton.setOnClickListener(this::onBackClick);
        this.shopButton.setOnClickListener(this::onShopClick);
        this.allFrameItems = loadAllFrameItems();
        if (this.allFrameItems.size() > 0) {
            // A single pack opens its frames directly, otherwise the packs are listed
            if (this.allFrameItems.size() == 1) {
                // Pack 0's folder name sits at index 0 of frameFolderNames, because both lists
                // were filled together.
                this.currentFrameItems = buildFrameItems(this.frameFolderNames.get(0), this.allFrameItems.get(0).getType());
                showFrames(this.currentFrameItems, false);
            } else {
                showFrames(this.allFrameItems, true);
            }
        }
    }

    /** True once the frame packs are listed. */
    public boolean isFrameReady() {
        return adapter != null;
    }

    /**
     * Rebuilds the pack and name lists without creating a new adapter, so the visible list does
     * not change until showFrames runs again.
     */
    public void refreshItems() {
        allFrameItems = loadAllFrameItems();
    }


    // Solid black mask of the frame's size; the photo is drawn into it with SRC_IN
    private Bitmap createBlackMask(Bitmap bitmap) {
        // ARGB_8888 at the frame's exact width and height keeps the mask and the frame the same
        // size, so one matrix places both.
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawColor(Color.BLACK);
        return mask;
    }

    /**
     * Returns the first image directly under "frames" whose name contains folderName as a
     * substring. For example, folder "neon" matches "neon.png", but also "neon2.png" if that one
     * is listed first. Returns null when nothing matches or the listing throws.
     */
    private String findFrameAsset(String folderName) {
        try {
            String[] assets = requireContext().getAssets().list("frames");
            for (int i = 0; i < assets.length; i++) {
                if (DisplayUtils.isImageFile(assets[i]) && assets[i].contains(folderName)) {
                    return assets[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory.decodeStream also returns null
     * for data it cannot decode. Either way the caller treats it as no frame.
     */
    private Bitmap loadAssetBitmap(String assetPath) {
        AssetManager assetManager = act.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Type 3 lists files in an asset folder, type 0 lists files on disk. Any other type yields an
     * empty list, so the frame strip shows nothing.
     */
    private List<StickerGridItem> buildFrameItems(String folderName, int frameType) {
        List<StickerGridItem> items = new ArrayList<>();
        if (frameType == 3) {
            try {
                String[] files = act.getAssets().list("frames/" + folderName);
                for (String file : files) {
                    StickerGridItem item = new StickerGridItem(-1, "frames/" + folderName + "/" + file);
                    item.setType(3);
                    items.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (frameType == 0) {
            // Frame packs stored in the app's files directory; ".io" entries are skipped
            File folder = DisplayUtils.getDirectory(act, "/f/", folderName);
            for (String file : folder.list()) {
                if (!file.contains(".io")) {
                    StickerGridItem item = new StickerGridItem(-1, folder.getPath() + "/" + file);
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Asset packs are added before file packs, so list positions hold every asset pack first. Each
     * pack item gets a thumbnail path and a matching entry in frameFolderNames.
     */
    private List<StickerGridItem> loadAllFrameItems() {
        List<StickerGridItem> items = new ArrayList<>();
        frameFolderNames.clear();
        try {
            String[] assets = act.getAssets().list("frames");
            if (assets != null && assets.length > 0) {
                for (int i = 0; i < assets.length; i++) {
                    // Non-image entries under "frames" are treated as pack folders; image entries
                    // are the pack thumbnails that findFrameAsset matches.
                    if (!DisplayUtils.isImageFile(assets[i])) {
                        try {
                            if (requireContext().getAssets().list("frames/" + assets[i]) != null) {
                                String frameFile = findFrameAsset(assets[i]);
                                StickerGridItem item = new StickerGridItem(-1, "frames/" + frameFile);
                                item.setType(3);
                                items.add(item);
                                frameFolderNames.add(assets[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // File packs are appended after asset packs. A failure while listing assets is swallowed
        // above, so file packs still load.
        File rootFolder = DisplayUtils.getDirectory(act, "/f/", "");
        String[] folders = rootFolder.list();
        if (folders != null && folders.length > 0) {
            for (int i = 0; i < folders.length; i++) {
                // File.list returns null for anything that is not a readable directory, so stray
                // files in the root are skipped.
                if (new File(rootFolder, folders[i]).list() != null) {
                    // The thumbnail path is the folder name with ".dat" added, placed next to the
                    // folder in the root directory.
                    StickerGridItem item = new StickerGridItem(-1, rootFolder.getAbsolutePath() + "/" + folders[i] + ".dat");
                    item.setType(0);
                    items.add(item);
                    frameFolderNames.add(folders[i]);
                }
            }
        }
        return items;
    }

    /**
     * A new adapter is built on every call. In pack mode the seek bar and back button are hidden;
     * in frame mode both are shown. The shop button is hidden in both modes.
     */
    private void showFrames(List<StickerGridItem> items, boolean showFolders) {
        int itemLayout = showFolders ? sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.layout.cnitem_frame_03 : sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.layout.cnitem_frame_02;
        adapter = new StickerGridAdapter(items, act, showFolders, itemLayout);
        if (showFolders) {
            adapter.setLabels(frameFolderNames);
            seekBarLayout.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            shopButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        // The lambda captures showFolders, so clicks on this adapter go to the pack or the frame
        // branch that matches how it was built.
        adapter.setClickListener((item, position) -> onFrameClick(showFolders, item, position));
        adapter.setSelectionListener((oldPos, newPos) -> updateItemSelection(oldPos, newPos));
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.act, sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.anim.cnlayout_animation_fall_down);
        // One span laid out horizontally gives a single scrolling row of items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
        this.frameList.setLayoutAnimation(controller);
        this.frameList.setLayoutManager(layoutManager);
        this.frameList.setAdapter(adapter);
    }

    private void onFrameClick(boolean showFolders, StickerGridItem item, int position) {
        if (showFolders) {
            // The clicked position indexes frameFolderNames directly, which depends on the pack
            // list and the name list having been built in the same pass.
            currentFrameItems = buildFrameItems(frameFolderNames.get(position), item.getType());
            showFrames(currentFrameItems, false);
        } else {
            selectFrame(item, position);
        }
    }

    /**
     * The highlight changes at once; decoding runs on a new thread so file and asset reads stay
     * off the main thread. Every click starts its own thread.
     */
    private void selectFrame(StickerGridItem item, int position) {
        adapter.selectPosition(position);
        new Thread(() -> loadFrameBitmap(item, position)).start();
    }

    /**
     * Type 3 reads from assets, type 0 decodes a file path. Any other type leaves the bitmap null,
     * which clears the current frame.
     */
    private void loadFrameBitmap(StickerGridItem item, int position) {
        Bitmap bitmap = null;
        if (item.getType() == 3) {
            bitmap = loadAssetBitmap(item.getPathAssets());
        } else if (item.getType() == 0) {
            bitmap = BitmapFactory.decodeFile(item.getPathAssets());
        }
        final Bitmap result = bitmap;
        // The result is posted to the main looper because applyOverlay recycles bitmaps and
        // touches the view, and onDraw reads those same fields on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedBitmap = result;
            applyLoadedFrame(position);
        });
    }

    private void applyLoadedFrame(int position) {
        applyFrame(loadedBitmap, position);
    }

    /**
     * A null frame, from a failed decode, goes to applyOverlay as "no frame"; otherwise a black
     * mask of the frame's size is built to go with it.
     */
    private void applyFrame(Bitmap frame, int position) {
        if (frame == null) {
            applyOverlay(position, null, null);
        } else {
            applyOverlay(position, frame, createBlackMask(frame));
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not bound on screen; those
     * are skipped, and only visible rows change their selection mask.
     */
    private void updateItemSelection(int oldPos, int newPos) {
        StickerGridAdapter.StickerGridHolder oldHolder = (StickerGridAdapter.StickerGridHolder) this.frameList.findViewHolderForAdapterPosition(oldPos);
        if (oldHolder != null) {
            oldHolder.selectMask.setVisibility(View.INVISIBLE);
        }
        StickerGridAdapter.StickerGridHolder newHolder = (StickerGridAdapter.StickerGridHolder) this.frameList.findViewHolderForAdapterPosition(newPos);
        if (newHolder != null) {
            newHolder.selectMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the packs from assets and disk, so folders added since the last load appear. The
     * applied frame stays on the photo.
     */
    private void onBackClick(android.view.View view) {
        showFrames(loadAllFrameItems(), true);
    }

    /**
     * Opens the shop through the host activity, which must be a FrameEditorActivity or the cast
     * throws.
     */
    private void onShopClick(android.view.View view) {
        ((FrameEditorActivity) getActivity()).openShop(2312);
    }


    /**
     * Without a callback nothing is rendered, which avoids allocating an output bitmap that no one
     * would receive.
     */
    private void onDoneClick(android.view.View view) {
        if (this.callback != null) {
            Bitmap resultBitmap = this.frameView.renderToBitmap();
            this.callback.onFrameChosen(resultBitmap);
        }
    }

    private void onCancelClick(android.view.View view) {
        FrameCallback frameCallback = this.callback;
        if (frameCallback != null) {
            frameCallback.onDismiss(false);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.layout.cnfragment_frame_image;
    }

    /**
     * A negative index is raised to 0. A null frame or mask sets selectedIndex to -1 and returns
     * early; the previous overlay and mask stay unrecycled, but drawContent ignores them while the
     * index is -1.
     */
    private void applyOverlay(int index, Bitmap overlayBitmap, Bitmap mask) {
        if (index < 0) {
            index = 0;
        }
        if (overlayBitmap == null || mask == null) {
            this.selectedIndex = -1;
            if (this.frameView != null) {
                this.frameView.recomputeLayout();
                this.frameView.invalidate();
            }
            return;
        }

        this.selectedIndex = index;
        // The old bitmaps are recycled before the new ones are stored. The isRecycled checks in
        // drawContent keep a late draw from using them.
        if (this.overlayBitmap != null) {
            this.overlayBitmap.recycle();
        }
        this.overlayBitmap = overlayBitmap;
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = mask;
        if (this.frameView != null) {
            // Recomputing after both bitmaps are stored lets the matrices be sized from the new
            // frame and mask.
            this.frameView.recomputeLayout();
            this.frameView.invalidate();
        }
    }

    /**
     * Matches the first folder name that contains the given text. Packs are then reloaded, and
     * that index is used on the fresh lists to open the pack in frame mode. An unmatched name
     * changes nothing.
     */
    public void selectFrameByName(String name) {
        int index = -1;
        for (int i = 0; i < this.frameFolderNames.size(); i++) {
            if (this.frameFolderNames.get(i).contains(name)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            this.allFrameItems = loadAllFrameItems();
            this.currentFrameItems = buildFrameItems(this.frameFolderNames.get(index), this.allFrameItems.get(index).getType());
            showFrames(this.currentFrameItems, false);
        }
    }

    /**
     * Same effect as the cancel button: the callback is told to dismiss, with false.
     */
    public void cancelSelection() {
        FrameCallback frameCallback = this.callback;
        if (frameCallback != null) {
            frameCallback.onDismiss(false);
        }
    }

    /**
     * An index past the end wraps to 0; for example, with 5 frames, index 5 selects frame 0. An
     * empty list selects nothing.
     */
    public void selectFrameIndex(int index) {
        if (index >= this.currentFrameItems.size()) {
            index = 0;
        }
        if (index < this.currentFrameItems.size()) {
            StickerGridItem item = this.currentFrameItems.get(index);
            selectFrame(item, index);
        }
    }

    /**
     * Progress becomes the alpha (0 to 255) of overlayPaint. That paint draws the frame, and also
     * draws the plain photo when no frame is applied, so the slider fades whichever one is on top.
     */
    SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lastTouchTime = System.currentTimeMillis();
            if (frameView != null) {
                frameView.overlayPaint.setAlpha(progress);
                frameView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Draws the photo, mask and frame from the fragment's bitmaps and matrices, turns touch
     * gestures into transforms on imageMatrix, and renders the result off screen.
     */
    private class FrameImageView extends View {

        /**
         * Passed to DisplayUtils.getTargetSize to decide how large the rendered output's longer
         * side will be.
         */
        private int maxBitmapSize = 1280;
        /**
         * The photo's rectangle after imageMatrix, refreshed by updateBounds after each drag or
         * pinch.
         */
        private RectF transformedBounds = new RectF();
        private RectF photoBounds = new RectF();
        private int activePointerId = -1;
        /**
         * The mask's rectangle on screen. A drag counts only when it starts inside this rectangle,
         * and it is updated only while a frame is applied.
         */
        private RectF photoHitRect = new RectF();
        private float sensitivity = 0.15f;
        /**
         * Flag value 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, which smooths edges and
         * scaled bitmaps.
         */
        private Paint overlayPaint = new Paint(3);
        /**
         * Set to SRC_IN in the constructor, so the photo drawn with this paint keeps only the
         * pixels that fall on the mask.
         */
        private Paint maskPaint = new Paint(3);
        private float[] photoCenter = new float[2];
        private RectF clipRect = new RectF();
        private float maxWidth;
        /**
         * viewHeight minus topOffset and extraOffset: the height available for fitting the frame
         * or the photo.
         */
        private float frameAreaHeight;
        private float widthLimit;
        private float bottomLimit;
        /**
         * Scale and offset that fit the photo when no frame is applied; they match the no-frame
         * branch of renderToBitmap.
         */
        private float maskScale;
        private float maskOffsetX;
        private float maskOffsetY;
        /**
         * Scale and offset that fit the frame (or the photo, when there is no frame) into the
         * view. renderToBitmap crops to the rectangle they describe.
         */
        private float imageScale;
        private float imageOffsetX;
        private float imageOffsetY;
        private float photoWidth;
        private float photoHeight;
        private float scaledHeight;
        private boolean touchOutside = true;
        private float lastTouchX;
        private float lastTouchY;
        private float[] matrixValues = new float[9];
        private Paint blendPaint = new Paint(3);
        private ScaleGestureDetector scaleDetector;
        private float[] pointBuffer = new float[2];
        private PointF viewCenter = new PointF();
        private Path transformedVertical = new Path();
        private Path transformedHorizontal = new Path();
        private boolean showGuides = false;
        private RectF viewRect = new RectF();
        /**
         * Detector angle already applied during the current rotation gesture; it is reset to 0
         * when a pointer lifts, so each gesture starts fresh.
         */
        private float rotation = 0.0f;
        /**
         * Degrees within which a rotation snaps to a multiple of 90.
         */
        private float snapThreshold = 4.0f;
        private StickerEditor rotationDetector;
        private Paint guidePaint = new Paint();
        private int pendingAction = 0;
        private int pendingIndex = 0;
        private Path verticalGuide = new Path();
        private Path horizontalGuide = new Path();

        public FrameImageView(Context context) {
            super(context);
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.maxWidth = (float) FrameOverlayFragment.this.viewWidth;
            updateLimits();
            recomputeLayout();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.photoWidth = (float) FrameOverlayFragment.this.photoBitmap.getWidth();
            this.photoHeight = (float) FrameOverlayFragment.this.photoBitmap.getHeight();
            this.rotationDetector = new StickerEditor(this.rotationListener);
            this.viewRect.set(0.0f, 0.0f, this.photoWidth, this.photoHeight);
            // The dash length is 1/40 of the view width, and the stroke is a sixth of the dash. At
            // a width of 1080: dash and gap 27 px, stroke 4.5 px. Each falls back to 5 when the
            // width is 0.
            float f = ((float) FrameOverlayFragment.this.viewWidth) / 40.0f;
            if (f <= 0.0f) {
                f = 5.0f;
            }
            float f2 = f / 6.0f;
            if (f2 <= 0.0f) {
                f2 = 5.0f;
            }
            this.guidePaint.setStrokeWidth(f2);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{f, f}, 0.0f));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            // Called again because the updateLimits call above ran before photoWidth and
            // photoHeight were set, and built the guides from zero sizes.
            resetGuides();
        }

        public void updateBounds() {
            this.transformedBounds.set(0.0f, 0.0f, (float) FrameOverlayFragment.this.photoBitmap.getWidth(), (float) FrameOverlayFragment.this.photoBitmap.getHeight());
            FrameOverlayFragment.this.imageMatrix.mapRect(this.transformedBounds);
            this.photoBounds.set(0.0f, 0.0f, (float) FrameOverlayFragment.this.photoBitmap.getWidth(), (float) FrameOverlayFragment.this.photoBitmap.getHeight());
        }

        /**
         * With a frame applied, the mask and the photo go into a separate layer, so SRC_IN
         * composes against the mask alone and not against what is already on the canvas. Restoring
         * the layer merges the cut-out photo, and the frame is drawn over it with overlayPaint.
         */
        private void drawContent(Canvas canvas) {
            if (FrameOverlayFragment.this.selectedIndex != -1) {
                this.clipRect.set(0.0f, 0.0f, (float) FrameOverlayFragment.this.viewWidth, (float) FrameOverlayFragment.this.viewHeight);
                if (FrameOverlayFragment.this.maskBitmap != null && !FrameOverlayFragment.this.maskBitmap.isRecycled()) {
                    // The layer is bounded to the view's rectangle; flag 31 saves all state, so
                    // restoreToCount returns the canvas fully.
                    int saveLayer = canvas.saveLayer(this.clipRect, null, 31);
                    canvas.drawBitmap(FrameOverlayFragment.this.maskBitmap, FrameOverlayFragment.this.maskMatrix, this.blendPaint);
                    if (FrameOverlayFragment.this.photoBitmap != null && !FrameOverlayFragment.this.photoBitmap.isRecycled()) {
                        if (FrameOverlayFragment.this.frameBitmap == null || FrameOverlayFragment.this.frameBitmap.isRecycled() || (FrameOverlayFragment.this.blendMode != 0 && FrameOverlayFragment.this.blendMode != 2)) {
                            canvas.drawBitmap(FrameOverlayFragment.this.photoBitmap, FrameOverlayFragment.this.imageMatrix, this.maskPaint);
                        } else {
                            canvas.drawBitmap(FrameOverlayFragment.this.frameBitmap, FrameOverlayFragment.this.imageMatrix, this.maskPaint);
                        }
                    }
                    canvas.restoreToCount(saveLayer);
                }
                if (FrameOverlayFragment.this.overlayBitmap != null && !FrameOverlayFragment.this.overlayBitmap.isRecycled()) {
                    canvas.drawBitmap(FrameOverlayFragment.this.overlayBitmap, FrameOverlayFragment.this.overlayMatrix, this.overlayPaint);
                }
            } else if (FrameOverlayFragment.this.photoBitmap != null && !FrameOverlayFragment.this.photoBitmap.isRecycled()) {
                if (FrameOverlayFragment.this.frameBitmap == null || FrameOverlayFragment.this.frameBitmap.isRecycled() || (FrameOverlayFragment.this.blendMode != 0 && FrameOverlayFragment.this.blendMode != 2)) {
                    canvas.drawBitmap(FrameOverlayFragment.this.photoBitmap, FrameOverlayFragment.this.imageMatrix, this.overlayPaint);
                } else {
                    canvas.drawBitmap(FrameOverlayFragment.this.frameBitmap, FrameOverlayFragment.this.imageMatrix, this.overlayPaint);
                }
            }
            // The guide paths are stored in photo coordinates and mapped through imageMatrix at
            // draw time, so they follow every drag, pinch and rotation.
            if (this.showGuides) {
                this.verticalGuide.transform(FrameOverlayFragment.this.imageMatrix, this.transformedVertical);
                this.horizontalGuide.transform(FrameOverlayFragment.this.imageMatrix, this.transformedHorizontal);
                canvas.drawPath(this.transformedVertical, this.guidePaint);
                canvas.drawPath(this.transformedHorizontal, this.guidePaint);
            }
        }

        /**
         * Each event's factor is clamped to the range 0.1 to 5 and applied around the mask's
         * center on screen, not the photo's center. Both branches do the same thing.
         */
        class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (detector.isInProgress()) {
                    float[] photoCenter = FrameImageView.this.getPhotoCenter();
                    float clamp = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    FrameOverlayFragment.this.imageMatrix.postScale(clamp, clamp, photoCenter[0], photoCenter[1]);
                } else {
                    float[] photoCenter2 = FrameImageView.this.getPhotoCenter();
                    float clamp2 = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    FrameOverlayFragment.this.imageMatrix.postScale(clamp2, clamp2, photoCenter2[0], photoCenter2[1]);
                }
                FrameImageView.this.updateBounds();
                FrameImageView.this.invalidate();
                return true;
            }
        }

        /**
         * Maps the photo's own center through imageMatrix to get the pivot for rotation. The
         * buffers are reused between calls, so callers must not keep the returned PointF.
         */
        public PointF getCenterPoint() {
            if (this.viewCenter == null) {
                this.viewCenter = new PointF();
            }
            if (this.pointBuffer == null) {
                this.pointBuffer = new float[2];
            }
            this.pointBuffer[0] = this.photoWidth / 2.0f;
            this.pointBuffer[1] = this.photoHeight / 2.0f;
            FrameOverlayFragment.this.imageMatrix.mapPoints(this.pointBuffer);
            this.viewCenter.set(this.pointBuffer[0], this.pointBuffer[1]);
            return this.viewCenter;
        }

        /**
         * The mask's center mapped through maskMatrix; used as the pinch pivot. The returned array
         * is reused on every call.
         */
        public float[] getPhotoCenter() {
            this.photoCenter[0] = ((float) FrameOverlayFragment.this.maskBitmap.getWidth()) / 2.0f;
            this.photoCenter[1] = ((float) FrameOverlayFragment.this.maskBitmap.getHeight()) / 2.0f;
            FrameOverlayFragment.this.maskMatrix.mapPoints(this.photoCenter);
            return this.photoCenter;
        }

        /**
         * Converts atan2 of matrix entries 1 (MSKEW_X) and 0 (MSCALE_X) from radians to degrees,
         * rounded. Scale cancels out. After postRotate(θ), MSKEW_X is −sin θ, so a 30° postRotate
         * reads back as −30.
         */
        public float getRotationDegrees(Matrix mat) {
            float[] matrixValues = new float[9];
            mat.getValues(matrixValues);
            return (float) Math.round(Math.atan2((double) matrixValues[1], (double) matrixValues[0]) * 57.29577951308232d);
        }

        /**
         * True when the bitmap, scaled to maxWidth, fits within frameAreaHeight, which selects
         * fitting by width. With maxWidth 1080 and an area height of 1600: a 1000×1000 bitmap
         * scales to height 1080, so true; a 1000×2000 bitmap scales to 2160, so false and it is
         * fitted by height.
         */
        public boolean isTallerThanView(Bitmap bitmap) {
            return this.frameAreaHeight >= ((float) bitmap.getHeight()) * (this.maxWidth / ((float) bitmap.getWidth()));
        }

        /**
         * Without a frame, the output covers the photo's fitted rectangle; with a frame, it covers
         * the frame's fitted rectangle. Either way the canvas is shifted so that rectangle's
         * corner lands at the origin, then scaled so the longer side equals targetSize. Example: a
         * 800×1000 frame at imageScale 1.35 gives 1080×1350; with targetSize 1280 the factor is
         * about 0.948, giving 1024×1280.
         */
        private Bitmap renderToBitmap() {
            Canvas targetCanvas;
            Bitmap outputBitmap;
            int targetSize = DisplayUtils.getTargetSize(FrameOverlayFragment.this.act, this.maxBitmapSize);
            if (FrameOverlayFragment.this.selectedIndex == -1) {
                float bitmapWidth = (float) FrameOverlayFragment.this.photoBitmap.getWidth();
                float bitmapHeight = (float) FrameOverlayFragment.this.photoBitmap.getHeight();
                float scale;
                float offsetX;
                if (isTallerThanView(FrameOverlayFragment.this.photoBitmap)) {
                    scale = this.maxWidth / ((float) FrameOverlayFragment.this.photoBitmap.getWidth());
                    offsetX = (float) ((int) ((((float) FrameOverlayFragment.this.viewWidth) - this.widthLimit) / 2.0f));
                } else {
                    scale = this.frameAreaHeight / ((float) FrameOverlayFragment.this.photoBitmap.getHeight());
                    offsetX = (((float) FrameOverlayFragment.this.viewWidth) / 2.0f) - ((((float) FrameOverlayFragment.this.photoBitmap.getWidth()) * scale) / 2.0f);
                }
                float offsetY = ((((float) FrameOverlayFragment.this.viewHeight) + topOffset) / 2.0f) - ((((float) FrameOverlayFragment.this.photoBitmap.getHeight()) * scale) / 2.0f);
                int scaledWidth = (int) (bitmapWidth * scale);
                int scaledHeight = (int) (bitmapHeight * scale);
                float scaleToMax = (float) targetSize / ((float) Math.max(scaledHeight, scaledWidth));
                int finalWidth = (int) (((float) scaledWidth) * scaleToMax);
                int finalHeight = (int) (((float) scaledHeight) * scaleToMax);
                // A size that rounds to zero falls back to the on-screen size, so createBitmap
                // never gets a zero dimension.
                if (finalWidth <= 0) {
                    finalWidth = scaledWidth;
                }
                if (finalHeight <= 0) {
                    finalHeight = scaledHeight;
                }
                outputBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                targetCanvas = new Canvas(outputBitmap);
                Matrix drawMatrix = new Matrix();
                drawMatrix.reset();
                drawMatrix.postTranslate(-offsetX, -offsetY);
                drawMatrix.postScale(scaleToMax, scaleToMax);
                targetCanvas.setMatrix(drawMatrix);
                drawContent(targetCanvas);
                return outputBitmap;
            }

            // Reaching here means selectedIndex is not -1, so overlayBitmap was set by
            // applyOverlay.
            float baseWidth = (float) FrameOverlayFragment.this.overlayBitmap.getWidth();
            float baseHeight = (float) FrameOverlayFragment.this.overlayBitmap.getHeight();
            float scaledWidth = baseWidth * this.imageScale;
            float scaledHeight = baseHeight * this.imageScale;
            int finalWidth = (int) scaledWidth;
            int finalHeight = (int) scaledHeight;
            float scaleToMax = (float) targetSize / ((float) Math.max(finalHeight, finalWidth));
            int outputWidth = (int) (((float) finalWidth) * scaleToMax);
            int outputHeight = (int) (((float) finalHeight) * scaleToMax);
            if (outputWidth <= 0) {
                outputWidth = finalWidth;
            }
            if (outputHeight <= 0) {
                outputHeight = finalHeight;
            }
            outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            targetCanvas = new Canvas(outputBitmap);
            Matrix drawMatrix = new Matrix();
            drawMatrix.reset();
            drawMatrix.postTranslate(-this.imageOffsetX, -this.imageOffsetY);
            drawMatrix.postScale(scaleToMax, scaleToMax);
            targetCanvas.setMatrix(drawMatrix);
            drawContent(targetCanvas);
            return outputBitmap;
        }

        /**
         * Rebuilds all three matrices from the current bitmaps and view size, discarding any
         * gesture transforms. Later steps read imageScale and the offsets computed first.
         */
        public void recomputeLayout() {
            if (FrameOverlayFragment.this.photoBitmap != null) {
                updateLimits();
                this.pendingIndex = 0;
                this.maxWidth = (float) FrameOverlayFragment.this.viewWidth;
                float maskWidth = FrameOverlayFragment.this.maskBitmap == null ? (float) FrameOverlayFragment.this.photoBitmap.getWidth() : (float) FrameOverlayFragment.this.maskBitmap.getWidth();
                float maskHeight = FrameOverlayFragment.this.maskBitmap == null ? (float) FrameOverlayFragment.this.photoBitmap.getHeight() : (float) FrameOverlayFragment.this.maskBitmap.getHeight();
                float photoWidth = (float) FrameOverlayFragment.this.photoBitmap.getWidth();
                float photoHeight = (float) FrameOverlayFragment.this.photoBitmap.getHeight();
                // The cover scale is the larger of the mask/photo width and height ratios, so the
                // scaled photo covers the mask in both directions. Mask 1000×1000 with photo
                // 2000×1000: ratios 0.5 and 1, so the scale is 1.
                float scaleX = maskWidth / photoWidth;
                float baseOffsetY = maskHeight / photoHeight;
                float scale = Math.max(scaleX, baseOffsetY);
                // Fit the frame (or the photo) into the area. Example with view 1080×1770, no
                // offsets, and an 800×1000 frame: 1000 × 1080/800 = 1350 ≤ 1770, so the fit is by
                // width, imageScale = 1.35, offsetX = 0, scaledHeight = 1350, offsetY = 885 − 675
                // = 210.
                this.frameAreaHeight = (((float) FrameOverlayFragment.this.viewHeight) - FrameOverlayFragment.this.topOffset) - ((float) FrameOverlayFragment.this.extraOffset);
                boolean tallerThanView = FrameOverlayFragment.this.overlayBitmap == null ? isTallerThanView(FrameOverlayFragment.this.photoBitmap) : isTallerThanView(FrameOverlayFragment.this.overlayBitmap);
                int targetWidth = FrameOverlayFragment.this.overlayBitmap == null ? FrameOverlayFragment.this.photoBitmap.getWidth() : FrameOverlayFragment.this.overlayBitmap.getWidth();
                int targetHeight = FrameOverlayFragment.this.overlayBitmap == null ? FrameOverlayFragment.this.photoBitmap.getHeight() : FrameOverlayFragment.this.overlayBitmap.getHeight();
                if (tallerThanView) {
                    this.imageScale = this.maxWidth / ((float) targetWidth);
                    // updateLimits has just set widthLimit to viewWidth, so this offset is 0 when
                    // fitting by width.
                    this.imageOffsetX = (float) ((int) ((((float) FrameOverlayFragment.this.viewWidth) - this.widthLimit) / 2.0f));
                } else {
                    this.imageScale = this.frameAreaHeight / ((float) targetHeight);
                    this.imageOffsetX = (((float) FrameOverlayFragment.this.viewWidth) / 2.0f) - ((((float) targetWidth) * this.imageScale) / 2.0f);
                }
                this.scaledHeight = ((float) targetHeight) * this.imageScale;
                this.imageOffsetY = ((((float) FrameOverlayFragment.this.viewHeight) + FrameOverlayFragment.this.topOffset) / 2.0f) - (this.scaledHeight / 2.0f);
                // Without a frame, the photo itself is fitted and centered, using the same numbers
                // as the no-frame branch of renderToBitmap.
                if (FrameOverlayFragment.this.selectedIndex == -1) {
                    if (FrameOverlayFragment.this.imageMatrix == null) {
                        FrameOverlayFragment.this.imageMatrix = new Matrix();
                    }
                    FrameOverlayFragment.this.imageMatrix.reset();
                    if (isTallerThanView(FrameOverlayFragment.this.photoBitmap)) {
                        this.maskScale = this.maxWidth / ((float) FrameOverlayFragment.this.photoBitmap.getWidth());
                        this.maskOffsetX = (float) ((int) ((((float) FrameOverlayFragment.this.viewWidth) - this.widthLimit) / 2.0f));
                    } else {
                        this.maskScale = this.frameAreaHeight / ((float) FrameOverlayFragment.this.photoBitmap.getHeight());
                        this.maskOffsetX = (((float) FrameOverlayFragment.this.viewWidth) / 2.0f) - ((((float) FrameOverlayFragment.this.photoBitmap.getWidth()) * this.maskScale) / 2.0f);
                    }
                    this.maskOffsetY = ((((float) FrameOverlayFragment.this.viewHeight) + FrameOverlayFragment.this.topOffset) / 2.0f) - ((((float) FrameOverlayFragment.this.photoBitmap.getHeight()) * this.maskScale) / 2.0f);
                    FrameOverlayFragment.this.imageMatrix.postScale(this.maskScale, this.maskScale);
                    FrameOverlayFragment.this.imageMatrix.postTranslate(this.maskOffsetX, this.maskOffsetY);
                } else {
                    if (FrameOverlayFragment.this.imageMatrix == null) {
                        FrameOverlayFragment.this.imageMatrix = new Matrix();
                    }
                    FrameOverlayFragment.this.imageMatrix.reset();
                    FrameOverlayFragment.this.imageMatrix.postScale(scale, scale);
                }
                // The overflow of the cover-scaled photo past the mask, halved and negated. In the
                // 2000×1000 example this is −500 horizontally and 0 vertically; it is added to the
                // screen offset below.
                float imageOffsetX = -(((photoWidth * scale) - maskWidth) / 2.0f);
                float imageOffsetY = -(((photoHeight * scale) - maskHeight) / 2.0f);
                // Fresh matrix objects are created on every call, so any caller that kept the old
                // ones would not see these updates.
                FrameOverlayFragment.this.overlayMatrix = new Matrix();
                FrameOverlayFragment.this.overlayMatrix.reset();
                FrameOverlayFragment.this.overlayMatrix.postScale(this.imageScale, this.imageScale);
                FrameOverlayFragment.this.overlayMatrix.postTranslate(this.imageOffsetX, this.imageOffsetY);
                FrameOverlayFragment.this.maskMatrix = new Matrix();
                FrameOverlayFragment.this.maskMatrix.reset();
                FrameOverlayFragment.this.maskMatrix.postScale(this.imageScale, this.imageScale);
                // With a frame, the photo is first cover-scaled to the mask, then scaled by
                // imageScale like the mask and the frame, so all three share one screen scale.
                if (FrameOverlayFragment.this.selectedIndex != -1) {
                    FrameOverlayFragment.this.imageMatrix.postScale(this.imageScale, this.imageScale);
                }
                FrameOverlayFragment.this.maskMatrix.postTranslate(this.imageOffsetX, this.imageOffsetY);
                if (FrameOverlayFragment.this.selectedIndex != -1) {
                    FrameOverlayFragment.this.imageMatrix.postTranslate(imageOffsetX + this.imageOffsetX, imageOffsetY + this.imageOffsetY);
                    // The hit rectangle is the mask placed on screen; drags starting outside it
                    // are rejected in onTouchEvent.
                    this.photoHitRect.set(0.0f, 0.0f, (float) FrameOverlayFragment.this.maskBitmap.getWidth(), (float) FrameOverlayFragment.this.maskBitmap.getHeight());
                    FrameOverlayFragment.this.maskMatrix.mapRect(this.photoHitRect);
                }
            }
        }

        /**
         * Each guide crosses the photo's center and extends a fifth of the size past both edges.
         * For a 1000×800 photo, the vertical line runs at x = 500 from y = −160 to 960.
         */
        private void resetGuides() {
            this.verticalGuide.reset();
            this.horizontalGuide.reset();
            this.verticalGuide.moveTo(this.photoWidth / 2.0f, (-this.photoHeight) / 5.0f);
            this.verticalGuide.lineTo(this.photoWidth / 2.0f, (this.photoHeight * 6.0f) / 5.0f);
            this.horizontalGuide.moveTo((-this.photoWidth) / 5.0f, this.photoHeight / 2.0f);
            this.horizontalGuide.lineTo((this.photoWidth * 6.0f) / 5.0f, this.photoHeight / 2.0f);
        }

        /**
         * widthLimit feeds the fit-to-width offset; bottomLimit keeps bottomBarHeight clear of the
         * view's height.
         */
        public void updateLimits() {
            this.widthLimit = (float) FrameOverlayFragment.this.viewWidth;
            this.bottomLimit = ((float) FrameOverlayFragment.this.viewHeight) - FrameOverlayFragment.this.bottomBarHeight;
            resetGuides();
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        // Snaps the photo rotation to multiples of 90 degrees within snapThreshold and shows the guide lines
        private StickerEditor.OnCellActionListener rotationListener = new StickerEditor.OnCellActionListener() {
            @Override
            public void onRotationChanged(StickerEditor element) {
                // imageRotation is the rounded reading of the matrix. The expression imageRotation
                // − rotation + angle is the reading to expect once this event is applied.
                float correctedRotation = element.getAngle();
                float imageRotation = getRotationDegrees(FrameOverlayFragment.this.imageMatrix);
                // When the photo is already at a right angle and the angle has moved less than the
                // threshold since the last event, the rotation is held, the guides are shown, and
                // nothing is applied.
                if (imageRotation == 0.0f || imageRotation == 90.0f || imageRotation == 180.0f || imageRotation == -180.0f || imageRotation == -90.0f) {
                    float diff0 = Math.abs(FrameImageView.this.rotation - correctedRotation);
                    if (diff0 < FrameImageView.this.snapThreshold) {
                        FrameImageView.this.showGuides = true;
                        return;
                    }
                }
                // Each branch snaps the expected reading to 0, 90, 180, −180 or −90. Example:
                // reading 10, rotation 0, angle −8 gives diff 2 < 4, so correctedRotation = −10;
                // postRotate(0 − (−10)) = 10° brings the reading to 0.
                float diff1 = Math.abs(imageRotation - FrameImageView.this.rotation + correctedRotation);
                if (diff1 < FrameImageView.this.snapThreshold) {
                    correctedRotation = FrameImageView.this.rotation - imageRotation;
                    FrameImageView.this.showGuides = true;
                } else {
                    float diff2 = Math.abs(90.0f - (imageRotation - FrameImageView.this.rotation + correctedRotation));
                    if (diff2 < FrameImageView.this.snapThreshold) {
                        correctedRotation = (FrameImageView.this.rotation + 90.0f) - imageRotation;
                        FrameImageView.this.showGuides = true;
                    } else {
                        float diff3 = Math.abs(180.0f - (imageRotation - FrameImageView.this.rotation + correctedRotation));
                        if (diff3 < FrameImageView.this.snapThreshold) {
                            correctedRotation = (FrameImageView.this.rotation + 180.0f) - imageRotation;
                            FrameImageView.this.showGuides = true;
                        } else {
                            float diff4 = Math.abs(-180.0f - (imageRotation - FrameImageView.this.rotation + correctedRotation));
                            if (diff4 < FrameImageView.this.snapThreshold) {
                                correctedRotation = (FrameImageView.this.rotation - 180.0f) - imageRotation;
                                FrameImageView.this.showGuides = true;
                            } else {
                                float diff5 = Math.abs(-90.0f - (imageRotation - FrameImageView.this.rotation + correctedRotation));
                                if (diff5 < FrameImageView.this.snapThreshold) {
                                    correctedRotation = (FrameImageView.this.rotation - 90.0f) - imageRotation;
                                    FrameImageView.this.showGuides = true;
                                } else {
                                    FrameImageView.this.showGuides = false;
                                }
                            }
                        }
                    }
                }
                // Only the change since the last event is applied, around the photo's screen
                // center, so repeated events accumulate without double-counting.
                FrameOverlayFragment.this.imageMatrix.postRotate(FrameImageView.this.rotation - correctedRotation, FrameImageView.this.getCenterPoint().x, FrameImageView.this.getCenterPoint().y);
                FrameImageView.this.rotation = correctedRotation;
                FrameImageView.this.invalidate();
            }
        };

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the frame check, so they keep consistent
            // gesture state.
            this.scaleDetector.onTouchEvent(event);
            this.rotationDetector.handleTouch(event);
            int action = event.getAction();
            // With no frame, returning false on the down event means the view does not claim the
            // gesture.
            if (FrameOverlayFragment.this.selectedIndex == -1) {
                return false;
            }
            // ACTION_MASK (255) strips the pointer index. 0 is DOWN, 1 is UP, 2 is MOVE, 3 is
            // CANCEL, 6 is POINTER_UP.
            switch (action & 255) {
                case 0:
                    float x = event.getX();
                    float y = event.getY();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.activePointerId = event.getPointerId(0);
                    // A touch outside the mask's screen rectangle marks the gesture as outside,
                    // and later moves are then refused.
                    if (x < this.photoHitRect.left || x > this.photoHitRect.right || y < this.photoHitRect.top || y > this.photoHitRect.bottom) {
                        touchOutside = true;
                        break;
                    } else {
                        touchOutside = false;
                        break;
                    }
                case 1:
                case 3:
                    this.activePointerId = -1;
                    this.showGuides = false;
                    break;
                case 2:
                    if (this.touchOutside) {
                        return false;
                    }
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    float x2 = event.getX(pointerIndex);
                    float y2 = event.getY(pointerIndex);
                    // The photo moves by the active pointer's change since the last event, and the
                    // position is saved for the next delta.
                    FrameOverlayFragment.this.imageMatrix.postTranslate(x2 - this.lastTouchX, y2 - this.lastTouchY);
                    updateBounds();
                    this.lastTouchX = x2;
                    this.lastTouchY = y2;
                    invalidate();
                    break;
                case 6:
                    // A lifted finger ends the rotation gesture, so the angle baseline goes back
                    // to 0 and the guides hide.
                    this.rotation = 0.0f;
                    this.showGuides = false;
                    // Bits 8 to 15 of the action hold the index of the lifted pointer. If it was
                    // the active one, the other of the first two pointers takes over. For example,
                    // when index 0 lifts, index 1 becomes active and its current position becomes
                    // the drag origin, so the photo does not jump.
                    int i = (action & 65280) >> 8;
                    if (event.getPointerId(i) == this.activePointerId) {
                        int i2 = i == 0 ? 1 : 0;
                        this.lastTouchX = event.getX(i2);
                        this.lastTouchY = event.getY(i2);
                        this.activePointerId = event.getPointerId(i2);
                        break;
                    }
                    break;
            }
            postInvalidate();
            return true;
        }
    }


    /**
     * onFrameChosen receives the output of renderToBitmap; onDismiss gets false from both the
     * cancel button and cancelSelection.
     */
    public interface FrameCallback {
        void onFrameChosen(Bitmap bitmap);

        void onDismiss(boolean stayActive);
    }
}
