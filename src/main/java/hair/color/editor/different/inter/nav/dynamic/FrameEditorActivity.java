/*
 * Hosts a photo editor that puts one photo on a custom canvas view, optionally clipped by a mask
 * and covered by a frame, and layers stickers, text, a watermark and filter results over it.
 * onCreate binds the views, reads the launch extras, decodes the photo into originalBitmap and
 * workBitmap, builds the canvas, the filter fragment, the frame and watermark lists and the
 * panels, then applies the start arguments, which may open one tool straight away. Tool buttons go
 * through myClickHandler either to pages of a ViewFlipper, where page 9 is the idle main bar, or
 * to fragments added by tag; each fragment's result callback makes the returned bitmap the new
 * photo and goes back to page 9. imageMatrix2 places the photo, getStickerMatrix copies it into
 * imageMatrix, which drawContent draws with, and updateStickerMatrices moves every sticker by the
 * same change. Saving redraws photo, stickers, texts and watermark into an off-screen bitmap from
 * a background task.
 */
package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.safedk.android.utils.Logger;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import adjust.AdjustmentController;
import ads.ActionGate;
import ads.AdGate;
import analytics.EventLogger;
import app.blur.BlurEraserFragment;
import app.blur.BlurEffectFragment;
import app.blur.BrushAdapter;
import app.blur.CollageStateSaver;
import app.blur.ColorPickerAdapter;
import app.blur.EraserView;
import app.blur.FilterFragment;
import app.blur.FrameOverlayFragment;
import app.blur.FullFragment;
import app.blur.LayerSettingsView;
import app.blur.PremiumGate;
import app.blur.StickerEditFragment;
import app.blur.StickerEditor;
import app.blur.StickerGridAdapter;
import app.blur.StickerView2;
import app.blur.TextPanelFragment;
import app.blur.UriUtils;
import app.crop.CropFragment;
import r2.ImageSelector;
import app.maskedit.MaskEditFragment;
import app.sticker.StickerFragment;
import background.BackgroundAdapter;
import glitch.BackgroundSelector;
import effect.BeautyEffect;
import bitmap.BitmapHelper;
import bitmap.BitmapLoader;
import editor.BlendFragment;
import blur.BlurBuilder;
import blur.BlurOptions;
import callbacks.ActionListener;
import controls.ControlState;
import dialog.DialogHelper;
import f5.DisplayUtils;
import editing.BlurEditorFragment;
import app.brush.BrushFragment;
import editing.EditSession;
import editing.StickerSkewView;
import editing.ZoomFragmentView;
import editor.AdjustFragment;
import editor.BackgroundFragment;
import adapter.ColorAdapter;
import editor.FrameController;
import editor.FrameHelper;
import editor.GlitchFragment;
import editor.GradientAdapter;
import editor.LayoutHelper;
import editor.OverlayController;
import panels.PanelController;
import editor.PatternAdapter;
import sticker.StickerPanel;
import editor.TextureAdapter;
import editor.WatermarkFragment;
import effect.EffectOption;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import app.matrix.MatrixParser;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.frames.motion.configs.TextData;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.inter.integration.ads.TextViewMainFont;
import hair.color.editor.different.policy.check.ShopActivity;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import imaging.ImageSaver;
import m5.AppInitializer;
import y6.LayoutUtils;
import lists.ItemListAdapter;
import b5.OverlayConfig;
import palette.ColorPalette;
import b7.ActivityNavigator;
import helper.ActivityHelper;
import sticker.StickerSelectionHelper;
import stickers.StickerLoader;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import texts.TextOverlayView;
import tools.EditorTool;
import widget.EditorPanel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {

    /**
     * Renders the canvas, stickers included, off the UI thread and makes the result the new photo
     * through setBlurEraserBitmap. It follows the same steps as BlurEraserTask below. The only
     * difference is the list that decides whether the kept overlay views come back: blurStickers
     * here, filteredStickerItems there. Both tasks drive the one blurHelper indicator, because
     * getLoadingHelper and getBlurHelper return the same field.
     */
    public class CopyBitmapSyncTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... vs) {
            // renderBitmap allocates a new bitmap at the export size and draws the photo, mask,
            // frame and every StickerView2 child into it. Text overlays are not drawn into it.
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Hides the indicator that onPreExecute showed on this same helper.
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).hideProgress();
            // Every child is removed, stickers included. The stickers were already drawn into the
            // rendered bitmap, so they survive as pixels of the new photo rather than as separate
            // views; keeping their views as well would show each sticker twice.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // Only the views held in blurViewList come back, and only when blurStickers is not
            // empty. removeFrameChildViews is what fills blurViewList, with the text overlays it
            // took off the container.
            if (!FrameEditorActivity.getBlurStickers(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.this.attachOverlayViews();
            }
            // activeSticker pointed at a view that removeAllViews just detached, so it is cleared
            // before any edit panel can act on it.
            FrameEditorActivity.setActiveSticker(FrameEditorActivity.this, null);
            // setBlurEraserBitmap clears workBitmap, makes the rendered bitmap originalBitmap,
            // hands it to the filter fragment as its new source and refits the view with
            // setScaleMatrix(0).
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).showProgress();
        }
    }

    /**
     * Gives each sticker view added to the container a touch-up listener.
     */
    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * view2 is the child just added. bindContainerViews installs this listener on
         * stickerContainer before any sticker exists, so each sticker added later gets a touch-up
         * hook that records the photo's placement at the moment the finger lifts.
         * updateStickerMatrices later measures the photo's movement from that saved matrix to
         * carry the sticker along.
         */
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

        /**
         * Removal needs no undo step, because the hook lives on the removed view itself.
         */
        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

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
        public void onPostExecute(Bitmap blurredBitmap) {
            super.onPostExecute(blurredBitmap);
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).hideProgress();
            // All sticker views are removed before the blurred bitmap is set. The blur eraser is
            // committed only when the filtered list is not empty.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getFilteredStickerItems(FrameEditorActivity.this).isEmpty()) {
                // attachOverlayViews re-adds the text overlays that removeFrameChildViews
                // collected into blurViewList, in their previous order.
                FrameEditorActivity.this.attachOverlayViews();
            }
            // The active sticker is cleared because its view was just removed.
            FrameEditorActivity.setActiveSticker(FrameEditorActivity.this,null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(blurredBitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loader shows before work starts and is hidden in onPostExecute.
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).showProgress();
        }
    }

    // Stores the current image matrix on every decorate view added to the container when it is released.
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Every child added to the container is cast to DecorateView, so adding any other view
         * type here throws ClassCastException.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    // The matrix is read when the touch is released, so the saved state matches
                    // the last drag or scale.
                    data.setImageSaveMatrix(FrameEditorActivity.this.getStickerMatrix());
                }
            });
        }

        /**
         * Nothing is undone on removal; the hook stays on the detached view.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Normal icon for each tool button, indexed like toolButtons in initToolButtons, from 0 (frame
     * overlay) to 8 (overlay). setToolButtonSelected puts the entry back on a button when it loses
     * the highlight.
     */
    public static final int[] TOOL_ICONS;
    /**
     * Highlighted icon at the same index. Both tables must keep nine entries in toolButtons order,
     * or a highlight lands on the wrong button.
     */
    public static final int[] TOOL_ICONS_SELECTED;
    public Bitmap sourceBitmap;
    public LinearLayout toolbarLayout;
    public Parameter collageParameter;
    public int selectedColor;
    public LinearLayout bottomToolLayout;
    public RelativeLayout mainLayout;
    public TextView titleText;
    /**
     * The matrix drawContent draws the photo with. getStickerMatrix overwrites it with
     * imageMatrix2 every time it runs, so it only catches up with gestures and refits when that
     * method is called, which updateBounds, fitImageToView, setScaleMatrix and onTouchEvent all
     * do.
     */
    public Matrix imageMatrix;
    public PatternAdapter patternAdapter;
    public SeekBar eraserOffsetSeekBar;
    public Matrix savedMatrix;
    public RecyclerView toolRecyclerView;
    public TextView eraserSizeText;
    public Matrix tempMatrix;
    public RecyclerView itemRecyclerView;
    public TextView eraserOffsetText;
    public FrameLayout fragmentContainer;
    /**
     * Preview circle drawn over the sticker while the eraser size or hardness slider is being
     * dragged; it is hidden again when the thumb is released.
     */
    public CircleSizePaint circleSizePaint;
    public ImageButton eraserButton;
    public LinearLayout eraserLayout;
    public LinearLayout zoomLayout;
    /**
     * The canvas view. applyFrameBitmap(Bitmap) removes it and adds a new instance, so code must
     * read this field each time instead of keeping an earlier reference.
     */
    public EditorCanvasView editorView;
    public LinearLayout cropPanel;
    public LinearLayout adjustPanel;
    public Animation slideInLeft;
    public RelativeLayout eraserOptionLayout;
    public LinearLayout colorLayout;
    public Animation slideOutLeft;
    public LinearLayout opacityLayout;
    public ImageButton redrawModeButton;
    public Animation slideInRight;
    public LinearLayout blurLayout;
    public ImageButton zoomModeButton;
    public Animation slideOutRight;
    public TextureAdapter textureAdapter;
    public ImageButton undoButton;
    public StickerSelectionHelper stickerSelectionHelper;
    /**
     * Position last tapped in the frame list; the frame adapter's selection listener writes it as
     * well.
     */
    public int selectedFrameIndex;

    /**
     * Created lazily by setToolButtonSelected.
     */
    public Button[] toolButtons;
    /**
     * Non-null only while the sticker eraser is open: openStickerEraser creates it and
     * closeStickerEraser removes and nulls it. onBackPressed and the undo and redo buttons rely on
     * that to know whether the eraser is open.
     */
    public EraserView eraserView;
    public Bundle extras;
    /**
     * Holds StickerView2 and TextOverlayView children. The export code, the selection helpers and
     * updateStickerMatrices all walk its children, and the hierarchy listener casts every new
     * child to DecorateView.
     */
    public FrameLayout stickerContainer;
    public StickerView2 currentStickerView;
    public LinearLayoutManager toolLayoutManager;
    public FrameLayout frameContainer;
    public RelativeLayout motionBlurLayout;
    public LinearLayoutManager itemLayoutManager;
    public RecyclerView colorRecyclerView;
    public StickerGridAdapter frameAdapter;
    public RelativeLayout bottomPanel;
    public View overlayView;
    public float scaleFactor;
    public SeekBar opacitySeekBar;
    public boolean hasLeadingItem;
    public ViewFlipper panelFlipper;
    public SeekBar motionBlurAngleSeekBar;
    public boolean isSaved;
    public SeekBar focalVerticalSeekBar;
    public boolean isFrameLoaded;
    public BackgroundAdapter backgroundAdapter;
    public SeekBar focalHorizontalSeekBar;
    public boolean isBackgroundSet;
    public SeekBar motionBlurDistanceSeekBar;
    public View selectedToolView;
    public BrushAdapter brushAdapter;
    public Bitmap blurBitmap;
    public Bitmap overlayBitmap;
    public GPUImage gpuImage;
    public String[] assetNames;
    public ImageView foregroundImage;
    public FrameHelper frameHelper;
    public GradientAdapter gradientAdapter;
    public ImageView backgroundImage;
    public BrushAdapter overlayAdapter;
    public boolean isOverlayOn;
    public ColorPickerAdapter colorAdapter;
    /**
     * The sticker the edit bar works on. setActiveSticker, setCurrentStickerView,
     * getActiveSticker, getCurrentStickerView and getStickerView all read or write this single
     * field, so a change made through any of them is seen by all the others.
     */
    public StickerView2 activeSticker;
    public GPUImage filterGpuImage;
    public ColorAdapter backgroundColorAdapter;

    /**
     * -1 means no tool button is selected.
     */
    public int selectedButtonId;
    public List<StickerGridItem> stickerItems;
    public StickerPanel stickerPanel;
    public WatermarkFragment watermarkFragment;
    public WaterMarkView waterMarkView;
    public View textPanelView;
    public BlurEffectFragment effectFragment;
    public MyAsyncTask loadTask;
    public View watermarkPanel;
    public FullFragment fullFragment;
    public TextPanelFragment textFragment;
    public boolean isLoading;
    public FilterFragment filterFragment;
    public String imagePath;
    public int frameIndex;
    public CropFragment cropFragment;
    /**
     * Solid shape the photo is clipped to in frame mode, drawn with baseMatrix. setPreviewBitmaps
     * pairs it with firstBitmap and recycles the previous one when it is replaced.
     */
    public Bitmap maskBitmap;
    public TextView blurText;
    /**
     * The current photo. Crop, turns, flips and every tool result replace it, and most tools start
     * from it. It must be non-null before the canvas view is built, since the canvas constructor
     * reads its size.
     */
    public Bitmap originalBitmap;
    public float blurRadius;
    public int blurProgress;
    /**
     * Tab numbers 0 to 9 in the order of the flipper pages; setToolPage and its callers use the
     * same numbers as literals.
     */
    public final int tabFrame;
    public final int tabBackground;
    public final int tabMagic;
    public final int tabSticker;
    public final int tabTransparency;
    public final int tabBlur;
    public final int tabWatermark;
    public final int tabEraser;
    public final int tabOverlay;
    public final int tabNone;
    public final int noSelection;
    public final int thumbnailSize;
    public final int columnCount;
    public final String shopFragmentTag;
    /**
     * Set to 600 here, but the canvas view declares its own maxImageSize of 1280, and that is the
     * value its export methods pass to getTargetSize.
     */
    public int maxImageSize;
    /**
     * Save action 4: after the file is written, ImageLoadTask shows a toast and finishes the
     * activity. saveImage logs it as a quit save.
     */
    public int quitSaveCode;
    /**
     * -1 and -2 make file-type stickers be added unselected in onStickerSelected;
     * applyStartArguments sets -2 for frame type 0. Any other value, the default 5 included,
     * leaves new file stickers selected.
     */
    public int cropMode;
    public int eraseMode;
    public int frameMode;
    public boolean blurMode;
    public int screenHeight;
    public int screenWidth;
    /**
     * -1 means no frame: drawContent draws the photo alone and onTouchEvent does not drag it.
     * setPreviewBitmaps stores the frame's position here, so any value from 0 upward turns frame
     * mode on.
     */
    public int lastTool;
    public int textFragmentContainerId;
    public int blurBackgroundPosition;
    public int collageEditType;
    public boolean showFrame;
    /**
     * Alpha of the frame paint, 0 to 255. The foreground slider writes it, and
     * applyFrameBitmap(Bitmap) and cropBitmap copy it back onto bitmapPaint after they rebuild the
     * view or the photo.
     */
    public int shadowAlpha;
    public CropFragment.CropListener cropListener;
    public List<String> framePaths;
    public boolean isEraserOn;
    public boolean isDirty;
    public boolean hairPanelOpen;
    public boolean blurPanelOpen;
    public boolean colorPanelOpen;
    public boolean isAlphaPanelShown;
    public boolean isCutMode;
    public boolean filterToggle;
    public List<StickerGridItem> bgItems;
    public List<StickerGridItem> stkItems;
    public List<StickerGridItem> filterItems;
    public List<StickerGridItem> eraserItems;
    public boolean isFrameChange;
    public int selectedStickerIndex;
    public boolean isReceivedOnStack;
    public boolean hideFrame;
    public boolean isFirstResume;
    public ArrayList<View> addedStickerViews;
    public EraserView.UndoRedoListener undoRedoListener;
    public StickerView2.StickerEditModeListener stickerEditModeListener;
    public BlurEraserFragment.EditorCallback blurEraserCallback;
    public BlurEraserFragment.EditorCallback fullFragmentCallback;
    public MaskEditFragment.EditCallback maskEditListener;
    public static final int[] primaryValues;
    public static final int[] secondaryValues;
    /**
     * The filtered photo. drawContent and the tool fragments use it in place of originalBitmap
     * only while it is non-null, not recycled and imageMode is 0 or 2. setBlurEraserBitmap nulls
     * it, setBlurBitmap replaces it with a blurred copy and the filter listener sets it to each
     * render.
     */
    public Bitmap workBitmap;
    /**
     * Texture and overlay choices for the filter fragment. initPipViews creates it, applyParameter
     * later swaps in a copy, and crops and new frames apply it again.
     */
    public Parameter frameParameter;
    /**
     * Launch source read from the 'fromFrame' extra, 0 when absent. -3 starts from the bundled cut
     * images and opens the PiP editor once setup has finished.
     */
    public int fromFrame;
    /**
     * The photo's placement on screen. fitImageToView rebuilds it; scroll, pinch, rotate and drag
     * post onto it; getStickerMatrix copies it out for drawing and for keeping the stickers in
     * step.
     */
    public Matrix imageMatrix2;
    public SeekBar alphaSeekBar;
    public RecyclerView frameRecycler;
    public RecyclerView stickerRecycler;
    public LinearLayout redrawLayout;
    public LinearLayout pipControlsLayout;
    public ImageButton redrawButton;
    public LinearLayout basicPipControlsLayout;
    public ImageButton zoomButton;
    public BrushFragment brushFragment;
    public int currentTab;
    public Button[] effectButtons;
    public Bundle activityArguments;
    public StickerView2 stickerView;
    public LinearLayoutManager overlayLayoutManager;
    /**
     * 140 dp in pixels, set by initLayoutAndAds. The canvas subtracts it from the screen height to
     * get its own height and adds it when centring vertically, so it must be set before the canvas
     * view is built.
     */
    public float footerHeight;
    public boolean hasFrameBitmap;
    public boolean hasFrameItems;
    public ControlState controlState;
    public SeekBar offsetSeekBar;
    public ImageView previewImage;
    public ImageView backFrameImage;
    public FilterFragment blurFragment;
    public boolean frameReady;
    public BrushAdapter stickerAdapter;
    public ZoomFragmentView zoomFragment;
    public FrameOverlayFragment frameImageFragment;
    public BackgroundSelector backgroundSelector;
    public HorizontalScrollView toolScroll;
    public BlurEditorFragment blurEditorFragment;
    /**
     * The BlurEraserFragment under tag 'blur_fragment'. getBlurEraserFragment and
     * getEraserFragment both return it, whichever source ('blur', 'colorSplash' or
     * 'eraser_sticker') it was opened with.
     */
    public BlurEraserFragment effectController;
    public Bitmap previewBitmap;
    public TextView statusText;
    public float adHeight;
    public int toolIndex;
    public final int pickImageRequest;
    public final int pickBackgroundRequest;
    public final int pickStickerRequest;
    public final int cropRequest;
    public final int editRequest;
    public final int shopRequest;
    public final int galleryRequest;

    /**
     * Modes 0 and 2 let fragments start from workBitmap; every other mode starts them from
     * originalBitmap.
     */
    public int imageMode;
    public Matrix postMatrix;
    public int stickerIndex;
    public int lastSelectedIndex;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> assetNameList;
    /**
     * Cleared when the editor starts from the cut images. Save, cancel and back keep the isEditing
     * flag only while this is true; otherwise they clear that flag first.
     */
    public boolean eraserActive;
    public List<StickerGridItem> framePackItems;
    /**
     * Items of the chosen frame pack. setupStickerList starts it empty and selectStickerByName
     * replaces it; CopyBitmapSyncTask re-adds the overlay views only when it is not empty, and
     * selectSticker needs at least one entry.
     */
    public List<StickerGridItem> blurStickers;
    /**
     * One item per bundled frame folder, set by setupFrameOverlay and onFrameClicked.
     * BlurEraserTask re-adds the overlay views only when this list is not empty.
     */
    public List<StickerGridItem> filteredStickerItems;
    public boolean editModeOn;
    public boolean isDecorating;
    public boolean bringPipContainerToFront;
    /**
     * Text overlay views taken off the container by removeFrameChildViews; attachOverlayViews adds
     * them back. setupStickerList creates it empty.
     */
    public ArrayList<View> blurViewList;
    public ItemListAdapter.Listener itemListener;
    public static final int[] BUTTON_IDS;
    /**
     * The filter or adjustment result, handed to the crop, brush, effect and motion panels when
     * effectMode is 0 or 2. The filter listener and the adjustment panel set it and workBitmap to
     * the same bitmap.
     */
    public Bitmap editedBitmap;
    public SeekBar firstSeekBar;
    public TextView labelText;
    public Matrix secondMatrix;
    public LinearLayout panelLayout;
    public ImageButton actionButton;
    public SeekBar secondSeekBar;
    public int orientation;
    public PanelController panelController;
    public StickerView2 selectedSticker;
    public LinearLayoutManager gridLayoutManager;
    public LinearLayoutManager listLayoutManager;
    public LinearLayout footerLayout;
    public RecyclerView recyclerView;
    public RelativeLayout headerPanel;
    public float currentScale;
    public SeekBar thirdSeekBar;
    public boolean panelOpen;
    public SeekBar fourthSeekBar;
    public boolean autoRefresh;
    public SeekBar fifthSeekBar;
    public boolean busy;
    public StickerFragment shopFragment;
    public View addBackgroundButton;
    public ImageView backFrameView;
    public StickerEditFragment echoFragment;
    public boolean imageLoaded;
    public FrameController frameController;
    public View contentView;
    public OverlayController overlayController;
    public boolean watermarkActive;
    public String selectedImagePath;
    public MaskEditFragment motionFragment;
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
    /**
     * Always this activity, passed where a FragmentActivity is expected.
     */
    public FragmentActivity hostActivity;

    // in modes 0 and 2 the panels work on editedBitmap instead of originalBitmap
    public int effectMode;
    public int watermarkIndex;
    /**
     * When true, initColorPicker loads originalBitmap into gpuImage on a worker thread. It starts
     * false, so that load happens only if something sets it before initColorPicker runs.
     */
    public boolean gpuImagePending;
    public List<String> imagePaths;
    public boolean changed;
    public boolean extrasLoaded;
    public List<StickerGridItem> backgroundItems;
    public boolean exiting;
    public MaskEditFragment.EditCallback effectListener;
    public Bitmap stickerSourceBitmap;
    public LinearLayout blendPanel;
    public RelativeLayout editorLayout;
    public TextView blendLabel;
    public SeekBar sizeSeekBar;
    public TextView eraserSizeLabel;
    public RecyclerView stickerRecyclerView;
    public TextView hardnessLabel;
    public FrameLayout eraserStickerLayout;
    public ImageButton backButton;
    public LinearLayout bottomLayout;
    public LinearLayout maskPanel;
    public ImageButton eraseModeButton;
    public StickerSelectionHelper actionHelper;
    public FrameLayout watermarkViewContainer;
    /**
     * Keeps text overlays across recreation and opens the text tool. onBackPressed also asks it to
     * close the text tool and to report whether the container is showing.
     */
    public CollageStateSaver frameManager;
    public SeekBar motionBlurDistanceSeek;
    public SeekBar alignSeekBar;
    public SeekBar blurSeek;
    public SeekBar focalHorizontalSeek;
    public SeekBar focalVerticalSeek;
    public View backgroundView;
    public BitmapHelper bitmapHelper;
    public Bitmap mBackgroundBitmap;
    /**
     * Scratch overlay rebuilt by every createColoredBlur call and used as the second input of the
     * blend filter; onDestroy recycles it.
     */
    public Bitmap blurEraserBitmap;
    public GPUImage secondGpuImage;
    public AdjustmentController adjustmentController;
    public TextView blurTextView;
    /**
     * Decoded once in onStickerSelected and then shared by every sticker view created afterwards,
     * duplicates included.
     */
    public Bitmap deleteIcon;
    public final int buttonIdFirst;
    public final int buttonIdSecond;
    public final int buttonIdThird;
    public final int buttonIdFourth;
    /**
     * The footer's measured height, stored once after the first layout pass by the listener in
     * initPipViews. fitImageToView uses it, and falls back to the header height while it is still
     * 0.
     */
    public int measuredFooterHeight;
    public EditSession.Listener sessionListener;
    public boolean isBlurMode;
    public boolean isEditing;
    public List<StickerGridItem> eraserStickers;
    public boolean isPortrait;

    public final int animationDuration;
    public View addTextWatermarkView;
    public final int frameRequestCode;
    public final int frameWidth;
    public final int gridSpan;
    /**
     * The PiP fragment under tag 'pip_fragment'; getStickerFragment returns it and the PiP
     * callbacks remove it through that getter.
     */
    public LayerSettingsView layerSettingsView;
    public RecyclerView patternList;
    public RecyclerView colorRecycler;
    /**
     * Always this activity; used wherever a Context is needed, including from the canvas view's
     * save code.
     */
    public Context appContext;
    public int lastIndex;
    public LinearLayoutManager stickerLayoutManager;

    /**
     * -1 when no tool button is highlighted.
     */
    public int currentToolIndex;
    /**
     * Maps the frame bitmap to the screen with the same scale and offsets as baseMatrix.
     * fitImageToView rebuilds it and drawContent draws firstBitmap with it.
     */
    public Matrix displayMatrix;
    public final int gridSpacing;
    public LinearLayout patternContainer;
    public Animation inAnimForward;
    public Animation fadeInAnim;
    public Bitmap firstBitmap;
    public final int itemWidth;
    public Bitmap cachedBitmap;
    public Animation fadeOutAnim;
    public EraserView.EraserViewListener onStickerSelected;
    public Animation outAnimBackward;
    public final int gridCellSize;
    public StickerView2 activeStickerView;
    public boolean eraserEnabled;
    public Animation panelAnimation;
    public StickerGridAdapter stickerGridAdapter;
    public int colorItem;
    public Bundle blurExportBundle;
    public LinearLayoutManager layoutManager;
    public boolean hasExtras;
    public boolean firstLayoutDone;
    public ImageSelector cutHelper;
    public LayoutHelper layoutHelper;
    public boolean pendingSave;
    public StickerView2 boundSticker;
    public BlurEffectFragment colorFragment;
    public AdjustFragment adjustFragment;
    public boolean stickerPanelShown;
    public BlendFragment blendFragment;
    public GlitchFragment glitchFragment;
    public final int pageFrame;
    public final int pageLayout;
    public final int pageSticker;
    public final int pageBlender;
    public final int pageWatermark;
    public final int pageOverlay;
    public final int pageMain;
    /**
     * Save action 357: after the file is written, ImageLoadTask opens the save-and-share screen on
     * it. The save button always uses this code.
     */
    public int exportRequestCode;
    public int previousTab;
    public List<String> stickerPaths;
    public boolean cutAvailable;
    public boolean blurActive;
    public List<StickerGridItem> downloadedStickers;
    public List<StickerGridItem> savedStickers;
    public boolean frameApplied;
    public boolean stickersLoaded;
    public int selectedColorIndex;
    public FrameLayout stickerEditContainer;
    public LinearLayout stickerEditMenu;
    public RelativeLayout focalZoomPanel;
    public View activeToolView;
    public StickerSkewView skewView;
    public MyAsyncTask imageLoadTask;
    public View footerView;
    public boolean watermarkEnabled;
    /**
     * Progress indicator shared by the save task and both render tasks; the cut picker's callbacks
     * show and hide it as well.
     */
    public ActivityHelper blurHelper;
    public final int marginLeft;
    public final int cornerRadius;
    public int defaultActionCode;
    /**
     * ImageLoadTask also compares its save action against this field and treats a match as a
     * share.
     */
    public int bottomMargin;
    public boolean skewMode;
    public boolean hairColorMode;
    public boolean transparencyMode;
    public boolean watermarkLocked;
    public List<StickerGridItem> defaultStickerItems;
    public List<StickerGridItem> downloadedStickerItems;
    public boolean stickerEditMode;
    public RelativeLayout rootLayout;
    public EditorTool editorTool;
    public View selectedView;
    public boolean isDecorAddActive;
    public final int blurRequestCode;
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
    public int selectedTool;
    public Matrix cropMatrix;
    public List<StickerGridItem> decorStickerItems;
    /**
     * Maps maskBitmap to the screen. drawContent draws the mask with it, and getCenterOfMask maps
     * the mask centre through it to pivot pinch zoom.
     */
    public Matrix baseMatrix;
    public EditorPanel editorPanel;
    public BackgroundFragment backgroundFragment;
    public View headerView;
    public int selectedTab;
    public int selectedBackground;
    public int brushSize;
    public final int previewPadding;
    public int selectedOverlay;
    public boolean isStickerMode;

    static {
        primaryValues = null;
        secondaryValues = null;
        BUTTON_IDS = null;
        // The photo-filter library's native part is stood in by Java code (stubs/), so no native
        // library is loaded here.
        TOOL_ICONS = new int[]{sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_add_frame,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnbackground,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnmagic_wand,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnlike,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cntransparency_white,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnblur_white,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnwatermark,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cneraser_nomal,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_overlay};
        TOOL_ICONS_SELECTED = new int[]{sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_add_frame_sel,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnbackground_blue,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnmagic_wand_blue,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnlike_blue,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cntransparency,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnblur_blue,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnwatermark_blue,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cneraser_selected,
                sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_overlay_blue};
    }

    /**
     * Sets every final field and builds the shared listeners before onCreate runs. The listeners
     * capture this activity and read its fields only when they fire, so the views they touch only
     * have to exist by then, not at construction.
     */
    public FrameEditorActivity() {
        pickImageRequest = 0;
        pickBackgroundRequest = 0;
        pickStickerRequest = 0;
        cropRequest = 0;
        editRequest = 0;
        shopRequest = 0;
        galleryRequest = 0;
        firstCode = 0;
        secondCode = 0;
        thirdCode = 0;
        fourthCode = 0;
        fifthCode = 0;
        sixthCode = 0;
        seventhCode = 0;
        eighthCode = 0;
        ninthCode = 0;
        tenthCode = 0;
        resourceName = null;
        eleventhCode = 0;
        buttonIdFirst = 0;
        buttonIdSecond = 0;
        buttonIdThird = 0;
        buttonIdFourth = 0;
        animationDuration = 0;
        frameRequestCode = 0;
        frameWidth = 0;
        gridSpan = 0;
        gridSpacing = 0;
        gridCellSize = 0;
        pageFrame = 0;
        pageLayout = 0;
        pageSticker = 0;
        pageBlender = 0;
        pageWatermark = 0;
        pageOverlay = 0;
        pageMain = 0;
        marginLeft = 0;
        cornerRadius = 0;
        itemWidth = 0;
        blurRequestCode = 0;
        toolRequestCode = 0;
        backgroundRequestCode = 0;
        cropRequestCode = 0;
        filterRequestCode = 0;
        stickerRequestCode = 0;
        textRequestCode = 0;
        eraseRequestCode = 0;
        adjustRequestCode = 0;
        colorRequestCode = 0;
        shareRequestCode = 0;
        folderName = null;
        previewPadding = 0;
        // These numbers match the flipper pages setToolPage switches to; 9 is the idle main bar
        // and -1 means nothing is selected.
        tabFrame = 0;
        tabBackground = 1;
        tabMagic = 2;
        tabSticker = 3;
        tabTransparency = 4;
        tabBlur = 5;
        tabWatermark = 6;
        tabEraser = 7;
        tabOverlay = 8;
        tabNone = 9;
        noSelection = -1;
        thumbnailSize = 216;
        columnCount = 5;
        shopFragmentTag = "ShopFragmentTab";
        maxImageSize = 600;
        // 357 is the export save and 4 the quit save; saveImage logs each under its own event name
        // and ImageLoadTask acts on each differently.
        exportRequestCode = 357;
        quitSaveCode = 4;
        cropMode = 5;
        eraseMode = 3;
        // Both point at this activity so the inner classes and lambdas can use them directly.
        hostActivity = this;
        appContext = this;
        frameMode = 2;
        imageMatrix = new Matrix();
        postMatrix = new Matrix();
        screenHeight = 0;
        screenWidth = 0;
        lastTool = -1;
        // No watermark item chosen: updateWatermark makes the watermark view from the photo.
        watermarkIndex = -1;
        textFragmentContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_text_view_fragment_container;
        blurBackgroundPosition = -1;
        collageEditType = -1;
        showFrame = true;
        // 255 is fully opaque, so a canvas view rebuilt before the slider moves draws an opaque
        // frame.
        shadowAlpha = 255;
        // Receives the crop fragment's outcome. Cancel only removes the fragment. Apply crops
        // originalBitmap, detaches this listener from the fragment, removes the fragment and
        // returns the bar to page 9.
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved, where a plain commit would throw.
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The four values are pixels of originalBitmap; cropBitmap clamps right and
                // bottom, ignores empty crops and refits the view.
                FrameEditorActivity.this.editorView.cropBitmap(left, top, right, bottom);
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCropListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }
        };
        // One listener for many sliders, told apart by view id. Sticker opacity, sticker blur,
        // frame alpha and photo alpha act live while the thumb moves; motion blur, focal zoom and
        // the PiP blur act only when the thumb is released, so each drag recomputes them once.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                        // The raw progress is used as the sticker's alpha.
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                        // progressToBlur converts slider units to a blur amount, and the cast
                        // truncates it to a whole number.
                        int blur = (int) DisplayUtils.progressToBlur(progress);
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setBlurSticker(blur);
                    }
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.skb_pip_foreground) {
                    // Stored so that a canvas rebuilt by applyFrameBitmap(Bitmap) and a cropped
                    // photo keep the same frame alpha.
                    FrameEditorActivity.setPipForeground(FrameEditorActivity.this, progress);
                    // bitmapPaint draws the frame, or the photo when no frame is set; below 255
                    // the save also switches from jpg to png.
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.skb_pip_background) {
                    // imagePaint draws the photo only inside the mask, so this slider changes the
                    // picture only in frame mode.
                    FrameEditorActivity.this.editorView.imagePaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The id tests are nested: the PiP blur bar is handled by the final else, the two
                // motion blur bars share one branch and the two focal zoom bars another. Each pair
                // reads both bars, so releasing either bar of a pair applies both values.
                int id = bar.getId();
                if (id != sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_blur_seek_bar) {
                    if (id != sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_motion_blur_distance
                            && id
                            != sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_focal_zoom_vertical
                                || id
                                == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalHorizontalSeek(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalVerticalSeek(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                        // Distance is the raw progress as a float, so progress 40 gives a distance
                        // of 40.
                        float distance = FrameEditorActivity.getMotionDistanceSeek(FrameEditorActivity.this).getProgress() / 1.0F;
                        // angle seek bar progress mapped to degrees
                        float angle = FrameEditorActivity.getMotionAngleSeek(FrameEditorActivity.this).getProgress() * 3.6F;
                        // Example: angle progress 50 gives 180 degrees. btn_sticker_motion_blur
                        // divides by 3.6 to turn a stored angle back into progress.
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                } else {
                    // The PiP blur acts on the whole photo: setBlurBitmap rebuilds workBitmap from
                    // originalBitmap, and only when the radius differs from the last one.
                    FrameEditorActivity.this.editorView.setBlurBitmap((int) DisplayUtils.progressToBlur(bar.getProgress()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        framePaths = new ArrayList<>();
        isEraserOn = true;
        isDirty = false;
        hairPanelOpen = false;
        blurPanelOpen = false;
        colorPanelOpen = false;
        isAlphaPanelShown = false;
        isCutMode = false;
        filterToggle = true;
        bgItems = new ArrayList<>();
        stkItems = new ArrayList<>();
        filterItems = new ArrayList<>();
        eraserItems = new ArrayList<>();
        isFrameChange = false;
        selectedStickerIndex = -1;
        isReceivedOnStack = false;
        hideFrame = false;
        isFirstResume = true;
        addedStickerViews = new ArrayList<>();
        // Keeps the eraser undo and redo buttons enabled only while the EraserView reports steps
        // to undo or redo; openStickerEraser registers it on each new eraser.
        undoRedoListener = new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                FrameEditorActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_redo)
                        .setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                FrameEditorActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_redo)
                        .setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                FrameEditorActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_undo)
                        .setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                FrameEditorActivity.this.findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_eraser_undo)
                        .setEnabled(false);
            }
        };
        // Shared by every StickerView2. It switches the bottom area between the tool pages and the
        // sticker edit bar as a sticker enters or leaves edit mode, and adds a copy when a sticker
        // is duplicated.
        stickerEditModeListener = new StickerView2.StickerEditModeListener() {
            @Override
            public void onEditStart(StickerView2 stickerView) {
                // On edit start the flipper goes to page 9 with no button marked, the sticker
                // becomes activeSticker, the edit container and eraser layout show, and every
                // sub-panel except the option menu is hidden.
                FrameEditorActivity.setEditingState(FrameEditorActivity.this, true);
                FrameEditorActivity.this.setToolPage(9);
                FrameEditorActivity.setSelectedButton(FrameEditorActivity.this, -1);
                FrameEditorActivity.setCurrentStickerView(FrameEditorActivity.this, stickerView);
                // In these calls 0 is View.VISIBLE and 8 is View.GONE.
                FrameEditorActivity.getEraserStickerLayout(FrameEditorActivity.this).setVisibility(0);
                FrameEditorActivity.getEraserLayout(FrameEditorActivity.this).setVisibility(0);
                FrameEditorActivity.getEraserOptionLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getZoomLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getCropPanel(FrameEditorActivity.this).setVisibility(8);
                // Raised above the sticker container so the edit bar is not covered by the
                // stickers.
                FrameEditorActivity.getEraserStickerLayout(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getMotionBlurLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getAdjustPanel(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getBottomPanel(FrameEditorActivity.this).setVisibility(8);
                // Brings back stickerEditMenu, the menu each sub-panel opens from and returns to.
                FrameEditorActivity.showStickerControls(FrameEditorActivity.this);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setActiveSticker(FrameEditorActivity.this,
                        new StickerView2(activity, bitmap, null, activity.deleteIcon, activity.stickerSourceBitmap, "", ""));
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditListener(FrameEditorActivity.this));
                // offset the copy so it does not cover the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setMatix(matrix);
                // Selecting before addView means the deselect loop only touches the older
                // stickers, so the copy ends up as the single selected one.
                activity.selectStickerView(FrameEditorActivity.getActiveSticker(activity));
                activity.stickerContainer.addView(FrameEditorActivity.getActiveSticker(activity));
            }

            @Override
            public void onEditEnd(StickerView2 stickerView) {
                // On edit end activeSticker is cleared and the edit container hidden. The editing
                // flags are reset only when stickerEditMode is false, and every sticker's
                // selection state is cleared through refreshStickerViews.
                FrameEditorActivity.setCurrentStickerView(FrameEditorActivity.this, null);
                FrameEditorActivity.getEraserStickerLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getEraserLayout(FrameEditorActivity.this).setVisibility(8);
                if (!FrameEditorActivity.isEditingSticker(FrameEditorActivity.this)) {
                    FrameEditorActivity.setEditingState(FrameEditorActivity.this, false);
                    FrameEditorActivity.setStickerPanelOpen(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.resetStickerSelection(FrameEditorActivity.this);
            }
        };
        // Result handler for the BlurEraserFragment opened as 'blur' or 'colorSplash'. A ready
        // bitmap becomes the photo, the callback is detached, the fragment removed and the bar
        // returns to page 9; setProcessing only removes the fragment.
        blurEraserCallback = new BlurEraserFragment.EditorCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this).setCallback(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void setProcessing(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
        // Same shape as blurEraserCallback, but it removes fullFragment and leaves any callback in
        // place.
        fullFragmentCallback = new BlurEraserFragment.EditorCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void setProcessing(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
        // Callback for the MaskEditFragment under 'motion_fragment'. Apply makes the result the
        // photo, detaches itself and removes the motion fragment and, when one exists,
        // fullFragment; unlike the other result handlers it does not return the bar to page 9.
        maskEditListener = new MaskEditFragment.EditCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this).setListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                // fullFragment is removed only once it has been created.
                if (FrameEditorActivity.getFullFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                }
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
        // Callback for the effect fragment under 'effect_fragment'. Apply installs the result and
        // returns to page 9; finish only removes the fragment.
        effectListener = new MaskEditFragment.EditCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
    }

    /**
     * The motion-blur angle bar lives in alignSeekBar, bound to seekbar_sticker_motion_blur_angle
     * in bindStickerEditSeekBars.
     */
    public static SeekBar getMotionAngleSeek(FrameEditorActivity activity) {
        return activity.alignSeekBar;
    }

    /**
     * Scrolls the footer by the measured width of child 1, or of child 0 when hasLeadingItem is
     * set. applyStartArguments posts this 500 ms after setup and scrollToStart at 1500 ms, so the
     * bar moves out and back once.
     */
    private void scrollToTool(LinearLayout layout) {
        toolScroll.scrollTo(layout.getChildAt(!hasLeadingItem ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static WatermarkFragment getWatermarkFragment(FrameEditorActivity activity) {
        return activity.watermarkFragment;
    }

    private void scrollToStart() {
        // 17 == View.FOCUS_LEFT
        toolScroll.fullScroll(17);
    }

    public static BlurEffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    /**
     * Shows the frames of the pack named by the 'package' extra and opens page 0. It reads the
     * extras bundle stored by readExtras, and applyStartArguments posts it for a shop background
     * so that it runs after onCreate has built the list views.
     */
    private void loadPackageFromExtras() {
        loadPackageItems(extras.getString("package"));
        setToolPage(0);
    }

    public static TextPanelFragment getTextFragment(FrameEditorActivity activity) {
        return activity.textFragment;
    }

    /**
     * Tapping the watermark view opens or closes its panel. The tap is ignored while the text
     * panel is on screen, so the two panels never switch each other.
     */
    private void toggleWatermarkPanel() {
        View textPanelView = this.textPanelView;
        if (textPanelView != null && textPanelView.getVisibility() == 0) {
            return;
        }
        // A visible panel (0) means the tap closes it and returns to page 9; otherwise the panel
        // opens together with page 6.
        if (watermarkPanel.getVisibility() == 0) {
            // 4 is View.INVISIBLE, so the panel keeps its layout space while hidden.
            watermarkPanel.setVisibility(4);
            setToolPage(9);
            selectedButtonId = -1;
        } else {
            watermarkPanel.setVisibility(0);
            setToolPage(6);
            // Storing the button id lets myClickHandler treat the next tap on that button as a
            // repeat tap and close page 6.
            selectedButtonId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_watermark;
        }
    }

    /**
     * getEraserFragment returns the same field, so both names reach whichever BlurEraserFragment
     * is currently open.
     */
    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.effectController;
    }

    public static StickerView2 getActiveSticker(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static LinearLayout getAdjustPanel(FrameEditorActivity activity) {
        return activity.adjustPanel;
    }

    /**
     * getLoadingHelper and getProgressHelper return this same helper, so every task shows and
     * hides one indicator.
     */
    public static ActivityHelper getBlurHelper(FrameEditorActivity activity) {
        return activity.blurHelper;
    }

    /**
     * The frame pack list CopyBitmapSyncTask checks before it re-adds the kept overlay views.
     */
    public static List<StickerGridItem> getBlurStickers(FrameEditorActivity activity) {
        return activity.blurStickers;
    }

    /** The one RelativeLayout sticker panel onEditStart does not hide by name: focal zoom. */
    public static RelativeLayout getBottomPanel(FrameEditorActivity activity) {
        return activity.focalZoomPanel;
    }

    public static CircleSizePaint getCirclePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static LinearLayout getCropPanel(FrameEditorActivity activity) {
        return activity.cropPanel;
    }

    /** The sticker tapped for editing: the one the edit bar's panels work on. */
    public static StickerView2 getCurrentStickerView(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    /**
     * The effect index the filter fragment renders with; cropBitmap and applyFrameBitmap(Bitmap)
     * pass it to applyEffect together with frameParameter.
     */
    public static int getEffectIndex(FrameEditorActivity activity) {
        return activity.frameIndex;
    }

    public static Parameter getEffectParameter(FrameEditorActivity activity) {
        return activity.frameParameter;
    }

    public static BlurEraserFragment getEraserFragment(FrameEditorActivity activity) {
        return activity.effectController;
    }

    public static TextView getEraserHardnessLabel(FrameEditorActivity activity) {
        return activity.hardnessLabel;
    }

    public static LinearLayout getEraserLayout(FrameEditorActivity activity) {
        return activity.eraserLayout;
    }

    public static RelativeLayout getEraserOptionLayout(FrameEditorActivity activity) {
        return activity.eraserOptionLayout;
    }

    public static TextView getEraserSizeLabel(FrameEditorActivity activity) {
        return activity.eraserSizeLabel;
    }

    public static FrameLayout getEraserStickerLayout(FrameEditorActivity activity) {
        return activity.eraserStickerLayout;
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    /**
     * The FilterFragment from initFilterFragment. Its listener writes workBitmap and editedBitmap,
     * and every change of originalBitmap is pushed to it as the new source.
     */
    public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * The list BlurEraserTask checks before it re-adds the kept overlay views.
     */
    public static List<StickerGridItem> getFilteredStickerItems(FrameEditorActivity activity) {
        return activity.filteredStickerItems;
    }

    /**
     * Read together with the vertical bar whenever either focal zoom bar is released.
     */
    public static SeekBar getFocalHorizontalSeek(FrameEditorActivity activity) {
        return activity.focalHorizontalSeek;
    }

    public static SeekBar getFocalVerticalSeek(FrameEditorActivity activity) {
        return activity.focalVerticalSeek;
    }

    /**
     * The BackgroundSelector opened by showGlitchFragment; its callbacks remove it through this
     * getter.
     */
    public static BackgroundSelector getFontFragment(FrameEditorActivity activity) {
        return activity.backgroundSelector;
    }

    public static float getFooterHeight(FrameEditorActivity activity) {
        return activity.footerHeight;
    }

    public static FullFragment getFullFragment(FrameEditorActivity activity) {
        return activity.fullFragment;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    /**
     * The FrameOverlayFragment under 'frameImageFragment'; its callbacks remove it through this
     * getter.
     */
    public static FrameOverlayFragment getLayerFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static ActivityHelper getLoadingHelper(FrameEditorActivity activity) {
        return activity.blurHelper;
    }

    public static MaskEditFragment getMaskEditFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    public static RelativeLayout getMotionBlurLayout(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static SeekBar getMotionDistanceSeek(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeek;
    }

    /**
     * The frame alpha last set by the foreground slider; cropBitmap copies it back onto
     * bitmapPaint after cropping.
     */
    public static int getOverlayAlpha(FrameEditorActivity activity) {
        return activity.shadowAlpha;
    }

    /**
     * The footer scroll view; the layout listener in initPipViews reads its height through this
     * getter once layout has run.
     */
    public static HorizontalScrollView getPipFooter(FrameEditorActivity activity) {
        return activity.toolScroll;
    }

    public static ActivityHelper getProgressHelper(FrameEditorActivity activity) {
        return activity.blurHelper;
    }

    /**
     * Handed to duplicated stickers so that they react to edit mode like the original.
     */
    public static StickerView2.StickerEditModeListener getStickerEditListener(FrameEditorActivity activity) {
        return activity.stickerEditModeListener;
    }

    /**
     * The PiP fragment; showPipFragment's callbacks remove it through this getter.
     */
    public static LayerSettingsView getStickerFragment(FrameEditorActivity activity) {
        return activity.layerSettingsView;
    }

    /** The sticker the edit panels work on (the eraser's size slider measures it). */
    public static StickerView2 getStickerView(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static WaterMarkView getWatermarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static LinearLayout getZoomLayout(FrameEditorActivity activity) {
        return activity.zoomLayout;
    }

    /**
     * Pinch zoom and touch take their blur-sticker path only when this and isStickerModeActive are
     * both true.
     */
    public static boolean isBlurModeActive(FrameEditorActivity activity) {
        return activity.isBlurMode;
    }

    public static boolean isStickerModeActive(FrameEditorActivity activity) {
        return activity.isStickerMode;
    }

    /**
     * setCurrentStickerView writes the same field, so the two setters are interchangeable.
     */
    public static void setActiveSticker(FrameEditorActivity activity, StickerView2 value) {
        activity.activeSticker = value;
    }

    public static void setCurrentStickerView(FrameEditorActivity activity, StickerView2 value) {
        activity.activeSticker = value;
    }

    /**
     * Replaces frameParameter outright; applyParameter passes a fresh copy here.
     */
    public static void setEffectParameter(FrameEditorActivity activity, Parameter value) {
        activity.frameParameter = value;
    }

    /**
     * The turned or mirrored photo becomes the picture the canvas draws, Save writes and the tools
     * start from; the filters render again on it and the view refits it. The rotation the stickers
     * took with the photo stays counted, so a later refit still turns them back.
     */
    public static void setPreviewBitmap(FrameEditorActivity activity, Bitmap value) {
        // One bitmap object now sits in all four fields, so recycling any of them recycles the
        // others too.
        activity.previewBitmap = activity.originalBitmap = activity.workBitmap = activity.editedBitmap = value;
        getFilterFragment(activity).setSourceBitmap(value);
        getFilterFragment(activity).startRender();
        EditorCanvasView view = activity.editorView;
        view.imageWidth = value.getWidth();
        view.imageHeight = value.getHeight();
        // fitImageToView zeroes rotationDegrees, so the value is saved and put back. For example,
        // after two right turns the total stays 180 across the refit, and a later
        // setScaleMatrix(0) still turns the sticker back by it.
        int rotation = view.rotationDegrees;
        view.fitImageToView();
        view.rotationDegrees = rotation;
    }

    public static void setSelectedButton(FrameEditorActivity activity, int value) {
        activity.selectedButtonId = value;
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

    /**
     * Wires the eraser's size and hardness sliders and points the sticker opacity and blur bars at
     * the shared seekBarListener. bindStickerEditViews calls it only after all of these bars are
     * bound.
     */
    public final void setupEraserViews() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar args, int n, boolean b) {
                // Nothing happens while no eraser is open; the thumb still moves, but neither the
                // eraser nor the saved value changes.
                if (getEraserView(FrameEditorActivity.this) != null) {

                    // The upper bound passed is a fifth of the sticker view's width, using integer
                    // division. For example, 1000 px gives 200.
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) mapProgress(n, 0, getStickerView(FrameEditorActivity.this).view.getWidth() / 5));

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
        // alphaSeekBar is bound to seekbar_hardness_cut, so this listener drives eraser hardness:
        // the value goes to the eraser, the label, the preview circle and the saved setting under
        // 'hardnessEraser'.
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
        // Here blurSeek is the sticker blur bar from bindStickerEditViews; seekBarListener tells
        // it apart from the opacity bar by view id.
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
    }

    public final Bitmap decodeSourceBitmap(String fileOrUri, int resId, boolean isFile) {
        if (isFile) {
            // The boolean picks path or URI decoding; resId and the launcher's MAX_SIZE limit are
            // passed through unchanged.
            return ImageSaver.decodeFromPath(fileOrUri, resId, maxSize);
        }
        return ImageSaver.decodeBitmap(this, Uri.parse(fileOrUri), resId, maxSize);
    }

    /**
     * Decodes a drawable and applies it as the frame at the given position; removeStickerAt uses
     * it for a frame picked by resource id.
     */
    public final void showStickerResource(int index, int resourceId) {
        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPosition(index);
        }
        // The adapter highlight is updated before the decode, so it changes even if the decode
        // returns null.
        applyFrameBitmap(BitmapFactory.decodeResource(getResources(), resourceId), index);
    }

    /**
     * Builds originalBitmap from one of two sources: the bundled cut images when fromFrame is -3,
     * or the selected image otherwise, then finishes the activity when nothing could be decoded.
     * readExtras must have run first, since every value read here comes from it.
     */
    public final void initStartImage() {
        // Checked first because both the starting bitmap and the cut buttons depend on it.
        hasFrameBitmap = hasCutAssets();
        Bundle args = getIntent().getExtras();
        // 'fromFile' picks path decoding over URI decoding in decodeSourceBitmap.
        boolean isFile = args.getBoolean("fromFile");
        Bundle shopArgs = activityArguments;
        // The shop flag is tested first, so typeItem is read only for shop launches.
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
                // setSourceBitmaps copies the source into both originalBitmap and workBitmap.
                setSourceBitmaps(src);
                eraserActive = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.button_pip_cut).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            // Set for every cut start, so setupFrameOverlay hides the frame-overlay button and
            // loads no frame lists.
            hideFrame = true;
            try {
                // The merged image from internal storage is applied on a later loop pass, after
                // this setup returns. If the file is missing the error is only logged and nothing
                // is applied.
                InputStream stream = openFileInput("tmp191119");
                Bitmap merged = BitmapFactory.decodeStream(stream);
                // Posting defers applyFrameBitmap until onCreate has created the canvas view and
                // the filter fragment that it replaces and updates.
                new Handler()
                        .post(() -> applyFrameBitmap(merged));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // If decoding throws, the error is logged and originalBitmap keeps its previous value.
            try {
                // The 'orientationImage' value is passed in the resId slot of decodeSourceBitmap.
                Bitmap decoded = decodeSourceBitmap(selectedImagePath, orientation, isFile);
                originalBitmap = decoded;
                // Only images narrower than 500 px are rescaled.
                if (originalBitmap.getWidth() < 500) {
                    // For example, a 400 px wide photo goes through scaleUp and a 500 px wide one
                    // does not.
                    originalBitmap = DisplayUtils.scaleUp(originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The echo button is only offered for photos that started from cut images.
            findViewById(R.id.btn_sticker_echo).setVisibility(View.GONE);
        }
        // A null originalBitmap ends the activity; onCreate then returns early on the same test,
        // before the canvas view is built.
        checkLibraryLoaded();
    }

    /**
     * Opens the blur tool from the idle page; its result comes back through blurEraserCallback.
     */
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

    /**
     * Same source rule as openBlurEditor, but the current page and the selected button are left as
     * they are.
     */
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
        // The preview image is shown unless a load is in progress.
        if (!isLoading && previewImage != null) {
            previewImage.setVisibility(View.VISIBLE);
        }
        List<StickerGridItem> items = new ArrayList<>();
        if (subType == 3) {
            try {
                // list returns bare names, so each item path is rebuilt from the folder and the
                // name.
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
            // Lists the pack folder inside the app's internal files/bg directory by absolute path.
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

    /**
     * Acts on the launch bundle once the screen is built. Shop launches open the matching tool
     * after a short post, an optional background goes under the photo, one 'open*' flag opens its
     * tool, 'hide*' flags hide buttons, and on some layouts the footer scrolls out and back. Posts
     * are used where the target tool needs onCreate to have returned first.
     */
    public final void applyStartArguments() {
        boolean frameRequested;
        if (!activityArguments.getBoolean("shop", false)) {
            // Without the "shop" flag no typeItem is read, so the shop branches below are skipped.
            frameRequested = false;
        } else {
            String typeItem = activityArguments.getString("typeItem");
            if (typeItem.equals("background")) {
                // A 0 ms post still runs after onCreate returns, once the pattern list views
                // exist.
                new Handler().postDelayed(() -> loadPackageFromExtras(), 0);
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
                // openFrameEditor opens page 0 with button_pip marked after 100 ms.
                new Handler().postDelayed(() -> openFrameEditor(), 100);
                frameRequested = true;
            } else {
                if (typeItem.equals("sticker")) {
                    // editModeOn keeps the hasFrameItems branch below from also opening the frame
                    // fragment.
                    editModeOn = true;
                    new Handler().postDelayed(() -> showStickerTool(), 50);
                }
                frameRequested = false;
            }
        }
        if (fromFrame == -3) {
            new Handler()
                    .postDelayed(() -> openPipEditor(), 100);
        }
        // A cut photo (CutActivity -4) lies over its picked "background" as a frame over a photo
        // picked with btnAddBackground, so the 216 result puts the background under the cut.
        if (activityArguments.getString("background") != null) {
            // Scale type 0 turns frame mode on: the current photo becomes the frame (firstBitmap)
            // over a black mask of the same size, so the background loaded next fills the whole
            // mask and the photo draws over it.
            applyFrameBitmap(originalBitmap, 0);
            // Calling onActivityResult directly reuses the background picker's path, with a file
            // URI for the given background.
            onActivityResult(216, RESULT_OK, new Intent().setData(Uri.fromFile(new File(activityArguments.getString("background")))));
        }
        // A requested frame suppresses the sticker tool here, so the delayed frame editor opens
        // alone.
        if (bringPipContainerToFront && !frameRequested) {
            showStickerTool();
        }
        boolean hideStickerPanel = activityArguments.getBoolean("openMotion", false);
        boolean requestedPip = activityArguments.getBoolean("openPIP", false);
        boolean requestedGlitch = activityArguments.getBoolean("openGlitch", false);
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
        } else if (requestedPip) {
            // Each open flag also shows its tool button before opening the tool, so the launched
            // tool can be reopened from the bar.
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (requestedGlitch) {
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
            // The frame fragment opens only when the launch is not a sticker launch and
            // isDecorating is set.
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
                    // OverlayConfig.overlayItems, so a missing or stale position leaves the overlay
                    // untouched.
                    if (overlayIndex >= 0) {
                        List<StickerGridItem> sticker = OverlayConfig.overlayItems;
                        if (sticker != null) {
                            if (sticker.size() > overlayIndex) {
                                StickerGridItem item = sticker.get(overlayIndex);
                                // The same two arguments onOverlaySelected passes: true and the
                                // item's resource id; startRender then redraws the photo with the
                                // overlay.
                                blurFragment.setResource(true, item.resId);
                                blurFragment.startRender();
                                overlayAdapter.setSelectedPosition(overlayIndex);
                                LinearLayoutManager overlayLayoutManager = this.overlayLayoutManager;
                                if (overlayLayoutManager != null) {
                                    overlayLayoutManager.scrollToPosition(overlayIndex);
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
                // selectedFrameRes is the frame's position; removeStickerAt adds one to reach the
                // adapter item.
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
                // Type -2 only returns the bar to the idle page.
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
            // With the eraser active, the five sticker edit panels lose their margins.
            setPanelMargins(0, 0, 0, 0);
        }
        if (LayoutUtils.shouldShowFooter(this)) {
            final LinearLayout footer = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            // Scrolls to the footer after 500 ms, then back to the start at 1500 ms.
            toolScroll.postDelayed(() -> scrollToTool(footer), 500);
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
            // A pack folder with no files lists empty, which gives an empty item list.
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
     * framePackItems, so both lists must stay parallel. With no match nothing is loaded.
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
            // The pack item's type decides where its contents are listed: 3 under 'cut/', 0 under
            // the internal bg folder.
            blurStickers = loadStickerList(
                    assetNameList.get(matchIndex),
                    framePackItems.get(matchIndex).getType());
            // false picks the unlabelled layout, where tapping an entry applies it, and hides the
            // add-background button.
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

    /**
     * Applies frameParameter to originalBitmap in fullFragment and shows the panel; fullFragment
     * must already exist.
     */
    public void applyEffectAndShow() {
        // The effect always starts from originalBitmap, never from workBitmap.
        fullFragment.applyEffect(originalBitmap, frameParameter);
        toggleEffectFragment(true);
    }

    /**
     * A fragment already tagged "blur_fragment" is reused: it gets blurEraserCallback back and a bitmap
     * chosen by the workBitmap rule, and the image and overlay arguments are ignored in that case.
     */
    public void showEditFragment(String source, Bitmap image, Bitmap overlay) {
        FrameLayout container = (FrameLayout) findViewById(R.id.blur_fragment_container);
        // Raised before the fragment is added, so its view shows above the canvas and the other
        // containers.
        container.bringToFront();
        effectController = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (effectController == null) {
            // The source string tells the new fragment which tool it is: 'blur', 'colorSplash' or
            // 'eraser_sticker'.
            effectController = BlurEraserFragment.newInstance(source);
            effectController.setCallback(blurEraserCallback);
            // For "eraser_sticker" this callback replaces the blurEraserCallback set just above.
            if (source.equalsIgnoreCase("eraser_sticker")) {
                // The sticker eraser receives the active sticker and the canvas offsetX and
                // offsetY instead of working on the photo.
                effectController.setStickerView(activeSticker);
                effectController.setStickerOffset(editorView.getOffsetX(), editorView.getOffsetY());
                effectController.setCallback(new BlurEraserFragment.EditorCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        setEraserPanelVisible(FrameEditorActivity.this, false);
                        // The erased result replaces the sticker's bitmap; the photo is left
                        // untouched.
                        getActiveSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        // Clears the eraser fragment's bitmap before the transaction on it, in
                        // both the ready and processing callbacks.
                        getEraserFragment(FrameEditorActivity.this).setOriginalBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getEraserFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                    }

                    @Override
                    public void setProcessing(boolean busy) {
                        getEraserFragment(FrameEditorActivity.this).setOriginalBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getEraserFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                    }
                });
            }
            if (overlay != null) {
                effectController.setOverlayBitmap(overlay);
            }
            effectController.setOriginalBitmap(image);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.blur_fragment_container, effectController, "blur_fragment")
                    .commit();
        } else {
            effectController.setCallback(blurEraserCallback);
            // A reused fragment keeps the source string it was created with and gets
            // blurEraserCallback back in every case.
            if (workBitmap == null || workBitmap.isRecycled() || (imageMode != 0 && imageMode != 2)) {
                effectController.setOriginalBitmap(originalBitmap);
            } else {
                effectController.setOriginalBitmap(workBitmap);
            }
        }
    }

    /**
     * Builds one item per folder under "frames", using that folder's first file as its thumbnail.
     */
    public final List<StickerGridItem> loadStickerItems() {
        // In the pack list the back-frame arrow is hidden; loadFrameItems shows it again once a
        // pack is opened.
        backFrameImage.setVisibility(View.GONE);
        List<StickerGridItem> items = new ArrayList<>();
        // The pack names and items, in step, for the labels and selectStickerByName.
        assetNameList = new ArrayList<>();
        // framePackItems and the returned list are the same object, so a caller that keeps the
        // result shares it with selectStickerByName.
        framePackItems = items;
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
                        assetNameList.add(assetNames[idx]);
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
            // The chooser result returns to onActivityResult under requestCode; 9 leads into the
            // cut flow and 216 to a new background photo.
            safeStartActivityForResult(this, Intent.createChooser(picker, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    getString(R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Opens the brush tool in motion_fragment_container, reusing a fragment found by tag. Save
     * makes the brushed bitmap the photo and returns to page 9; back only removes the fragment.
     */
    public final void showBrushFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        if ((brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment")) == null) {
            brushFragment = BrushFragment.newInstance();
        }
        brushFragment.setCallback(new BrushFragment.EditCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.this.brushFragment).commitAllowingStateLoss();
                restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void onBack() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.this.brushFragment).commitAllowingStateLoss();
            }
        });
        // Panels get editedBitmap only when it exists, is not recycled and effectMode is 0 or 2.
        // In every other case, including a null or recycled edit, they get originalBitmap.
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                brushFragment.setSourceBitmap(editedBitmap);
            } else {
                brushFragment.setSourceBitmap(originalBitmap);
            }
        } else {
            brushFragment.setSourceBitmap(originalBitmap);
        }
        Bitmap edited = editedBitmap;
        if (edited != null && !edited.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                brushFragment.setSourceBitmap(editedBitmap);
            } else {
                brushFragment.setSourceBitmap(originalBitmap);
            }
        } else {
            brushFragment.setSourceBitmap(originalBitmap);
        }
        brushFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                        brushFragment, "brushFragment").commit();
    }

    public final void readExtras() {
        // Reading the extras sets the field as it goes. extrasLoaded becomes true only after every
        // key has been read.
        fromFrame = (activityArguments = extras = getIntent().getExtras()).getInt("fromFrame", 0);
        // A file path or a URI string, depending on 'fromFile'.
        selectedImagePath = extras.getString("selectedImagePath");
        // Bundle.getInt returns 0 for a missing key, so an absent MAX_SIZE or orientationImage
        // reads as 0.
        maxSize = extras.getInt("MAX_SIZE");
        orientation = extras.getInt("orientationImage");
        // initStartImage may still set hideFrame to true afterwards for cut starts.
        hideFrame = extras.getBoolean("hideFrame", false);
        extrasLoaded = true;
    }

    public void openShop(int requestCode) {
        // The request code is sent both as the "request" extra and as the result request code.
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        safeStartActivityForResult(this, intent, requestCode);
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
            (cropFragment = new CropFragment()).setCropListener(cropListener);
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
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.crop_fragment_container,
                            cropFragment, "crop_fragment").commit();
            return;
        }
        found.setCropListener(cropListener);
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
     * A null uri and an unreadable EXIF both yield 0. Otherwise the value is whatever DisplayUtils
     * reports.
     */
    public final int getImageOrientation(Uri uri) {
        if (uri != null) {
            // UriUtils.getPath turns the URI into a file path for the EXIF read.
            String path = UriUtils.getPath(this, uri);
            try {
                return DisplayUtils.getOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Moves the sticker shop fragment to a category and opens the sticker page, marking
     * button_pip_sticker so that a second tap on it closes the page.
     */
    public final void showStickerCategory(String category) {
        StickerFragment shop = shopFragment;
        if (shop != null) {
            // The category index is looked up before the refresh and used to scroll after it.
            int index = shop.loadStickerFrames(category);
            shopFragment.refreshAdapters();
            shopFragment.selectPage(index);
        }
        StickerFragment currentShop = shopFragment;
        if (currentShop != null) {
            currentShop.selectSticker(category);
        }
        // The page switch, button selection and event log still happen when no shop fragment
        // exists.
        setToolPage(3);
        selectedButtonId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_sticker;
        EventLogger.logEvent(this, "Frame-Sticker");
    }

    /**
     * Same reuse pattern and source rule as showCropFragment, for the effect fragment under
     * 'effect_fragment'; effectListener receives its result.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        BlurEffectFragment found = (BlurEffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        effectFragment = found;
        if (found == null) {
            (effectFragment = BlurEffectFragment.newInstance()).setCallback(effectListener);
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
            effectFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                            effectFragment, "effect_fragment").commit();
            return;
        }
        found.setCallback(effectListener);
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
        // A new fragment gets the photo, imageMatrix and the selected sticker; a reused one keeps
        // the input it was created with, while its result listener is still replaced below.
        if ((echoFragment = (StickerEditFragment) getSupportFragmentManager().findFragmentByTag("echoFragment")) == null) {
            (echoFragment = new StickerEditFragment()).setInput(originalBitmap, imageMatrix, sticker);
        }
        echoFragment.setResultListener(new BlurEraserFragment.ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The listener holds the sticker selected in this call, and its view is removed
                // before the echo bitmap is applied.
                FrameEditorActivity.this.stickerContainer.removeView(sticker);
                // true refreshes the new sticker and marks its colour in the colour list.
                addStickerBitmap(bitmap, true);
                if (FrameEditorActivity.this.echoFragment.isVisible()) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(FrameEditorActivity.this.echoFragment).commitAllowingStateLoss();
                }
            }

            @Override
            public void setProcessing(boolean cancelled) {
                if (FrameEditorActivity.this.echoFragment.isVisible()) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(FrameEditorActivity.this.echoFragment).commitAllowingStateLoss();
                }
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.blur_fragment_container,
                        echoFragment, "echoFragment").commit();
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
            // Rendering with all stickers bakes them into the new photo when the task finishes.
            new BlurEraserTask().execute(new Void[0]);
        }
        refreshPanels();
    }

    /**
     * Runs only once; later calls leave the existing fragment and listener untouched.
     */
    public final void initFilterFragment() {
        if (blurFragment == null) {
            (blurFragment = FilterFragment.newInstance()).setSourceBitmap(originalBitmap);
            blurFragment.setReady(true);
            blurFragment.setActivity(this);
            blurFragment.setBitmapListener(new FilterFragment.OnBitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The panels read editedBitmap and the canvas draws workBitmap: both get the result.
                    activity.workBitmap = activity.editedBitmap = bitmap;
                    activity.editorView.postInvalidate();
                }

                @Override
                public void onBitmapUpdated(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The panels read editedBitmap and the canvas draws workBitmap: both get the result.
                    activity.workBitmap = activity.editedBitmap = bitmap;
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
            // A fragment the fragment manager restored is found by tag before a new one is made.
            FullFragment found = (FullFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            fullFragment = found;
            if (found == null) {
                (fullFragment = new FullFragment()).setArguments(getIntent().getExtras());
                fullFragment.setBitmap(originalBitmap);
                try {
                    getSupportFragmentManager().beginTransaction()
                            .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_effect_fragment_container,
                                    fullFragment, "FULL_FRAGMENT").commit();
                } catch (Exception e) {
                }
            } else {
                // A fragment restored by tag is refreshed with the current frame parameter instead
                // of getting extras and a new bitmap.
                found.update(originalBitmap, frameParameter);
            }
            try {
                // The panel is added hidden; toggleEffectFragment shows it when it is needed.
                getSupportFragmentManager().beginTransaction().hide(fullFragment).commit();
            } catch (Exception e) {
            }
            fullFragment.setListener(new FullFragment.OnResultListener() {
                @Override
                public void onApply(Bitmap bitmap, Parameter parameter) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // As the filter results: the canvas draws workBitmap, the panels read editedBitmap.
                    activity.workBitmap = activity.editedBitmap = bitmap;
                    // applyParameter stores a copy as frameParameter, so later crops and new
                    // frames apply these settings again.
                    activity.editorView.applyParameter(parameter);
                    FrameEditorActivity.this.editorView.postInvalidate();
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .hide(getFullFragment(FrameEditorActivity.this)).commit();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onValueChanged(int value) {
                    applyFullValue(FrameEditorActivity.this, value);
                }

                @Override
                public void onCancel() {
                    FrameEditorActivity.this.toggleEffectFragment(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            });
            FrameEditorActivity activity = this;
            // runOnUiThread runs the callback at once when already on the UI thread, otherwise it
            // posts it. In both cases it runs after the listener is set.
            runOnUiThread(() -> activity.onFullFragmentReady());
        }
    }

    /**
     * Clears every sticker's selection highlight; resetStickerEditState calls it before leaving
     * edit mode.
     */
    public final void deselectStickers() {
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            // The child count is read again on each pass. Children that are not StickerView2 are
            // skipped.
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View childView = this.stickerContainer.getChildAt(i);
                if (childView != null && (childView instanceof StickerView2)) {
                    ((StickerView2) childView).setViewSelected(false);
                }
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

    /**
     * Reuses or creates the MaskEditFragment under 'motion_fragment', following showCropFragment's
     * pattern and bitmap rule; maskEditListener receives its result.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container))
                .bringToFront();
        MaskEditFragment found = (MaskEditFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        motionFragment = found;
        if (found == null) {
            (motionFragment = MaskEditFragment.newInstance()).setListener(maskEditListener);
            Bitmap bitmap = editedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = effectMode;
                if (mode == 0 || mode == 2) {
                    motionFragment.setSourceBitmap(editedBitmap);
                } else {
                    motionFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                motionFragment.setSourceBitmap(originalBitmap);
            }
            motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.motion_fragment_container,
                            motionFragment, "motion_fragment").commit();
            return;
        }
        found.setListener(maskEditListener);
        Bitmap bitmap = editedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = effectMode;
            if (mode == 0 || mode == 2) {
                motionFragment.setSourceBitmap(editedBitmap);
                return;
            }
        }
        motionFragment.setSourceBitmap(originalBitmap);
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
            BrushAdapter adapter = stickerAdapter;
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
        // Type 3 falls into onStickerSelected's in-memory branch, which uses the bitmap as it is
        // and selects the new sticker.
        onStickerSelected(item, 0);
        if (refresh) {
            activeSticker.refresh();
            updateColorSticker();
        }
        // autoRefresh re-checks the sticker sources and shows or hides the sticker button to
        // match.
        if (autoRefresh) {
            refreshStickerPanel();
        }
    }

    public final void hideToolPanels() {
        // Both views slide down by toolScroll's height, not their own, over 200 ms.
        toolScroll.animate().translationY(toolScroll.getHeight()).setDuration(200L).start();
        panelFlipper.animate().translationY(toolScroll.getHeight()).setDuration(200L).start();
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
        watermarkViewContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        FrameEditorActivity activity = this;
        EditorCanvasView canvas;
        this.waterMarkView = new WaterMarkView(hostActivity, bitmap, (canvas = editorView).canvasWidth, canvas.canvasHeight,
                EditorCanvasView.getViewSize(canvas), true, () -> activity.onWatermarkClick());
        watermarkViewContainer.addView(this.waterMarkView);
    }

    /**
     * Reuses the field first, then a fragment found by tag. A new one is created and attached only
     * when neither exists, so a restored fragment is never added twice.
     */
    public void initShopFragment() {
        if (shopFragment == null
                && (shopFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = StickerFragment.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.fml_sticker_shop_container,
                            shopFragment, "ShopFragmentTab").commit();
        }
    }

    /**
     * Wires the add-background and back-frame buttons and fills the frame list with one labelled
     * entry per pack.
     */
    public final void initBackgroundViews() {
        EventLogger.track();
        FrameEditorActivity activity = this;
        (addBackgroundButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btnAddBackground))
                .setOnClickListener(view -> activity.onAddBackgroundClick(view));
        (backFrameView = (ImageView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.back_frame))
                .setOnClickListener(view -> activity.onBackFrameClick(view));
        // backgroundItems gets the same list object that loadStickerItems also stores in
        // framePackItems.
        loadPatterns(backgroundItems = loadStickerItems(), true);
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

    /**
     * setToolPage calls this before setDisplayedChild, since the flipper plays the animations that
     * are set when it switches.
     */
    public final void setFlipperAnimations(Animation inAnimation, Animation outAnimation) {
        panelFlipper.setInAnimation(inAnimation);
        panelFlipper.setOutAnimation(outAnimation);
    }

    /**
     * Creates the two GPUImage instances and the hair colour list. Each pick recolours the active
     * sticker through createColoredBlur, which needs the secondGpuImage made here.
     */
    public final void initColorPicker() {
        secondGpuImage = new GPUImage(this);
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
                        getGpuImage(activity).setImage(FrameEditorActivity.this.originalBitmap);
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
        // Turning clipping off lets items draw past the list padding and their own bounds.
        view.setClipToPadding(false);
        view.setClipChildren(false);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(colorAdapter);
    }

    /**
     * Starts the background save. The request code becomes the task's save action, which picks
     * what happens once the file is written: 357 opens save-and-share, 4 finishes the activity.
     */
    public void saveImage(int requestCode) {
        new ImageLoadTask().execute(requestCode);
        // The save task starts before the event is logged. Request codes matching neither field
        // are saved without a log entry.
        if (requestCode == exportRequestCode) {
            EventLogger.logEvent(this, "Frame-SaveNormal");
        } else if (requestCode == quitSaveCode) {
            EventLogger.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Fills an overlay the size of the input with one solid color and passes the filtered result
     * through a BeautyEffect with option 50. Each call replaces blurEraserBitmap with a new
     * overlay bitmap.
     */
    public Bitmap createColoredBlur(Bitmap inputBitmap, int color) {
        secondGpuImage.setImage(inputBitmap);
        blurEraserBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(blurEraserBitmap);

        // The overlay blend mixes the photo set on secondGpuImage with blurEraserBitmap as its
        // second input.
        GPUImageTwoInputFilter filter = new GPUImageOverlayBlendFilter();
        filter.setBitmap(blurEraserBitmap);
        secondGpuImage.setFilter(filter);

        canvas.drawColor(color);
        Bitmap filteredBitmap = secondGpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true)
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
        // Four slide animations that setToolPage pairs: inAnimForward with fadeOutAnim, and
        // fadeInAnim with outAnimBackward.
        this.fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.cnslide_top_bottom_for_start);
        this.outAnimBackward = AnimationUtils.loadAnimation(this, R.anim.cnslide_top_bottom_for_exit);
        this.inAnimForward = AnimationUtils.loadAnimation(this, R.anim.cnslide_bottom_top_for_start);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.cnslide_bottom_top_for_exit);
    }

    /**
     * ActionGate.run receives the navigation step as a callback.
     */
    public void loadImageFromUri(final Uri uri) {
        ActionGate.run(this, () -> loadPhotoFromUri(uri));
    }

    /**
     * Opens the save-and-share screen on the saved image.
     */
    public void loadPhotoFromUri(Uri uri) {
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        // The URI travels as a string under 'KEY_CHOOSE'.
        bundle.putString("KEY_CHOOSE", uri.toString());
        intent.putExtras(bundle);
        safeStartActivity(this, intent);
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
                stickerRecyclerView.getLayoutManager().scrollToPosition(actualIndex);
            }
        }
    }

    /**
     * Decides whether the frame-overlay button appears and fills the frame list: one labelled
     * entry per bundled pack, or the frames of the only pack directly.
     */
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
        // Files in this directory count as external frames even when no bundled pack exists.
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
            // With frames available the blender button is hidden; setFrameVisible(false) later
            // shows only the blend panel.
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            // The back-frame arrow reloads the pack list.
            backFrameImage.setOnClickListener(v -> onFrameClicked(v));
            // With exactly one bundled item, its back-frame thumbnail is hidden and the carousel
            // shows that item's frames directly. This needs assetNames to hold at least one entry.
            // An empty bundled list with external files goes to the else branch with an empty
            // list.
            if (filteredStickerItems.size() == 1) {
                backFrameImage.setVisibility(View.GONE);
                eraserStickers = loadFrameItems(assetNames[0]);
                loadPatterns(eraserStickers, false);
            } else {
                loadPatterns(filteredStickerItems, true);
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
            // Each collected view is looked up again and removed only while it is still a child.
            for (int i2 = 0; i2 < stickerContainer.getChildCount(); i2++) {
                if (view == stickerContainer.getChildAt(i2)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Confirming finishes the activity without saving; both true flags go to DialogHelper as they
     * stand.
     */
    public final void showDiscardChangesDialog() {
        DialogHelper.showConfirmDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard),
                true, true, (dialog, which) -> onDiscardConfirmed(dialog, which));
    }

    /**
     * Binds the motion-blur and focal-zoom panels and their four bars to seekBarListener, which
     * then tells the bars apart by view id.
     */
    public final void bindStickerEditSeekBars() {
        this.motionBlurLayout = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomPanel = findViewById(R.id.ll_sticker_edit_focal_zoom);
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
            updateWatermark();
            return;

        }

        // The black copy becomes the mask, so the photo shows across the frame's whole area and
        // the frame draws on top of it.
        Bitmap blackBitmap = createBlackBitmap(bitmap);
        setPreviewBitmaps(scaleType, blackBitmap, bitmap);
        setFrameVisible(false);
        // The watermark is rebuilt around the new frame bitmap.
        createWatermark(bitmap);
    }

    /**
     * Page 9 serves as the idle page. selectedButtonId is reset to -1, meaning no tool selected,
     * only when switching away from another page.
     */
    public final void resetStickerEditState() {
        deselectStickers();
        // finishEditing(false) closes the eraser and the skew view without applying them.
        finishEditing(false);
        isEditing = false;
        if (panelFlipper.getDisplayedChild() != 9) {
            setToolPage(9);
            selectedButtonId = -1;
        }

        // isShown is true only if stickerEditMenu and all its ancestors are visible.
        if (stickerEditMenu.isShown() && activeSticker != null) {
            activeSticker.setViewSelected(false);
        }
    }

    /**
     * Sizes the shop container, sets the z-order of the panels, restores saved stickers after
     * recreation, binds the frame-alpha, photo-alpha and PiP-blur sliders and starts loading the
     * default stickers. It must run after setupPipView and bindContainerViews, whose panelFlipper
     * and stickerContainer it uses.
     */
    public final void initPipViews(Bundle savedInstanceState) {
        FrameLayout stickerShopContainer = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopParams = stickerShopContainer.getLayoutParams();
        // Width -1 is MATCH_PARENT. Height comes from the shared panel height.
        shopParams.height = AppInitializer.getPanelHeight();
        shopParams.width = -1;
        stickerShopContainer.setLayoutParams(shopParams);
        // The sticker page (3) holds the sticker panel.
        initShopFragment();
        // Each later bringToFront ends on top, so the header, the collage decoration and the text
        // container end above the footer, which ends above the flipper.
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
        findViewById(this.textFragmentContainerId).bringToFront();
        // Both helpers are created just above the checks, so the null checks always pass.
        // Restoring happens only when the activity is recreated, and it needs hostActivity and
        // stickerContainer already set.
        frameManager = new CollageStateSaver();
        actionHelper = new StickerSelectionHelper();
        if (savedInstanceState != null) {
            if (frameManager != null) {
                frameManager.restore(
                        hostActivity, stickerContainer, textFragmentContainerId);
            }

            if (actionHelper != null) {
                actionHelper.restore(hostActivity, stickerContainer);
            }
        }

        this.blendPanel = findViewById(R.id.ll_frame_transparent_photo);
        this.blendLabel = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar transparentFrameSeek = findViewById(R.id.skb_pip_foreground);
        // skb_pip_foreground sets the frame alpha and skb_pip_background the photo alpha inside
        // the mask; both go to seekBarListener.
        transparentFrameSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, transparentFrameSeek);

        SeekBar transparentPhotoSeek = findViewById(R.id.skb_pip_background);
        transparentPhotoSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, transparentPhotoSeek);

        // This local shadows the blurSeek field. The field is bound in bindStickerEditViews to a
        // different seek bar.
        SeekBar blurSeek = findViewById(R.id.pip_blur_seek_bar);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, blurSeek);

        this.blurTextView = findViewById(R.id.pip_blur_text_view);
        // Code that reads frameParameter, such as cropBitmap and applyFrameBitmap(Bitmap), needs
        // this to have run.
        this.frameParameter = new Parameter();
        // loadStickerDefaults runs on a background thread that is never joined. initColorRecycler
        // and refreshPipStickerButton may run before it finishes.
        new Thread() {
            public void run() {
                loadStickerDefaults();
            }
        }.start();
        // initColorPicker creates the GPUImage instances that createColoredBlur needs.
        initColorPicker();
        refreshPipStickerButton();
    }

    /**
     * Page 0 shows the frame overlay tools.
     */
    public final void selectFrameOverlay() {
        selectedButtonId = R.id.button_frame_overlay;
        setToolPage(0);
    }

    /**
     * Turns a grid item into a new StickerView2, adds it to the container and makes it
     * activeSticker. Assets, files and in-memory bitmaps, such as echo and cut results, all come
     * in here; a load failure shows a toast and adds nothing.
     */
    @Override
    public void onStickerSelected(StickerGridItem item, int position) {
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
                // The sticker gets both control icons and the item's resource id; file stickers
                // also pass their path in the last slot.
                activeSticker = new StickerView2(this, flipVertical,
                        null, deleteIcon, stickerSourceBitmap,
                        item.resId, null);
                activeSticker.setTextAndStickerSelectedListner(
                        StickerSelectionHelper.createListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(stickerEditModeListener);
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
                        StickerSelectionHelper.createListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(this.stickerEditModeListener);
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
                        StickerSelectionHelper.createListener(stickerContainer));
                activeSticker.setStickerViewEditModeListener(stickerEditModeListener);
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
        // refreshStickerPreview switches the header and save icon to the sticker state once
        // frameReady is set.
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

    /**
     * Binds the sticker edit bar's panels, the eraser controls and the mode buttons, then wires
     * their listeners. stickerEditModeListener and the open and close panel methods all use the
     * fields set here.
     */
    public final void bindStickerEditViews() {
        stickerEditContainer = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        stickerEditMenu = findViewById(R.id.ll_sticker_edit_option);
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
        // These starting positions, 25 for size and 75 for hardness, are set before
        // setupEraserViews adds the listeners, so they reach neither an eraser nor the saved
        // settings.
        alphaSeekBar.setProgress(75);
        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);

        blurSeek = findViewById(R.id.seekbar_sticker_blur);


        circleSizePaint = findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        backButton = (ImageButton) findViewById(R.id.btnBackEraser);
        eraserLayout = findViewById(R.id.layout_eraser);
        redrawLayout = findViewById(R.id.layout_redraw);
        zoomLayout = findViewById(R.id.layout_zoom);
        zoomModeButton = findViewById(R.id.btn_zoom_cut);
        eraseModeButton = findViewById(R.id.btn_eraser_cut);
        // Erase mode starts selected among the erase, zoom and redraw buttons.
        eraseModeButton.setSelected(true);
        redrawModeButton = findViewById(R.id.btn_redraw_cut);
        // Runs after every view above is bound, because the setup methods may read these fields.
        setupEraserViews();
        setupStickerList();
        DisplayUtils.setupSeekBar(this, opacitySeekBar);
    }

    /**
     * Opens the motion fragment from the idle page; both the 'openMotion' start flag and
     * button_pip_motion lead here.
     */
    public final void hideStickerEditOptions() {
        setToolPage(9);
        this.selectedButtonId = -1;
        showMotionFragment();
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

    public final void setupWatermark() {
        // The watermark list is built from stickerItems with the watermark item layout.
        BrushAdapter dialogController = new BrushAdapter(stickerItems, this,
                R.layout.cnitem_watermark);
        // One item at a time, with index 0 selected initially.
        dialogController.setSingleSelection(true);
        dialogController.setShowIndicator(false);
        dialogController.setShowBadge(false);
        dialogController.setSelectedIndex(0);
        dialogController.setItemListener(new BrushAdapter.OverlayItemListener() {
            @Override
            public void onItemClick(StickerGridItem data, int index) {
                // Picking an item moves the selection and shows the watermark view again (after
                // "none"), not active, without applying the item here.
                dialogController.setSelectedIndex(index);
                getWatermarkView(FrameEditorActivity.this).reset();
            }
        });
        colorRecycler.setAdapter(dialogController);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());

        // The sticker bitmap is applied before the "none" view gets its click handler.
        updateWatermark();

        // overlayView is the 'none' entry: tapping it clears the selection and the watermark.
        overlayView.setOnClickListener(view -> onWatermarkClicked(dialogController, view));
    }

    public final void setPanelMargins(int left, int top, int right, int bottom) {
        // All five panels receive identical margins.
        setViewMargins(bottomLayout, left, top, right, bottom);
        setViewMargins(adjustPanel, left, top, right, bottom);
        setViewMargins(cropPanel, left, top, right, bottom);
        setViewMargins(stickerEditMenu, left, top, right, bottom);
        setViewMargins(maskPanel, left, top, right, bottom);
    }

    /**
     * Rebuilds the frame list adapter on each call. withLabels tells the pack list, where a tap
     * opens that pack, from a pack's frames, where a tap applies the frame.
     */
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
        // 0 is LinearLayoutManager.HORIZONTAL.
        linearLayoutManager.setOrientation(0);
        LayoutAnimationController layoutAnimationController =
                AnimationUtils.loadLayoutAnimation(this, R.anim.cnlayout_animation_fall_down);
        if (withLabels) {
            findViewById(R.id.btnAddBackground).setVisibility(View.VISIBLE);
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

    /**
     * Shows the BackgroundSelector under 'glitch_fragment' in the motion container. Apply makes
     * its result the photo and returns to page 9; finish only removes the fragment.
     */
    public final void showGlitchFragment() {
        MaskEditFragment.EditCallback listener = new MaskEditFragment.EditCallback() {
            @Override
            public void onFinish(boolean applied) {
                getSupportFragmentManager().beginTransaction().remove(getFontFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap result) {
                editorView.setBlurEraserBitmap(result);
                getSupportFragmentManager().beginTransaction().remove(getFontFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                restoreEditorState(FrameEditorActivity.this);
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
                    .add(R.id.motion_fragment_container, backgroundSelector, "glitch_fragment")
                    .commit();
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
            hideToolPanels();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.cnic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            deactivateWatermark();
        }
    }

    public final void updateColorSticker() {
        // Skipped until both the sticker view and the colour adapter exist.
        if (activeSticker != null && colorAdapter != null) {
            colorAdapter.selectColor(activeSticker.getColorStickerIndex());
        }
    }

    public final void selectSticker(int index) {
        // Indices past the end fall back to the first sticker, so blurStickers must not be empty.
        // Negative indices are not remapped.
        if (index >= blurStickers.size()) {
            index = 0;
        }
        onStickerSelected(blurStickers.get(index), index);
    }

    public final void showEditorHeader() {
        // Restores the save icon and "Editor" header, again only when frameReady.
        if (frameReady) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.cnic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            deactivateWatermark();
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

    /**
     * Shows the overlay button and fills the overlay list from OverlayConfig.overlayItems;
     * onCreate calls this only when that list is non-empty.
     */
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
        DisplayUtils.setupSeekBar(this, seekBar);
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
            public void onFinish(boolean applied) {
                getSupportFragmentManager().beginTransaction()
                        .remove(getStickerFragment(FrameEditorActivity.this))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap result) {
                editorView.setBlurEraserBitmap(result);
                getSupportFragmentManager().beginTransaction()
                        .remove(getStickerFragment(FrameEditorActivity.this))
                        .commitAllowingStateLoss();
                restoreEditorState(FrameEditorActivity.this);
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
                    .add(R.id.motion_fragment_container, layerSettingsView, "pip_fragment")
                    .commit();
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

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        stickerLayoutManager = new LinearLayoutManager(this, 0, false);
        overlayView = findViewById(R.id.imvNone);
        watermarkPanel = findViewById(R.id.watermarkView);
        colorRecycler = findViewById(R.id.recyclerView_Watermark);
        colorRecycler.setLayoutManager(stickerLayoutManager);
        stickerItems = StickerLoader.load(hostActivity);
        // stickerItems must be loaded before setupWatermark, which builds its watermark adapter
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
                    // Page 0 always enters with the forward pair, whatever page was shown before.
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
                        // Page 8 also always uses the forward pair.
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

    /**
     * Shows the frame overlay fragment, reusing one found by tag. A chosen frame comes back as a
     * bitmap that setBlurEraserBitmap makes the photo, then the bar returns to page 9; dismiss
     * only removes the fragment.
     */
    public final void showFrameImageFragment() {
        FrameOverlayFragment.FrameCallback callback =
                new FrameOverlayFragment.FrameCallback() {
                    @Override
                    public void onFrameChosen(Bitmap resultBitmap) {
                        editorView.setBlurEraserBitmap(resultBitmap);
                        getSupportFragmentManager().beginTransaction()
                                .remove(getLayerFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                        restoreEditorState(FrameEditorActivity.this);
                    }

                    @Override
                    public void onDismiss(boolean cancelled) {
                        getSupportFragmentManager().beginTransaction()
                                .remove(getLayerFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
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
                    .add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment")
                    .commit();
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
        editorView.fitImageToView();
        setToolPage(0x3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    public final void checkLibraryLoaded() {
        // A null original bitmap closes the screen after a long, centred toast; 17 is
        // Gravity.CENTER. The toast offsets are halved from their defaults.
        if (this.originalBitmap == null) {
            // 1 is Toast.LENGTH_LONG.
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
                    ContextCompat.getDrawable(this, TOOL_ICONS[currentToolIndex]), null, null);
            // The old button gets its icon and text colour back; the new button gets only its
            // highlighted icon.
            currentButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (toolIndex >= 0) {
            int selectedIconCount = TOOL_ICONS_SELECTED.length;
            // An index at or past TOOL_ICONS_SELECTED.length gets no selected icon but is still stored as
            // currentToolIndex.
            if (toolIndex < selectedIconCount) {
                toolButtons[toolIndex].setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this, TOOL_ICONS_SELECTED[toolIndex]), null, null);

            }
        }
        currentToolIndex = toolIndex;
    }

    public void updateStickerMatrices(Matrix imageMatrix) {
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
                    // The sticker follows the image from where it was saved to where it is now:
                    // its canvas matrix, then the inverse of the saved image matrix, then the
                    // current one; the current one is saved for the next move.
                    Matrix change = new Matrix();
                    // Example: if the photo moved 50 px right since the sticker saved its matrix,
                    // change is a 50 px translation and the sticker's canvas matrix moves 50 px
                    // right as well.
                    savedMatrix.invert(change);
                    change.postConcat(imageMatrix);
                    MyMatrix canvasMatrix = new MyMatrix(data.getCanvasMatrix());
                    canvasMatrix.postConcat(change);
                    stickerView.setMatrix(canvasMatrix);
                    data.setImageSaveMatrix(imageMatrix);
                    stickerView.postInvalidate();
                }
            }
        }
    }

    /**
     * Before dispatching, this closes the eraser panel and deselects the active sticker, so no
     * tool opens over a half-edited sticker.
     */
    public void myClickHandler(View view) {
        closeStickerEraser(false);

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
            // Null bitmaps clear the mask and frame and set lastTool to -1, so the sticker page
            // works on the plain photo.
            setPreviewBitmaps(0, null, null);
            setToolPage(3);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Sticker");
            // The refit puts the photo back at its fitted place.
            editorView.fitImageToView();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_text) {
            setToolPage(9);
            if (frameManager != null) {
                frameManager.openTextTool(hostActivity, stickerContainer, textFragmentContainerId);
            }
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Text");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_adj) {
            setToolPage(9);
            showAdjustmentPanel();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Adjustment");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip) {
            // The frame button rebuilds the pack list on every tap that opens page 0.
            initBackgroundViews();
            setToolPage(0);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-FrameBtn");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_save_pip_image) {
            // The edit flag is honoured only while the eraser is active; otherwise it is cleared
            // first, and the tap always saves with exportRequestCode.
            if (!eraserActive) {
                isEditing = false;
            }

            if (isEditing) {
                // saveMatrix records imageMatrix2 so that resetMatrixToSaved can return to it.
                editorView.saveMatrix();
                isEditing = false;
                // removeFrameChildViews takes the text overlays off the container into
                // blurViewList.
                removeFrameChildViews();
                finishEditing(true);
            } else {
                // exportRequestCode (357) makes the task open the save-and-share screen
                // afterwards.
                saveImage(exportRequestCode);
            }
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_cancel_pip_image) {
            // This follows the same rule as save: outside the eraser, cancel always goes to the
            // discard dialog.
            if (!eraserActive) {
                isEditing = false;
            }

            if (isEditing) {
                editorView.saveMatrix();
                resetStickerEditState();
            } else {
                showDiscardChangesDialog();
            }
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_layout) {
            setToolPage(2);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Tool");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_rotate_left) {
            // Each button maps to a fixed code: 3 for rotate left, 2 for rotate right, 4 for a
            // horizontal flip and 5 for a vertical flip.
            editorView.setScaleMatrix(3);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(4);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(5);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_crop) {
            setToolPage(9);
            showCropFragment();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Crop");
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blur) {
            openBlurEditor();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_brush) {
            showBrushFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blender) {
            setToolPage(4);
            selectedButtonId = id;
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_sticker_shop) {
            // The request code 2311 must match the first branch of onActivityResult, which
            // receives the shop's sticker choice.
            openShop(2311);
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_cut) {
            setToolPage(9);
            selectedButtonId = -1;
            // The request code 9 is handled in onActivityResult, which passes the picked image to
            // ImageSelector.
            openImagePicker(9);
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
            openColorSplash();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (id == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_sticker_echo) {
            showEchoFragment();
        } else if (fullFragment != null && fullFragment.isVisible()) {
            // Any other id goes to fullFragment while it is visible, letting its own buttons use
            // this shared handler.
            fullFragment.myClickHandler(view);
        }
    }

    /**
     * With true, this shows the fragment only if it is hidden; with false, it hides it only if it
     * is visible. The container is brought to the front in both cases.
     */
    public void toggleEffectFragment(boolean isVisible) {
        if (isVisible && fullFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .show(fullFragment).commit();
        }
        if (!isVisible && fullFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(fullFragment).commit();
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

    /**
     * Dispatches results by request code: 2311 the sticker shop, 9 a picked photo to cut, 10 the
     * cut result as a sticker, 1 the cut helper, 216 a new background photo, 2312 frames from the
     * shop, 2313 frame packs. Only RESULT_OK is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays 0 when the EXIF read in the 216 branch fails.
        int orientation = 0;

        // -1 is Activity.RESULT_OK. Any other result code from the shop is ignored, and this
        // request never falls through to the branches below.
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String sticker = data.getStringExtra("is_use_sticker");
                // A completed download reloads the frames and jumps to the returned page.
                // Otherwise, a non-empty sticker name only selects that sticker.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (shopFragment != null) {
                        // loadStickerFrames returns the page index that selectPage scrolls to
                        // after the refresh.
                        int position = shopFragment.loadStickerFrames(sticker);
                        shopFragment.refreshAdapters();
                        shopFragment.selectPage(position);
                    }
                } else if (sticker != null && !sticker.equals("")) {
                    if (shopFragment != null) {
                        shopFragment.selectSticker(sticker);
                    }
                }
            }
            return;
        }

        if (requestCode == 9 && resultCode == -1) {
            // The orientation is read before the helper is created so the final value can be
            // captured by the callback and passed to CutActivity.
            final int imageOrientation = getImageOrientation(data.getData());
            // The helper is final so the callback below can read the path it stores.
            final ImageSelector helper = new ImageSelector(this);
            helper.setCallback(new ImageSelector.Callback() {
                @Override
                public void onSelected() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", helper.imagePath);
                    intent.putExtra("orientationImage", imageOrientation);
                    // 'from' is set to -2 and passed to CutActivity as it stands.
                    intent.putExtra("from", -2);
                    // The request code 10 is picked up below, where the cut result is loaded.
                    safeStartActivityForResult(FrameEditorActivity.this, intent, 10);
                }

                @Override
                public void onPickerOpened() {
                    getProgressHelper(FrameEditorActivity.this).showProgress();
                }

                @Override
                public void onPickerClosed() {
                    getProgressHelper(FrameEditorActivity.this).hideProgress();
                }
            });
            // handleResult lets ImageSelector resolve the picked image; its onSelected then starts
            // CutActivity with the path it stored.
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
                // Adds the cut image as a new selected sticker and refreshes it.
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
            // The picked URI is turned into a file path, from which both the EXIF orientation and
            // the pixels are read.
            Uri originalUri = data.getData();
            String imagePath = UriUtils.getPath(this, originalUri);

            try {
                // If EXIF reading fails, orientation stays 0 and the bitmap is passed to
                // applyOrientation with that value.
                orientation = DisplayUtils.getOrientation(imagePath);
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap oriented = DisplayUtils.rotateByOrientation(decodedBitmap, imagePath, orientation);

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
            // setFrameVisible(true) hides the blender controls and relabels the transparency
            // slider for the photo.
            setFrameVisible(true);
            // The watermark is rebuilt from the new photo.
            createWatermark(oriented);
        } else if (requestCode == 2312 && resultCode == -1) {
            if (data == null) {
                return;
            }

            // The fragment is fetched again by its tag, so the result reaches the instance the
            // fragment manager holds and not an older reference.
            frameImageFragment = (FrameOverlayFragment)
                    getSupportFragmentManager().findFragmentByTag("frameImageFragment");

            // The result is dropped unless that fragment exists and is visible.
            if (frameImageFragment == null || !frameImageFragment.isVisible()) {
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
                downloadedStickers = loadStickerItems();
            }

            String stickerName = data.getStringExtra("is_use_sticker");
            if (stickerName != null && !stickerName.equals("")) {
                selectStickerByName(stickerName);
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
                // In cut mode back only closes the skew view, and only when activeStickerView is
                // set; otherwise the press does nothing.
                if (activeStickerView != null) closeStickerSkew(false);
                return;
            }
            // An open eraser closes even when blurPanelOpen is false, because a non-null
            // eraserView alone matches.
            if (blurPanelOpen || eraserView != null) {
                // Each flag is cleared before its panel is hidden, so the next press falls through
                // to the next check.
                blurPanelOpen = false;
                if (eraserView != null) closeStickerEraser(false);
                return;
            }
            if (hairPanelOpen || hairColorMode) {
                hairPanelOpen = false;
                closeHairColorPanel();
                return;
            }
            if (isAlphaPanelShown || transparencyMode) {
                isAlphaPanelShown = false;
                closeTransparencyPanel();
                return;
            }
            if (blurActive || blurMode) {
                blurActive = false;
                closeBlurPanel();
                return;
            }
        }

        // Handle editing mode
        if (isEditing) {
            // The edit is committed before any panel closes, so backing out of the eraser keeps
            // the strokes.
            editorView.saveMatrix();
            // Inside an edit the order is eraser, skew, hair colour, transparency, then blur.
            if (blurPanelOpen) {
                blurPanelOpen = false;
                closeStickerEraser(false);
                return;
            }
            if (isCutMode) {
                closeStickerSkew(false);
                return;
            }
            if (hairPanelOpen) {
                hairPanelOpen = false;
                closeHairColorPanel();
                return;
            }
            if (isAlphaPanelShown) {
                isAlphaPanelShown = false;
                closeTransparencyPanel();
                return;
            }
            if (blurActive) {
                blurActive = false;
                closeBlurPanel();
                return;
            }
            // With no sub-panel open, back leaves sticker edit mode altogether.
            resetStickerEditState();
            return;
        }

        // Cascade fragment back handlers
        if (actionHelper == null) {
            // Created here if absent so the text-tool checks below can run.
            actionHelper = new StickerSelectionHelper();
        }
        if (frameManager == null) {
            frameManager = new CollageStateSaver();
        }

        // Each visible fragment is asked to cancel in turn; only the first visible one handles
        // this press.
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.notifyCancel();
            return;
        }
        if (motionFragment != null && motionFragment.isVisible()) {
            motionFragment.cancelEdit();
            return;
        }
        if (adjustFragment != null && adjustFragment.isVisible()) {
            adjustFragment.dismissPanel();
            return;
        }
        if (backgroundSelector != null && backgroundSelector.isVisible()) {
            backgroundSelector.closeOptions();
            return;
        }
        if (frameImageFragment != null && frameImageFragment.isVisible()) {
            frameImageFragment.cancelSelection();
            return;
        }
        if (glitchFragment != null && glitchFragment.isVisible()) {
            glitchFragment.notifyListenerDone();
            return;
        }
        // handleBack returns true when it used the press, which ends the method.
        if (frameManager != null && frameManager.handleBack(hostActivity)) {
            return;
        }
        if (colorFragment != null && colorFragment.isVisible()) {
            colorFragment.finishEditing();
            return;
        }
        if (blendFragment != null && blendFragment.isVisible()) {
            blendFragment.onBackClicked();
            return;
        }
        if (echoFragment != null && echoFragment.isVisible()) {
            echoFragment.cancelEdit();
            return;
        }
        if (fullFragment != null && fullFragment.isVisible()) {
            // Without changes the effect fragment is simply closed; with changes, back confirms
            // them instead of discarding them.
            if (!fullFragment.hasChanges()) {
                toggleEffectFragment(false);
            } else if (fullFragment != null && fullFragment.isVisible()) {
                fullFragment.confirmChanges();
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
        // While isShowingPipOpsTab reports true, back does nothing.
        if (actionHelper != null && actionHelper.isShowingPipOpsTab()) {
            return;
        }
        if (frameManager != null && stickerContainer != null && CollageStateSaver.isShowing(stickerContainer)) {
            // 0 and 8 are View.VISIBLE and View.GONE. While the sticker container is showing, back
            // only hides the sticker edit menu and never reaches the discard dialog.
            if (stickerEditMenu.getVisibility() == 0) {
                stickerEditMenu.setVisibility(8);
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
        // initLayoutAndAds reads the screen size and footerHeight, which the canvas view built in
        // setupPipView needs.
        initLayoutAndAds();
        bindStickerEditViews();

        // readExtras must come before initStartImage, which reads fromFrame, the image path,
        // MAX_SIZE and the orientation.
        readExtras();
        bindStickerEditSeekBars();
        initStartImage();
        // The canvas constructor reads originalBitmap's size, so setup stops here when the photo
        // failed; initStartImage has already called finish.
        if (originalBitmap == null) {
            return;
        }
        // The tool buttons exist before any setToolPage call highlights one.
        initToolButtons();
        // setupPipView creates editorView and panelFlipper, which the later steps use.
        setupPipView();
        initFilterFragment();
        bindContainerViews();
        // This is true only for a non-null, non-empty overlay list, and the overlay page is set
        // up only in that case.
        hasExtras = OverlayConfig.overlayItems != null && OverlayConfig.overlayItems.size() > 0;
        if (hasExtras) {
            setupOverlay();
        }
        // setupFrameOverlay honours hideFrame, which initStartImage may have set.
        setupFrameOverlay();
        // initWatermarkViews builds the watermark list and the first watermark view from the
        // photo.
        initWatermarkViews();
        // initPipViews restores saved stickers into the container bound above.
        initPipViews(savedInstanceState);
        // The start arguments run last, when every tool they may open is in place.
        applyStartArguments();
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

    /**
     * Handles the sticker edit bar's buttons: each opens or closes one sub-panel, or acts on the
     * eraser or skew view. Undo, redo and resetSkew need that view to be open, and the colour,
     * blur and zoom buttons need activeSticker.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_skew:
                closeStickerSkew(true);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                break;
            case R.id.btn_eraser_redo:
                // Undo and redo go straight to the open eraser; undoRedoListener keeps the buttons
                // enabled only when a step exists.
                this.eraserView.redo();
                break;
            case R.id.btn_eraser_sticker_done:
                closeStickerEraser(true);
                break;
            case R.id.btn_eraser_undo:
                this.eraserView.undo();
                break;
            case R.id.btn_focal_zoom_sticker_done:
                // 0 is View.VISIBLE and 8 is View.GONE, so the menu returns and the panel hides.
                this.stickerEditMenu.setVisibility(0);
                this.focalZoomPanel.setVisibility(8);
                break;
            case R.id.btn_frame_hair_color:
                openHairColorPanel();
                break;
            case R.id.btn_frame_hair_color_back:
                closeHairColorPanel();
                break;
            case R.id.btn_frame_hair_color_none: {
                StickerView2 sticker = this.activeSticker;
                // Puts back the sticker's original bitmap, which drops any applied colour.
                sticker.setColorBitmap(sticker.originalBitmap);
                break;
            }
            case R.id.btn_motion_blur_sticker_done:
                this.stickerEditMenu.setVisibility(0);
                this.motionBlurLayout.setVisibility(8);
                break;
            case R.id.btn_sticker_blur:
                openBlurPanel();
                break;
            case R.id.btn_sticker_eraser:
                openStickerEraser();
                break;
            case R.id.btn_sticker_focal_zoom:
                this.stickerEditMenu.setVisibility(8);
                this.focalZoomPanel.setVisibility(0);
                // The panel opens on the sticker's stored focal zoom values.
                this.focalHorizontalSeek.setProgress(this.activeSticker.getFocalZoomHorizontal());
                this.focalVerticalSeek.setProgress(this.activeSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_motion_blur: {
                this.stickerEditMenu.setVisibility(8);
                this.motionBlurLayout.setVisibility(0);
                // The float is truncated to int, so a distance of 42.9 shows as 42.
                int distance = (int) (this.activeSticker.getMotionBlurDistance() * 1.0f);
                // Progress is set while the bar still has its earlier max, so it is clamped to
                // that max before setMax(100) runs.
                this.motionBlurDistanceSeek.setProgress(distance);
                this.motionBlurDistanceSeek.setMax(100);
                // The reverse of seekBarListener's mapping: for example 180 degrees gives progress
                // 50.
                int angle = Math.round(this.activeSticker.getMotionBlurAngle() / 3.6F);
                this.alignSeekBar.setProgress(angle);
                this.alignSeekBar.setMax(100);
                break;
            }
            case R.id.btn_sticker_skew:
                openStickerSkew();
                break;
            case R.id.btn_sticker_transparent:
                openStickerTransparency();
                break;
            case R.id.btn_transparent_sticker_done:
                closeTransparencyPanel();
                break;
            case R.id.resetSkew:
                this.skewView.resetSkew();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Each field is created lazily because restore can run before these fields are set up.
        if (this.frameManager == null) {
            this.frameManager = new CollageStateSaver();
        }
        if (this.actionHelper == null) {
            this.actionHelper = new StickerSelectionHelper();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            // Bringing the containers to the front keeps stickers and the watermark above the
            // editor view.
            this.stickerContainer.bringToFront();
        }
        if (this.watermarkViewContainer == null) {
            this.watermarkViewContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            this.watermarkViewContainer.bringToFront();
        }
        // frameManager is never null at this point because of the check above.
        if (this.frameManager != null) {
            // restoreState reads back what onSaveInstanceState stored for the same container and
            // text container id.
            this.frameManager.restoreState(this.hostActivity,state,this.stickerContainer,this.textFragmentContainerId,null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sticker state goes into the same bundle that super then fills with view state.
        if (this.frameManager != null) {
            this.frameManager.saveState(outState,this.stickerContainer,null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) allows the running load to be interrupted so it does not keep working after
        // the activity stops.
        if (this.imageLoadTask != null) {
            this.imageLoadTask.cancel(true);
        }
    }

    // Shows the sticker button only when bundled or downloaded stickers exist.
    public final void refreshPipStickerButton() {
        try {
            String[] localAssetList = getAssets().list("stickers");
            String[] defaultAssetList = getAssets().list("stickerDefault");
            // Downloaded stickers are looked for in the '/s/' directory.
            File[] externalFiles = DisplayUtils.getDirectory(this, "/s/", "").listFiles();
            // A bundled asset folder with at least one entry is enough to show the button.
            boolean hasAssetStickers = localAssetList != null && localAssetList.length > 0;
            boolean hasDefaultStickers = defaultAssetList != null && defaultAssetList.length > 0;

            // Bundled stickers alone show the button without looking at storage.
            if (hasAssetStickers || hasDefaultStickers) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                return;
            }
            if (externalFiles != null && externalFiles.length > 0) {
                boolean hasExternalStickerFolder = false;
                for (int index = 0; index < externalFiles.length; index++) {
                    // A storage folder counts only if it is a directory with a valid sticker
                    // folder name and more than one file. A folder holding a single file is
                    // ignored.
                    if (externalFiles[index].isDirectory() && DisplayUtils.isValidFolderName(externalFiles[index].getName()) && externalFiles[index].listFiles().length > 1) {
                        hasExternalStickerFolder = true;
                        break;
                    }
                }
                if (hasExternalStickerFolder) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.button_pip_sticker).setVisibility(8);
                }
            } else {
                findViewById(R.id.button_pip_sticker).setVisibility(8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void animatePanels() {
        // A zero duration moves the tool bar down by its own height at once. The next line slides
        // it back over 200 ms.
        this.toolScroll.animate().translationY(this.toolScroll.getHeight()).setDuration(0).start();
        this.toolScroll.animate().translationY(0.0f).setDuration(200).start();
        this.panelFlipper.animate().translationY(0.0f).setDuration(200).start();
    }

    public Bitmap createBlackBitmap(Bitmap bitmap) {
        Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Fills the bitmap with opaque black, 0xFF000000. It has the same size as the input and
        // always uses ARGB_8888.
        new Canvas(blackBitmap).drawColor(-16777216);
        return blackBitmap;
    }

    /**
     * Both conditions must hold; otherwise the watermark keeps its current state.
     */
    public final void deactivateWatermark() {
        if (this.watermarkEnabled) {
            if (this.waterMarkView != null) {
                this.waterMarkView.setWatermarkActive(false);
            }
        }
    }

    public final void initLayoutAndAds() {
        // blurHelper is the progress indicator for the save and render tasks.
        this.blurHelper = new ActivityHelper(this);
        // 140 dp converted to pixels, e.g. density 2.0 gives 280 px.
        this.footerHeight = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        // getSize(Point) is used from API 13. Older versions read width and height from the
        // Display directly.
        if (Build.VERSION.SDK_INT >= 13) {
            Point displaySize = new Point();
            windowManager.getDefaultDisplay().getSize(displaySize);
            this.screenWidth = displaySize.x;
            this.screenHeight = displaySize.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();
        }
        this.editorLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);
        // adHeight keeps the banner height; with ads off the sponsored container is collapsed to
        // height 0.
        if (AdGate.isAdEnabled()) {
            this.adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            this.adHeight =0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Premium hides the sponsored frame. A banner loads only for non-premium users with ads
        // enabled.
        if (PremiumGate.isPremiumUnlocked(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(8);
        } else if (AdGate.isAdEnabled()) {
            ActionGate.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored),1);
        }
    }

    /**
     * Makes the given bitmap the photo and rebuilds the canvas view around it; a cut start posts
     * this with the merged image.
     */
    public final void applyFrameBitmap(Bitmap frameBitmap) {
        setSourceBitmaps(frameBitmap);
        if (this.blurFragment != null) {
            this.blurFragment.setSourceBitmap(this.originalBitmap);
            // The parameter is applied only when the texture or overlay index is nonzero.
            // applyEffect runs in every case.
            if (!(this.frameParameter.selectedTextureIndex == 0 && this.frameParameter.selectedOverlayIndex == 0)) {
                this.blurFragment.applyParameter(this.frameParameter);
            }
            // frameIndex selects the effect and frameParameter its settings.
            this.blurFragment.applyEffect(this.frameIndex, this.frameParameter);
        }
        // The editor view is rebuilt instead of reused. It goes in at index 0 so it draws beneath
        // the stickers and other children, centred at wrap-content size.
        this.editorLayout.removeView(this.editorView);
        // A new canvas view starts with fresh gesture state and refits itself on the new photo,
        // since its constructor calls fitImageToView.
        this.editorView = new EditorCanvasView(this.hostActivity);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(-2, -2);
        viewParams.addRule(13, -1);
        // The new view takes its paint alpha from shadowAlpha before it is attached.
        this.editorView.bitmapPaint.setAlpha(this.shadowAlpha);
        this.editorLayout.addView(this.editorView, 0, viewParams);
        // The watermark follows the new photo or the chosen watermark item.
        updateWatermark();
    }

    public final void setSourceBitmaps(Bitmap inputBitmap) {
        // Both bitmaps come from the same input, so originalBitmap and workBitmap start with the
        // same pixels.
        this.originalBitmap = Bitmap.createBitmap(inputBitmap);
        this.workBitmap = Bitmap.createBitmap(inputBitmap);
    }

    public final void initToolButtons() {
        // Index order is fixed: code that uses these buttons by position relies on it.
        this.toolButtons = new Button[9];
        this.toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        this.toolButtons[1] = (Button) findViewById(R.id.button_pip);
        this.toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        this.toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        this.toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        this.toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        this.toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        // Index 7 is button_pip_cartoon, so page 7 highlights that button.
        this.toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        this.toolButtons[8] = (Button) findViewById(R.id.button_overlay);
    }

    /**
     * Takes ownership of both bitmaps. The ones held before are recycled, so nothing else may
     * still be drawing them.
     */
    public final void setPreviewBitmaps(int type, Bitmap maskBitmap, Bitmap firstBitmap) {
        // A negative type is clamped to 0, e.g. -3 becomes 0.
        int type2 = type < 0 ? 0 : type;
        // If either bitmap is null, both fields are cleared and lastTool becomes -1, then the view
        // is refitted and redrawn.
        if (maskBitmap == null || firstBitmap == null) {
            this.maskBitmap = null;
            this.firstBitmap = null;
            this.lastTool = -1;
            if (this.editorView != null) {
                this.editorView.fitImageToView();
                this.editorView.invalidate();
                return;
            }
            return;
        }
        // Storing type2 in lastTool turns frame mode on for drawContent and onTouchEvent.
        this.lastTool = type2;
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = maskBitmap;
        if (this.firstBitmap != null) {
            this.firstBitmap.recycle();
        }
        this.firstBitmap = firstBitmap;
        if (this.editorView != null) {
            this.editorView.fitImageToView();
            this.editorView.invalidate();
        }
        DisplayUtils.onBitmapsUpdated(this.appContext);
    }

    /**
     * Leaves the sticker blur panel for the option menu; the blur already set stays on the
     * sticker.
     */
    public final void closeBlurPanel() {
        this.blurMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.adjustPanel.setVisibility(8);
    }

    /**
     * Leaves the hair colour panel for the option menu; any colour applied stays on the sticker.
     */
    public final void closeHairColorPanel() {
        this.hairColorMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.cropPanel.setVisibility(8);
    }

    public final void closeStickerEraser(boolean apply) {
        EraserView eraser = this.eraserView;
        // Does nothing when the eraser is not open.
        if (eraser == null) {
            return;
        }
        // With apply false, the sticker keeps its bitmap, but it still takes the eraser's alpha.
        if (apply) {
            this.activeSticker.setBitmapSticker(eraser.getSourceBitmap());
            // Replacing the bitmap resets every effect to zero, so blur and motion settings do not
            // carry over to the new pixels.
            this.activeSticker.updateEffects(0.0f, 0.0f, 0, 0, 0);
        }
        this.eraserView.finishEditing();
        restoreStickerPanel();
        // The alpha is read before eraserView is set to null below, so this line must stay above
        // that one.
        this.activeSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.stickerEditContainer.removeView(this.eraserView);
        this.eraserView = null;
        this.eraserOptionLayout.setVisibility(8);
        this.stickerEditMenu.setVisibility(0);
        // The watermark is turned off only when it is not locked.
        if (!this.watermarkLocked) {
            deactivateWatermark();
        }
    }

    public final void closeStickerSkew(boolean apply) {
        StickerSkewView skew = this.skewView;
        // Does nothing when skew is not open.
        if (skew == null) {
            return;
        }
        if (apply) {
            // Skew hands its result to setStickerSource, while the eraser uses setBitmapSticker.
            this.activeSticker.setStickerSource(skew.getSourceBitmap());
            this.activeSticker.updateEffects(0.0f, 0.0f, 0, 0, 0);
        }
        // Skew always restores full opacity (255), whether or not the change was applied.
        this.activeSticker.setBitmapAlpha(255);
        this.stickerEditContainer.removeView(this.skewView);
        this.skewView = null;
        this.bottomLayout.setVisibility(8);
        this.stickerEditMenu.setVisibility(0);
        this.skewMode = false;
    }

    /**
     * Leaves the transparency panel for the option menu; the alpha already set stays.
     */
    public final void closeTransparencyPanel() {
        this.transparencyMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.maskPanel.setVisibility(8);
    }

    public final void openBlurPanel() {
        this.blurMode = true;
        this.stickerEditMenu.setVisibility(8);
        this.adjustPanel.setVisibility(0);
        // The sticker's blur value is converted into seek-bar progress.
        this.blurSeek.setProgress(DisplayUtils.blurToProgress(this.activeSticker.getBlurSticker()));
    }

    // Starts the activity only when an intent is given.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. Errors thrown by startActivity are not caught here.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Starts the activity for a result only when an intent is given.
    public static void safeStartActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored. Errors thrown by startActivityForResult are not caught here.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Maps a 0-100 progress value onto the range from min to max.
    public float mapProgress(int progress, float min, float max) {
        // Linear mapping, e.g. progress 50 with min 10 and max 30 gives 20. Values outside 0-100
        // go past the range instead of being clamped.
        return (max - min) * progress / 100.0f + min;
    }

    public final void addStickerItems(List<StickerGridItem> list, boolean refresh) {
    }

    public final void initStickerLists() {
    }

    // ---- static helpers the editor's listeners and inner classes call ----

    public static void restoreEditorState(FrameEditorActivity activity) {
        // After a tool fragment hands back its result the editor returns to its main tool bar.
        activity.setToolPage(9);
        activity.selectedButtonId = -1;
        activity.editorView.invalidate();
    }

    /**
     * Only records the alpha; the slider code sets bitmapPaint itself.
     */
    public static void setPipForeground(FrameEditorActivity activity, int alpha) {
        activity.shadowAlpha = alpha;
    }

    public static void setEditingState(FrameEditorActivity activity, boolean editing) {
        activity.isEditing = editing;
    }

    /**
     * Reads stickerEditMode, which finishEditing clears.
     */
    public static boolean isEditingSticker(FrameEditorActivity activity) {
        return activity.stickerEditMode;
    }

    public static void setStickerPanelOpen(FrameEditorActivity activity, boolean open) {
        activity.stickerPanelShown = open;
    }

    public static void resetStickerSelection(FrameEditorActivity activity) {
        activity.refreshStickerViews();
    }

    public static void showStickerControls(FrameEditorActivity activity) {
        activity.stickerEditMenu.setVisibility(View.VISIBLE);
    }

    public static void setEraserPanelVisible(FrameEditorActivity activity, boolean visible) {
        activity.eraserStickerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called once from the layout listener in initPipViews; fitImageToView reads the value back
     * through getFrameHeightOverride.
     */
    public static void adjustFooterHeight(FrameEditorActivity activity, int height) {
        activity.measuredFooterHeight = height;
    }

    public static float getFrameHeightOverride(FrameEditorActivity activity) {
        return activity.measuredFooterHeight;
    }

    public static void applyFullValue(FrameEditorActivity activity, int value) {
        // A value from the adjustment panel redraws the photo with the panel's current result.
        activity.editorView.postInvalidate();
    }

    /** The Adjust button: the adjustment panel on the photo, made on the first tap and shown again on the next. */
    public void showAdjustmentPanel() {
        if (fullFragment == null) {
            initFullFragment();
        } else {
            // A reused panel starts again from the current originalBitmap.
            fullFragment.setBitmap(originalBitmap);
            toggleEffectFragment(true);
        }
    }

    public void onFullFragmentReady() {
        // The panel's add and hide are still pending here: run them first, or the show finds it not yet hidden and the hide lands after it.
        getSupportFragmentManager().executePendingTransactions();
        toggleEffectFragment(true);
    }

    /**
     * Shows the frames of one pack without labels, so a tap applies a frame.
     */
    public void loadPackageItems(String packageName) {
        loadPatterns(loadFrameItems(packageName), false);
    }

    /** A tap in the frame list: a pack (labelled list) opens its frames, a frame is applied. */
    public void onFrameItemClicked(boolean withLabels, StickerGridItem item, int position) {
        if (withLabels) {
            eraserStickers = loadFrameItems(assetNameList.get(position));
            loadPatterns(eraserStickers, false);
            return;
        }
        // Type 3 items are asset paths; other items are file paths.
        Bitmap frame = item.getType() == 3
                ? BitmapLoader.loadFromAssets(this, item.pathAssets, -1)
                : BitmapFactory.decodeFile(item.path);
        frameAdapter.updateSelection(position);
        selectedFrameIndex = position;
        // The position doubles as the scale type, so any tapped frame turns frame mode on.
        applyFrameBitmap(frame, position);
    }

    public void onColorItemChanged(int oldPosition, int newPosition) {
        selectedFrameIndex = newPosition;
    }

    /** The back arrow of a frame pack: the pack list again. */
    public void onFrameClicked(View view) {
        loadPatterns(filteredStickerItems = loadStickerItems(), true);
    }

    /**
     * Same as onFrameClicked, but the list is stored in backgroundItems.
     */
    public void onBackFrameClick(View view) {
        loadPatterns(backgroundItems = loadStickerItems(), true);
    }

    /**
     * 216 is handled in onActivityResult, where the picked photo replaces both source bitmaps.
     */
    public void onAddBackgroundClick(View view) {
        openImagePicker(216);
    }

    /**
     * Marks button_pip so that a second tap on it closes page 0.
     */
    public void openFrameEditor() {
        setToolPage(0);
        selectedButtonId = R.id.button_pip;
    }

    public void openPipEditor() {
        showPipFragment();
    }

    /**
     * Runs on the worker thread started in initPipViews; the field is set only when loading ends.
     */
    public void loadStickerDefaults() {
        defaultStickerItems = StickerLoader.load(this);
    }

    public void setupStickerList() {
        // The sticker lists start empty; the sticker tools fill them.
        blurStickers = new ArrayList<>();
        blurViewList = new ArrayList<>();
    }

    /**
     * Sets the shared edit-mode listener; after a background change onActivityResult rebinds
     * boundSticker through it.
     */
    public void bindStickerTouchListeners(StickerView2 sticker) {
        sticker.setStickerViewEditModeListener(stickerEditModeListener);
    }

    /** The selected sticker in the sticker container, or null. */
    public StickerView2 findSelectedSticker() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            // myClickHandler clears the active sticker's selection before its buttons act on it
            if (child instanceof StickerView2 && (((StickerView2) child).viewSelected || child == activeSticker)) {
                return (StickerView2) child;
            }
        }
        return null;
    }

    /** Closes the sticker edit panels; apply keeps the sticker's edited bitmap. */
    public void finishEditing(boolean apply) {
        // Both close calls return at once when their view is not open.
        closeStickerEraser(apply);
        closeStickerSkew(apply);
        stickerEditMode = false;
        // The option menu is hidden even when no panel was open.
        stickerEditMenu.setVisibility(View.GONE);
    }

    /**
     * Only redraws the canvas.
     */
    public void refreshPanels() {
        editorView.invalidate();
    }

    public void refreshStickerPanel() {
        refreshPipStickerButton();
    }

    public void resetToolState() {
        setToolPage(9);
        selectedButtonId = -1;
    }

    /**
     * closeStickerEraser calls this to hide the eraser container and bring back the option menu.
     */
    public void restoreStickerPanel() {
        eraserStickerLayout.setVisibility(View.GONE);
        stickerEditMenu.setVisibility(View.VISIBLE);
    }

    /**
     * updateColorSticker marks the sticker's stored colour in the list.
     */
    public void openHairColorPanel() {
        hairColorMode = true;
        stickerEditMenu.setVisibility(View.GONE);
        cropPanel.setVisibility(View.VISIBLE);
        updateColorSticker();
    }

    public void openStickerTransparency() {
        transparencyMode = true;
        stickerEditMenu.setVisibility(View.GONE);
        maskPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The eraser starts from activeSticker and its alpha; closeStickerEraser reads the alpha back.
     * undoRedoListener keeps the undo and redo buttons in step with it.
     */
    public void openStickerEraser() {
        eraserView = new EraserView(this, activeSticker);
        eraserView.setBitmapAlpha(activeSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        stickerEditContainer.addView(eraserView);
        eraserOptionLayout.setVisibility(View.VISIBLE);
        stickerEditMenu.setVisibility(View.GONE);
    }

    /**
     * The skew view works on activeSticker; closeStickerSkew applies or drops its result.
     */
    public void openStickerSkew() {
        skewView = new StickerSkewView(this, activeSticker);
        stickerEditContainer.addView(skewView);
        skewMode = true;
        bottomLayout.setVisibility(View.VISIBLE);
        stickerEditMenu.setVisibility(View.GONE);
    }

    /** Discard in the unsaved-changes dialog: leave the editor. */
    public void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * createWatermark hands this to each WaterMarkView as its tap handler.
     */
    public void onWatermarkClick() {
        toggleWatermarkPanel();
    }

    /** The "none" item of the watermark list: no watermark. */
    public void onWatermarkClicked(BrushAdapter adapter, View view) {
        // -1 deselects every item and makes updateWatermark use the photo next time.
        adapter.setSelectedIndex(-1);
        watermarkIndex = -1;
        releaseWatermark();
    }

    /** An overlay item is rendered over the photo (as the start arguments apply one) and its opacity panel shows. */
    public void onOverlaySelected(LinearLayout panel, StickerGridItem item, int position) {
        panel.setVisibility(View.VISIBLE);
        selectedOverlay = position;
        overlayAdapter.setSelectedPosition(position);
        // The filter fragment renders the overlay, and its listener puts the result into
        // workBitmap and editedBitmap.
        blurFragment.setResource(true, item.resId);
        blurFragment.startRender();
    }

    /**
     * Writes the full composition to storage off the UI thread, then acts on the save action
     * passed to execute: quit with a toast, share the image, or open the save-and-share screen.
     */
    public class ImageLoadTask extends MyAsyncTask<Object, Object, Object> {
        /**
         * Save action from the execute argument; 0 until doInBackground runs.
         */
        public int saveAction;
        /**
         * URI returned by the canvas saveImage; null until then.
         */
        public Uri shareUri;

        public ImageLoadTask() {
            this.saveAction = 0;
            this.shareUri = null;
        }

        @Override
        public Object doInBackground(Object... objArr) {
            // The first argument must be an Integer. With no argument array, saveAction stays 0
            // from the constructor.
            if (objArr != null) {
                this.saveAction = (Integer) objArr[0];
            }
            // The share URI is built in the background for every action, including quit.
            this.shareUri = FrameEditorActivity.this.editorView.saveImage();
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Runs on the UI thread once the file is written.
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).hideProgress();
            // Only the action matching quitSaveCode, bottomMargin or exportRequestCode does
            // anything more. Any other value just hides the loader.
            if (this.saveAction == FrameEditorActivity.this.quitSaveCode) {
                // The base onPostExecute runs only on the quit path.
                super.onPostExecute(obj);
                // A long toast naming the save directory, centred (gravity 17), with its default
                // offsets halved.
                Toast makeText = Toast.makeText(FrameEditorActivity.this.appContext, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), 1);
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                FrameEditorActivity.this.finish();
            } else if (this.saveAction == FrameEditorActivity.this.bottomMargin) {
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    // The read-URI grant flag is added from API 24 on, so the receiving app can
                    // open the shared image.
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", this.shareUri);
                    // The text extra is the hashtag string followed by a space.
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // The intent is limited to one package. If that app is missing, startActivity
                    // throws, and the catch shows a toast and loads the saved image instead.
                    shareIntent.setPackage("com.instagram.android");
                    // startShareActivity skips a null intent; an exception from startActivity
                    // reaches the catch below.
                    startShareActivity(FrameEditorActivity.this,shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.loadImageFromUri(this.shareUri);
                }
            } else if (this.saveAction == FrameEditorActivity.this.exportRequestCode) {
                // Export loads the saved image back from its URI.
                FrameEditorActivity.this.loadImageFromUri(this.shareUri);
            }
        }

        @Override
        public void onPreExecute() {
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).showProgress();
        }

        // Starts the activity only when an intent is given.
        public static void startShareActivity(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Draws the photo, with an optional mask and frame, under a single imageMatrix, and handles
     * pan and rotation gestures on it.
     */
    public class EditorCanvasView extends View {
        /**
         * One-finger drags pan imageMatrix2; updateBounds then moves the stickers by the same
         * amount through getStickerMatrix.
         */
        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as previous minus current position, so it
                // is negated to make the image follow the finger.
                FrameEditorActivity.this.imageMatrix2.postTranslate(-distanceX, -distanceY);
                updateBounds();
                EditorCanvasView.this.invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The default implementation does not consume the double tap.
                return super.onDoubleTap(e);
            }
        }

        /**
         * Pinch zoom on imageMatrix2, pivoting on the mask centre, or on the image centre when
         * blur and sticker mode are both on.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (FrameEditorActivity.isBlurModeActive(FrameEditorActivity.this) && FrameEditorActivity.isStickerModeActive(FrameEditorActivity.this)) {
                    // In blur plus sticker mode the scale is not clamped, and it pivots on the
                    // view centre instead of the mask centre.
                    FrameEditorActivity.this.imageMatrix2.postScale(scaleFactor, scaleFactor, getCenterOfImage().x, getCenterOfImage().y);
                    updateBounds();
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
                updateBounds();
                EditorCanvasView.this.invalidate();
                return true;
            }
        }

        public float currentScale;
        public float pinchCenterViewX;
        public float pinchCenterViewY;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Screen position of the fitted mask or photo's top-left corner; the sticker eraser and
         * the frame export read it.
         */
        public float offsetX;
        public float offsetY;
        /**
         * Vertical room for the fitted picture, computed in fitImageToView.
         */
        public float fitHeight;
        /**
         * Scale that fits the mask, or the photo, into the view; the frame path of the export
         * reuses it.
         */
        public float fitScaleValue;
        /**
         * Shadows the activity's maxImageSize of 600, so saveImage and renderBitmap pass 1280 to
         * getTargetSize.
         */
        public int maxImageSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF clipBounds = new RectF();

        /**
         * -1 means no pointer is being tracked.
         */
        public int activePointerId = -1;
        /**
         * The frame's rectangle on screen, set by fitImageToView in frame mode; a drag must start
         * inside it to move the photo.
         */
        public RectF imageRect = new RectF();
        public float minZoomRatio = 0.05f;
        /**
         * Draws the frame, or the photo when there is no frame. Its alpha comes from the
         * foreground slider and also decides jpg or png when saving.
         */
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Draws the photo inside the mask; the constructor gives it SRC_IN.
         */
        public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF maskBounds = new RectF();
        public boolean isTouchOutside = true;
        public float[] matrixValues = new float[9];
        /**
         * Draws the mask shape; saveImage also checks its alpha when choosing the file type.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenterBuffer = new float[2];
        public PointF centerPointF = new PointF();
        /**
         * Scratch paths that receive the guides mapped through imageMatrix in drawContent.
         */
        public Path transformedVertical = new Path();
        public Path transformedHorizontal = new Path();
        /**
         * Set by the rotation listener near a snap angle; drawContent draws the dashed guides
         * while it is true.
         */
        public boolean showGuides = false;
        public RectF imageSourceRect = new RectF();
        /**
         * Angle of the previous rotate callback, so each callback applies only the change since
         * then.
         */
        public float lastAngle = 0.0f;
        /**
         * In degrees: a predicted rotation within 4 of 0, ±90 or ±180 shows the guides.
         */
        public float snapTolerance = 4.0f;

        public StickerEditor.OnCellActionListener rotationListener = new StickerEditor.OnCellActionListener() {
            @Override
            public void onRotate(StickerEditor handler) {
                float currentAngle = handler.getAngle();
                // The current rotation is read from imageMatrix2 in whole degrees.
                float rotation = getMatrixRotation(FrameEditorActivity.this.imageMatrix2);

                boolean isOnSnapAngle = rotation == 0.0f ||
                        rotation == 90.0f ||
                        rotation == 180.0f ||
                        rotation == -180.0f ||
                        rotation == -90.0f;

                // Already on a snap angle: hold it while the gesture stays within tolerance
                if (isOnSnapAngle && Math.abs(lastAngle - currentAngle) < snapTolerance) {
                    // lastAngle is not updated on this path, so the photo stays put until the
                    // gesture has moved 4 degrees away from the angle where it snapped.
                    showGuides = true;
                    return;
                }

                // Show the guides when the new rotation comes close to a snap angle
                final float[] snapAngles = {0.0f, 90.0f, 180.0f, -180.0f, -90.0f};
                boolean withinTolerance = false;

                for (float snapAngle : snapAngles) {
                    // getMatrixRotation reports the negative of the postRotate total, so posting
                    // lastAngle - currentAngle moves it by currentAngle - lastAngle, the change
                    // added here. Example: rotation 88, lastAngle 10 and currentAngle 11 give 89,
                    // within 4 of 90, so the guides show.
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
                FrameEditorActivity.this.imageMatrix2.postRotate(lastAngle - currentAngle, imageCenter.x, imageCenter.y);
                lastAngle = currentAngle;
                updateBounds();
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int touchMode = 0;
        public int touchCount = 0;
        public float pinchCenterX = 0.0f;
        public float pinchCenterY = 0.0f;
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        /**
         * The width the fit tests scale to; set to screenWidth in the constructor and in
         * fitImageToView.
         */
        public float containerWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        /**
         * Size of originalBitmap as last recorded; setBlurEraserBitmap, cropBitmap and
         * setPreviewBitmap update it.
         */
        public float imageWidth;
        public float imageHeight;
        public StickerEditor rotationDetector;
        /**
         * Offsets of the no-frame fit of the photo, with fitScale as its scale.
         */
        public float fitOffsetX;
        public float fitOffsetY;
        public float fitScale;
        public float[] touchPointBuffer = new float[2];
        public boolean isDragging = false;
        public RectF drawBounds = new RectF();
        public float touchSlop = 0.0f;
        public float strokeWidth = 4.0f;
        /**
         * Radius of the current workBitmap blur; setBlurBitmap skips the work when asked for the
         * same value.
         */
        public int blurRadius = 0;
        /**
         * Net turn from modes 2 and 3, in degrees; mode 0 turns the active sticker back by it
         * before the refit resets it.
         */
        public int rotationDegrees = 0;
        /**
         * Set by updateViewBounds to the screen width, and to the screen height minus footerHeight
         * below.
         */
        public float viewWidth;
        public float viewHeight;
        /**
         * Integer copies of the view size, passed to each WaterMarkView.
         */
        public int canvasWidth;
        public int canvasHeight;
        /**
         * Snapshot of imageMatrix2 taken by saveMatrix; resetMatrixToSaved restores it.
         */
        public Matrix savedMatrixCopy = new Matrix();
        public Path guidePath = new Path();

        /**
         * Runs inside the activity, so originalBitmap, screenWidth, screenHeight and footerHeight
         * must already be set. It fits the photo, sets up the gesture detectors and builds the
         * dashed guides.
         */
        public EditorCanvasView(Context context) {
            super(context);
            // SRC_IN keeps image pixels only where the destination already has alpha. That is why
            // the mask must be drawn first inside the layer in drawContent.
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            containerWidth = screenWidth;
            updateViewBounds();
            // fitImageToView also rebuilds baseMatrix, displayMatrix and imageMatrix2.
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
            // Example: a 1080 px wide screen gives dashes and gaps of 27 px and a stroke of 4.5
            // px.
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
            // This call refreshes imageMatrix from imageMatrix2 and moves the stickers to follow.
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
            if (lastTool != -1) {
                // The layer covers the whole screen so the mask can sit anywhere in it.
                maskBounds.set(0.0f, 0.0f, (float) screenWidth, (float) screenHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The image is clipped to the mask through the SRC_IN paint
                    state = canvas.saveLayer(maskBounds, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, baseMatrix, maskPaint);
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
                    // Restoring composites the masked photo onto the canvas below.
                    canvas.restoreToCount(state);
                }
                // The frame is drawn after the layer is restored, so it sits above the masked
                // image and is not clipped by the mask.
                if (firstBitmap != null && !firstBitmap.isRecycled()) {
                    canvas.drawBitmap(firstBitmap, displayMatrix, bitmapPaint);
                }
            } else if (originalBitmap != null && !originalBitmap.isRecycled()) {
                if (workBitmap != null && !workBitmap.isRecycled()) {
                    if (imageMode == 0 || imageMode == 2) {
                        // Without a frame the photo is drawn with bitmapPaint, so the foreground
                        // slider then fades the photo itself.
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
            // imageWidth and imageHeight follow originalBitmap after crops, turns and new results.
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
            baseMatrix.mapPoints(centerPoint);
            return centerPoint;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getMatrixRotation(Matrix matrix) {
            // For a matrix turned only through postRotate by t, values[1] holds -sin t and
            // values[0] holds cos t, so the result is -t.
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
            return fitHeight >= bitmap.getHeight() * widthScale;
        }

        /**
         * Returns the photo to the placement saved by saveMatrix and moves the stickers with it.
         */
        public void resetMatrixToSaved() {
            FrameEditorActivity.this.imageMatrix2.set(savedMatrixCopy);
            updateBounds();
            invalidate();
        }

        /**
         * Builds a new bitmap from originalBitmap on every call and makes it the picture, so
         * successive turns and flips add up.
         */
        public void applyMatrixToImage(Matrix matrix) {
            // A 90 degree turn makes an 800x600 photo 600x800; filtering smooths the resampled
            // pixels.
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            setPreviewBitmap(FrameEditorActivity.this, scaledBitmap);
        }

        /**
         * Builds the export image: the on-screen fit is undone so that the fitted photo or frame
         * area fills the output, whose longer side is the target size. Photo, stickers, texts and
         * watermark are drawn into it, and it is written as jpg, or as png when a paint is
         * translucent.
         */
        public final Uri saveImage() {
            int targetSize = DisplayUtils.getTargetSize(appContext, maxImageSize);
            float translateX;
            float translateY;
            float outputScale;
            Bitmap savedBitmap;
            Canvas saveCanvas;
            if (lastTool == -1) {
                float bitmapWidth = originalBitmap.getWidth();
                float bitmapHeight = originalBitmap.getHeight();
                float fitScale;
                // Mirrors fitImageToView's no-frame fit, so the output covers exactly the photo's
                // on-screen rectangle.
                if (fitsHeight(originalBitmap)) {
                    fitScale = containerWidth / originalBitmap.getWidth();
                    translateX = (int) ((screenWidth - viewWidth) / 2.0f);
                } else {
                    fitScale = fitHeight / originalBitmap.getHeight();
                    // Centred horizontally on the screen with the height-limited scale.
                    translateX = screenWidth / 2.0f - originalBitmap.getWidth() * fitScale / 2.0f;
                }
                // Centres vertically within screenHeight plus the status bar height, using the
                // same fitScale as the horizontal offset.
                translateY = (screenHeight + getFooterHeight(FrameEditorActivity.this)) / 2.0f
                        - originalBitmap.getHeight() * fitScale / 2.0f;
                int scaledWidth = (int) (bitmapWidth * fitScale);
                int scaledHeight = (int) (bitmapHeight * fitScale);
                // The longer side of the output matches the maximum export size
                outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
                // Example: a fitted photo of 1080x810 with a target of 1280 gives an outputScale
                // of about 1.185 and an output of 1280x960.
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
                // With a frame, the frame's on-screen offset is the origin and its fitted size
                // sets the output size.
                translateX = offsetX;
                translateY = offsetY;
                float bitmapWidth = firstBitmap.getWidth();
                float bitmapHeight = firstBitmap.getHeight();
                float fitScale;
                if (fitsHeight(firstBitmap)) {
                    fitScale = Math.min(viewWidth / bitmapWidth, fitHeight / bitmapHeight);
                } else {
                    // Otherwise the height-limited scale from the last fit is reused.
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
            // drawContent draws with its screen matrices, and the canvas matrix maps screen pixels
            // to output pixels.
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
                        // Each sticker draws at its stored xPos and yPos under its canvas matrix
                        // and keeps its own paint, alpha included.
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
                    // drawText gets screenWidth for laying out the text.
                    CollageStateSaver.drawText(saveCanvas, data, screenWidth);
                }
            }
            saveCanvas.restore();

            if (getWatermarkView(FrameEditorActivity.this) != null && !getWatermarkView(FrameEditorActivity.this).isEmpty()) {
                saveCanvas.drawText(getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Example: with the foreground slider at 200, bitmapPaint's alpha is 200 and the file
            // is written as png.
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
            // ImageSaver writes under the path built from the directory string and returns the
            // file's URI.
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
            // Shares saveImage's geometry and target size, so a rendered photo that becomes
            // originalBitmap is at export resolution.
            int targetSize = DisplayUtils.getTargetSize(appContext, maxImageSize);
            float translateX;
            float translateY;
            float outputScale;
            Bitmap saveBitmap;
            Canvas saveCanvas;
            if (lastTool == -1) {
                float bitmapWidth = originalBitmap.getWidth();
                float bitmapHeight = originalBitmap.getHeight();
                float fitScale;
                if (fitsHeight(originalBitmap)) {
                    fitScale = containerWidth / originalBitmap.getWidth();
                    translateX = (int) ((screenWidth - viewWidth) / 2.0f);
                } else {
                    fitScale = fitHeight / originalBitmap.getHeight();
                    translateX = screenWidth / 2.0f - originalBitmap.getWidth() * fitScale / 2.0f;
                }
                translateY = (screenHeight + getFooterHeight(FrameEditorActivity.this)) / 2.0f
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
                float bitmapWidth = firstBitmap.getWidth();
                float bitmapHeight = firstBitmap.getHeight();
                float fitScale;
                if (fitsHeight(firstBitmap)) {
                    fitScale = Math.min(viewWidth / bitmapWidth, fitHeight / bitmapHeight);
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
            // The bitmap is neither saved nor recycled here.
            return saveBitmap;
        }

        // Fits the image (and the frame, if any) into the available area and rebuilds the matrices.
        public void fitImageToView() {
            if (FrameEditorActivity.this.originalBitmap != null) {
                // updateViewBounds also rebuilds the guides for the current image size.
                updateViewBounds();
                // The rotation count restarts at 0 because the matrices below are rebuilt without
                // any rotation.
                this.rotationDegrees = 0;
                this.containerWidth = FrameEditorActivity.this.screenWidth;
                float width;
                float height;
                // With a frame, its size is the cover target; without one the photo's own size is
                // used, giving max = 1.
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
                // Example with made-up sizes: height 2000, padding 40, footer 280, header 150 and
                // no measured footer gives 2000 - 40 - 280 - 150 - 150 = 1380.
                this.fitHeight = FrameEditorActivity.this.screenHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getFooterHeight(FrameEditorActivity.this)
                        - getResources().getDimension(R.dimen.header_height)
                        - frameHeightOverride;
                // The fit uses the mask when present; applyFrameBitmap makes the mask the frame's
                // size.
                Bitmap fitBitmap = FrameEditorActivity.this.maskBitmap == null
                        ? FrameEditorActivity.this.originalBitmap
                        : FrameEditorActivity.this.maskBitmap;
                // True when scaling to the container width keeps the fitted bitmap within
                // fitHeight.
                boolean landscape = fitsHeight(fitBitmap);
                int width3 = fitBitmap.getWidth();
                int height3 = fitBitmap.getHeight();
                if (landscape) {
                    this.fitScaleValue = this.containerWidth / width3;
                    // updateViewBounds has just made viewWidth equal to screenWidth, so this
                    // offset is 0 and the image spans the full width.
                    this.offsetX = (int) ((FrameEditorActivity.this.screenWidth - this.viewWidth) / 2.0f);
                } else {
                    // Height-limited fit: the fitted bitmap is centred horizontally.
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
                    if (fitsHeight(FrameEditorActivity.this.originalBitmap)) {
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
                    // In frame mode imageMatrix2 starts with the cover scale; fitScaleValue and
                    // the centring shift are posted below.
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
                    // The centring shift is added to the screen offsets, so the covered photo is
                    // centred on the frame's on-screen rectangle.
                    FrameEditorActivity.this.imageMatrix2.postTranslate(width4 + f, height5 + f2);
                    // imageRect becomes the frame's rectangle on screen, and onTouchEvent uses it
                    // to decide whether a drag starts inside. This branch needs firstBitmap to be
                    // set.
                    this.imageRect.set(0.0f, 0.0f, FrameEditorActivity.this.firstBitmap.getWidth(), FrameEditorActivity.this.firstBitmap.getHeight());
                    FrameEditorActivity.this.displayMatrix.mapRect(this.imageRect);
                }
                // Finally imageMatrix is refreshed and the stickers follow the new placement.
                FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The same drawing code as the export, on the view's own canvas.
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Both detectors see every event first, so pinch and scroll run even when the code
            // below returns false.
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
            // The rotation detector sees every event outside blur plus sticker mode, before the
            // frame-mode check.
            this.rotationDetector.handleTouch(motionEvent);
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
                    // Up ends the drag and forgets the tracked pointer.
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
                    updateBounds();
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
                    // Cancel resets the drag the same way as up.
                    this.activePointerId = -1;
                    this.isDragging = false;
                }
            } else {
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                this.lastTouchX = x2;
                this.lastTouchY = y2;
                // The first finger becomes the tracked pointer.
                this.activePointerId = motionEvent.getPointerId(0);
                RectF rectF = this.imageRect;
                if (x2 < rectF.left || x2 > rectF.right || y2 < rectF.top || y2 > rectF.bottom) {
                    this.isTouchOutside = true;
                } else {
                    this.isTouchOutside = false;
                }
            }
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            // Sticker positions are synced after every handled event.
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

        /** The shorter side of the view, the size the watermark is laid out in. */
        public static int getViewSize(EditorCanvasView view) {
            return (int) Math.min(view.viewWidth, view.viewHeight);
        }

        /**
         * myClickHandler and onBackPressed call this when an edit is committed.
         */
        public void saveMatrix() {
            this.savedMatrixCopy.set(FrameEditorActivity.this.imageMatrix2);
        }

        /**
         * Example: a 1080x2000 screen with a 280 px footer gives a 1080x1720 view.
         */
        public void updateViewBounds() {
            this.viewWidth = FrameEditorActivity.this.screenWidth;
            // The footer's height is taken off the view height. Guides are rebuilt because they
            // depend on the image size.
            this.viewHeight = FrameEditorActivity.this.screenHeight - FrameEditorActivity.this.footerHeight;
            this.canvasWidth = (int) this.viewWidth;
            this.canvasHeight = (int) this.viewHeight;
            updateGuides();
        }

        /**
         * Values are pixels of originalBitmap. Example: left 100 and right 1200 on a 1000 px wide
         * photo clamp to a 900 px wide crop.
         */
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
                // workBitmap now shares the cropped bitmap until the filter fragment renders a new
                // result.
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
                // The frame alpha is set again after the crop.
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
                // Mode 0 turns the sticker back, refits and refreshes the watermark.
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
            // Mode 0 refits the view to the new size.
            setScaleMatrix(0);
        }

        /**
         * Like setBlurEraserBitmap, except that workBitmap keeps its old content until the filter
         * render replaces it.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(FrameEditorActivity.this.originalBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startRender();
            this.imageHeight = FrameEditorActivity.this.originalBitmap.getHeight();
            this.imageWidth = FrameEditorActivity.this.originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap.
         */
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
                // The options carry the full photo size, so the blurred result matches
                // originalBitmap.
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
                // resets rotationDegrees to 0 (they turned by -rotationDegrees). In the reverse
                // order the angle would be lost.
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(this.rotationDegrees);
                }
                fitImageToView();
                // The watermark is refreshed after every refit.
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                // Mode 1 needs firstBitmap to be set.
                computeFitMatrix(FrameEditorActivity.this.imageMatrix2, FrameEditorActivity.this.firstBitmap.getWidth(), FrameEditorActivity.this.firstBitmap.getHeight());
            } else if (mode == 3) {
                // Image and stickers turn in opposite directions. The pivot is the bitmap's centre
                // in its own pixels. rotationDegrees keeps the running total so mode 0 can undo
                // it.
                this.rotationDegrees -= 90;
                // Example: on an 800x600 photo the turn pivots on (400, 300), and createBitmap
                // places the turned result in a 600x800 bitmap.
                matrix.postRotate(-90.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrixToImage(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(90.0f);
                }
            } else if (mode == 2) {
                this.rotationDegrees += 90;
                matrix.postRotate(90.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrixToImage(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).rotate(-90.0f);
                }
            } else if (mode == 4) {
                // Scaling by -1 about the centre mirrors the photo in place; onImageFlipped lets
                // the active sticker follow.
                matrix.postScale(-1.0f, 1.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrixToImage(matrix);
                if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerView(FrameEditorActivity.this).onImageFlipped();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0f, -1.0f, FrameEditorActivity.this.originalBitmap.getWidth() / 2.0f, FrameEditorActivity.this.originalBitmap.getHeight() / 2.0f);
                applyMatrixToImage(matrix);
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
    }
}
