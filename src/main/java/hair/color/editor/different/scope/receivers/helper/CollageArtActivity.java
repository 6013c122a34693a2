/*
 * Runs the collage editor. onCreate binds the panels and seek bars, then starts ImageLoadTask.
 * That task decodes the chosen photos into bitmaps with one Parameter each, then builds the
 * CollageView, the pen layer canvasLayout and the sticker overlays. CollageView holds one cell
 * group per layout thumbnail, draws the active group, and lets taps and gestures select, move,
 * scale and rotate cells. Layout clicks go through myClickHandler, seek bars through the shared
 * SeekBarListener, and back presses close one panel at a time. SaveImageTask renders cells,
 * stickers, text and pen strokes through exportImage. Most handlers need collageView2,
 * stickerContainer or canvasLayout, which exist only once loading finishes.
 */
package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ColorAdapter;
import ads.ActionGate;
import ads.AdCallback;
import app.blur.CollageStateSaver;
import app.blur.EraserView;
import app.blur.LayoutModel;
import app.blur.PatternData;
import app.blur.StickerEditor;
import app.blur.StickerView2;
import app.crop.CropFragment;
import app.sticker.StickerFragment;
import banner.BannerHelper;
import bitmap.BitmapLoader;
import callbacks.ActionListener;
import cells.CellGroup;
import cells.CellRenderer;
import cells.CellSpec;
import color.dialog.ColorPickerDialogBuilder;
import com.flask.colorpicker.ColorPickerView;
import com.photo.frame.async.MyAsyncTask2;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.safedk.android.utils.Logger;
import y6.LayoutUtils;
import e7.OnColorChangedListener;
import effects.EffectHelper;
import extras.FeatureHelper;
import filter.FilterModel;
import dialog.DialogHelper;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.frames.motion.configs.TextData;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.policy.check.ShopActivity;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.reflection.pojo.decorator.ColorListPicker;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import helper.ActivityHelper;
import icons.IconRendererBase;
import imaging.BitmapUtils;
import imaging.ImageSaver;
import layout.CellMapping;
import layout.LayoutFactory;
import m5.AppInitializer;
import app.matrix.MatrixParser;
import app.model.LabeledFlag;
import n2.CollagePoint;
import b7.ActivityNavigator;
import texts.TextOverlayView;
import palette.ColorPalette;
import panels.PanelController;
import state.EditorState;
import sticker.StickerSelectionHelper;
import stickers.BitmapHolder;
import sticker.StickerPanel;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import tools.ToolController;
import f5.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. bitmaps and parameters are indexed like the cells of the active cell
 * group, so code that reorders one must reorder all three or a cell ends up paired with another
 * photo.
 *
 * Collage editor screen. Every toolbar and context button is routed through myClickHandler, and
 * back presses close open panels one at a time before leaving.
 *
 * Lint NewApi checks are off for the whole class, so any call above the minimum SDK must be
 * guarded by an explicit API-level check in the code itself.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    /**
     * Compared with the intent extra "wherefrom" in checkLaunchSource, and a match hides the
     * layout button. It is static and not final, so a change made anywhere is seen by every
     * instance.
     */
    public static int WHERE_FROM_CODE = 123;
    /**
     * Unselected tool icons, indexed like toolButtons in updateToolbar: entry i belongs to the
     * button bound at toolButtons[i]. Both icon arrays hold ten entries, one per tool button, so
     * updateToolbar accepts only -1 or 0 to 9.
     */
    public static final int[] normalIconIds = {
            R.drawable.cncolumns,
            R.drawable.cnlike,
            R.drawable.cnbackground,
            R.drawable.cncustomer,
            R.drawable.cnratio,
            R.drawable.cnblur_white,
            R.drawable.cncascade,
            R.drawable.cnsquare,
            R.drawable.cnpen,
            R.drawable.cnedit
    };
    /**
     * Selected-state icons, in the same order and of the same length as normalIconIds.
     * updateToolbar gives a button its entry here when it becomes the active tool, and gives it
     * back its normalIconIds entry when another tool is chosen.
     */
    public static final int[] blueIconIds = {
            R.drawable.cncolumns_blue,
            R.drawable.cnlike_blue,
            R.drawable.cnbackground_blue,
            R.drawable.cncustomer_blue,
            R.drawable.cnratio_blue,
            R.drawable.cnblur_blue,
            R.drawable.cncascade_blue,
            R.drawable.cnsquare_blue,
            R.drawable.cnpen_blur,
            R.drawable.cnedit
    };
    /**
     * Static, so every instance shares it. onPause stores it under is_grid_locked2, ImageLoadTask
     * restores it when borders are shown, and applyChanges toggles it. Each CellRenderer built in
     * buildLayouts or removePiece receives its current value, as does each setBitmap call in
     * cropBitmap.
     */
    public static boolean gridLocked = false;
    /* Collage drawable resource ids, one array per collage group. */
    public static int[][] colorGrid = new int[][]{new int[]{R.drawable.cncollage_1_0, R.drawable.cncollage_1_1, R.drawable.cncollage_1_2, R.drawable.cncollage_1_3, R.drawable.cncollage_1_4, R.drawable.cncollage_1_5, R.drawable.cncollage_1_6, R.drawable.cncollage_1_7, R.drawable.cncollage_1_8, R.drawable.cncollage_1_9, R.drawable.cncollage_1_10, R.drawable.cncollage_1_11, R.drawable.cncollage_1_12, R.drawable.cncollage_1_13, R.drawable.cncollage_1_14, R.drawable.cncollage_1_15, R.drawable.cncollage_1_16, R.drawable.cncollage_1_17, R.drawable.cncollage_1_18, R.drawable.cncollage_1_19, R.drawable.cncollage_1_20, R.drawable.cncollage_1_21, R.drawable.cncollage_1_22, R.drawable.cncollage_1_23, R.drawable.cncollage_1_24, R.drawable.cncollage_1_25, R.drawable.cncollage_1_26, R.drawable.cncollage_1_27, R.drawable.cncollage_1_28, R.drawable.cncollage_1_29, R.drawable.cncollage_1_30, R.drawable.cncollage_1_31, R.drawable.cncollage_1_32, R.drawable.cncollage_1_33, R.drawable.cncollage_1_34, R.drawable.cncollage_1_35, R.drawable.cncollage_1_36, R.drawable.cncollage_1_37, R.drawable.cncollage_1_38, R.drawable.cncollage_1_39, R.drawable.cncollage_1_40, R.drawable.cncollage_1_41, R.drawable.cncollage_1_42, R.drawable.cncollage_1_43, R.drawable.cncollage_1_44, R.drawable.cncollage_1_45, R.drawable.cncollage_1_46, R.drawable.cncollage_1_47, R.drawable.cncollage_1_48, R.drawable.cncollage_1_49, R.drawable.cncollage_1_50, R.drawable.cncollage_1_51, R.drawable.cncollage_1_52, R.drawable.cncollage_1_53, R.drawable.cncollage_1_54, R.drawable.cncollage_1_55, R.drawable.cncollage_1_56, R.drawable.cncollage_1_57, R.drawable.cncollage_1_58, R.drawable.cncollage_1_59, R.drawable.cncollage_1_60, R.drawable.cncollage_1_61, R.drawable.cncollage_1_62, R.drawable.cncollage_1_63, R.drawable.cncollage_1_64, R.drawable.cncollage_1_65, R.drawable.cncollage_1_66, R.drawable.cncollage_1_67, R.drawable.cncollage_1_68, R.drawable.cncollage_1_69, R.drawable.cncollage_1_70}, new int[]{R.drawable.cncollage_2_0, R.drawable.cncollage_2_1, R.drawable.cncollage_2_25, R.drawable.cncollage_2_24, R.drawable.cncollage_2_2, R.drawable.cncollage_2_3, R.drawable.cncollage_2_4, R.drawable.cncollage_2_5, R.drawable.cncollage_2_6, R.drawable.cncollage_2_7, R.drawable.cncollage_2_8, R.drawable.cncollage_2_9, R.drawable.cncollage_2_10, R.drawable.cncollage_2_11, R.drawable.cncollage_2_12, R.drawable.cncollage_2_13, R.drawable.cncollage_2_14, R.drawable.cncollage_2_15, R.drawable.cncollage_2_16, R.drawable.cncollage_2_17, R.drawable.cncollage_2_18, R.drawable.cncollage_2_19, R.drawable.cncollage_2_20, R.drawable.cncollage_2_21, R.drawable.cncollage_2_22, R.drawable.cncollage_2_23, R.drawable.cncollage_2_26, R.drawable.cncollage_2_27, R.drawable.cncollage_2_28, R.drawable.cncollage_2_29, R.drawable.cncollage_2_30}, new int[]{R.drawable.cncollage_3_4, R.drawable.cncollage_3_53, R.drawable.cncollage_3_50, R.drawable.cncollage_3_3, R.drawable.cncollage_3_51, R.drawable.cncollage_3_52, R.drawable.cncollage_3_6, R.drawable.cncollage_3_1, R.drawable.cncollage_3_2, R.drawable.cncollage_3_49, R.drawable.cncollage_3_48, R.drawable.cncollage_3_8, R.drawable.cncollage_3_0, R.drawable.cncollage_3_9, R.drawable.cncollage_3_10, R.drawable.cncollage_3_11, R.drawable.cncollage_3_12, R.drawable.cncollage_3_13, R.drawable.cncollage_3_14, R.drawable.cncollage_3_15, R.drawable.cncollage_3_16, R.drawable.cncollage_3_17, R.drawable.cncollage_3_18, R.drawable.cncollage_3_19, R.drawable.cncollage_3_20, R.drawable.cncollage_3_21, R.drawable.cncollage_3_22, R.drawable.cncollage_3_23, R.drawable.cncollage_3_24, R.drawable.cncollage_3_25, R.drawable.cncollage_3_26, R.drawable.cncollage_3_27, R.drawable.cncollage_3_28, R.drawable.cncollage_3_29, R.drawable.cncollage_3_30, R.drawable.cncollage_3_31, R.drawable.cncollage_3_32, R.drawable.cncollage_3_33, R.drawable.cncollage_3_34, R.drawable.cncollage_3_35, R.drawable.cncollage_3_36, R.drawable.cncollage_3_37, R.drawable.cncollage_3_38, R.drawable.cncollage_3_39, R.drawable.cncollage_3_40, R.drawable.cncollage_3_41, R.drawable.cncollage_3_42, R.drawable.cncollage_3_43, R.drawable.cncollage_3_5, R.drawable.cncollage_3_44, R.drawable.cncollage_3_45, R.drawable.cncollage_3_46, R.drawable.cncollage_3_47, R.drawable.cncollage_3_7}, new int[]{R.drawable.cncollage_4_0, R.drawable.cncollage_4_36, R.drawable.cncollage_4_34, R.drawable.cncollage_4_35, R.drawable.cncollage_4_29, R.drawable.cncollage_4_30, R.drawable.cncollage_4_31, R.drawable.cncollage_4_32, R.drawable.cncollage_4_33, R.drawable.cncollage_4_1, R.drawable.cncollage_4_2, R.drawable.cncollage_4_3, R.drawable.cncollage_4_4, R.drawable.cncollage_4_5, R.drawable.cncollage_4_6, R.drawable.cncollage_4_7, R.drawable.cncollage_4_8, R.drawable.cncollage_4_9, R.drawable.cncollage_4_10, R.drawable.cncollage_4_11, R.drawable.cncollage_4_12, R.drawable.cncollage_4_13, R.drawable.cncollage_4_14, R.drawable.cncollage_4_15, R.drawable.cncollage_4_16, R.drawable.cncollage_4_17, R.drawable.cncollage_4_18, R.drawable.cncollage_4_19, R.drawable.cncollage_4_20, R.drawable.cncollage_4_21, R.drawable.cncollage_4_22, R.drawable.cncollage_4_23, R.drawable.cncollage_4_24, R.drawable.cncollage_4_25, R.drawable.cncollage_4_26, R.drawable.cncollage_4_27, R.drawable.cncollage_4_28}, new int[]{R.drawable.cncollage_5_0, R.drawable.cncollage_5_1, R.drawable.cncollage_5_5, R.drawable.cncollage_5_34, R.drawable.cncollage_5_6, R.drawable.cncollage_5_33, R.drawable.cncollage_5_7, R.drawable.cncollage_5_32, R.drawable.cncollage_5_3, R.drawable.cncollage_5_31, R.drawable.cncollage_5_35, R.drawable.cncollage_5_36, R.drawable.cncollage_5_21, R.drawable.cncollage_5_22, R.drawable.cncollage_5_23, R.drawable.cncollage_5_24, R.drawable.cncollage_5_25, R.drawable.cncollage_5_2, R.drawable.cncollage_5_4, R.drawable.cncollage_5_8, R.drawable.cncollage_5_9, R.drawable.cncollage_5_10, R.drawable.cncollage_5_11, R.drawable.cncollage_5_12, R.drawable.cncollage_5_13, R.drawable.cncollage_5_14, R.drawable.cncollage_5_15, R.drawable.cncollage_5_16, R.drawable.cncollage_5_17, R.drawable.cncollage_5_18, R.drawable.cncollage_5_19, R.drawable.cncollage_5_20, R.drawable.cncollage_5_26, R.drawable.cncollage_5_27, R.drawable.cncollage_5_28, R.drawable.cncollage_5_29, R.drawable.cncollage_5_30}, new int[]{R.drawable.cncollage_6_13, R.drawable.cncollage_6_14, R.drawable.cncollage_6_15, R.drawable.cncollage_6_16, R.drawable.cncollage_6_0, R.drawable.cncollage_6_1, R.drawable.cncollage_6_2, R.drawable.cncollage_6_3, R.drawable.cncollage_6_4, R.drawable.cncollage_6_5, R.drawable.cncollage_6_6, R.drawable.cncollage_6_7, R.drawable.cncollage_6_8, R.drawable.cncollage_6_9, R.drawable.cncollage_6_10, R.drawable.cncollage_6_11, R.drawable.cncollage_6_12}, new int[]{R.drawable.cncollage_7_12, R.drawable.cncollage_7_11, R.drawable.cncollage_7_0, R.drawable.cncollage_7_1, R.drawable.cncollage_7_2, R.drawable.cncollage_7_3, R.drawable.cncollage_7_4, R.drawable.cncollage_7_5, R.drawable.cncollage_7_6, R.drawable.cncollage_7_7, R.drawable.cncollage_7_8, R.drawable.cncollage_7_10}, new int[]{R.drawable.cncollage_8_0, R.drawable.cncollage_8_1, R.drawable.cncollage_8_2, R.drawable.cncollage_8_3, R.drawable.cncollage_8_4, R.drawable.cncollage_8_5, R.drawable.cncollage_8_6, R.drawable.cncollage_8_7, R.drawable.cncollage_8_8, R.drawable.cncollage_8_9, R.drawable.cncollage_8_10, R.drawable.cncollage_8_11, R.drawable.cncollage_8_12, R.drawable.cncollage_8_13, R.drawable.cncollage_8_14, R.drawable.cncollage_8_15, R.drawable.cncollage_8_16}, new int[]{R.drawable.cncollage_9_13, R.drawable.cncollage_9_0, R.drawable.cncollage_9_1, R.drawable.cncollage_9_12, R.drawable.cncollage_9_2, R.drawable.cncollage_9_3, R.drawable.cncollage_9_4, R.drawable.cncollage_9_5, R.drawable.cncollage_9_6, R.drawable.cncollage_9_7, R.drawable.cncollage_9_8, R.drawable.cncollage_9_9, R.drawable.cncollage_9_10, R.drawable.cncollage_9_11}, new int[]{R.drawable.cncollage_10_5, R.drawable.cncollage_10_9, R.drawable.cncollage_10_6, R.drawable.cncollage_10_7, R.drawable.cncollage_10_8, R.drawable.cncollage_10_0, R.drawable.cncollage_10_1, R.drawable.cncollage_10_2, R.drawable.cncollage_10_3, R.drawable.cncollage_10_4}, new int[]{R.drawable.cncollage_11_5, R.drawable.cncollage_11_7, R.drawable.cncollage_11_8, R.drawable.cncollage_11_9, R.drawable.cncollage_11_10, R.drawable.cncollage_11_11, R.drawable.cncollage_11_12, R.drawable.cncollage_11_0, R.drawable.cncollage_11_1, R.drawable.cncollage_11_2, R.drawable.cncollage_11_3, R.drawable.cncollage_11_4, R.drawable.cncollage_11_6}, new int[]{R.drawable.cncollage_12_0, R.drawable.cncollage_12_5, R.drawable.cncollage_12_6, R.drawable.cncollage_12_7, R.drawable.cncollage_12_8, R.drawable.cncollage_12_1, R.drawable.cncollage_12_2, R.drawable.cncollage_12_3, R.drawable.cncollage_12_4}, new int[]{R.drawable.cncollage_13_2, R.drawable.cncollage_13_9, R.drawable.cncollage_13_5, R.drawable.cncollage_13_6, R.drawable.cncollage_13_7, R.drawable.cncollage_13_8, R.drawable.cncollage_13_0, R.drawable.cncollage_13_1, R.drawable.cncollage_13_3, R.drawable.cncollage_13_4}, new int[]{R.drawable.cncollage_14_7, R.drawable.cncollage_14_8, R.drawable.cncollage_14_9, R.drawable.cncollage_14_10, R.drawable.cncollage_14_11, R.drawable.cncollage_14_12, R.drawable.cncollage_14_0, R.drawable.cncollage_14_1, R.drawable.cncollage_14_2, R.drawable.cncollage_14_3, R.drawable.cncollage_14_4, R.drawable.cncollage_14_5, R.drawable.cncollage_14_6}, new int[]{R.drawable.cncollage_15_7, R.drawable.cncollage_15_8, R.drawable.cncollage_15_0, R.drawable.cncollage_15_1, R.drawable.cncollage_15_2, R.drawable.cncollage_15_3, R.drawable.cncollage_15_4, R.drawable.cncollage_15_5, R.drawable.cncollage_15_6, R.drawable.cncollage_15_9}};
    /**
     * Shows and hides the progress indicator around ImageLoadTask and SaveImageTask; inner classes
     * reach it through getDataProvider.
     */
    public ActivityHelper activityHelper;
    /**
     * Bound to seekbar_cascade_number. Its progress plus one becomes CollageView.highlightIndex,
     * and applyBlur moves it to its maximum when cascade mode starts outside freeMode.
     */
    public SeekBar strengthSeekBar;
    public CircleSizePaint circleSizePaint;
    /**
     * Blur row of the sticker editor (ll_sticker_edit_blur). getBottomPanel returns this view, and
     * onEnterEditMode makes it visible.
     */
    public LinearLayout stickerBlurPanel;
    public ImageButton backButton;
    /**
     * The select_image_filter overlay. A back press or hide_select_image_warning_filter makes it
     * INVISIBLE and clears isFilterWarningShown.
     */
    public View bottomPanel;
    public View overlayView;
    /**
     * Main row of sticker edit options (ll_sticker_edit_option). Each sub-panel hides it while
     * open, and the matching done button or a back press shows it again.
     */
    public LinearLayout bottomToolbar;
    /**
     * Set by setSlideInAnimation to the bottom-to-top start animation; showPage pairs it with
     * slideOutAnimation as one in/out pair.
     */
    public Animation fadeAnimation;
    /**
     * The layout_zoom row. Clicking it puts the eraser into blur mode through onBlurModeClick.
     */
    public LinearLayout blurModeLayout;
    /**
     * Set by setFadeInAnimation to the top-to-bottom start animation; showPage pairs it with
     * fadeOutAnimation.
     */
    public Animation slideInAnimation;
    /**
     * One of the three eraser mode buttons, with redrawCutButton and blurModeButton. Each mode
     * click selects exactly one of the three and clears the other two.
     */
    public ImageButton eraserCutButton;
    /**
     * Set by setOutAnimation to the bottom-to-top exit animation.
     */
    public Animation slideOutAnimation;
    public ImageButton redrawCutButton;
    /**
     * Source photo for each cell index, filled by ImageLoadTask. swapCells, bringCellToFront and
     * removePiece rearrange it, and cropBitmap may replace an entry with its cropped copy.
     * onDestroy recycles every entry.
     */
    public Bitmap[] bitmaps;
    /**
     * Set by setSlideOutAnimation to the top-to-bottom exit animation.
     */
    public Animation fadeOutAnimation;
    public ImageButton blurModeButton;
    public LinearLayout brushModeLayout;
    public StickerSelectionHelper loadingHelper;
    /**
     * Bound to the motion blur angle bar. onStopTrackingTouch turns progress into an angle by
     * multiplying by 0.45, and onEditStickerBtnClick divides the stored angle by 0.45 to set the
     * bar back.
     */
    public SeekBar saturationSeekBar;
    public StickerView2 stickerView;
    /**
     * Adapter for the layout thumbnails in thumbnailList. Its colors are the colorGrid row for the
     * current photo count, replaced when the count changes after loading or after a delete.
     */
    public BannerHelper bannerHelper;
    public Button[] toolButtons;
    /**
     * Exists only while a sticker erase session is open. startEraserEdit creates it, and
     * finishEraserEdit removes it and sets it back to null, which the other eraser handlers check
     * before acting.
     */
    public EraserView eraserView;
    public RecyclerView thumbnailList;
    /**
     * Holds the StickerView2, DecorateView, text and pen children drawn over the collage.
     * exportImage walks its children to draw them into the saved image.
     */
    public FrameLayout stickerContainer;
    public EraserView eraserView2;
    /**
     * The select_image_swap overlay, shown while a swap waits for its second cell. It is a plain
     * View; the CollageView itself is collageView2.
     */
    public View collageView;
    /**
     * Eraser controls panel (ll_sticker_edit_eraser), visible only between startEraserEdit and
     * finishEraserEdit. getEraserLayout returns it.
     */
    public RelativeLayout effectPanel;
    /**
     * The layout_eraser row; a click switches the eraser to erase mode.
     */
    public LinearLayout colorPanel;
    /**
     * Pattern and background picker, the same object as imageHolder. applyBlur uses its
     * currentBitmap as the background source whenever that bitmap is live.
     */
    public PatternData collagePanel;
    /**
     * The layout_redraw row; a click switches the eraser to restore mode.
     */
    public LinearLayout filterPanel;
    /**
     * Row colors passed to the thumbnail and pattern adapters: bg_main4 for normal items, red_main
     * for the selected one.
     */
    public int itemNormalColor;
    /**
     * 92 dp converted to pixels in onCreate.
     */
    public float startX;
    public RelativeLayout eraserPanel;
    public int itemSelectedColor;
    /**
     * 140 dp in pixels. centerCanvas subtracts it from the screen height before centering the
     * canvas vertically.
     */
    public float startY;
    /**
     * Bound to seekbar_collage_border; SeekBarListener turns its progress into the static frame
     * line width.
     */
    public SeekBar brushSizeSeekBar;
    /**
     * Tool page flipper. Child 9 is the idle page, shown at start and by showPage(10).
     */
    public ViewFlipper collageFlipper;
    /**
     * Bound to seekbar_round. Its progress is the corner radius applied to every cell of the
     * active group.
     */
    public SeekBar eraserSoftnessSeekBar;
    public ViewGroup rootLayout;
    /**
     * Display width in pixels, read in onCreate. It serves as the side of the square layout space
     * and as the export size.
     */
    public int canvasWidth2;
    /**
     * Bound to the focal zoom vertical bar; read on release as the first argument of setFocalZoom.
     */
    public SeekBar eraserSizeSeekBar;
    public CropFragment cropFragment;
    /**
     * Eraser hardness from 0 to 100, stored under hardnessEraser on every change.
     */
    public SeekBar eraserHardnessBar;
    public AlertDialog dialog;
    /**
     * Sticker opacity bar. Its progress goes straight to setBitmapAlpha on the selected sticker.
     */
    public SeekBar opacitySeekBar;
    /**
     * Sticker transparency panel (ll_sticker_edit_transparent); getToolbarLayout returns it.
     */
    public LinearLayout brushPanel;
    /**
     * Display height in pixels from onCreate. centerCanvas uses it for the vertical offset.
     */
    public int canvasHeight2;
    public StickerFragment stickerFragment;
    public int selectedPosition;
    /**
     * Zoom handle icon, decoded only in free-form mode and passed to every CellRenderer.
     */
    public Bitmap cachedBitmap;
    public int gapWidth;
    public ColorListPicker colorPicker;
    /**
     * Delete handle icon, decoded only in free-form mode and passed to every CellRenderer together
     * with cachedBitmap.
     */
    public Bitmap previewBitmap;
    public int gapHeight;
    public TextView titleText;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;
    public String[] colorNames;
    public Button contextRotateLeftButton;
    /**
     * Pen palette entries built from list_colors_pen. Each label is parsed with Color.parseColor
     * when picked.
     */
    public ArrayList<LabeledFlag> colorItems;
    public Button contextCropButton;
    /**
     * Toggles the layout_move panel and switches its own icon between the normal and active
     * versions.
     */
    public Button moveButton;
    public Button moveButton2;
    public Button contextDeleteButton;
    public CollageStateSaver stateSaver;
    public Button contextSwapButton;
    public Button flipXButton;
    /**
     * Motion blur panel (ll_sticker_edit_motion_blur); getTopPanel returns it.
     */
    public RelativeLayout brushRow;
    public Button flipYButton;
    public Button rotateButton2;
    public Button resetButton2;
    public NinePatchDrawable borderDrawable;
    public Button contextFlipVerticalButton;
    public Button contextCenterButton;
    public Button contextFitButton;
    public FrameLayout eraserStickerFrame;
    /**
     * One Parameter per photo, index-aligned with bitmaps. refreshCellBitmap gives an entry a
     * fresh id from Parameter.uniqueId after a crop changes its image.
     */
    public Parameter[] parameters;
    public Button contextZoomInButton;
    public StickerEditor stickerEditor;
    public Button cascadeButton;
    /**
     * The eleven ratio buttons, bound lazily by highlightSelectedButton in the same order as the
     * ratio branches of myClickHandler.
     */
    public Button[] menuButtons;
    public Button applyButton3;
    public View divider;
    public RecyclerView stickerList;
    public FrameLayout stickerEditFrame;
    public View canvasView;
    /**
     * Frame created in ImageLoadTask.onPostExecute, sized to the display and added above
     * collageView2. Pen strokes are added to and removed from it, and updateToolbar attaches
     * drawingTouchListener to it only for the pen tool.
     */
    public FrameLayout canvasLayout;
    public SeekBar opacitySeekBar2;
    /**
     * Motion blur distance in tenths; getHueSeekBar returns it. onEditStickerBtnClick sets its
     * maximum to 50, which is a distance of 5.0.
     */
    public SeekBar motionBlurDistanceSeekBar;
    public RecyclerView colorList;
    /**
     * Shows the pen transparency percent; getPercentText returns it.
     */
    public TextView titleView;
    public SeekBar saturationSeekBar2;
    /**
     * Focal zoom panel (ll_sticker_edit_focal_zoom); getStickerOptionsPanel returns it.
     */
    public RelativeLayout sizeRow;
    /**
     * Pen preview dot. It is tinted with the pen color and faded by the transparency bar.
     */
    public ImageView previewImage;
    /**
     * Bound to seekbar_sticker_blur. SeekBarListener converts its progress with
     * DisplayUtils.progressToBlur.
     */
    public SeekBar contrastSeekBar;
    /**
     * Background blur bar. onActivityResult sets it to currentCell times four, the inverse of the
     * quarter scaling in SeekBarListener.
     */
    public SeekBar blurBar;
    /**
     * The pen stroke receiving touch events. A new CollageView2 is created on every down event by
     * startNewStroke or addStrokeAtCursor.
     */
    public CollageView2 currentStroke;
    /**
     * Bound to the focal zoom horizontal bar. getContrastSeekBar returns it, and its progress is
     * the second argument of setFocalZoom.
     */
    public SeekBar alphaSeekBar;
    public SeekBar paddingSeekBar;
    /**
     * Bound to seekbar_size and the same object as sizeSeekBar. Its progress is the collage scale
     * passed to applyScaleMatrix.
     */
    public SeekBar rotationSeekBar;
    public TextView sizeCountText;
    /**
     * Bound to seekbar_collage_blur_cascade. Its moves call applyBlur with the cascade flag set.
     */
    public SeekBar cascadeBlurBar;
    public TextView hardnessCountText;
    /**
     * Most final int fields are assigned zero in the constructor; check the constructor for the
     * few that get distinct values.
     */
    public final int MODE_ZOOM;
    public final int MODE_TEXT;
    public final int MODE_STICKER;
    public final int MODE_SHAPE;
    public final int MODE_FILTER;
    public final int MODE_CROP;
    public final int MODE_EXTRA;
    public final int MODE_BLUR;
    public final int MODE_CASCADE;
    public final int MODE_SQUARE;
    public final int MODE_PEN;
    public int currentMode;
    public final int TOUCH_NONE;
    public final int TOUCH_DOWN;
    public final int TOUCH_MOVE;
    /**
     * Every pen stroke view created so far, in drawing order. gridColumns marks how many are on
     * screen, and those at or beyond it are undone strokes waiting for a redo.
     */
    public ArrayList<CollageView2> cells;
    public boolean isMoving;
    /**
     * The same object as penPaint. CollageView2 draws both the live path and the committed strokes
     * with it through getPaint.
     */
    public Paint overlayPaint;
    public boolean isReplacing;
    /**
     * Eleven, the number of ratio buttons bound in highlightSelectedButton.
     */
    public final int buttonCount;
    public final String fileProviderName;
    /**
     * Set by selectPage to the clicked id, or to -1 when page 10 is requested.
     */
    public int lastClickedId;
    public FragmentActivity hostActivity;
    public FragmentActivity fragmentActivity;
    /**
     * Set when a save starts. From then on, a back press that reaches the last step finishes the
     * activity without the discard dialog.
     */
    public boolean hasBorder;
    /**
     * Undo cursor into cells: strokes below this index are attached to canvasLayout. For example,
     * five strokes with two undone give gridColumns 3 and hiddenStickerCount 2.
     */
    public int gridColumns;
    /**
     * Delete icon for stickers, decoded on the first sticker selection and then reused.
     * getSourceBitmap returns it for duplicated stickers.
     */
    public Bitmap deleteIcon;
    /**
     * Zoom icon for stickers, decoded on the first sticker selection and passed to each
     * StickerView2.
     */
    public Bitmap maskBitmap;
    public Context context;
    public CropFragment.CropListener cropCallback;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isEditing;
    /**
     * True while the select_image_filter overlay is meant to be visible; cleared whenever the
     * overlay is hidden.
     */
    public boolean isFilterWarningShown;
    /**
     * Result buffer of computeMatrix. Every call overwrites it and returns this same instance.
     */
    public Matrix tempMatrix;
    /**
     * One SeekBarListener shared by most seek bars; it tells them apart by view id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Screen density from onCreate. showBlurControls divides 9 by it to get the frame line width,
     * and first replaces zero or less with 1.
     */
    public float baseScale;
    public float minScale;
    public float maxScale;
    /**
     * From the is_shape extra. When true, showBlurControls opens page 0.
     */
    public boolean isCropping;
    /**
     * Index of the tool button currently showing its blue icon, or -1. updateToolbar uses it to
     * put back the previous button's normal icon.
     */
    public int selectedIndex;
    public boolean hasShape;
    public int pendingIndex;
    public int mirrorMode;
    /**
     * Time of the last applied blur update or of a touch start on a seek bar. SeekBarListener
     * skips blur updates until 350 ms have passed since then.
     */
    public long lastTapTime;
    public final long startTime;
    public StickerView2.StickerEditModeListener sizeListener;
    public EraserView.UndoRedoListener brushListener;
    /**
     * Starts at 14. showBlurControls passes it as the blur radius, and myClickHandler returns to
     * the idle page when a clicked view id equals it.
     */
    public int currentItem;
    /**
     * From the is_scrap_book extra. When true the collage is free-form: cells are framed pieces
     * that can be rotated, scaled and reordered, and the border, lock and scale steps are skipped.
     */
    public boolean isBorderHidden;
    public View.OnTouchListener touchListener;
    public static boolean drawingMode = false;
    public SeekBar toolSeekBar;
    public LinearLayout eraserCutLayout;
    public LinearLayout redrawCutLayout;
    public View dimView;
    public LinearLayout bottomBar;
    public Button[] buttonArray;
    /**
     * The sticker open in the sticker editor. The opacity, blur, focal zoom, motion blur and
     * eraser handlers all act on it and need it to be non-null.
     */
    public StickerView2 selectableView;
    /**
     * The sticker most recently created by onDuplicate; getCurrentSticker returns it.
     */
    public StickerView2 angleSelector;
    /**
     * The collage canvas, created in ImageLoadTask.onPostExecute and null before that.
     */
    public CollageView collageView2;
    /**
     * Looked up lazily by hideColorContainer; the same layout (color_container) that onCreate
     * binds to bottomBar.
     */
    public LinearLayout colorContainer;
    public int layoutWidth;
    public float lastX;
    public int layoutHeight;
    public float lastY;
    public SeekBar brightnessSeekBar;
    public LinearLayout menuLayout;
    public int editMode;
    public PanelController panelController;
    public ColorListPicker colorListPicker;
    /**
     * Pen color. startNewStroke and addStrokeAtCursor copy it into penPaint at the start of every
     * stroke, so a change affects only later strokes.
     */
    public int selectedColor;
    /**
     * Color strings from list_colors_pen, the source of colorItems.
     */
    public String[] colorCodes;
    public Button saveButton;
    /**
     * StickerEditor built by the CollageView constructor around its RotationSnapListener. In
     * free-form mode every touch is also fed to it.
     */
    public StickerEditor layerManager;
    public Button shareButton;
    public RelativeLayout mainLayout;
    public View transparentView;
    public View penOkButton;
    public SeekBar transparencySeekBar;
    public SeekBar strokeSeekBar;
    public SeekBar eraserSizeBar;
    public CollageView2 drawingView;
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
    /**
     * The wherefrom extra, or -1 when it is absent.
     */
    public int whereFrom;
    /**
     * modeNone, modeDraw and modeErase are 0, 1 and 2.
     */
    public final int modeNone;
    public final int modeDraw;
    public final int modeErase;
    public ArrayList<CollageView2> drawingViews;
    public boolean drawingStarted;
    public boolean cropVisible;
    /**
     * 2311. It is sent to ShopActivity and matched again in onActivityResult.
     */
    public final int requestCode;
    public final String shopFragmentTag;
    public int menuCount;
    public Activity activity;
    public boolean fragmentShown;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public CropFragment.CropListener cropListener;
    public DialogInterface.OnClickListener confirmListener;
    public boolean isSaved;
    public boolean isChanged;
    public float scaleFactor;
    public float previousScale;
    public float totalScale;
    public boolean stickerMode;
    public int stickerGridContainerId;
    public boolean textFragmentShown;
    public int textFragmentContainerId;
    public final long tapInterval;
    public EraserView.UndoRedoListener undoRedoListener;
    /**
     * Number of undone pen strokes. While it is above zero, the next stroke drops the undone ones
     * through addStrokeAtCursor. Undo raises it and redo lowers it.
     */
    public int hiddenStickerCount;
    public boolean penActive;
    public View.OnTouchListener drawingTouchListener;
    public float touchScale;
    public LinearLayout patternContainer;
    public EditorState editorState;
    public Button lockButton;
    public final int minSize2;
    public final int maxSize2;
    public final int defaultSize;
    public View.OnTouchListener canvasTouchListener;
    public Animation animMoveinf;
    public Animation myAnimation;
    /**
     * Created lazily in onBackPressed and onRestoreInstanceState, and again after loading. Its
     * isShowingPipOpsTab check stops the later back steps.
     */
    public StickerSelectionHelper stickerHelper;
    /**
     * Saves and restores the overlays in stickerContainer. onBackPressed asks it whether it
     * consumes the press before trying the other steps.
     */
    public CollageStateSaver pickerHelper;
    /**
     * Per-cell action bar. It is shown when a cell is selected and set INVISIBLE by hideSelection.
     */
    public ViewGroup contextMenu;
    public LinearLayout optionsPanel;
    /**
     * Sticker shop fragment, found by the ShopFragmentTab tag or added once by showStickerShop.
     * Shop results from onActivityResult go to it.
     */
    public StickerFragment adapterHelper;
    public TextView tvEditorTitle;
    public Button apply;
    public Button contextBtnReplace;
    public Button contextBtnInfo;
    /**
     * Nine-patch shadow, decoded only in free-form mode and applied to each CellRenderer.
     */
    public NinePatchDrawable frameDrawable;
    /**
     * The screen mode button, looked up on first use. Its icon and text follow frameCount.
     */
    public Button clearButton;
    /**
     * The same PatternData as collagePanel; onActivityResult and onDestroy use it through this
     * name.
     */
    public PatternData imageHolder;
    public SeekBar sizeBar;
    public SeekBar strengthbar;
    public final int indexLayout;
    public final int indexSticker;
    public final int indexBackground;
    public final int indexCustom;
    public final int indexRatio;
    public final int indexBlur;
    public final int indexCascade;
    public final int indexBorder;
    public final int indexPen;
    public final int indexText;
    public final int indexHide;
    public ArrayList<CollageView2> stickerViewList;
    public final int maxSize;
    /**
     * Passed as the blur radius when the blur tool opens, and multiplied by four as blurBar
     * progress after a pattern pick.
     */
    public int currentCell;
    /**
     * With aspectHeight, the chosen canvas ratio. computeScale divides height by width, so 16:9
     * gives 0.5625.
     */
    public float aspectWidth;
    public float aspectHeight;
    /**
     * Swap pending: set when the swap overlay is shown. The next cell chosen in selectCellAt swaps
     * with the selected one and clears the flag.
     */
    public boolean isAnimating;
    public int selection;
    public Button contextRotateRightButton;
    public Button contextFlipHorizontalButton;
    public Button contextZoomOutButton;
    public Button screenModeButton;
    public View transparentPenPanel;
    public final int minSize;
    public static boolean editFlag = false;
    public Animation slideAnimation;
    public int currentPosition;
    public int penColor;
    public RecyclerView recyclerView;
    /**
     * The same bar as transparencySeekBar. Stroke alpha is its progress times getOpacityFactor.
     */
    public SeekBar penOpacitySeekBar;
    public SeekBar spacingSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar sizeSeekBar;
    public final int minSpacing;
    public final int maxSpacing;
    public Paint penPaint;
    public Animation currentAnimation;
    public int bottomPadding;
    public int bottomEdge;
    public final int modeZoom;
    public final int modeText;
    public final int modeSticker;
    public int touchMode;
    public final int modeShape;
    public final int modeExtra;
    /**
     * Set by BackgroundListener.onImageLoaded to record whether collageView2 was absent when an
     * image arrived.
     */
    public boolean collageViewMissing;
    public int currentListener;
    public boolean isFrozen;
    public static boolean defaultFlag = false;
    public StickerPanel stickerPanel;
    public FeatureHelper featureHelper;
    /**
     * Read by the CollageView constructor when pendingBackground is set.
     */
    public BitmapHolder backgroundHolder;
    public Button[] rotateButtons;
    public final int modeFilter;
    public final int modeCrop;
    public final int touchTranslate;
    public final int requestSelectImage;
    public ArrayList<CollageView2> overlayViews;
    /**
     * When true and backgroundHolder has a live bitmap, the CollageView constructor applies the
     * blurred background and clears this flag.
     */
    public boolean pendingBackground;
    public Bitmap savedIconBitmap;
    public float minZoom;
    public int backgroundMode;
    public int previewRegion;
    public static boolean isMirrorMode = false;
    public View topBar;
    public Animation slideLeftIn;
    public Animation slideLeftOut;
    public Animation slideRightIn;
    public Animation slideRightOut;
    public RecyclerView layoutList;
    public LinearLayout toolLayout;
    public int imageCount;
    /**
     * Added to the vertical offset in centerCanvas.
     */
    public float topMargin;
    public int selectedImage;
    public ViewFlipper viewFlipper;
    public AlertDialog deleteDialog;
    public LinearLayout adLayout;
    public Button layoutButton;
    public Button spaceButton;
    public Button backgroundButton;
    public Button ratioButton;
    public Button stickerButton;
    public NinePatchDrawable shadowDrawable;
    public FrameLayout canvasContainer;
    public LayoutModel layoutModel;
    public Button[] tabButtons;
    public View selectorView;
    public RecyclerView backgroundList;
    public SeekBar borderSeekBar;
    public SeekBar spaceSeekBar;
    public TextView progressText;
    public SeekBar shadowSeekBar;
    public CollageView2 childView;
    public SeekBar blurSeekBar;
    public final int tabLayout;
    public final int tabSpace;
    public final int tabRatio;
    public int tabBackground;
    public final int tabBorder;
    public final int tabShadow;
    public final int tabFilter;
    public final int tabText;
    public int tabSticker;
    public int tabFrame;
    public int currentTab;
    public final int tabAdjust;
    public int tabBlur;
    public final int tabCrop;
    public ArrayList<CollageView2> childViews;
    public boolean isSwapMode;
    public Paint paint;
    public boolean isSaving;
    public final int maxImageCount;
    public final String logTag;
    public int imageIndex;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Matrix savedMatrix;
    public float spaceValue;
    public float cornerValue;
    public boolean isLoaded;
    public int selectedTool;
    public final int REQUEST_CODE;
    public final int MODE_BORDER;
    public Context appContext;
    public View selectionView;
    public LinearLayout toolsLayout;
    public int pageIndex;
    public ViewGroup contextMenuLayout;
    public int defaultOffset;
    public ToolController toolController;
    public EffectHelper effectHelper;
    public String[] filePaths;
    public Button swapButton;
    public View headerView;
    public View footerView;
    public FrameLayout stickerFrame;
    public SeekBar cascadeBlurSeekBar;
    public SeekBar cascadeSeekBar;
    public TextView subtitleText;
    public final int modeLayout;
    public final int modeSpace;
    public final int modeBackground;
    public final int modeBlur;
    public final int modeBorder;
    public final int modeSwap;
    public final int modeRatio;
    public final int stateIdle;
    public final int stateEditing;
    public boolean initialized;
    public int shareRequestCode;
    public final String shareFileName;
    public boolean edited;
    /**
     * Last blur radius reported by BitmapUtils, or 0 when the pattern image is used unblurred. It
     * is reused as the radius whenever the background is rebuilt.
     */
    public int maxLayers;
    public ToolController.ToolState toolState;
    /**
     * Switches ScaleListener between scale and scaleAbout, and keeps applyBlur from filling
     * strengthSeekBar.
     */
    public boolean freeMode;
    /**
     * Multiplier for the frame line width. Zero or less is replaced by 1 on first use.
     */
    public float borderScale;
    public boolean loading;
    public int layoutCount;
    public int colorIndex;
    public final long clickDelay;

    /**
     * Serves both buttons of the unlock dialog. which is -1 (BUTTON_POSITIVE) only for OK, so only
     * OK runs applyChanges.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != -1) {
                return;
            }
            CollageArtActivity.this.applyChanges();
        }
    }

    /**
     * Runs before onCreate, so it only sets values and builds listeners; views are bound later.
     * context, activity, fragmentActivity and hostActivity all refer to this instance.
     */
    public CollageArtActivity() {
        tabLayout = 0;
        tabSpace = 0;
        tabRatio = 0;
        tabBorder = 0;
        tabShadow = 0;
        tabFilter = 0;
        tabText = 0;
        tabAdjust = 0;
        tabCrop = 0;
        maxImageCount = 0;
        logTag = null;
        MODE_ZOOM = 0;
        MODE_TEXT = 0;
        MODE_SHAPE = 0;
        MODE_EXTRA = 0;
        MODE_STICKER = 0;
        TOUCH_NONE = 0;
        REQUEST_CODE = 0;
        minSize2 = 0;
        maxSize2 = 0;
        MODE_BORDER = 0;
        startTime = 0;
        modeLayout = 0;
        modeSpace = 0;
        modeBackground = 0;
        modeBlur = 0;
        modeBorder = 0;
        modeSticker = 0;
        modeText = 0;
        modeFilter = 0;
        modeCrop = 0;
        modeSwap = 0;
        modeRatio = 0;
        stateIdle = 0;
        stateEditing = 0;
        shareFileName = null;
        clickDelay = 0;
        TOUCH_DOWN = 0;
        TOUCH_MOVE = 0;
        defaultSize = 0;
        indexLayout = 0;
        indexSticker = 0;
        indexBackground = 0;
        indexCustom = 0;
        indexRatio = 0;
        indexBlur = 0;
        indexCascade = 0;
        indexBorder = 0;
        indexPen = 0;
        indexText = 0;
        indexHide = 0;
        maxSize = 0;
        fileProviderName = null;
        minSize = 0;
        minSpacing = 0;
        maxSpacing = 0;
        modeZoom = 0;
        modeShape = 0;
        modeExtra = 0;
        touchTranslate = 0;
        requestSelectImage = 0;
        MODE_FILTER = 0;
        MODE_CROP = 0;
        MODE_BLUR = 0;
        MODE_CASCADE = 0;
        MODE_SQUARE = 0;
        MODE_PEN = 0;
        // layoutIndex through noneIndex are numbered 0 to 10, while the other index-like constants
        // above stay at zero.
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
        whereFrom = -1;
        modeNone = 0;
        modeDraw = 1;
        modeErase = 2;
        // cells starts empty, so the first pen down, with hiddenStickerCount at 0, goes to
        // startNewStroke.
        cells = new ArrayList<>();
        drawingStarted = false;
        // penPaint and overlayPaint are one Paint. Stroke setup through penPaint and color picks
        // through overlayPaint therefore change the same object that CollageView2 draws with.
        penPaint = overlayPaint = new Paint();
        cropVisible = false;
        requestCode = 2311;
        shopFragmentTag = "ShopFragmentTab";
        menuCount = 11;
        buttonCount = 11;
        activity = this;
        fragmentActivity = this;
        hostActivity = this;
        fragmentShown = false;
        // currentItem starts at 14, which showBlurControls uses as the initial blur radius.
        currentItem = 14;
        originalBitmap = null;
        editedBitmap = null;
        context = this;
        // Given to CropFragment by openCropFragment. onApply receives the crop rectangle in bitmap
        // pixels, and both callbacks remove the fragment.
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                // Cancel leaves the collage untouched. Only onApply crops the cell.
                CollageArtActivity.this.getSupportFragmentManager().beginTransaction().remove(CollageArtActivity.this.cropFragment).commit();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The four values reach cropBitmap, which clamps right and bottom to the bitmap
                // size before cutting.
                CollageArtActivity.this.collageView2.refreshCellBitmap(left, top, right, bottom);
                CollageArtActivity.this.cropFragment.setBitmap(null);
                CollageArtActivity.this.getSupportFragmentManager().beginTransaction().remove(CollageArtActivity.this.cropFragment).commit();
            }
        };
        // One listener serves both buttons of the unlock dialog.
        confirmListener = new ConfirmClickListener();
        isSaved = false;
        isChanged = false;
        tempMatrix = new Matrix();
        seekBarListener = new SeekBarListener();
        scaleFactor = 1.0F;
        // the ratio starts at 1:1
        aspectWidth = 1.0F;
        aspectHeight = 1.0F;
        stickerMode = false;
        stickerGridContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.sticker_grid_fragment_container;
        textFragmentShown = false;
        textFragmentContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.collage_text_view_fragment_container;
        selectedIndex = -1;
        lastTapTime = 0L;
        tapInterval = 350L;
        // EraserView calls these as its history changes, enabling or disabling the undo and redo
        // buttons. startEraserEdit disables both when a session starts.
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
        // Set on every StickerView2 this activity creates. It opens the sticker edit frame, copies
        // a sticker, or clears the selection on removal.
        sizeListener = new StickerView2.StickerEditModeListener() {
            @Override
            public void onEnterEditMode(StickerView2 sticker) {
                // showPage(10) returns the flipper to its idle child and clears the tool selection
                // before the sticker frame takes over.
                CollageArtActivity.this.showPage(10);
                CollageArtActivity.setLastSelectedIndex(CollageArtActivity.this, -1);
                CollageArtActivity.setSelectedSticker(CollageArtActivity.this, sticker);
                // 0 is VISIBLE and 8 is GONE. The edit frame and the blur row show, while the
                // motion blur, color container, focal zoom, transparency and eraser panels are
                // hidden.
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).setVisibility(0);
                CollageArtActivity.getBottomPanel(CollageArtActivity.this).setVisibility(0);
                CollageArtActivity.getTopPanel(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getBottomToolbar(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).bringToFront();
                CollageArtActivity.getStickerOptionsPanel(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getToolbarLayout(CollageArtActivity.this).setVisibility(8);
                CollageArtActivity.getEraserLayout(CollageArtActivity.this).setVisibility(8);
            }

            // Builds a new sticker from the copied bitmap with the same icons and listeners,
            // offsets its matrix, selects it and adds it to stickerContainer.
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                CollageArtActivity activity;
                CollageArtActivity.setCurrentSticker(CollageArtActivity.this,
                        new StickerView2((activity = CollageArtActivity.this).activity, bitmap, null, CollageArtActivity.getSourceBitmap(activity),
                        CollageArtActivity.getMaskBitmap(CollageArtActivity.this), "", ""));
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this)
                        .setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(CollageArtActivity.this.stickerContainer));
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this)
                        .setStickerViewEditModeListener(CollageArtActivity.getStickerListener(CollageArtActivity.this));
                // Offset the copy so it does not cover the original sticker
                matrix.postTranslate(100.0F, 0.0F);
                CollageArtActivity.getCurrentSticker(CollageArtActivity.this).setMatix(matrix);
                // selectSticker runs before addView, so its loop deselects the existing stickers
                // and then selects only the new one.
                CollageArtActivity.this.selectSticker(CollageArtActivity.getCurrentSticker(CollageArtActivity.this));
                CollageArtActivity.this.stickerContainer.addView(CollageArtActivity.getCurrentSticker(CollageArtActivity.this));
                CollageArtActivity.setSelectedSticker(CollageArtActivity.this, CollageArtActivity.getCurrentSticker(CollageArtActivity.this));
            }

            // Clears selectableView and hides the edit frame. Handlers that need selectableView
            // then find it null until another sticker enters edit mode.
            @Override
            public void onRemoved(StickerView2 sticker) {
                CollageArtActivity.setSelectedSticker(CollageArtActivity.this, null);
                CollageArtActivity.getStickerFrame(CollageArtActivity.this).setVisibility(8);
            }
        };
        hiddenStickerCount = 0;
        penActive = false;
        // Attached to canvasLayout only by updateToolbar(8), so pen touches are handled only while
        // the pen tool is active.
        drawingTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // 0 = down, 2 = move, 1 = up
                if (event.getAction() == 0) {
                    // getTouchState reads hiddenStickerCount. While that count is above zero, a
                    // down event adds a new stroke; otherwise the existing strokes are replaced.
                    // onTouchDown runs after either branch, so the stroke list is always set up
                    // before the first point.
                    if (CollageArtActivity.getTouchState(CollageArtActivity.this) > 0) {
                        CollageArtActivity.startDrawMode(CollageArtActivity.this);
                    } else {
                        CollageArtActivity.startMoveMode(CollageArtActivity.this);
                    }
                    // currentStroke is the view created by the branch just above, so every stroke
                    // starts in a fresh view.
                    CollageArtActivity.this.currentStroke.onTouchDown(x, y);
                }
                if (event.getAction() == 2) {
                    CollageArtActivity.this.currentStroke.onTouchMove(x, y);
                }
                if (event.getAction() == 1) {
                    CollageArtActivity.this.currentStroke.onTouchUp(x, y);
                }
                // Every event is consumed, including down. Returning false on down would stop the
                // move and up events from arriving, and the stroke would never receive onTouchMove
                // or onTouchUp.
                return true;
            }
        };
    }

    /**
     * The static accessors below each read or write one field. The field is named in the body and
     * often differs from the method name.
     */
    public static SeekBar getBrightnessSeekBar(CollageArtActivity activity) {
        return activity.brightnessSeekBar;
    }

    public static long getLastTapTime(CollageArtActivity activity) {
        return activity.lastTapTime;
    }

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
    public static long setLastTapTime(CollageArtActivity activity, long lastTapTime) {
        activity.lastTapTime = lastTapTime;
        return lastTapTime;
    }

    public static FrameLayout getStickerFrame(CollageArtActivity activity) {
        return activity.stickerEditFrame;
    }

    /**
     * Returns contextDeleteButton. DeleteConfirmListener uses it to clear the selected state that
     * myClickHandler set when delete was clicked.
     */
    public static Button getApplyButton(CollageArtActivity activity) {
        return activity.contextDeleteButton;
    }

    public static StickerEditor getStickerEditor(CollageArtActivity activity) {
        return activity.layerManager;
    }

    public static StickerEditor setStickerEditor(CollageArtActivity activity, StickerEditor layerManager) {
        activity.layerManager = layerManager;
        return layerManager;
    }

    /**
     * Reads currentItem.
     */
    public static int getStickerPieceCount(CollageArtActivity activity) {
        return activity.currentItem;
    }

    /**
     * Gives the lambda in onExitConfirmed a method to call.
     */
    private void finishScreen() {
        finish();
    }

    public static int setStickerPieceCount(CollageArtActivity activity, int count) {
        activity.currentItem = count;
        return count;
    }

    /**
     * Runs when the discard dialog is confirmed. The finish is handed to ActionGate.run rather
     * than called directly.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        CollageArtActivity activity = this;
        ActionGate.run(this, () -> activity.finishScreen());
    }

    public static FrameLayout getMaskContainer(CollageArtActivity activity) {
        return activity.canvasLayout;
    }

    /**
     * Runs 50 ms after startEraserEdit, once the eraser view has been added. It selects erase mode
     * and loads the saved size and hardness into the bars and the eraser.
     */
    private void initEraserUi() {
        eraserCutButton.setSelected(true);
        blurModeButton.setSelected(false);
        redrawCutButton.setSelected(false);
        // Both settings default to 50 the first time. setupSeekBarListeners stores them again on
        // every change.
        int sizeEraser = ActivityNavigator.getIntPref(this, "sizeEraserSticker", 50);
        int hardnessEraser = ActivityNavigator.getIntPref(this, "hardnessEraser", 50);
        eraserSizeBar.setProgress(sizeEraser);
        eraserHardnessBar.setProgress(hardnessEraser);
        // interpolate maps 0..100 onto 0..width/5 of the sticker content. A width of 600 and size
        // 50 give an eraser of 60 px.
        eraserView.setSizeEraser((int) interpolate(sizeEraser, 0.0F, selectableView.contentView.getWidth() / 5));
        eraserView.setHardnessEraser(hardnessEraser);
    }

    public static FrameLayout setMaskContainer(CollageArtActivity activity, FrameLayout layout) {
        activity.canvasLayout = layout;
        return layout;
    }

    /**
     * A negative position is ignored. Otherwise the palette color becomes the pen color and the
     * preview tint, and the sticker container relays out.
     */
    private void onColorItemClick(int position) {
        if (position >= 0) {
            // The label is a color string parsed with Color.parseColor. The parsed value becomes
            // both selectedColor and the paint color.
            int color = selectedColor = Color.parseColor(colorItems.get(position).getLabel());
            overlayPaint.setColor(color);
            previewImage.setColorFilter(selectedColor);
            stickerContainer.requestLayout();
        }
    }

    public static int[][] getColorGrid() {
        return colorGrid;
    }

    private void onMoreColorsClick() {
        showColorPicker();
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    public static LinearLayout getBottomPanel(CollageArtActivity activity) {
        return activity.stickerBlurPanel;
    }

    /**
     * The mode is set only when an erase session is open, but the three buttons are updated either
     * way.
     */
    private void onEraserCutClick(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(EraserView.MODE_ERASE);
        }
        eraserCutButton.setSelected(true);
        redrawCutButton.setSelected(false);
        blurModeButton.setSelected(false);
    }

    /**
     * Hides the layout, custom, swap, fit, center, delete and lock controls through
     * hideContextButtons; called for free-form collages.
     */
    public static void refreshLayout(CollageArtActivity activity) {
        activity.hideContextButtons();
    }

    private void onRedrawCutClick(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(EraserView.MODE_RESTORE);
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
            eraser.setMode(EraserView.MODE_BLUR);
        }
    }

    /**
     * Writes slideInAnimation.
     */
    public static Animation setFadeInAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideInAnimation = animation;
        return animation;
    }

    /**
     * Called by OK in the color dialog with the chosen color. It sets the same three things as a
     * palette pick.
     */
    private void onColorPicked(DialogInterface dialog, int color, Integer[] colors) {
        selectedColor = color;
        overlayPaint.setColor(color);
        previewImage.setColorFilter(color);
        stickerContainer.requestLayout();
    }

    /**
     * Writes fadeAnimation.
     */
    public static Animation setSlideInAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeAnimation = animation;
        return animation;
    }

    /**
     * Writes slideOutAnimation.
     */
    public static Animation setOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideOutAnimation = animation;
        return animation;
    }

    /**
     * Writes fadeOutAnimation.
     */
    public static Animation setSlideOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeOutAnimation = animation;
        return animation;
    }

    /**
     * Runs showBlurControls; called when a single photo was loaded or remains after a delete.
     */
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

    /**
     * Returns hiddenStickerCount, the number of undone strokes, which decides how a new stroke
     * starts.
     */
    public static int getTouchState(CollageArtActivity activity) {
        return activity.hiddenStickerCount;
    }

    /**
     * Used when undone strokes exist: the new stroke replaces them.
     */
    public static void startDrawMode(CollageArtActivity activity) {
        activity.addStrokeAtCursor();
    }

    /**
     * Used when nothing is undone: the new stroke is appended.
     */
    public static void startMoveMode(CollageArtActivity activity) {
        activity.startNewStroke();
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

    /**
     * Returns deleteIcon.
     */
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
        return activity.motionBlurDistanceSeekBar;
    }

    public static SeekBar getSaturationSeekBar(CollageArtActivity activity) {
        return activity.saturationSeekBar;
    }

    public static SeekBar getContrastSeekBar(CollageArtActivity activity) {
        return activity.alphaSeekBar;
    }

    public static int getMaxLayers(CollageArtActivity activity) {
        return activity.maxLayers;
    }

    public static int setMaxLayers(CollageArtActivity activity, int maxLayers) {
        activity.maxLayers = maxLayers;
        return maxLayers;
    }

    /**
     * A missing id list counts as one photo, the single-path case. onCreate uses the result to
     * pick the thumbnail row before loading has run.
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
        CollageView collage = collageView2;
        if (collage != null) {
            List<CellGroup> list = collage.cellGroups;
            // The active group and its cells must exist; with no collage or no groups the method
            // returns null.
            if (list != null && list.get(collage.activeIndex).cells != null) {
                CollageView checked = collageView2;
                if (checked.cellGroups.get(checked.activeIndex).cells[0] != null) {
                    CollageView counted = collageView2;
                    // With more than one cell the result is null, so stickers follow the collage
                    // transform only in single-photo collages.
                    if (counted.cellGroups.get(counted.activeIndex).cells.length > 1) {
                        return null;
                    }
                    Matrix tempMatrix = this.tempMatrix;
                    CollageView source = collageView2;
                    // The cell's own transform comes first and the collage-wide baseMatrix is
                    // applied after it. A point on the photo therefore maps to where it appears on
                    // screen.
                    tempMatrix.set(source.cellGroups.get(source.activeIndex).cells[0].matrix);
                    this.tempMatrix.postConcat(collageView2.baseMatrix);
                    return this.tempMatrix;
                }
            }
        }
        return null;
    }

    /**
     * gridLocked is static and flipped on every call, so two calls restore the earlier state for
     * all instances. The collage is reset before computeMatrix runs, so the matrix is read from
     * the reset state. A null result from computeMatrix is passed straight to
     * applyMatrixToStickers.
     */
    public void applyChanges() {
        showPage(10);
        // XOR with true flips the static flag.
        gridLocked ^= true;
        // Updates the lock icon and the visibility of the fit button to match the new state.
        updateLockButton();
        CollageView.refreshAllCells(collageView2);
        applyMatrixToStickers(computeMatrix());
        collageView2.invalidate();
    }

    public final void checkLaunchSource() {
        // The extra defaults to -1. A match with WHERE_FROM_CODE hides the layout button.
        if ((whereFrom = getIntent().getIntExtra("wherefrom", -1)) == WHERE_FROM_CODE) {
            findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_collage_layout)
                    .setVisibility(8);
        }
    }

    /**
     * Clears the selection on each StickerView2 child and leaves other children untouched.
     * startEraserEdit calls it so no handles show while erasing.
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
     * GONE. patternContainer must already be set.
     */
    public final void hideColorContainer() {
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.color_container);
        }
        colorContainer.setVisibility(4);
        patternContainer.setVisibility(0);
    }

    /**
     * Binds the pen panel, fills the palette from resources and wires the transparency bar.
     * onCreate runs it before any stroke exists, which matters because startNewStroke reads
     * penOpacitySeekBar.
     */
    public final void initPenControls() {
        transparentPenPanel = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.view_transparent);
        penOkButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btn_ok_pent);
        titleView = (TextView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.img_point_pent);
        (penOpacitySeekBar = transparencySeekBar = (SeekBar) findViewById(R.id.seek_bar)).setMax(100);
        transparencySeekBar.setProgress(100);
        titleView.setText(String.valueOf(100));
        this.colorCodes = getResources()
                .getStringArray(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.array.list_colors_pen);
        colorItems = new ArrayList<>();
        // Each color string becomes an unselected LabeledFlag at the same index.
        int index = 0;
        while (true) {
            String[] colorCodes = this.colorCodes;
            if (index >= colorCodes.length) {
                break;
            }
            colorItems.add(index, new LabeledFlag(colorCodes[index], false));
            index++;
        }
        // Only the preview is tinted with the first color here; selectedColor changes when a color
        // is picked.
        previewImage.setColorFilter(Color.parseColor(colorItems.get(0).getLabel()));
        // Columns are the screen width divided by the item height; for example, 1080 / 120 gives 9
        // columns.
        int spanCount = AppInitializer.screenWidth / AppInitializer.getItemHeight();
        colorList = (RecyclerView) findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.list_color);
        CollageArtActivity activity = this;
        (colorAdapter = new ColorAdapter(colorItems, this, position -> activity.onColorItemClick(position)))
                .setOnMoreClickListener(() -> activity.onMoreColorsClick());
        LinearLayoutManager manager = new GridLayoutManager(this, spanCount);
        // Orientation 1 is vertical.
        manager.setOrientation(1);
        colorList.setLayoutManager(manager);
        colorList.setAdapter(colorAdapter);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress maps to alpha over 0..1, so 40 gives 0.4. Strokes instead use progress
                // times getOpacityFactor as the paint alpha.
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(progress / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Repeats the update with the final progress when the finger lifts.
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(bar.getProgress() / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(bar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        });
    }

    /**
     * The back icon acts as the system back, and the three mode rows map to erase, restore and
     * blur.
     */
    public final void setupEraserButtons() {
        CollageArtActivity activity = this;
        backButton.setOnClickListener(view -> activity.onBackButtonClick(view));
        colorPanel.setOnClickListener(view -> activity.onEraserCutClick(view));
        filterPanel.setOnClickListener(view -> activity.onRedrawCutClick(view));
        blurModeLayout.setOnClickListener(view -> activity.onBlurModeClick(view));
    }

    /**
     * Both eraser bars act only while an erase session is open. The circle preview shows while
     * dragging, and every change is stored so initEraserUi restores it next time.
     */
    public final void setupSeekBarListeners() {

        eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            // Uses the selected sticker's canvasView width: progress 50 on a 500
                            // px wide canvas gives 50 px.
                            CollageArtActivity.getEraserView(CollageArtActivity.this).setSizeEraser((int) CollageArtActivity.this.interpolate(progress, 0.0f, CollageArtActivity.getSelectedSticker(CollageArtActivity.this).canvasView.getWidth() / 5));
                            CollageArtActivity.getSizeLabel(CollageArtActivity.this).setText(progress + "");
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(progress);
                            ActivityNavigator.saveInt(CollageArtActivity.this, "sizeEraserSticker", progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            // While dragging, the circle preview starts from the eraser's current
                            // hardness and size, and it hides again on release.
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(true);
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(false);
                    }
                });

        eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            CollageArtActivity.getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                            CollageArtActivity.getHardnessLabel(CollageArtActivity.this).setText(progress + "");
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(progress);
                            ActivityNavigator.saveInt(CollageArtActivity.this, "hardnessEraser", progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(true);
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(false);
                    }
                });


    }

    /**
     * The RecyclerView and its layout manager are set up only once. The pattern container is
     * looked up again and a new PatternData is built on every call.
     */
    public void initPatternPicker() {
        if (colorRecycler == null) {
            colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            // Orientation 0 is horizontal.
            LinearLayoutManager layoutManager = new LinearLayoutManager(CollageArtActivity.this.context);
            layoutManager.setOrientation(0);
            colorRecycler.setLayoutManager(layoutManager);
        }
        this.patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        CollageArtActivity collageArtActivity = this;
        // bottomBar, the color container, must be bound before this runs, as it is in onCreate.
        // collagePanel and imageHolder receive the same new object.
        this.imageHolder = this.collagePanel = new PatternData(collageArtActivity, new BackgroundListener(), collageArtActivity.patternContainer, collageArtActivity.bottomBar, colorRecycler, getResources().getColor(R.color.bg_main4), itemSelectedColor);
        this.collagePanel.setup(collageArtActivity, getResources().getColor(R.color.bg_main4), itemSelectedColor);
    }

    /**
     * Redo for pen strokes: re-attaches the stroke at the cursor, moves the cursor forward and
     * lowers the undone count. With five strokes and the cursor at 3, cells[3] returns and the
     * cursor becomes 4.
     */
    public final void addNextStickerView() {
        if (hiddenStickerCount > 0) {
            // A negative cursor is treated as zero.
            if (gridColumns < 0) {
                gridColumns = 0;
            }
            // When the cursor is already at the end nothing is re-attached, though the undone
            // count still drops by one.
            if (gridColumns < cells.size()) {
                canvasLayout.addView(cells.get(gridColumns));
                canvasLayout.invalidate();
                gridColumns++;
            }
            hiddenStickerCount--;
        }
    }

    /**
     * Fits the sticker bitmap to the screen, then shrinks it to 40 percent about the point where
     * the bitmap center lands, so a new sticker appears centered and small.
     */
    public final void centerSticker(StickerView2 stickerView2) {
        Matrix computeFitMatrix = MatrixParser.createFitMatrix(stickerView2.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] fArr = {((float) stickerView2.getSavedStickerBitmap().getWidth()) / 2.0f, ((float) stickerView2.getSavedStickerBitmap().getHeight()) / 2.0f};
        computeFitMatrix.mapPoints(fArr);
        // The scale center is the mapped bitmap center, so the sticker shrinks in place; scaling
        // about the origin would pull it toward the top left.
        computeFitMatrix.postScale(0.4f, 0.4f, fArr[0], fArr[1]);
        stickerView2.setMatix(computeFitMatrix);
        selectSticker(stickerView2);
    }

    /**
     * Locked hides the fit button and unlocked shows it. These are the _sel icons, while
     * updateToolbar sets the plain lock icons.
     */
    public void updateLockButton() {
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
            return;
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
    }

    /**
     * buttonIndex must be 0 to 10, in the order 1:1, 2:1, 1:2, 3:2, 2:3, 4:3, 3:4, 4:5, 5:7, 16:9,
     * 9:16.
     */
    public final void highlightSelectedButton(int buttonIndex) {
        if (this.menuButtons == null) {
            this.menuButtons = new Button[this.buttonCount];
            this.menuButtons[0] = (Button) findViewById(R.id.button11);
            this.menuButtons[1] = (Button) findViewById(R.id.button21);
            this.menuButtons[2] = (Button) findViewById(R.id.button12);
            this.menuButtons[3] = (Button) findViewById(R.id.button32);
            this.menuButtons[4] = (Button) findViewById(R.id.button23);
            this.menuButtons[5] = (Button) findViewById(R.id.button43);
            this.menuButtons[6] = (Button) findViewById(R.id.button34);
            this.menuButtons[7] = (Button) findViewById(R.id.button45);
            this.menuButtons[8] = (Button) findViewById(R.id.button57);
            this.menuButtons[9] = (Button) findViewById(R.id.button169);
            this.menuButtons[10] = (Button) findViewById(R.id.button916);
        }
        // Resets all eleven buttons to black_50, then colors the chosen one bg_main2.
        int i = 0;
        while (i < this.buttonCount) {
            this.menuButtons[i].setTextColor(ContextCompat.getColor(this, R.color.black_50));
            i++;
        }
        this.menuButtons[buttonIndex].setTextColor(ContextCompat.getColor(this, R.color.bg_main2));
    }

    /**
     * Switches the tool page in collageFlipper and marks the matching tool button. Keys 0 to 8
     * show the child with the same index and key 10 shows child 9; other keys only reset the
     * toolbar and color container. A page already shown is left as it is.
     */
    public void showPage(int pageIndex) {
        if (this.collageFlipper != null) {
            // Resets the toolbar to the first tool. Each branch below overrides this, so key 0
            // leaves the layout tool marked.
            updateToolbar(0);
            int currentPage = this.collageFlipper.getDisplayedChild();
            // Leaving any page other than child 1 hides the color container and shows the pattern
            // list instead.
            if (currentPage != 1) {
                hideColorContainer();
            }
            if (pageIndex == 0) {
                if (currentPage == 0) return;
                // slideInAnimation with fadeOutAnimation are the top-to-bottom start and exit
                // animations, and fadeAnimation with slideOutAnimation are the bottom-to-top pair.
                // The pair is chosen by whether the current child comes before or after the
                // target.
                this.collageFlipper.setInAnimation(slideInAnimation);
                this.collageFlipper.setOutAnimation(fadeOutAnimation);
                this.collageFlipper.setDisplayedChild(0);
            } else if (pageIndex == 1) {
                updateToolbar(1);
                if (currentPage == 1) return;
                if (currentPage == 0) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(1);
            } else if (pageIndex == 2) {
                updateToolbar(2);
                if (currentPage == 2) return;
                if (currentPage == 0 || currentPage == 1) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(2);
            } else if (pageIndex == 3) {
                updateToolbar(3);
                if (currentPage == 3) return;
                if (currentPage == 10) {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(3);
            } else if (pageIndex == 4) {
                updateToolbar(4);
                if (currentPage == 4) return;
                if (currentPage == 0) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(4);
            } else if (pageIndex == 5) {
                updateToolbar(5);
                if (currentPage == 5) return;
                if (currentPage < 5) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(5);
            } else if (pageIndex == 6) {
                updateToolbar(6);
                if (currentPage == 6) return;
                if (currentPage < 6) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(6);
            } else if (pageIndex == 7) {
                updateToolbar(7);
                if (currentPage == 7) return;
                if (currentPage < 7) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(7);
            } else if (pageIndex == 8) {
                updateToolbar(8);
                if (currentPage == 8) return;
                if (currentPage < 8) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(8);
            }
            // Page key 10 deselects every tool button and shows flipper child 9.
            if (pageIndex == 10) {
                updateToolbar(-1);
                if (currentPage != 10) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                    this.collageFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Adds a sticker chosen in the grid. The two handle icons are decoded once and reused, and
     * each new sticker gets the shared listeners, is added to stickerContainer and is centered.
     */
    @Override
    public void onStickerSelected(StickerGridItem stickerGridItem, int activityType) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.cnic_delete);
        }
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.cnic_zoom);
        }
        // Type 0 loads from assets and records the asset path on the sticker.
        if (stickerGridItem.getType() == 0) {
            Bitmap loadAsset = BitmapLoader.loadFromAssets(this, stickerGridItem.pathAssets, -1);
            if (loadAsset != null) {
                StickerView2 stickerView2 = new StickerView2(hostActivity, loadAsset, null, deleteIcon, maskBitmap, stickerGridItem.pathAssets, null);
                stickerView2.setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(stickerContainer));
                stickerView2.setStickerViewEditModeListener(sizeListener);
                stickerContainer.addView(stickerView2);
                centerSticker(stickerView2);
                return;
            }
            // A failed decode leaves the container unchanged and shows a long toast (duration 1).
            Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
        } else if (stickerGridItem.getType() == 2) {
            Bitmap loadFile = BitmapLoader.loadFromFile(stickerGridItem.path, -1);
            if (loadFile != null) {
                StickerView2 stickerView22 = new StickerView2(hostActivity, loadFile, null, deleteIcon, maskBitmap, stickerGridItem.resId, stickerGridItem.path);
                stickerView22.setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(stickerContainer));
                stickerView22.setStickerViewEditModeListener(sizeListener);
                stickerContainer.addView(stickerView22);
                centerSticker(stickerView22);
                return;
            }
            Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
        }
    }

    /**
     * Records which control opened the page, using -1 for page 10, then shows the page.
     */
    public void selectPage(int pageIndex, int pageKey) {
        if (pageIndex == 10) {
            lastClickedId = -1;
        } else {
            lastClickedId = pageKey;
        }
        showPage(pageIndex);
    }

    /**
     * Marks one tool button with its blue icon (or none for -1), records it in selectedIndex and
     * refreshes the lock icon. The ten buttons are bound on first use.
     */
    public final void updateToolbar(int buttonIndex) {
        if (toolButtons == null) {
            toolButtons = new Button[10];
            toolButtons[0] = (Button) findViewById(R.id.button_collage_layout);
            toolButtons[1] = (Button) findViewById(R.id.button_mirror_sticker);
            toolButtons[2] = (Button) findViewById(R.id.button_collage_background);
            toolButtons[3] = (Button) findViewById(R.id.button_collage_custom);
            toolButtons[4] = (Button) findViewById(R.id.button_collage_ratio);
            toolButtons[5] = (Button) findViewById(R.id.button_collage_blur);
            toolButtons[6] = (Button) findViewById(R.id.button_collage_cascade);
            toolButtons[7] = (Button) findViewById(R.id.button_collage_border);
            toolButtons[8] = (Button) findViewById(R.id.button_mirror_pen);
            toolButtons[9] = (Button) findViewById(R.id.button_mirror_text);
        }
        // Restores the previously marked button before marking the new one, so at most one button
        // shows its blue icon.
        if (selectedIndex >= 0) {
            toolButtons[selectedIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, normalIconIds[selectedIndex]), null, null);
        }
        if (buttonIndex >= 0) {
            toolButtons[buttonIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, CollageArtActivity.blueIconIds[buttonIndex]), null, null);
        }
        selectedIndex = buttonIndex;
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_locked, 0, 0);
        } else {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_unlock, 0, 0);
        }
        // Pen touches go to canvasLayout only while the pen tool is selected; any other tool
        // detaches the listener so touches reach the collage again.
        if (buttonIndex == 8) {
            canvasLayout.setOnTouchListener(drawingTouchListener);
            Log.e("pentouch", "pentouch");
            return;
        }
        canvasLayout.setOnTouchListener(null);
        Log.e("pentouch", "null");
    }

    /**
     * Used for free-form collages, where layout, custom, swap, fit, center, delete and lock do not
     * apply.
     */
    public final void hideContextButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
    }

    /**
     * Sets the screen up for a single photo or free-form piece. It hides the corner and spacing
     * bars and the swap and delete buttons, shows blur, cascade and screen mode, and unless
     * free-form shows the border tool and applies a scale of 45.
     */
    public final void showBlurControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        if (!isBorderHidden) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!isBorderHidden) {
            // Progress 45 without fit gives a scale of 1 - 45/200 = 0.775 in scaleFor, and the
            // size bar is set to match.
            CollageView.updateScale(collageView2, 0, collageView2.baseMatrix, 45, false);
            if (rotationSeekBar != null) {
                rotationSeekBar.setProgress(45);
            }
        }
        // currentItem is the blur radius, 14 unless changed, drawn from the pattern or the first
        // photo.
        collageView2.applyBlur(currentItem, false);
        // Shape launches open the layout page, and other bordered collages open the custom page.
        if (isCropping) {
            showPage(0);
        } else if (!isBorderHidden) {
            showPage(3);
        }
        if (baseScale <= 0.0f) {
            baseScale = 1.0f;
        }
        // 9 px at density 1, or 3.0 at density 3, so the frame line keeps a similar look across
        // screens.
        IconRendererBase.strokeWidth = 9.0f / baseScale;
    }

    public final void clearStickerSelections() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView2) {
                ((StickerView2) childAt).refresh();
            }
        }
    }

    /**
     * -1 as an ARGB int is opaque white. Live wheel changes go to ignoreSelection, and only OK passes
     * the chosen colors to onColorPicked.
     */
    public void showColorPicker() {
        CollageArtActivity collageArtActivity = this;
        ColorPickerDialogBuilder.create(this).setTitle("Choose color").setInitialColor(-1).setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setDensity(12).setOnColorChangedListener(color -> ignoreSelection(color)).setPositiveButton("OK", (dialogInterface, which, colors) -> collageArtActivity.onColorPicked(dialogInterface, which, colors)).setNegativeButton("Cancel", (dialogInterface, which) -> ignoreDialogClick(dialogInterface, which)).build().show();
    }

    // Shows a toast when a cell cannot be zoomed or moved any further.
    public void showLimitToast(int i) {
        String str2;
        // Codes 1 and 2 are the zoom limits, and 3 to 6 are the left, right, top and bottom move
        // limits. Any other value, including -1 when nothing is selected, shows nothing.
        if (i == 1) {
            str2 = getString(R.string.collage_lib_maximum_zoom);
        } else if (i == 2) {
            str2 = getString(R.string.collage_lib_minimum_zoom);
        } else if (i == 6) {
            str2 = getString(R.string.collage_lib_max_bottom);
        } else if (i == 5) {
            str2 = getString(R.string.collage_lib_max_top);
        } else if (i == 4) {
            str2 = getString(R.string.collage_lib_max_right);
        } else if (i == 3) {
            str2 = getString(R.string.collage_lib_max_left);
        } else {
            str2 = null;
        }
        if (str2 != null) {
            Toast toast = Toast.makeText(context, str2, Toast.LENGTH_SHORT);
            // Halving the default offsets keeps the toast near the center.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

    }

    /**
     * Undo for pen strokes: detaches the last shown stroke but keeps it in cells so redo can
     * re-attach it. With four strokes shown, cells[3] leaves the view, the cursor becomes 3 and
     * the undone count rises by one.
     */
    public final void removeLastStickerView() {
        // gridColumns is clamped to the list size first so the index below stays within
        // cells.
        if (gridColumns > cells.size()) {
            gridColumns = cells.size();
        }
        if (gridColumns > 0) {
            gridColumns--;
            canvasLayout.removeView(cells.get(gridColumns));
            canvasLayout.invalidate();
            hiddenStickerCount++;
        }

    }

    /**
     * Two independent if-chains: the first handles tabs, ratios and panels, the second handles
     * cell edits, move, lock and screen mode.
     */
    public void myClickHandler(View view) {
        // Any open erase session is closed without applying it, and the selected sticker is
        // deselected, before the click is handled.
        finishEraserEdit(false);
        if (selectableView != null)
            selectableView.setViewSelected(false);
        int id = view.getId();
        // A clicked id equal to currentItem goes back to the idle page instead of opening a tool.
        if (currentItem == id) {
            selectPage(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectPage(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectPage(4, id);
        } else if (id == R.id.button_collage_blur) {
            // The blur tool draws a plain blurred background, shows page 5 and plays the scale
            // animation from the current size.
            collageView2.applyBlur(currentCell, false);
            selectPage(5, id);
            collageView2.startScaleAnimation();
        } else if (id == R.id.button_collage_cascade) {
            // The cascade tool draws the background with nested inset copies (borderMode 2) and
            // shows page 6.
            collageView2.applyBlur(currentCell, true);
            selectPage(6, id);
        } else if (id == R.id.button_collage_background) {
            selectPage(2, id);
        } else if (id == R.id.button_collage_custom) {
            selectPage(3, id);
        } else if (id == R.id.button_collage_border) {
            selectPage(7, id);
        } else if (id == R.id.button_collage_context_swap) {
            CollageView collage = collageView2;
            // With exactly two cells the images swap at once. Otherwise the selection overlay is
            // shown, and isAnimating records that it is visible: the next tapped cell swaps with
            // the selected one, and hide_select_image_warning or back hides it.
            if (collage.cellGroups.get(collage.activeIndex).cells.length == 2) {
                CollageView.exchangeCells(collageView2, 0, 1);
            } else {
                collageView.setVisibility(View.VISIBLE);
                isAnimating = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            contextDeleteButton.setSelected(true);
            confirmDeleteImage();
        } else if (id == R.id.button_collage_context_crop) {
            // Crop works on the selected cell only, taking the bitmap held by layout group 0.
            if (collageView2 != null && collageView2.previewIndex >= 0) {
                openCropFragment(collageView2.cellGroups.get(0).cells[collageView2.previewIndex].toBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            // hasBorder lets a later back press leave without the discard dialog. Mode 3 saves,
            // then opens the share screen.
            hasBorder = true;
            selectPage(10, id);
            new SaveImageTask().execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            showDiscardDialog();
        } else if (id == R.id.button11) {
            // Each ratio sets the aspect fields and rebuilds the layout. For 9:16 with borders
            // shown, computeScale caps height at 1.25 and narrows width to 1.25 / 1.78, about
            // 0.70.
            aspectWidth = 1.0f;
            aspectHeight = 1.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(0);
        } else if (id == R.id.button21) {
            aspectWidth = 2.0f;
            aspectHeight = 1.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(1);
        } else if (id == R.id.button12) {
            aspectWidth = 1.0f;
            aspectHeight = 2.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(2);
        } else if (id == R.id.button32) {
            aspectWidth = 3.0f;
            aspectHeight = 2.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(3);
        } else if (id == R.id.button23) {
            aspectWidth = 2.0f;
            aspectHeight = 3.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(4);
        } else if (id == R.id.button43) {
            aspectWidth = 4.0f;
            aspectHeight = 3.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(5);
        } else if (id == R.id.button34) {
            aspectWidth = 3.0f;
            aspectHeight = 4.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(6);
        } else if (id == R.id.button45) {
            aspectWidth = 4.0f;
            aspectHeight = 5.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(7);
        } else if (id == R.id.button57) {
            aspectWidth = 5.0f;
            aspectHeight = 7.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(8);
        } else if (id == R.id.button169) {
            aspectWidth = 16.0f;
            aspectHeight = 9.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(9);
        } else if (id == R.id.button916) {
            aspectWidth = 9.0f;
            aspectHeight = 16.0f;
            CollageView.relayout(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(10);
        } else if (id == R.id.hide_select_image_warning) {
            collageView.setVisibility(View.INVISIBLE);
            isAnimating = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            bottomPanel.setVisibility(View.INVISIBLE);
            isFilterWarningShown = false;
        } else if (id == R.id.hide_color_container) {
            hideColorContainer();

        } else if (id == R.id.btn_sticker_shop) {
            // The shop opens only when DisplayUtils.isConnected reports a connection; otherwise a
            // long toast shows.
            if (DisplayUtils.isConnected(this)) {
                // the shop's result comes back under requestCode, as onActivityResult expects
                startActivityForResult(new Intent(this, ShopActivity.class).putExtra("request", requestCode), requestCode);
            } else {
                Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.button_mirror_text) {
            // The text tool first saves the current text overlays into its fragment container,
            // then returns to the idle page and marks the text button.
            if (pickerHelper == null) pickerHelper = new CollageStateSaver();
            pickerHelper.saveState(fragmentActivity, stickerContainer, textFragmentContainerId);
            showStickerPanel();
            updateToolbar(9);
        } else if (id == R.id.button_mirror_pen) {
            selectPage(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectPage(1, id);
        }

        // These actions work on the selected cell through runCellAction: 0 fit, 1 center, 2 and 3
        // rotate right and left, 4 and 5 flip, 6 and 7 fine rotation, 8 and 9 zoom, 10 to 13 move.
        if (id == R.id.button_collage_context_fit) {
            CollageView.runCellAction(collageView2, 0);
        } else if (id == R.id.button_collage_context_center) {
            contextCenterButton.setSelected(true);
            CollageView.runCellAction(collageView2, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.runCellAction(collageView2, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.runCellAction(collageView2, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.runCellAction(collageView2, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.runCellAction(collageView2, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.runCellAction(collageView2, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.runCellAction(collageView2, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            // runCellAction returns a limit code for zoom and move. showLimitToast turns codes 1 to 6
            // into a message and ignores any other value.
            showLimitToast(CollageView.runCellAction(collageView2, 8));
        } else if (id == R.id.button_collage_context_zoom_out) {
            showLimitToast(CollageView.runCellAction(collageView2, 9));
        } else if (id == R.id.button_collage_move) {
            // Toggles the move arrows panel and its button icon.
            if (findViewById(R.id.layout_move).getVisibility() == View.VISIBLE) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cnic_move, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cnic_move_active, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            showLimitToast(CollageView.runCellAction(collageView2, 10));
        } else if (id == R.id.button_collage_context_move_right) {
            showLimitToast(CollageView.runCellAction(collageView2, 11));
        } else if (id == R.id.button_collage_context_move_up) {
            showLimitToast(CollageView.runCellAction(collageView2, 12));
        } else if (id == R.id.button_collage_context_move_down) {
            showLimitToast(CollageView.runCellAction(collageView2, 13));
        } else if (id == R.id.button_collage_grid_lock) {
            // Unlocking asks for confirmation first, while locking happens at once.
            if (gridLocked) {
                new AlertDialog.Builder(this.context).setMessage(R.string.collage_lib_unlock_message).setPositiveButton("Ok", this.confirmListener).setNegativeButton("cancel", this.confirmListener).show();
            } else {
                applyChanges();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            // Request code 244; onActivityResult uses the picked image as the pattern background.
            ImageSaver.startWithFileProvider(activity, 244, "sweet.snap.art.hair.color.editor.different.hair.colors.changer" + getString(R.string.file_provider_name));
        } else if (id == R.id.button_collage_screen_mode) {
            // cycleMode steps frameCount 0, 1, 2 and back to 0, and the button label shows the
            // mode just entered.
            collageView2.cycleMode();
            if (clearButton == null) {
                clearButton = (Button) findViewById(R.id.button_collage_screen_mode);
            }
            int i = collageView2.frameCount;
            if (i == 0) {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cninstagram_sel, 0, 0);
                clearButton.setText(R.string.instagram);
            } else if (i == 1) {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_origin_sel, 0, 0);
                clearButton.setText(R.string.hdr_fx_original);
                highlightSelectedButton(0);
            } else {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_collage_square, 0, 0);
                clearButton.setText(R.string.square);
            }
        }
    }

    /**
     * Reuses the fragment tagged crop_fragment when it exists, so only one crop screen is ever
     * added. Either way it gets the current listener and bitmap.
     */
    public void openCropFragment(Bitmap bitmap) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        this.cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setCropListener(this.cropListener);
            this.cropFragment.setBitmap(bitmap);
            this.cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, this.cropFragment, "crop_fragment").commit();
            return;
        }
        this.cropFragment.setCropListener(this.cropListener);
        this.cropFragment.setBitmap(bitmap);
    }

    /**
     * Looks for a restored fragment by tag before creating one, so the shop is added at most once.
     */
    public void showStickerShop() {
        if (this.adapterHelper == null) {
            this.adapterHelper = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (this.adapterHelper == null) {
                this.adapterHelper = StickerFragment.newInstance(getIntent().getExtras(), true);
                getSupportFragmentManager().beginTransaction().add(R.id.fml_collage_sticker_shop_container, this.adapterHelper, "ShopFragmentTab").commit();
            }
        }
    }

    /**
     * Request 244 with RESULT_OK (-1) applies a picked pattern image and opens the blur page.
     * requestCode 2311 handles shop results: after a download the sticker frames are reloaded,
     * otherwise the named sticker is selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 244 && resultCode == -1) {
            if (this.imageHolder == null) {
                initPatternPicker();
            }
            PatternData collagePanel = this.imageHolder;
            if (collagePanel != null) {
                collagePanel.handleResult(resultCode, data);

                final View view = findViewById(R.id.button_collage_blur);
                if(view != null && view.getVisibility()!=View.VISIBLE){
                    // Sets the blur bar to currentCell times four, the inverse of the quarter
                    // scaling SeekBarListener applies, and reveals the blur button.
                    blurBar.setProgress(currentCell * 4);
                    view.setVisibility(View.VISIBLE);
                }

                // Opens the blur page so the new background can be adjusted at once.
                showPage(5);
            }
        } else {
            int i = this.requestCode;
            // Needs a non-null result intent; other request codes are ignored.
            if (requestCode == i && resultCode == -1 && data != null) {
                String isUseSticker = data.getStringExtra("is_use_sticker");
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (this.adapterHelper != null) {
                        // loadStickerFrames returns the page to show for the downloaded sticker
                        // set, and that value replaces i.
                        i = this.adapterHelper.loadStickerFrames(isUseSticker);
                        this.adapterHelper.refreshAdapters();
                        this.adapterHelper.selectPage(i);
                    }
                } else if (isUseSticker != null && !isUseSticker.equals("") && this.adapterHelper != null) {
                    this.adapterHelper.selectSticker(isUseSticker);
                }
            }
        }
    }

    /**
     * Closes one thing per press: sticker editor panels, the crop screen, text overlays, the color
     * container, the swap overlay, the cell selection, the filter warning, the tool page and the
     * context menu. Only after all of these does it finish (after a save) or ask to discard.
     */
    @Override
    public void onBackPressed() {
        // While the sticker edit frame is shown, back closes only its innermost panel and never
        // leaves the screen.
        if (eraserStickerFrame.isShown()) {
            if(brushPanel.isShown()){
                bottomToolbar.setVisibility(View.VISIBLE);
                brushPanel.setVisibility(View.GONE);
            }
           else if(effectPanel.isShown()){
                // Closes the eraser without applying the erased bitmap.
                finishEraserEdit(false);
            }
           else if(bottomToolbar.isShown()){
                // With the option row itself showing, back deselects the sticker.
                if(selectableView!=null){
                    selectableView.setViewSelected(false);
                }
            }
           else if(brushRow.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               brushRow.setVisibility(View.GONE);
           } else if(sizeRow.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               sizeRow.setVisibility(View.GONE);
           }else if(stickerBlurPanel.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               stickerBlurPanel.setVisibility(View.GONE);
           }
            return;
        }
        if (this.stickerHelper == null) {
            this.stickerHelper = new StickerSelectionHelper();
        }
        if (this.pickerHelper == null) {
            this.pickerHelper = new CollageStateSaver();
        }
        // Nothing further happens while the text helper reports busy or PatternData.hasPermission
        // returns true.
        if (!this.pickerHelper.isBusy(this.fragmentActivity) && !PatternData.hasPermission(this)) {
            if (this.cropFragment != null && this.cropFragment.isVisible()) {
                this.cropFragment.notifyCancel();
            } else if (this.pickerHelper != null && this.pickerHelper.handleBack(this.fragmentActivity)) {
                Log.e("onBackPressed", "onBackPressed");
            } else if (this.stickerHelper == null || !this.stickerHelper.isShowingPipOpsTab()) {
                // Remaining steps run only when no text overlay state is pending in
                // stickerContainer.
                if (this.stickerContainer == null || !CollageStateSaver.hasSavedState(this.stickerContainer)) {
                    if (this.bottomBar.getVisibility() == View.VISIBLE) {
                        hideColorContainer();
                    } else if (this.isAnimating) {
                        collageView.setVisibility(View.INVISIBLE);
                        isAnimating = false;
                    } else if (this.collageView2 != null && this.collageView2.previewIndex >= 0) {
                        this.collageView2.hideSelection();
                    } else if (isFilterWarningShown) {
                        bottomPanel.setVisibility(View.INVISIBLE);
                        isFilterWarningShown = false;
                    } else if (this.collageFlipper != null && this.collageFlipper.getDisplayedChild() != 9) {
                        // Any tool page other than the idle child goes back to idle.
                        selectPage(10, -1);
                    } else if (this.contextMenu != null && this.contextMenu.getVisibility() == View.VISIBLE) {
                        this.contextMenu.setVisibility(View.INVISIBLE);
                    } else if (hasBorder) {
                        // After a save, back finishes directly; otherwise the discard dialog asks
                        // first.
                        this.activity.finish();
                    } else {
                        showDiscardDialog();
                    }
                }
            }
        }
    }

    /**
     * The transparency panel and the color list are exclusive toggles. Left is undo and right is
     * redo for strokes, and OK returns to the idle page, which also detaches the pen touch
     * listener.
     */
    public void onClickPent(View view) {
        int id = view.getId();
        if (id == R.id.btn_transparent_pen) {
            if (transparentPenPanel.getVisibility() == View.VISIBLE) {
                transparentPenPanel.setVisibility(View.GONE);
            } else {
                transparentPenPanel.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_color) {
            if (findViewById(R.id.list_color).getVisibility() == View.VISIBLE) {
                findViewById(R.id.list_color).setVisibility(View.GONE);
            } else {
                findViewById(R.id.list_color).setVisibility(View.VISIBLE);
                transparentPenPanel.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_left) {
            removeLastStickerView();
        } else if (id == R.id.btn_pen_right) {
            addNextStickerView();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            selectPage(10, R.id.button_mirror_pen);
        }
    }

    @Override
    public void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        Display display = getWindowManager().getDefaultDisplay();
        // The Display getters give the screen size in pixels, used as the collage canvas size.
        canvasWidth2 = display.getWidth();
        canvasHeight2 = display.getHeight();
        // Dimensions are given in dp and multiplied by density for pixels: at density 3, startY is
        // 420.
        startX = 92.0f * getResources().getDisplayMetrics().density;
        startY = 140.0f * getResources().getDisplayMetrics().density;
        baseScale = getResources().getDisplayMetrics().density;
        Bundle extras = getIntent().getExtras();

        setContentView(R.layout.cnactivity_collage_art);

        checkLaunchSource();

        FrameLayout sponsorHolder = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        // ActionGate is given the sponsor frame, which is then raised above its siblings.
        ActionGate.attach(this, sponsorHolder, 1);
        sponsorHolder.bringToFront();
        activityHelper = new ActivityHelper(this);
        // Counted before loading, so photos that fail to decode are still included; ImageLoadTask
        // picks the thumbnail row again from bitmaps.length.
        int photoCount = countPhotoIds(extras);
        titleText = (TextView) findViewById(R.id.textView_header);

        // Each collage seek bar gets the shared seekBarListener and DisplayUtils.setupSeekBar.
        eraserSoftnessSeekBar = ((SeekBar) findViewById(R.id.seekbar_round));
        eraserSoftnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, eraserSoftnessSeekBar);
        paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_padding);
        paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, paddingSeekBar);

        // sizeSeekBar and rotationSeekBar are one bar; code uses either name.
        sizeSeekBar = rotationSeekBar = ((SeekBar) findViewById(R.id.seekbar_size));
        rotationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, rotationSeekBar);

        blurBar = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        blurBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, blurBar);
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_border);
        brushSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, brushSizeSeekBar);
        cascadeBlurBar = ((SeekBar) findViewById(R.id.seekbar_collage_blur_cascade));
        cascadeBlurBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, cascadeBlurBar);

        strengthSeekBar = (SeekBar) findViewById(R.id.seekbar_cascade_number);
        strengthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        DisplayUtils.setupSeekBar(this, strengthSeekBar);
        thumbnailList = (RecyclerView) findViewById(R.id.recyclerView_grid);
        itemNormalColor = getResources().getColor(R.color.bg_main4);
        itemSelectedColor = getResources().getColor(R.color.red_main);
        LinearLayoutManager layotManager = new LinearLayoutManager(context);
        layotManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(layotManager);
        // Row photoCount - 1 of colorGrid, so two photos use the second row.
        int[] colorArray = colorGrid[photoCount - 1];
        // Tapping a thumbnail switches the collage to that layout group.
        bannerHelper = new BannerHelper(colorArray, new BannerHelper.ColorClickListener() {
            @Override
            public void onItemClick(int pos) {
                CollageArtActivity.this.collageView2.setSelectedIndex(pos);
            }
        }, itemNormalColor, itemSelectedColor, false, true);
        thumbnailList.setAdapter(bannerHelper);
        thumbnailList.setItemAnimator(new DefaultItemAnimator());

        collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // Starts on the idle child.
        collageFlipper.setDisplayedChild(9);

        RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(context);
        horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // bottomBar must be bound before initPatternPicker, which hands it to PatternData.
        bottomBar = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(horizontalManager);
        initPatternPicker();
        patternRecycler.setAdapter(imageHolder.patternAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        // Rebinds the color list and replaces the layout manager that initPatternPicker gave it
        // with another horizontal one.
        colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        LinearLayoutManager horizontalManager2 = new LinearLayoutManager(context);
        horizontalManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(horizontalManager2);

        // When the footer scrolls, it jumps to its right end after 350 ms and back to the left at
        // 1500 ms, showing that more tools exist.
        boolean scrollFooter = LayoutUtils.shouldShowFooter(this);
        if (scrollFooter) {
            final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            scrollView.bringToFront();
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollView.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_LEFT);
                }
            }, 1500);
        }

        // The task gets the launch extras and the saved state. A non-null saved state makes
        // onPostExecute restore text and sticker overlays.
        new ImageLoadTask().withClickListener(this)
                .execute(new Bundle[] { extras, pBundle });

        contextDeleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        contextSwapButton = (Button) findViewById(R.id.button_collage_context_swap);
        cascadeButton = (Button) findViewById(R.id.button_collage_cascade);
        screenModeButton = (Button) findViewById(R.id.button_collage_screen_mode);
        contextCenterButton = (Button) findViewById(R.id.button_collage_context_center);
        contextFitButton = (Button) findViewById(R.id.button_collage_context_fit);
        contextCropButton = (Button) findViewById(R.id.button_collage_context_crop);
        contextRotateLeftButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        contextRotateRightButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        contextFlipHorizontalButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        contextFlipVerticalButton = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        contextZoomInButton = (Button) findViewById(R.id.button_collage_context_zoom_in);
        contextZoomOutButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
        moveButton = (Button) findViewById(R.id.button_collage_move);
        lockButton = (Button) findViewById(R.id.button_collage_grid_lock);

        // The pen controls must exist before any stroke, because new strokes read the transparency
        // bar.
        initPenControls();
        stickerEditFrame = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerFrame = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        bottomToolbar = ((LinearLayout) findViewById(R.id.ll_sticker_edit_option));
        effectPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser));
        brushPanel = ((LinearLayout) findViewById(R.id.ll_sticker_edit_transparent));

        sizeCountText = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        eraserSizeBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        eraserHardnessBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);

        // Placeholder values; initEraserUi replaces them from saved settings when a session
        // starts.
        eraserSizeBar.setProgress(25);
        eraserHardnessBar.setProgress(75);

        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);

        // The circle preview stays hidden until an eraser bar is dragged.
        circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);

        backButton = (ImageButton) findViewById(R.id.btnBackEraser);
        colorPanel = (LinearLayout) findViewById(R.id.layout_eraser);
        filterPanel = (LinearLayout) findViewById(R.id.layout_redraw);
        blurModeLayout = (LinearLayout) findViewById(R.id.layout_zoom);

        blurModeButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // Erase is the default eraser mode.
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);

        // The listeners are attached after the bars, labels and circle preview are bound, since
        // they use all three.
        setupSeekBarListeners();
        setupEraserButtons();

        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        DisplayUtils.setupSeekBar(this, opacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The sticker panels are bound here and reached later through the static accessors used by
        // sizeListener.
        brushRow = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur));
        stickerBlurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        sizeRow = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom));
        motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        saturationSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        eraserSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        eraserSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        contrastSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Frees the memory held by source photos, cell renderers, piece bitmaps and the pattern
     * bitmap, and clears the filter model. Each step checks for null, so a screen closed before
     * loading finished is also covered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                // Each non-null source bitmap is recycled.
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
        }
        if (collageView2 != null) {
            if (collageView2.cellGroups != null) {
                for (int i = 0; i < collageView2.cellGroups.size(); i++) {
                    for (int k = 0; k < collageView2.cellGroups.get(i).cells.length; k++) {
                        if (collageView2.cellGroups.get(i).cells[k] != null) {
                            // release is called on every renderer of every layout group, not only
                            // the active one.
                            collageView2.cellGroups.get(i).cells[k].release();
                        }
                    }
                }
            }
            if (collageView2.pieceBitmaps != null) {
                for (int i = 0; i < collageView2.pieceBitmaps.length; i++) {
                    if (collageView2.pieceBitmaps[i] != null) {
                        // Pieces are recycled only when still live, and the slot is then cleared.
                        if (collageView2.pieceBitmaps[i] != null && !collageView2.pieceBitmaps[i].isRecycled()) {
                            collageView2.pieceBitmaps[i].recycle();
                        }
                        collageView2.pieceBitmaps[i] = null;
                    }
                }
            }
        }
        if (imageHolder != null) {
            if (imageHolder.currentBitmap != null) {
                imageHolder.currentBitmap.recycle();
            }
        }
        if (collageView2 != null) {
            FilterModel filterModel = collageView2.filterModel;
            if (filterModel != null) {
                // The filter model is cleared after the bitmaps are freed.
                filterModel.clear();
            }
        }
    }

    /**
     * Each open button hides the option row, shows its panel and loads the selected sticker's
     * current value into the bar; each done button reverses that. All open buttons need
     * selectableView.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
        case R.id.btn_sticker_transparent:
            bottomToolbar.setVisibility(View.GONE);
            brushPanel.setVisibility(View.VISIBLE);
            // Loads the sticker's current alpha into the opacity bar.
            opacitySeekBar.setProgress(selectableView.getBitmapAlpha());
            break;
        case R.id.btn_transparent_sticker_done:
            bottomToolbar.setVisibility(View.VISIBLE);
            brushPanel.setVisibility(View.GONE);
            break;
        case R.id.btn_sticker_eraser:
            // Starts an erase session on the selected sticker.
            startEraserEdit();
            break;
        case R.id.btn_eraser_undo:
            // Undo and redo need an open session; their buttons are enabled only through
            // undoRedoListener.
            eraserView.undo();
            break;
        case R.id.btn_eraser_redo:
            eraserView.redo();
            break;
        case R.id.btn_eraser_sticker_done:
            // Applies the erased bitmap to the sticker and closes the session.
            finishEraserEdit(true);
            break;
        case R.id.btn_sticker_blur:
            bottomToolbar.setVisibility(View.GONE);
            stickerBlurPanel.setVisibility(View.VISIBLE);
            // The stored blur is converted back to bar progress with DisplayUtils.blurToProgress.
            contrastSeekBar.setProgress(DisplayUtils.blurToProgress(selectableView.getBlurSticker()));
            break;
        case R.id.btn_blur_sticker_done:
            bottomToolbar.setVisibility(View.VISIBLE);
            stickerBlurPanel.setVisibility(View.GONE);
            break;
        case R.id.btn_sticker_focal_zoom:
            bottomToolbar.setVisibility(View.GONE);
            sizeRow.setVisibility(View.VISIBLE);
            // Loads the horizontal and vertical focal zoom into the two bars.
            alphaSeekBar.setProgress(selectableView.getFocalZoomHorizontal());
            eraserSizeSeekBar.setProgress(selectableView.getFocalZoomVertical());
            break;
        case R.id.btn_focal_zoom_sticker_done:
            bottomToolbar.setVisibility(View.VISIBLE);
            sizeRow.setVisibility(View.GONE);
            break;
        case R.id.btn_sticker_motion_blur:
            bottomToolbar.setVisibility(View.GONE);
            brushRow.setVisibility(View.VISIBLE);
            // Distance is stored as a float and shown in tenths, so 2.5 becomes 25.
            int y = (int) (selectableView.getMotionBlurDistance() * 10.0F);
            motionBlurDistanceSeekBar.setProgress(y);
            // A maximum of 50 caps the distance at 5.0. The progress is set before the maximum.
            motionBlurDistanceSeekBar.setMax(50);
            // The angle is read back on the same 0.45 scale used when it is stored.
            int x = Math.round(selectableView.getMotionBlurAngle() / 0.45F);
            // An angle of 45 gives progress 100, the inverse of the 0.45 factor used on release.
            saturationSeekBar.setProgress(x);
            break;
        case R.id.btn_motion_blur_sticker_done:
            bottomToolbar.setVisibility(View.VISIBLE);
            brushRow.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // commit writes synchronously, so the lock state is stored before the activity can be
        // killed.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }

    /**
     * Runs when deleting a photo is confirmed. It removes the selected piece and clears the delete
     * button's selected state.
     */
    public class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Removes the piece at previewIndex and rebuilds the layout at a size of canvasWidth2.
            CollageView.updateCells(collageView2, collageView2.previewIndex, canvasWidth2, canvasWidth2);
            getApplyButton(CollageArtActivity.this).setSelected(false);
        }
    }

    /**
     * Cancel only closes the dialog; the delete button keeps its selected state.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
        }
    }

    /** Stores the current canvas matrix on each sticker when the user lifts a finger from it. */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    Matrix m = CollageArtActivity.this.computeMatrix();
                    if (m != null) {
                        data.setImageSaveMatrix(m);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Runs after onCreate. When loading has not yet bound stickerContainer, it binds it and raises
     * the overlays before restoring the saved text and sticker state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (pickerHelper == null) {
            this.pickerHelper = new CollageStateSaver();
        }
        if (stickerHelper == null) {
            this.stickerHelper = new StickerSelectionHelper();
        }

        // bringToFront calls run in order, so later views end on top: overlays, then footer,
        // flipper, header, decoration, context menu, swap overlay and filter overlay.
        if (stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
            stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());

            findViewById(R.id.collage_footer_container).bringToFront();
            if (collageFlipper == null) {
                collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            if (collageFlipper != null) {
                collageFlipper.bringToFront();
            }

            View header = findViewById(R.id.collage_header);
            if (header != null) {
                header.bringToFront();
            }

            findViewById(R.id.rlt_collage_decoration).bringToFront();

            if (contextMenu == null) {
                contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            }
            if (contextMenu != null) {
                contextMenu.bringToFront();
            }
            // Both selection overlays start INVISIBLE and are shown only for a swap or a filter
            // warning.
            collageView = findViewById(R.id.select_image_swap);
            if (collageView != null) {
                collageView.bringToFront();
                collageView.setVisibility(View.INVISIBLE);
            }

            bottomPanel = findViewById(R.id.select_image_filter);
            if (bottomPanel != null) {
                bottomPanel.bringToFront();
                bottomPanel.setVisibility(View.INVISIBLE);
            }
        }
        //restore the state of the activity
        if (pickerHelper != null) {
            // restoreState recreates the overlays saved by onSaveInstanceState into
            // stickerContainer.
            pickerHelper.restoreState(hostActivity, savedInstanceState, stickerContainer, textFragmentContainerId, null);
        }
    }

    /**
     * Overlay state is written before super, so it is in the same Bundle handed back to
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.pickerHelper != null) {
            this.pickerHelper.saveState(outState, stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Asks before leaving with unsaved changes; confirming runs onExitConfirmed.
     */
    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialogInterface, which) -> onExitConfirmed(dialogInterface, which));
    }

    /**
     * Leaves exactly one sticker selected: every StickerView2 in the container is deselected, then
     * the given one is selected. The argument must not be null.
     */
    public void selectSticker(StickerView2 Sticker2) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if (view != null && view instanceof StickerView2) {
                    ((StickerView2) view).setViewSelected(false);
                }
            }
        }
        Sticker2.setViewSelected(true);
    }

    /**
     * Re-positions each DecorateView that has a saved image matrix by composing its canvas matrix
     * with the collage matrix. A null matrix, as for multi-cell collages, leaves the overlays
     * untouched.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null){
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                int stickerCount = stickerContainer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    if (stickerContainer.getChildAt(i) instanceof DecorateView){
                        final DecorateView innerView = (DecorateView) stickerContainer.getChildAt(i);
                        final BaseData data = innerView.getData();
                        final MyMatrix mm = data.getImageSaveMatrix();
                        if (mm != null){
                            innerView.setMatrix(mm);
                            // The copy keeps the overlay's own placement, and postConcat then
                            // applies the collage transform after it.
                            final MyMatrix nm = new MyMatrix(data.getCanvasMatrix());
                            nm.postConcat(matrix);
                            innerView.setMatrix(nm);
                            innerView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns to the idle page and clears the tool marks once the text fragment state is saved.
     */
    public void showStickerPanel() {
        this.selectPage(10, -1);
        this.collageFlipper.setDisplayedChild(9);
        this.updateToolbar(-1);
    }

    /** Keeps the strokes before the undo position and appends the current stroke. */
    public final ArrayList<CollageView2> snapshotStrokes() {
        // Clamps the cursor so the copy loop below stays inside cells.
        if(gridColumns > this.cells.size()){
            gridColumns = this.cells.size();
        }
        ArrayList<CollageView2> result = new ArrayList<CollageView2>();
        for (int i = 0; i < gridColumns; i++)
            result.add(cells.get(i));
        // The new stroke goes right after the kept ones. With cells [a,b,c,d], cursor 2 and stroke
        // e, the result is [a,b,e] and the cursor becomes 3.
        result.add(result.size(), currentStroke);
        gridColumns++;
        return result;
    }

    /**
     * The last photo cannot be deleted, so a single remaining cell only shows a toast.
     */
    public void confirmDeleteImage(){
        if (collageView2.cellGroups.get(0).cells.length == 1) {
            final Toast t = Toast.makeText(context, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
            t.show();
        } else {
            AlertDialog.Builder InterNTR = new AlertDialog.Builder(context);
            InterNTR.setMessage(R.string.delete_image_message).setCancelable(true).setPositiveButton(getString(R.string.positive_dialog_button), new DeleteConfirmListener()).setNegativeButton(getString(R.string.negative_dialog_button), new NoOpClickListener());
            dialog = InterNTR.create();
            dialog.show();
        }
    }

    /**
     * Starts a stroke with nothing undone. The paint is set up for round, antialiased 12 px lines
     * in the current color, and the new view is appended to cells with the cursor moved to the
     * end.
     */
    public final void startNewStroke() {
        currentStroke = new CollageView2(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(selectedColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12.0f);
        // Alpha is progress times 2, so a full bar of 100 gives 200 and half gives 100.
        penPaint.setAlpha((int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        Log.e("pentouch", " int " + (int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        canvasLayout.addView(currentStroke);
        cells.add(currentStroke);
        // The cursor equals the list size, so no strokes count as undone.
        gridColumns = cells.size();
    }

    /** Starts a stroke after an undo, dropping the strokes that were undone. */
    public final void addStrokeAtCursor() {
        currentStroke = new CollageView2(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(selectedColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12.0f);
        penPaint.setAlpha((int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        Log.e("pentouch", " int " + (int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        // The view is attached first, and the stroke list is then rebuilt from the snapshot,
        // dropping undone strokes. hiddenStickerCount is left unchanged.
        canvasLayout.addView(currentStroke);
        ArrayList<CollageView2> strokes = snapshotStrokes();
        cells.clear();
        cells.addAll(strokes);
    }

    /**
     * Ends an erase session. apply=true copies the erased bitmap into the sticker and resets its
     * transform; either way the eraser view is removed and the option row comes back. With no
     * session open it returns at once.
     */
    public final void finishEraserEdit(boolean apply) {
        EraserView eraser = this.eraserView;
        if (eraser == null) {
            return;
        }
        // Only the done button applies the result; back and tool clicks discard it.
        if (apply) {
            this.selectableView.setStickerSource(eraser.getSourceBitmap());
            this.selectableView.setTransform(0.0f, 0.0f, 0, 0, 0);
        }

        this.eraserView.finishEditing();
        this.clearStickerSelections();
        // The opacity chosen during erasing carries back to the sticker.
        this.selectableView.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserStickerFrame.removeView(this.eraserView);
        this.eraserView = null;
        this.effectPanel.setVisibility(View.GONE);
        this.bottomToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens an eraser over the selected sticker. The sticker must be selected first, as the eraser
     * is built from it.
     */
    public final void startEraserEdit() {
        this.eraserView = new EraserView(this, selectableView);
        this.eraserView.setBitmapAlpha(selectableView.getBitmapAlpha());
        this.eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        this.eraserStickerFrame.addView(eraserView);
        this.effectPanel.setVisibility(View.VISIBLE);
        this.bottomToolbar.setVisibility(View.GONE);
        // Settings load 50 ms later, after the new view is laid out, because the eraser size
        // depends on the content width.
        this.eraserView.postDelayed(() -> this.initEraserUi(), 50);

        this.deselectStickers();
        // Both history buttons start disabled until the eraser reports a step.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }

    public static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
    }

    public static void ignoreSelection(int index) {
    }

    /** Maps a 0..100 progress value linearly onto the range [start, end]. */
    public float interpolate(int progress, float start, float end) {
        // Example: progress 25 onto [0, 120] gives 30.
        return (end - start) * progress / 100.0f + start;
    }

    @Override
    public void onClick(View clickedView) {
    }

    /**
     * Scales 0..100 bar progress to paint alpha 0..200.
     */
    public final float getOpacityFactor() {
        return 2.0f;
    }

    /** Drawing surface that renders pen strokes into an offscreen bitmap. */
    public class CollageView2 extends View {
        /**
         * Committed strokes, created in onSizeChanged. onDraw draws it, so the view must have a
         * size before it draws.
         */
        public Bitmap buffer;
        public Canvas bufferCanvas;
        /**
         * Horizontal offset used by exportImage when drawing this stroke's cache.
         */
        public int xLeft;
        public float lastX;
        public float lastY;
        public Context context;
        public Path path;
        public Paint bitmapPaint;
        public Paint circlePaint;
        public Path cursorPath;

        public CollageView2(Context context) {
            super(context);
            this.context = context;
            this.path = new Path();
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.circlePaint = new Paint();
            this.cursorPath = new Path();
            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(Color.BLUE);
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeJoin(Paint.Join.MITER);
            this.circlePaint.setStrokeWidth(4f);
        }

        public void onTouchDown(float x, float y) {
            moveStrokeTo(x, y);
            invalidate();
        }

        public void onTouchMove(float x, float y) {
            drawSmoothLine(x, y);
            invalidate();
        }

        public void onTouchUp(float x, float y) {
            finishStroke();
            invalidate();
        }

        /**
         * Moves under 4 px in both axes are ignored, which smooths jitter. Otherwise a quadratic
         * curve runs toward the midpoint: from last (0,0) to (10,4) it ends at (5,2).
         */
        public final void drawSmoothLine(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                cursorPath.reset();
                // A 30 px circle marks the finger while drawing and is cleared when the stroke
                // ends.
                cursorPath.addCircle(lastX, lastY, 30.0f, Path.Direction.CW);
            }
        }

        public final void moveStrokeTo(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Closes the path at the last point and paints it into the buffer with the shared paint,
         * so the color and alpha at release are fixed into this stroke.
         */
        public final void finishStroke() {
            path.lineTo(lastX, lastY);
            cursorPath.reset();
            if (bufferCanvas != null) {
                bufferCanvas.drawPath(path, getPaint(CollageArtActivity.this));
            }
            path.reset();
        }

        public int getxLeft() {
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws committed strokes, then the live path, then the cursor circle.
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            canvas.drawPath(path, getPaint(CollageArtActivity.this));
            canvas.drawPath(cursorPath, circlePaint);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new buffer is made on every size change, so strokes committed before a resize are
            // not kept.
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }

        public void setxLeft(int x) {
            xLeft = x;
        }
    }

    /** Exports the collage, then saves, shares or opens the share screen depending on the mode. */
    public class SaveImageTask extends MyAsyncTask2<Object, Object, Object> {
        /**
         * 0 and 4 show a save toast (4 also closes), 1 shares by ACTION_SEND, and 3 opens the
         * share screen. Other values only hide the progress.
         */
        public int saveMode = 0;
        public Uri shareUri = null;

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first argument is the mode; myClickHandler passes 3.
                saveMode = (Integer) params[0];
            }
            // Rendering and saving run in the background and yield the saved image's Uri, which
            // may be null.
            shareUri = CollageView.exportUri(collageView2, canvasWidth2, canvasHeight2);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // The progress shown in onPreExecute is always hidden first.
            getDataProvider(CollageArtActivity.this).hideProgress();
            switch (saveMode) {
                case 0:
                case 4: {
                    super.onPostExecute(result);
                    Toast t =
                            Toast.makeText(CollageArtActivity.this.context,
                                    String.format(getString(R.string.save_image_message), getString(R.string.directory)),
                                    Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                    t.show();

                    // Close the editor after saving
                    if (saveMode == 4) {
                        finish();
                    }

                    break;
                }

                case 1: {
                    super.onPostExecute(result);
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // Shares the saved file as image/jpeg. Nothing starts when no Uri came
                        // back, and a failure to start shows a toast.
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.setType("image/jpeg");
                        if (this.shareUri != null) {
                            emailIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                            startActivitySafely(CollageArtActivity.this, emailIntent);
                        }
                    } catch (Exception e) {
                        Toast t = Toast.makeText(CollageArtActivity.this.context, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                        t.show();
                    }
                    break;
                }

                case 3: {
                    ActionGate.proceed(CollageArtActivity.this, new AdCallback() {
                        @Override
                        public void onAction() {
                            Intent intent = new Intent(CollageArtActivity.this.context, SaveAndShareActivity.class);
                            if (SaveImageTask.this.shareUri != null) {
                                Bundle bundle = new Bundle();
                                // The share screen receives the Uri as a string under KEY_CHOOSE,
                                // with request code 1543.
                                bundle.putString("KEY_CHOOSE", SaveImageTask.this.shareUri.toString());
                                intent.putExtras(bundle);
                                startActivityForResultSafely(CollageArtActivity.this, intent, 1543);
                            }
                        }

                        // Does nothing for a null intent and otherwise starts for a result.
                        public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
                            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                            if (intent == null) {
                                return;
                            }
                            activity.startActivityForResult(intent, requestCode);
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public void onPreExecute() {
            getDataProvider(CollageArtActivity.this).showProgress();
        }

        public SaveImageTask() {
        }

        /**
         * Does nothing for a null intent and otherwise starts the activity.
         */
        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Loads the chosen photos off the main thread into bitmaps and parameters, then builds the
     * collage views on the main thread. Before the result step runs, collageView2 is null.
     */
    public class ImageLoadTask extends MyAsyncTask2<Bundle, Void, Void> {
        /**
         * Set by withClickListener before execute and attached to collageView2 in onPostExecute.
         */
        public View.OnClickListener clickListener;
        public int photoTotal;
        public Bundle argsBundle;
        public Bundle extraBundle;

        @Override
        public void onPreExecute() {
            CollageArtActivity.getDataProvider(CollageArtActivity.this).showProgress();
        }

        @Override
        public Void doInBackground(Bundle... bundleArr) {
            this.argsBundle = bundleArr[0];
            this.extraBundle = bundleArr[1];
            // Both flags are set here, before any view that reads them is built.
            isBorderHidden = this.argsBundle.getBoolean("is_scrap_book", false);
            isCropping = this.argsBundle.getBoolean("is_shape", false);
            long[] longArray = this.argsBundle.getLongArray("photo_id_list");
            int[] intArray = this.argsBundle.getIntArray("photo_orientation_list");
            this.photoTotal = 0;
            if (longArray != null) {
                this.photoTotal = longArray.length;
                CollageArtActivity.this.bitmaps = new Bitmap[this.photoTotal];
                // The size passed to getMaxSize uses at least 3 as the photo count, so one or two
                // photos load at the same limit as three.
                int i = 3;
                if (this.photoTotal >= 3) {
                    i = this.photoTotal;
                }
                int calculateSampleSize = DisplayUtils.getMaxSize(CollageArtActivity.this.context, i, 1500.0f);
                int i2 = 0;
                for (int i3 = 0; i3 < this.photoTotal; i3++) {
                    // The orientation list must be at least as long as the id list, since it is
                    // read at the same index.
                    Bitmap bitmap = DisplayUtils.loadThumbnail(CollageArtActivity.this.context, longArray[i3], intArray[i3], calculateSampleSize, isBorderHidden);
                    if (bitmap != null) {
                        CollageArtActivity.this.bitmaps[i3] = bitmap;
                    } else {
                        i2++;
                    }
                }
                // drop the photos that could not be loaded
                if (i2 > 0) {
                    // Compacts the array in order: with four ids where the third fails, the result
                    // holds photos 0, 1 and 3 and photoTotal becomes 3.
                    int loadedCount = this.photoTotal - i2;
                    Bitmap[] bitmapArr2 = new Bitmap[loadedCount];
                    int j = 0;
                    for (int i4 = 0; i4 < this.photoTotal; i4++) {
                        Bitmap[] bitmapArr = CollageArtActivity.this.bitmaps;
                        if (bitmapArr[i4] != null) {
                            bitmapArr2[j] = bitmapArr[i4];
                            j++;
                        }
                    }
                    this.photoTotal = loadedCount;
                    CollageArtActivity.this.bitmaps = bitmapArr2;
                }
            } else {
                // Without an id list, a single image path is loaded and rotated by the first
                // orientation when one is given.
                String string = this.argsBundle.getString("selected_image_path");
                if (string != null) {
                    this.photoTotal = 1;
                    CollageArtActivity.this.bitmaps = new Bitmap[1];
                    CollageArtActivity.this.bitmaps[0] = DisplayUtils.loadBitmapFromPath(string, DisplayUtils.getMaxSize(CollageArtActivity.this.context, 3, 1500.0f), isBorderHidden);
                    if (intArray != null) {
                        CollageArtActivity.this.bitmaps[0] = DisplayUtils.rotateByOrientation(CollageArtActivity.this.bitmaps[0], string, intArray[0]);
                    }
                }
            }
            // One fresh Parameter per loaded photo, so both arrays share indexes from the start.
            CollageArtActivity.this.parameters = new Parameter[this.photoTotal];
            int i5 = 0;
            while (i5 < CollageArtActivity.this.parameters.length) {
                CollageArtActivity.this.parameters[i5] = new Parameter();
                i5++;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            CollageArtActivity.getDataProvider(CollageArtActivity.this).hideProgress();
            // With no photos loaded, a long toast shows and the screen closes before any view is
            // built.
            if (this.photoTotal <= 0) {
                Toast makeText = Toast.makeText(CollageArtActivity.this.context, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                finish();
                return;
            }
            // Only bordered collages restore the stored lock state.
            if (!isBorderHidden) {
                gridLocked = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.context).getBoolean("is_grid_locked2", gridLocked);
                updateLockButton();
            }
            // Picks the thumbnail row again from the real photo count, since failed loads may have
            // shrunk it.
            int[] colors = getColorGrid()[bitmaps.length - 1];
            if (colors != bannerHelper.currentColors) {
                bannerHelper.setColors(getColorGrid()[bitmaps.length - 1]);
                bannerHelper.notifyDataSetChanged();
            }
            // Free-form handle icons and the shadow drawable must exist before the CollageView
            // constructor, whose buildLayouts passes them to every renderer.
            if (isBorderHidden) {
                previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_delete);
                cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_zoom);
            }
            if (isBorderHidden) {
                frameDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageArtActivity.this.context, R.drawable.cnshadow_7);
            }
            // The canvas view is built at the full display size.
            collageView2 = new CollageView(CollageArtActivity.this.context, canvasWidth2, canvasHeight2);
            eraserPanel = (RelativeLayout) findViewById(R.id.collage_main_layout);
            // canvasLayout is a new frame the size of the display, added after collageView2 so pen
            // strokes draw above it.
            CollageArtActivity.setMaskContainer(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.context));
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(canvasWidth2, canvasHeight2));
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).setDrawingCacheEnabled(true);
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).bringToFront();
            eraserPanel.addView(collageView2);
            eraserPanel.addView(CollageArtActivity.getMaskContainer(CollageArtActivity.this));
            // The setters write differently named fields; see each setter for the field it fills.
            CollageArtActivity.setFadeInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_top_bottom_for_start));
            CollageArtActivity.setSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_top_bottom_for_exit));
            CollageArtActivity.setSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_bottom_top_for_start));
            CollageArtActivity.setOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_bottom_top_for_exit));
            collageView2.setOnClickListener(this.clickListener);
            // A single photo gets the blur controls at once; otherwise the stored blur radius
            // starts at 0.
            if (photoTotal == 1) {
                CollageArtActivity.callResetCollage(CollageArtActivity.this);
            } else {
                CollageArtActivity.setMaxLayers(CollageArtActivity.this, 0);
            }
            if (isBorderHidden) {
                CollageArtActivity.refreshLayout(CollageArtActivity.this);
            }
            // The shop container height comes from AppInitializer.getPagerHeight and fills the
            // width.
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = AppInitializer.getPagerHeight();
            layoutParams.width = -1;
            frameLayout.setLayoutParams(layoutParams);
            showStickerShop();
            // Overlays are raised in order, so the swap and filter overlays end above the footer,
            // flipper, header and context menu.
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
            findViewById(R.id.collage_footer_container).bringToFront();
            if (collageFlipper == null) {
                collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            collageFlipper.bringToFront();
            findViewById(R.id.collage_header).bringToFront();
            findViewById(R.id.rlt_collage_decoration).bringToFront();
            contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            contextMenu.bringToFront();
            collageView = findViewById(R.id.select_image_swap);
            collageView.bringToFront();
            collageView.setVisibility(View.INVISIBLE);
            bottomPanel = findViewById(R.id.select_image_filter);
            bottomPanel.bringToFront();
            bottomPanel.setVisibility(View.INVISIBLE);
            // Each overlay added later gets a touch-up hook that stores the current collage
            // matrix.
            stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
            colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
            colorPicker.setColors(ColorPalette.COLORS);
            // Starts with -1, opaque white, as the selected line color.
            colorPicker.setSelectedColor(-1);
            colorPicker.setOnColorChangedListener(new ColorChangeListener());
            findViewById(textFragmentContainerId).bringToFront();
            pickerHelper = new CollageStateSaver();
            findViewById(stickerGridContainerId).bringToFront();
            stickerHelper = new StickerSelectionHelper();
            // A non-null saved state means the activity is being recreated, so text and sticker
            // overlays are restored into stickerContainer.
            if (this.extraBundle != null) {
                pickerHelper.attach(fragmentActivity, stickerContainer, textFragmentContainerId);
                stickerHelper.restore(fragmentActivity, stickerContainer);
            }
            CollageView collage = collageView2;
        }

        public ImageLoadTask withClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
            return this;
        }

        /**
         * The frame line color is static, so one change recolors every cell.
         */
        public class ColorChangeListener implements OnColorChangedListener {
            @Override
            public void onColorChanged(int color) {
                IconRendererBase.lineColor = color;
                View view = collageView2;
                if (view != null) {
                    view.invalidate();
                }
            }
        }

        public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only DecorateView children get the hook; other children are left alone.
                if (child instanceof DecorateView) {
                    ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                        @Override
                        public void onTouchUp(BaseData data) {
                            Matrix matrix = computeMatrix();
                            if (matrix != null) {
                                data.setImageSaveMatrix(matrix);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        }
    }

    /**
     * Receives background choices from PatternData: a solid color, a reset, a loaded image or a
     * tiled pattern.
     */
    public class BackgroundListener implements PatternData.Listener {
        @Override
        public void onItemSelected(int index) {
            // The index is used directly as the color value.
            CollageArtActivity.this.collageView2.setSolidColor(index);
        }

        @Override
        public void onReset() {
            // Mode 0 drops the bitmap background.
            CollageArtActivity.this.collageView2.backgroundMode = 0;
        }

        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                CollageView view = collageView2;
                if (view == null) {
                    collageViewMissing = true;
                } else {
                    collageViewMissing = false;
                }
                if (view != null) {
                    // The old background is recycled before applyBlur assigns a new one.
                    Bitmap oldBackground = view.backgroundBitmap;
                    if (oldBackground != null) {
                        oldBackground.recycle();
                    }
                }
                if (collageView2 != null) {
                    // The background blur is applied again with the stored radius, and mode 1 then marks
                    // a bitmap background before the redraw.
                    collageView2.applyBlur(CollageArtActivity.getMaxLayers(CollageArtActivity.this), false);
                    collageView2.backgroundMode = 1;
                    collageView2.invalidate();
                }
            }
        }

        @Override
        public void onPatternApplied(int index, Bitmap bitmap) {
            // Tiles the given bitmap as the background; index -1 goes back to plain white.
            CollageArtActivity.this.collageView2.setTileTexture(index, bitmap);
        }
    }

    /**
     * Each CellGroup holds one renderer per picture. The same index in every group refers to the
     * same picture, and group 0 is treated as the reference copy.
     *
     * Custom view that draws the collage cells, their bitmaps, borders and background, and keeps
     * the touch and gesture state for them.
     */
    public class CollageView extends View {
        public CellRenderer decorateState;
        public Bitmap overlayBitmap;
        public RectF frameRect;
        public Matrix inverseMatrix;
        /**
         * Which layout group is shown and edited; setSelectedIndex wraps it into range.
         */
        public int activeIndex;
        public float centerX;
        public float centerY;
        public float translateX;
        public float translateY;
        /**
         * Extra piece bitmaps, recycled and cleared in onDestroy.
         */
        public Bitmap[] pieceBitmaps;
        /**
         * Current background, either the pattern itself or a blurred copy, drawn in borderMode 1
         * and 2.
         */
        public Bitmap backgroundBitmap;
        /**
         * With offsetY, the top-left of the canvas area inside the view, set by centerCanvas.
         */
        public int offsetX;
        public BitmapUtils bitmapUtils;
        public int offsetY;
        /**
         * Double-arrow icon drawn on each unlocked cell-edge handle.
         */
        public Bitmap arrowBitmap;
        /**
         * Delay in milliseconds between frames of AnimationRunnable.
         */
        public int borderColorIndex;
        /**
         * Reused buffer for matrix values. In touch handling it is replaced by the array returned
         * from getCenter.
         */
        public float[] matrixValues;
        /**
         * onDraw draws nothing unless this is 5.
         */
        public int gridCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderPadding = 20;
        /**
         * Frame count at which AnimationRunnable stops; also used by pieceOffset.
         */
        public int cellCount;
        /**
         * Background style: 0 plain fill, 1 background bitmap, 2 background bitmap plus nested
         * inset copies.
         */
        public int borderMode;
        /**
         * True when the down landed on the rotate handle of the selected piece in free-form mode.
         */
        public boolean isLocked;
        public int columnOffset;
        public int rowOffset;
        public int activeCell;
        public Runnable longPressTask;
        /**
         * 0 after a reset and 1 once an image background is loaded.
         */
        public int backgroundMode;
        public RectF outerRect;
        public Rect clipBounds;
        public Paint bitmapPaint;
        public RectF boundsRect = new RectF();
        /**
         * Number of inset copies drawn in cascade mode, set to cascade bar progress plus one.
         */
        public int highlightIndex;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * The same array as handleRects, holding four rects; loops over highlightIndex index into
         * it.
         */
        public RectF[] cellRects;
        public float baseScale;
        /**
         * Selected cell in the active group, or -1 when none; many actions return early when it is
         * negative.
         */
        public int previewIndex;
        public RectF canvasRect;
        public float minCornerRadius;
        public float cornerRadius;
        /**
         * Screen mode 0, 1 or 2, stepped by cycleMode and read by applyViewMode and applyBlur.
         */
        public int frameCount;
        /**
         * The same Matrix object as baseMatrix.
         */
        public Matrix transformMatrix;
        public boolean isDragging;
        /**
         * True when the down landed on the delete handle. Moves are then ignored and the up asks
         * to delete.
         */
        public boolean isFlipped;
        public RectF dropRect;
        public Paint fillPaint;
        /**
         * One CellSpec per layout group, holding the draggable edge points of that layout;
         * bordered mode only.
         */
        public ArrayList<CellSpec> cellItems;
        public PointF lastPoint;
        public int activePointer;
        /**
         * Extra export zoom applied about the output center in exportImage; it starts at 1.
         */
        public float scaleFactor;
        public Matrix dragMatrix;
        public float[] endPoints;
        public boolean skipDraw;
        public int lastProgress;
        public boolean isAnimating;
        public float cornerSize;
        public Paint backgroundPaint;
        public Paint strokePaint;
        public Paint arrowPaint;
        public Paint borderPaint;
        public float borderWidth;
        public Rect innerClipBounds;
        public RectF leftRect;
        public StickerEditor.OnCellActionListener pieceListener;
        public int currentAlpha;
        /**
         * One group per layout. Every group holds one renderer per photo at the same index, and
         * group 0 keeps the reference bitmaps.
         */
        public List<CellGroup> cellGroups;
        public Matrix drawMatrix;
        /**
         * Height of the canvas as a fraction of the width, from computeScale.
         */
        public float endScale;
        /**
         * Smallest renderer scale of each group, index-aligned with cellGroups. It scales spacing
         * in setCellZoom and zoom in scaleFor.
         */
        public ArrayList<Float> cellScales;
        public float startAngle;
        /**
         * Collage-wide transform applied before drawing cells. computeMatrix composes cell
         * matrices with it, and it is one object with transformMatrix.
         */
        public Matrix baseMatrix;
        public long lastFrameTime;
        public Matrix resetMatrix;
        public float[] matrixBuffer;
        public float[] startPoints;
        public int gapSize;
        public float cornerSize2;
        public float arrowRadius;
        public PointF centerPoint;
        public int frameInset;
        public float lastScale;
        public int canvasWidth;
        public int canvasHeight;
        public Paint highlightPaint;
        public RectF bottomRect;
        public RectF topRect;
        public RectF fullRect;
        public RectF borderRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap previewBitmap;
        public Bitmap frameBitmap;
        public Matrix startMatrix;
        /**
         * Last size progress given to applyScaleMatrix; setSelectedIndex reuses it after a layout
         * switch.
         */
        public int scaleProgress;
        public Bitmap patternBitmap;
        public int gridCycles = 5;
        public float minScaleStep = 0.1F;
        public int padding = 20;
        public int halfSteps;
        public int startProgress;
        public boolean isScaleAnimating;
        public int animationStep;
        /**
         * Milliseconds per animation step in AnimationRunnable.
         */
        public int maxProgress;
        public int stepCount;
        public Runnable animationRunnable;
        public int drawState;
        public Rect clipRect;
        /**
         * Filled by fitBitmapToView with the centered part of the background that matches the
         * canvas ratio.
         */
        public Rect backgroundRect;
        public Paint selectionPaint;
        public RectF drawRect;
        public int handleCount;
        public float handleWidth;
        public float handleHeight;
        public RectF[] handleRects;
        public RectF selectedRect;
        public final float touchSlop;
        public float rotationDegrees;
        public int moveThreshold;
        public boolean isScaling;
        /**
         * When true, taps from TapListener do not change the selection.
         */
        public boolean touchLocked;
        public ArrayList<CellSpec> cellSpecs;
        public PointF touchPoint;
        public int touchedCell;
        public Matrix tempMatrix;
        public boolean isMoving;
        /**
         * Size progress saved when entering screen mode 1, restored in mode 0.
         */
        public int savedScaleProgress;
        public boolean isSwapping;
        public float spacing;
        public Paint canvasPaint;
        public Paint shadowPaint;
        public float handleSize;
        public Rect textBounds;
        public RectF tempRect;
        public StickerEditor.OnCellActionListener cellActionListener;
        public float currentScale;
        public float rotationAngle;
        public Matrix savedMatrix;
        public Matrix finalMatrix;
        public float[] startValues;
        public float[] endValues;
        /**
         * Copy of frameCount made by applyViewMode; rebuildLayout resets the cell when it is 2.
         */
        public int viewMode;
        public float widthRatio;
        public float heightRatio;
        public PointF midPoint;
        /**
         * Layout group saved when entering screen mode 1 and selected again in mode 0.
         */
        public int savedLayoutIndex;
        /**
         * Static icon alpha saved when entering screen mode 1 and restored in mode 0.
         */
        public float savedIconAlpha;
        public int viewWidth;
        public int viewHeight;
        public Paint markerPaint;
        public RectF topLeftRect;
        public RectF topRightRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public Bitmap moveButtonBitmap;
        public int layoutId;
        public float touchX;
        public float touchY;
        public FilterModel filterModel;
        public Bitmap backgroundBitmap2;
        /**
         * previewIndex as it was at the last down. A tap on that same cell deselects it.
         */
        public int touchDownIndex;
        // 画布空出来的边
        public int centerIndex;
        public int paddingX;
        public int paddingY;
        public Runnable refreshTask;
        public float cornerSizeY;
        public float zoom;
        /**
         * True while a rotation is held at a snapped angle; passed to drawEditing.
         */
        public boolean isAnimatingFlag;
        public Paint backgroundPaint2;
        public float lastAngle;
        public float[] pointBuffer;
        /**
         * Width of the canvas as a fraction of the view width, from computeScale.
         */
        public float maxOffset;
        public int borderWidth2;
        public int bottomEdge;
        public Paint backgroundPaint3;
        public RectF dimRect;
        public RectF rightRect;
        public float lastRotation;
        public RectF bottomRect2;
        public CellRenderer selectedRenderer;
        public float touchScale;
        public int maxZoom = 5;
        public float minZoom = 0.1F;
        public Runnable animator;
        public float startX;
        public float startY;
        /**
         * Scale read from the selected cell on selection, or the last pinch factor.
         */
        public float cellScale;
        public boolean snapped;
        public float startSpacing;
        public float endSpacing;
        public ArrayList<Float> ratios;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * The tap selects a cell unless touch is locked. Action 1 then runs only while
             * activeIndex is not negative.
             */
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.touchLocked) {
                    // The double tap first selects the cell under the finger as a non-tap, so it
                    // does not deselect.
                    CollageView.handleTap(CollageArtActivity.this.collageView2, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView2;
                if (current.activeIndex < 0) {
                    return false;
                }
                // Action 1 is the same code the center button sends, applied to the selected cell.
                CollageView.runCellAction(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.touchLocked) {
                    // true marks a tap, so tapping the cell selected at the down deselects it.
                    CollageView.handleTap(CollageArtActivity.this.collageView2, event.getX(), event.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }
        }

        /**
         * Builds paints, detectors and the layout groups for the loaded photos. The activity's
         * bitmaps must be filled before this runs, since buildLayouts reads one per cell.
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
            clipRect = new Rect();
            backgroundRect = new Rect();
            selectionPaint = new Paint(1);
            drawRect = new RectF();
            handleCount = 4;
            handleWidth = 120.0F;
            handleHeight = 120.0F;
            // cellRects and handleRects are one array of four rects.
            cellRects = handleRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
            cornerRadius = 0.0F;
            activeIndex = 0;
            // canvasRect and selectedRect are one object, and so are leftRect and tempRect.
            canvasRect = selectedRect = new RectF();
            leftRect = tempRect = new RectF();
            dropRect = new RectF();
            bottomRect = new RectF();
            touchSlop = 4.0F;
            rotationDegrees = 0.0F;
            moveThreshold = 10;
            drawMatrix = new Matrix();
            isScaling = false;
            touchLocked = false;
            borderRect = new RectF();
            borderPaint = new Paint(1);
            cellSpecs = new ArrayList<>();
            // centerPoint and touchPoint are one PointF.
            centerPoint = touchPoint = new PointF();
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
            (fillPaint = shadowPaint = new Paint(1)).setStyle(Paint.Style.STROKE);
            backgroundPaint = new Paint(1);
            handleSize = 45.0F;
            clipBounds = textBounds = new Rect();
            cellActionListener = new RotationSnapListener();
            previewIndex = -1;
            cellGroups = new ArrayList<>();
            // baseMatrix and transformMatrix are one object, so a change through either name shows
            // in both.
            baseMatrix = transformMatrix = new Matrix();
            currentScale = 1.0F;
            cellScales = new ArrayList<>();
            rotationAngle = 0.0F;
            savedMatrix = new Matrix();
            lastFrameTime = System.nanoTime();
            // inverseMatrix and finalMatrix are one object, reused to place each arrow icon in
            // onDraw.
            inverseMatrix = finalMatrix = new Matrix();
            // Pairs of float buffers share arrays: matrixBuffer with startValues and endPoints
            // with endValues.
            matrixBuffer = startValues = new float[9];
            endPoints = endValues = new float[9];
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
            // Line widths scale with the view width: 1080 px gives a 7.5 px selection line and a
            // 4.5 px border line.
            selectionPaint.setStrokeWidth(width / 144.0F);
            handleSize = viewWidth / 29.0F;
            (arrowPaint = markerPaint = new Paint()).setColor(-65536);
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
            // Splits the view into four equal quadrants by the half-width and half-height lines.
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
            // TapListener and ScaleListener receive every event through onTouchEvent.
            gestureDetector = new GestureDetectorCompat(context, new TapListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The activity's StickerEditor is created around this view's RotationSnapListener.
            CollageArtActivity.setStickerEditor(CollageArtActivity.this, new StickerEditor(cellActionListener));
            // The offsets must be set before buildLayouts, because every renderer is built with
            // offsetX and offsetY.
            centerCanvas();
            (backgroundPaint = new Paint(1)).setColor(-1);
            // One renderer per photo; the square side is the view width.
            buildLayouts(CollageArtActivity.this.bitmaps.length, width, height);
            canvasPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.bg_main3));
            // A background chosen before the view existed is applied now, and the pending flag is
            // cleared.
            if (CollageArtActivity.this.pendingBackground) {
                BitmapHolder holder = CollageArtActivity.this.backgroundHolder;
                if (holder != null) {
                    Bitmap holderBitmap = holder.bitmap;
                    if (holderBitmap != null && !holderBitmap.isRecycled()) {
                        applyBlur(CollageArtActivity.getMaxLayers(CollageArtActivity.this), false);
                        drawState = 1;
                        invalidate();
                        CollageArtActivity.this.pendingBackground = false;
                    }
                }
            }
            arrowBitmap = moveButtonBitmap = BitmapFactory.decodeResource(getResources(),
                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnbg_button_move);
        }

        /**
         * These static wrappers forward to instance methods so the activity and listeners can call
         * them through a CollageView argument.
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

        /**
         * Arguments are the piece index, the layout size and the size passed on to rebuildLayout.
         */
        public static void updateCells(CollageView view, int i1, int i2, int i3) {
            view.removePiece(i1, i2, i3);
        }

        public static void handleTap(CollageView view, float x, float y, boolean singleTap) {
            view.selectCellAt(x, y, singleTap);
        }

        public static int runCellAction(CollageView view, int action) {
            return view.applyCellAction(action);
        }

        public static Uri exportUri(CollageView view, int i1, int i2) {
            return view.exportImage(i1, i2);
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

        /**
         * Computes the largest centered rectangle of the canvas ratio inside the background
         * bitmap. A 1000×800 bitmap at 1:1 gives 800×800 at left 100, top 0.
         */
        public void fitBitmapToView(float bitmapWidth, float bitmapHeight) {
            CollageArtActivity activity = CollageArtActivity.this;
            float aspectHeight = activity.aspectHeight;
            float aspectWidth = activity.aspectWidth;
            float fittedHeight;
            float fittedWidth;
            // If the full width at the canvas ratio fits in the height, the width is kept;
            // otherwise the height is kept and the width shrinks.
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

        /**
         * Replaces the given matrix with a uniform scale about the canvas center and records the
         * progress, then re-places overlays.
         */
        public final void applyScaleMatrix(int index, Matrix matrix, int progress, boolean fitDefault) {
            scaleProgress = progress;
            matrix.reset();
            float scale = scaleFor(index, progress, fitDefault);
            currentScale = scale;
            int left = this.offsetX;
            int size = CollageArtActivity.this.canvasWidth2;
            // The center is offsetX plus half the canvas width, where the canvas width is
            // canvasWidth2 times widthRatio; the y center works the same way with heightRatio.
            float centerX = (left + left + size * widthRatio) / 2.0F;
            int top = this.offsetY;
            matrix.postScale(scale, scale, centerX, (top + top + size * heightRatio) / 2.0F);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            // Overlays are re-placed because their composed matrices depend on baseMatrix.
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Applies the rounded-corner effect to the renderers of the active group only;
         * setSelectedIndex applies it again after a layout switch.
         */
        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect effect = new CornerPathEffect(radius);
            CellRenderer[] renderers = cellGroups.get(activeIndex).cells;
            for (CellRenderer renderer : renderers) {
                renderer.setPathEffect(effect);
            }
            postInvalidate();
        }

        /**
         * Crops the selected cell's image to the given rectangle, keeping the source array and the
         * cells in step.
         */
        public void refreshCellBitmap(int oldW, int oldH, int newW, int newH) {
            int index = previewIndex;
            if (index >= 0) {
                Bitmap selectedBitmap = CollageArtActivity.this.bitmaps[index];
                // When the cell already holds its own bitmap, the source and the cell copy are
                // cropped separately. Otherwise one crop updates both.
                boolean changed = selectedBitmap != cellGroups.get(0).cells[previewIndex].getBitmap();
                if (changed) {
                    // The source is cropped into bitmaps without touching cells, and the cell copy
                    // is cropped into the cells without touching bitmaps.
                    cropBitmap(oldW, oldH, newW, newH, selectedBitmap, false, false);
                    cropBitmap(oldW, oldH, newW, newH, cellGroups.get(0).cells[previewIndex].getBitmap(), true, true);
                } else {
                    // A shared bitmap is cropped once, and the result replaces both the source
                    // entry and every group's cell.
                    cropBitmap(oldW, oldH, newW, newH, selectedBitmap, false, true);
                }
                if (changed) {
                    Parameter[] parameters = CollageArtActivity.this.parameters;
                    if (parameters != null) {
                        int cell = previewIndex;
                        if (parameters[cell] != null) {
                            // A new id marks the parameter as belonging to a changed image.
                            parameters[cell].setId(Parameter.uniqueId.getAndIncrement());
                        }
                    }
                }
                invalidate();
            }
        }

        /**
         * Wraps the index, so one past the end gives 0 and -1 gives the last group. It then
         * reapplies radius, spacing and scale to the new group.
         */
        public void setSelectedIndex(int index) {
            activeIndex = index;
            int size = cellGroups.size();
            if (index >= size) {
                activeIndex = 0;
            }
            if (activeIndex < 0) {
                activeIndex = cellGroups.size() - 1;
            }
            // Corner radius and spacing are set per group, so they must be reapplied on every
            // switch.
            setCornerRadius(cornerRadius);
            setCellZoom(activeIndex, spacing, false);
            int current = activeIndex;
            Matrix matrix = transformMatrix;
            int progress = scaleProgress;
            // Fit scaling is used only when the size progress equals the default resource value.
            applyScaleMatrix(current, matrix, progress,
                    progress == getResources()
                    .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Action 0 (fit) on the first cell of the active group, then overlays are re-placed.
         */
        public final void resetCell() {
            cellGroups.get(activeIndex).cells[0].applyAction(0, CollageArtActivity.defaultFlag);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Sets each renderer of every group to the static defaultFlag.
         */
        public final void resetAllCells() {
            for (int i = 0; i < cellGroups.size(); i++) {
                CellRenderer[] renderers = cellGroups.get(i).cells;
                for (CellRenderer renderer : renderers) {
                    renderer.setLocked(CollageArtActivity.defaultFlag);
                }
            }
        }

        /**
         * Sets the gap of one group: size = group min scale / 500 × spacing, so scale 250 and
         * spacing 20 give 10.
         */
        public final void setCellZoom(int index, float spacing, boolean flag) {
            this.spacing = spacing;
            for (int i = 0; i < cellGroups.get(index).cells.length; i++) {
                CellRenderer renderer = cellGroups.get(index).cells[i];
                float size = cellScales.get(index).floatValue() / 500.0F * spacing;
                int width = viewWidth;
                renderer.setSize(size, width, width);
                // In bordered mode the flip calls also get the flag; free-form skips them.
                if (!CollageArtActivity.this.isBorderHidden) {
                    cellGroups.get(index).cells[i].setFlippedH(flag, CollageArtActivity.defaultFlag);
                    cellGroups.get(index).cells[i].setFlippedV(flag, CollageArtActivity.defaultFlag);
                }
            }
            postInvalidate();
        }

        /**
         * Mode -1 restores a plain white fill. A null or recycled pattern is ignored, and any
         * other live pattern tiles in both directions.
         */
        public void setTileTexture(int mode, Bitmap pattern) {
            if (backgroundPaint == null) {
                (backgroundPaint = new Paint(1)).setColor(-1);
            }
            if (mode == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(-1);
                postInvalidate();
            } else if (pattern != null && !pattern.isRecycled()) {
                this.patternBitmap = pattern;
                Shader.TileMode tileMode;
                backgroundPaint.setShader(new BitmapShader(this.patternBitmap, tileMode = Shader.TileMode.REPEAT, tileMode));
                postInvalidate();
            }
        }

        /**
         * Removes any pattern shader and uses the given color.
         */
        public void setSolidColor(int color) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(1);
            }
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Returns -1 when nothing is selected; otherwise the renderer's result code, which
         * showLimitToast may turn into a message.
         */
        public final int applyCellAction(int action) {
            if (previewIndex < 0) {
                return -1;
            }
            int result = cellGroups.get(activeIndex).cells[previewIndex].applyAction(action, CollageArtActivity.defaultFlag);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
            return result;
        }

        /**
         * Mode 0 restores the saved layout, ratio and size. Mode 1 uses the first photo's own
         * ratio in one cell, and mode 2 uses a square, a blurred background and icon alpha 0.
         */
        public void applyViewMode() {
            int mode = viewMode = frameCount;
            if (mode == 0) {
                IconRendererBase.iconAlpha = savedIconAlpha;
                CollageArtActivity activity = CollageArtActivity.this;
                activity.aspectWidth = 1.0F;
                activity.aspectHeight = 1.0F;
                rebuildLayout(activity.canvasWidth2, activity.canvasHeight2);
                setSelectedIndex(savedLayoutIndex);
                // The saved size is restored only when the size bar is at 0, as modes 1 and 2
                // leave it.
                if (CollageArtActivity.this.sizeSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, transformMatrix, savedScaleProgress, true);
                    CollageArtActivity.this.sizeSeekBar.setProgress(savedScaleProgress);
                }
            } else if (mode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                // Aspect becomes the first photo's width over height: 1200×800 gives 1.5:1, so
                // computeScale sets the height fraction to about 0.667.
                activity.aspectWidth = (float) activity.bitmaps[0].getWidth() / CollageArtActivity.this.bitmaps[0].getHeight();
                activity.aspectHeight = 1.0F;
                savedIconAlpha = IconRendererBase.iconAlpha;
                // This is saved before rebuildLayout and before applyScaleMatrix, which can change
                // activeIndex and the seek bar.
                savedLayoutIndex = activeIndex;
                rebuildLayout(activity.canvasWidth2, activity.canvasHeight2);
                // The size bar value is saved before the default scale replaces it and the bar is
                // zeroed.
                savedScaleProgress = CollageArtActivity.this.sizeSeekBar.getProgress();
                applyScaleMatrix(0, transformMatrix, getResources()
                        .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value),
                        true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
            } else if (mode == 2) {
                IconRendererBase.iconAlpha = 0.0F;
                applyBlur(CollageArtActivity.getMaxLayers(CollageArtActivity.this), false);
                CollageArtActivity activity = CollageArtActivity.this;
                activity.aspectWidth = 1.0F;
                activity.aspectHeight = 1.0F;
                rebuildLayout(activity.canvasWidth2, activity.canvasHeight2);
                applyScaleMatrix(0, transformMatrix, getResources()
                        .getInteger(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.integer.default_ssize_value),
                        true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
                setSelectedIndex(0);
            }
            invalidate();
        }

        /**
         * Smallest scale among the renderers. The array must not be empty.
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
         * Plays a short zoom pulse on the collage from the current size. The start matrix is
         * captured so the animation can restore it at the end.
         */
        public void startScaleAnimation() {
            SeekBar seekBar = CollageArtActivity.this.sizeSeekBar;
            if (seekBar != null) {
                startProgress = seekBar.getProgress();
            } else {
                startProgress = 0;
            }
            // transformMatrix is baseMatrix, so this is the matrix the animation changes and later
            // restores.
            startMatrix = new Matrix(transformMatrix);
            animationStep = 0;
            isScaleAnimating = true;
            removeCallbacks(animationRunnable);
            // Any running pulse is cancelled, and the new one starts 150 ms later.
            postDelayed(animationRunnable, 150L);
        }

        /**
         * Swaps two photos in every layout group and re-centers both cells. The activity's bitmaps
         * and parameters are swapped too, keeping all three index-aligned.
         */
        public final void swapCells(int first, int second) {
            Bitmap firstBitmap = cellGroups.get(0).cells[first].getBitmap();
            Bitmap secondBitmap = cellGroups.get(0).cells[second].getBitmap();
            // Bitmaps are read from group 0 first, so every group receives the same pair.
            for (int i = 0; i < cellGroups.size(); i++) {
                cellGroups.get(i).cells[first].setBitmap(secondBitmap, false, CollageArtActivity.defaultFlag);
                cellGroups.get(i).cells[first].applyAction(1, CollageArtActivity.defaultFlag);
                cellGroups.get(i).cells[second].setBitmap(firstBitmap, false, CollageArtActivity.defaultFlag);
                cellGroups.get(i).cells[second].applyAction(1, CollageArtActivity.defaultFlag);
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
            // 4 is INVISIBLE; the swap overlay closes and the selection clears.
            activity.collageView.setVisibility(4);
            hideSelection();
        }

        /**
         * Hides the context menu, clears the selected cell and redraws.
         */
        public void hideSelection() {
            CollageArtActivity.this.contextMenu.setVisibility(4);
            previewIndex = -1;
            postInvalidate();
        }

        /**
         * Re-fits every group to the current ratio. Only width is used; the height fraction comes
         * from computeScale.
         */
        public final void rebuildLayout(int width, int height) {
            int cellCount = cellGroups.get(0).cells.length;
            // The fractions and offsets are computed before the factory runs, so cells are placed
            // at the new size.
            PointF scale = computeScale();
            centerCanvas();
            CollageArtActivity activity = CollageArtActivity.this;
            float x = scale.x;
            float size = width;
            // The new layouts are built at the scaled canvas size, one per existing group.
            LayoutFactory layoutFactory = LayoutFactory.create(activity, cellCount, (int) (x * size), (int) (scale.y * size), activity.isBorderHidden);
            cellScales.clear();
            for (int i = 0; i < cellGroups.size(); i++) {
                if (cellCount == 1) {
                    cellGroups.get(i).cells[0]
                            .fitToCell(layoutFactory.layouts.get(i).cellPoints.get(0), null, offsetX, offsetY, CollageArtActivity.this.isBorderHidden, 0, (int) (scale.x * size),
                            (int) (scale.y * size), CollageArtActivity.defaultFlag);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        cellGroups.get(i).cells[j]
                                .fitToCell(layoutFactory.layouts.get(i).cellPoints.get(j), null, offsetX, offsetY, CollageArtActivity.this.isBorderHidden, j,
                                (int) (scale.x * size), (int) (scale.y * size), CollageArtActivity.defaultFlag);
                    }
                }
                // Min scales are rebuilt in group order and reused by setCellZoom on the next
                // line.
                cellScales.add(Float.valueOf(getMinScale(cellGroups.get(i).cells)));
                setCellZoom(i, spacing, false);
                if (!CollageArtActivity.this.isBorderHidden) {
                    CellRenderer[] renderers = cellGroups.get(i).cells;
                    for (CellRenderer renderer : renderers) {
                        renderer.applyAction(1, CollageArtActivity.defaultFlag);
                    }
                }
            }
            // Corner radius is reapplied because the renderers were re-fitted.
            setCornerRadius(cornerRadius);
            Bitmap background = backgroundBitmap;
            if (background != null) {
                fitBitmapToView(background.getWidth(), backgroundBitmap.getHeight());
            }
            // Edge handles are rebuilt for bordered collages at the new size.
            if (!CollageArtActivity.this.isBorderHidden) {
                buildItems((int) (scale.x * size), (int) (size * scale.y));
            }
            // Screen mode 2 fits the first cell again; other modes just redraw and re-place
            // overlays.
            if (viewMode == 2) {
                resetCell();
            } else {
                postInvalidate();
                CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.computeMatrix());
            }
        }

        /**
         * Handles taps on the collage. Both tap paths pass the touch point to handleTap,
         * the double tap with false and the single tap with true.
         */
        public class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // isFlipped, set when a down lands on a delete handle, blocks selection here.
                if (!isFlipped) {
                    CollageView.handleTap(collageView2, event.getX(), event.getY(), false);
                }

                if (collageView2.activeIndex < 0) {
                    return false;
                }
                CollageView.runCellAction(collageView2, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {

                if (!isFlipped) {
                    CollageView.handleTap(collageView2, event.getX(), event.getY(), true);
                }

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }
        }

        // Offset mirrored around centerIndex
        public int pieceOffset(int index) {
            // Rises then falls across frames: with cellCount 10 and centerIndex 5, index 4 gives
            // 8, index 5 gives 10 and index 8 gives 4 (plus columnOffset).
            return columnOffset + Math.round((index >= centerIndex ? cellCount - index : index) * 2);
        }

        /**
         * Centers the canvas area in the view using the fractions from computeScale.
         */
        public final void centerCanvas() {
            PointF pointF = computeScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int canvasWidth = activity.canvasWidth2;
            // Horizontal margin: width 1080 at fraction 0.70 gives about 160 px on each side.
            offsetX = (int) ((canvasWidth - pointF.x * canvasWidth) / 2.0f);
            // Vertical margin after removing startY: height 2000, startY 420 and a square 1080
            // canvas give (2000 − 420 − 1080) / 2 = 250.
            offsetY = (int) (activity.topMargin + (activity.canvasHeight2 - activity.startY - pointF.y * canvasWidth) / 2.0f);
        }

        /**
         * Without fit, scale is 1 − f/200, so 45 gives 0.775. With fit, zoomRatio z = f × 2 × min
         * scale / 500 and scale = 1 − z / (W + z).
         */
        public float scaleFor(int v, float f, boolean scale) {
            if (!scale) {
                return 1.0f - (f / 200.0f);
            }
            float zoomRatio = f * 2.0f * (cellScales.get(v).floatValue() / 500.0f);
            int canvasWidth = CollageArtActivity.this.canvasWidth2;
            // Example: f 20 and min scale 500 give z = 40; W 1000 then gives 1 − 40/1040, about
            // 0.96.
            return (canvasWidth - canvasWidth * zoomRatio / (canvasWidth + zoomRatio)) / canvasWidth;
        }

        /**
         * Stores the mode, applies it and re-places overlays.
         */
        public final void setMode(int mode) {
            frameCount = mode;
            applyViewMode();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.computeMatrix());
        }

        /**
         * Cycles 0 to 1 to 2 and back to 0; entering mode 2 also fits the first cell.
         */
        public void cycleMode() {
            int mode = frameCount;
            if (mode == 0) {
                setMode(1);
            } else if (mode == 1) {
                setMode(2);
                resetCell();
            } else {
                setMode(0);
            }
        }

        /**
         * Draws the background, then the active group's cells, the selection frame and an overlay.
         * Free-form mode masks everything outside the canvas, and bordered mode draws the edge
         * handles last.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (gridCount != 5) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            // Inset budget is a quarter of the canvas on each axis. For width 1000 and
            // highlightIndex 3 it is 250, giving steps of 62.5 px and insets of 62.5, 125 and
            // 187.5.
            cornerSize = maxOffset * width / 4.0f;
            cornerSizeY = endScale * width / 4.0f;
            canvas.save();

            if (borderMode == 2) {
                float insetXStep = cornerSize / (highlightIndex + 1);
                float insetYStep = cornerSizeY / (highlightIndex + 1);
                for (int i = 0; i < highlightIndex; i++) {
                    cellRects[i].set(
                            offsetX + (i + 1) * insetXStep,                      // 左边界向右收缩
                            offsetY + (i + 1) * insetYStep,
                            offsetX + (maxOffset * width) - (i + 1) * insetXStep, // 右边界向左收缩
                            offsetY + (endScale * width) - (i + 1) * insetYStep
                    );
                }
            }
            // canvasRect is the canvas area in view pixels, used for the background and the
            // free-form mask.
            canvasRect.set(offsetX,     offsetY,
                    offsetX + (maxOffset * width),
                    offsetY + (endScale * width));

            // Fills the whole view with the background paint, which is a color or a tiled pattern.
            canvas.drawPaint(backgroundPaint);

            if (borderMode == 0) {
                canvas.drawRect(canvasRect, backgroundPaint);
            }


            // Bitmap backgrounds are drawn only in modes 1 and 2, and only when the bitmap is
            // live.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && (borderMode == 1 || borderMode == 2)) {
                boundsRect.set(canvasRect);
                canvas.drawBitmap(backgroundBitmap, clipRect, boundsRect, bitmapPaint);
                if (borderMode == 2) {
                    // 使用全局画笔绘制缩进后的矩形
                    for (int i = 0; i < highlightIndex; i++) {
                        canvas.drawBitmap(backgroundBitmap, clipRect, cellRects[i], bitmapPaint);
                    }

                }
            }
            if (!isBorderHidden){
                // Bordered collages draw cells through baseMatrix, so the size bar scales them
                // together.
                canvas.setMatrix(baseMatrix);

            }


            int layerId = 0;
            if (!isBorderHidden){
                // Flag 31 is Canvas.ALL_SAVE_FLAG. The layer is widened on both sides by
                // layerMargin so cell drawing there is kept.
                layerId = canvas.saveLayer(-IconRendererBase.layerMargin, 0, IconRendererBase.layerMargin + width, height, null, 31);
            }

            for (int cellIdx = 0; cellIdx < cellGroups.get(activeIndex).cells.length; cellIdx++) {
                // The group's selected index marks which cell draws as active in bordered mode.
                boolean isActive = cellIdx == cellGroups.get(activeIndex).getSelectedIndex();
                if (isBorderHidden){

                    // Free-form pieces draw with their selection state and the snapped flag.
                    cellGroups.get(activeIndex).cells[cellIdx].drawEditing(canvas, width, height, cellIdx == previewIndex, isAnimatingFlag);
                } else {
                    cellGroups.get(activeIndex).cells[cellIdx].drawLayered(canvas, width, height, layerId, isActive, false, cellGroups.get(activeIndex).cells.length == 1);

                }

            }
            if (!isBorderHidden){
                // The selection border is drawn only when the collage has more than one cell.
                if (previewIndex >= 0 && cellGroups.get(0).cells.length > 1) {
                    canvas.drawRect(cellGroups.get(activeIndex).cells[previewIndex].bounds, borderPaint);
                }

            }


            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                canvas.drawBitmap(overlayBitmap, null, borderRect, bitmapPaint);
            }


            if (isBorderHidden){
                // Free-form mode covers the four bands outside canvasRect with the background
                // paint, hiding piece parts that stray off the canvas.
                canvas.restore();
                cellRect.set(0,0,canvas.getWidth(),canvasRect.top);
                leftRect.set(0,canvasRect.top,canvasRect.left,canvasRect.bottom);
                dropRect.set(canvasRect.right,canvasRect.top,canvas.getWidth(),canvasRect.bottom);
                bottomRect.set(0,canvasRect.bottom,canvas.getWidth(),canvas.getHeight());

                canvas.drawRect(cellRect,backgroundPaint);
                canvas.drawRect(leftRect,backgroundPaint);
                canvas.drawRect(dropRect,backgroundPaint);
                canvas.drawRect(bottomRect,backgroundPaint);


            } else{
                // In bordered mode, bands outside the scaled canvas are filled in the transformed
                // space: top and bottom when there is no side margin, left and right when there is
                // no top margin.
                if (offsetX == 0) { // Vertical padding
                    canvas.restore();
                    canvas.setMatrix(transformMatrix);
                    canvas.drawRect(0, 0, borderWidth2, offsetY, backgroundPaint);
                    canvas.drawRect(offsetX, offsetY + endScale * width, borderWidth2, bottomEdge, backgroundPaint);
                } else if (offsetY == 0) { // Horizontal padding
                    canvas.restore();
                    canvas.setMatrix(transformMatrix);
                    canvas.drawRect(0, 0, offsetX, bottomEdge, backgroundPaint);
                    canvas.drawRect(offsetX + maxOffset * width, offsetY, borderWidth2, bottomEdge, backgroundPaint);
                } else {
                    canvas.restore();
                }
            }

            if (isBorderHidden) return; // 如果不需要显示边框，直接返回

            ArrayList<CellSpec> items = cellItems;
            // Handles are drawn only when the active layout's spec is enabled; locked points are
            // skipped.
            if (items != null && items.get(activeIndex).enabled) {
                canvas.setMatrix(baseMatrix);
                canvas.translate(offsetX, offsetY);
                ArrayList<CollagePoint> points = cellItems.get(activeIndex).points;
                if (points != null && !points.isEmpty()) {
                    for (int i = 0; i < points.size(); i++) {
                        if (points.get(i).locked) {
                            continue;
                        }
                        arrowPaint.setColor(Color.WHITE);
                        // The selected handle gets the highlight color; the others stay white.
                        if (cellItems.get(activeIndex).selectedPoint == i) {
                            arrowPaint.setColor(ContextCompat.getColor(CollageArtActivity.this.context,
                                    sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.color.collage_double_arrow_selected));
                        }

                        canvas.drawCircle(points.get(i).position.x, points.get(i).position.y, arrowRadius, arrowPaint);

                        canvas.drawCircle(points.get(i).position.x, points.get(i).position.y, arrowRadius, fillPaint);

                        inverseMatrix.reset();
                        inverseMatrix.postTranslate(
                                points.get(i).position.x - arrowBitmap.getWidth() / 2,
                                points.get(i).position.y - arrowBitmap.getHeight() / 2
                        );
                        // Each arrow is centered on its point and turned by −atan(1/ratio)
                        // degrees, so ratio 1 gives −45 degrees.
                        inverseMatrix.postRotate(
                                -(float) (Math.atan(1.0f / points.get(i).ratio) * (180 / Math.PI)),
                                points.get(i).position.x,
                                points.get(i).position.y
                        );
                        canvas.drawBitmap(arrowBitmap, inverseMatrix, arrowPaint);
                    }
                }
            }
        }

        /**
         * Every event feeds both detectors first, then the free-form sticker editor, then the
         * manual handling below. The method always returns true, so the view keeps receiving the
         * whole gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            if (isBorderHidden) {
                CollageArtActivity.getStickerEditor(CollageArtActivity.this).handleTouch(event);
            }

            switch (event.getAction() & 0xFF) {

                case MotionEvent.ACTION_DOWN: {
                    // 触摸开始
                    touchDownIndex = previewIndex;
                    float x = event.getX();
                    float y = event.getY();

                    this.touchX = x;
                    this.touchY = y;
                    isAnimatingFlag = false;

                    // 记录第一个手指的ID，用于后续的多点触控处理
                    activePointer = event.getPointerId(0);


                    // In free-form mode with a piece already selected, the down only prepares
                    // rotation, scaling or delete. Selecting another piece is left to the tap
                    // listener.
                    if (isBorderHidden && previewIndex >= 0) {

                        centerPoint.set(x, y);

                        matrixValues = cellGroups.get(activeIndex).cells[previewIndex].getCenter();
                        if (matrixValues != null) {
                            // The starting angle from the piece center is negated like every later
                            // angle, so differences keep one sign convention.
                            lastAngle = -DisplayUtils.computeAngle(x, y, matrixValues[0], matrixValues[1]);
                        }

                        // Handle hits decide the gesture: the rotate handle sets isLocked and the
                        // delete handle sets isFlipped.
                        isLocked = cellGroups.get(activeIndex).cells[previewIndex].hitsRotateHandle(x, y);
                        isFlipped = cellGroups.get(activeIndex).cells[previewIndex].hitsDeleteHandle(x, y);


                    }else {

                        // Otherwise the down selects, or in free-form mode raises, the cell under
                        // the finger.
                        dispatchMove(x, y,false);
                    }

                    if (!isBorderHidden) {
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled) {
                            baseMatrix.getValues(matrixBuffer);
                            float scaleX = matrixBuffer[0];
                            float translationX = matrixBuffer[2], translationY = matrixBuffer[5];
                            this.translateX = (x - this.offsetX);
                            this.translateY = (y - this.offsetY);
                            // Converts the touch to layout coordinates by removing the baseMatrix
                            // translation and scale and then the canvas offset.
                            float localX = (x - translationX) / scaleX - this.offsetX;
                            float localY = (y - translationY) / scaleX - this.offsetY;
                            cellItems.get(activeIndex).selectedPoint = -1;
                            for (int i = 0; i < cellItems.get(activeIndex).points.size(); i++) {
                                CollagePoint p = cellItems.get(activeIndex).points.get(i);
                                // p1点到p2点的距离小于r，则说明点击在扇形内部
                                if (p.hitTest(localX, localY, (arrowRadius * 2) / scaleX)) {
                                    if (!p.locked) {
                                        cellItems.get(activeIndex).selectedPoint = i;
                                    }
                                }
                            }

                            // Grabbing an edge handle clears the cell selection so the handle drag
                            // owns the gesture.
                            if (cellItems.get(activeIndex).selectedPoint >= 0) {
                                hideSelection();
                            }
                            // The event is consumed here without the overlay update at the end.
                            return true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A drag that began on a delete handle moves nothing; the up decides.
                    if (isFlipped) {
                        break;
                    }

                    // The active pointer is followed, not simply the first finger.
                    int pointerIndex = event.findPointerIndex(activePointer);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    if (!isBorderHidden) {
                        // With an edge handle grabbed, the edge moves by the finger's delta, then
                        // every cell's polygon and spacing are recomputed.
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled && cellItems.get(activeIndex).selectedPoint >= 0) {
                            if (cellItems != null && !cellItems.isEmpty()) {

                                if (cellItems.get(activeIndex).selectedPoint >= 0) {
                                    baseMatrix.getValues(matrixBuffer);
                                    // 扇形根据手指的移动而进行的移动
                                    cellItems.get(activeIndex).moveBy(x - this.translateX - this.offsetX, y - this.translateY - this.offsetY);
                                    this.translateX = (x - this.offsetX);
                                    this.translateY = (y - this.offsetY);
                                    cellItems.get(activeIndex).refresh();
                                    for (int i = 0; i < cellGroups.get(activeIndex).cells.length; i++) {
                                        cellGroups.get(activeIndex).cells[i].updatePolygon(cellGroups.get(activeIndex).cells[i].polygon, isMirrorMode);
                                        // Spacing is set again with cornerRadius as its value
                                        // after each polygon update.
                                        setCellZoom(activeIndex,cornerRadius,true);
                                    }
                                    invalidate();
                                }
                                return true;
                            }
                        }
                    }

                    if (previewIndex<0){
                        // 单指触摸
                        dispatchMove(x, y,false);
                    }

                    if (previewIndex >= 0) {

                        // Dragging the rotate handle rotates and scales the piece about its center
                        // in one gesture.
                        if (isBorderHidden && isLocked) {

                            matrixValues = cellGroups.get(activeIndex).cells[previewIndex].getCenter();
                            float currentAngle = -DisplayUtils.computeAngle(x, y, matrixValues[0], matrixValues[1]);

                            //实际得到的角度
                            float actualRotationAngle = getRotationDegrees(cellGroups.get(activeIndex).cells[previewIndex].matrix);
                            // Snap to a right angle when within 4 degrees of it
                            if ((actualRotationAngle != 0 && actualRotationAngle != 90 && actualRotationAngle != 180 && actualRotationAngle != -180 && actualRotationAngle != -90)
                                    || !(Math.abs(lastAngle - currentAngle) < 4.0f)) {
                                if (Math.abs(actualRotationAngle - lastAngle + currentAngle ) < 4.0f) {

                                    currentAngle = lastAngle - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(90- (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + 90 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(180- (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + 180 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(-180 - (actualRotationAngle - lastAngle + currentAngle )) < 4.0f) {

                                    currentAngle = lastAngle + -180 - actualRotationAngle;
                                    isAnimatingFlag = true;

                                } else if (Math.abs(-90 - (actualRotationAngle - lastAngle + currentAngle)) < 4.0f) {

                                    currentAngle = lastAngle + -90 - actualRotationAngle;

                                    isAnimatingFlag = true;

                                }else {
                                    isAnimatingFlag = false;
                                }
                                cellGroups.get(activeIndex).cells[previewIndex].rotate(lastAngle - currentAngle);

                                lastAngle = currentAngle;
                            } else {
                                isAnimatingFlag = true;
                            }

                            // Distances from the piece center to the current and previous points;
                            // their ratio is the scale step. Previous 100 px and now 120 px away
                            // gives 1.2.
                            float originalDistance = (float) Math.sqrt((x - matrixValues[0]) * (x - matrixValues[0]) +
                                    (y - matrixValues[1]) * (y - matrixValues[1]));
                            float currentDistance = (float) Math.sqrt((centerPoint.x - matrixValues[0]) * (centerPoint.x - matrixValues[0]) +
                                    (centerPoint.y - matrixValues[1]) * (centerPoint.y - matrixValues[1]));

                            float scaleFactor = originalDistance / currentDistance;

                            float getScaleOnly = cellGroups.get(activeIndex).cells[previewIndex].getScale();



                            // Below minScale (0.1) only growing steps are applied, so a piece
                            // cannot shrink further.
                            if (getScaleOnly >= minScale || (getScaleOnly < minScale && scaleFactor > 1.0f)) {

                                cellGroups.get(activeIndex).cells[previewIndex].scale(scaleFactor, scaleFactor);
                                // 实时更新中心点位置
                                centerPoint.set(x, y);

                            }


                            invalidate();
                            applyMatrixToStickers(computeMatrix());
                            // 确保返回true表示事件已消费
                            return true;
                        }

                        // A plain drag moves the selected cell by the finger's change since the
                        // last event.
                        cellGroups.get(activeIndex).cells[previewIndex].moveBy(x - touchX, y - touchY,isMirrorMode);

                        touchX = x;
                        touchY = y;
                        invalidate();
                    }
                    break;
                }


                case MotionEvent.ACTION_POINTER_UP: {
                    // Lifting one finger clears baseScale.
                    baseScale = 0;
                    // The pointer index is taken from the action bits.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndex) == activePointer) {
                        // When the tracked finger lifts, tracking moves to the other of the first
                        // two pointers and the reference point resets, so the cell does not jump.
                        int activeIndex = (pointerIndex == 0) ? 1 : 0;
                        touchX=event.getX(activeIndex);
                        touchY=event.getY(activeIndex);

                        activePointer = event.getPointerId(activeIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {

                    if (!isBorderHidden) {
                        // Ending an edge drag settles the polygons and spacing once more and
                        // releases the handle.
                        if (cellItems != null && !cellItems.isEmpty() && cellItems.get(activeIndex).enabled && cellItems.get(activeIndex).selectedPoint >= 0) {
                            cellItems.get(activeIndex).refresh();

                            for (int i = 0; i < cellGroups.get(activeIndex).cells.length; i++) {
                                cellGroups.get(activeIndex).cells[i].updatePolygon(cellGroups.get(activeIndex).cells[i].polygon, isMirrorMode);
                                setCellZoom(activeIndex,cornerRadius,true);
                            }

                            cellItems.get(activeIndex).selectedPoint = -1;

                        }
                    }
                    isAnimatingFlag = false;

                    // 重置手指ID
                    activePointer = -1;


                    // Lifting after a down on the delete handle asks to delete the photo.
                    if (isFlipped) {
                        confirmDeleteImage();
                    }

                    // Handle flags reset so the next gesture starts clean.
                    isLocked = false;
                    isFlipped = false;

                    invalidate();

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // 重置所有状态
                    activePointer = -1;
                    isLocked = false;
                    isFlipped = false;
                    break;
                }
            }

            // Overlays are re-placed after every event that reaches here.
            applyMatrixToStickers(computeMatrix());

            return true;
        }

        /**
         * Rebuilds one CellSpec per layout group from its cells' polygon points. Handle radius is
         * half the group's min scale.
         */
        public void buildItems(int width, int height) {
            if (cellItems == null) {
                cellItems = new ArrayList<>();
            }
            cellItems.clear();
            for (int groupIndex = 0; groupIndex < cellGroups.size(); groupIndex++) {
                CellGroup cellGroup = cellGroups.get(groupIndex);
                ArrayList<ArrayList<PointF>> cellsList = new ArrayList<>();
                for (int cellIndex = 0; cellIndex < cellGroup.cells.length; cellIndex++) {
                    cellsList.add(new ArrayList<>());
                    for (PointF point : cellGroup.cells[cellIndex].polygon) {
                        cellsList.get(cellIndex).add(point);
                    }
                }

                // The spec gets the scaled canvas size and the group's gap.
                CellSpec CellSpec = new CellSpec(CollageArtActivity.this,  cellsList, width, height,cellGroups.get(groupIndex).gap);
                CellSpec.build();

                // cellScales must already hold an entry for each group.
                CellSpec.radius = cellScales.get(groupIndex) / 2;

                cellItems.add(CellSpec);
            }
        }

        /**
         * Builds every layout group for gridCount photos on a square of side size. The third
         * argument is not used.
         */
        public final void buildLayouts(int gridCount, int size, int totalframes) {
            this.cellGroups.clear();
            this.cellScales.clear();
            LayoutFactory factory;

            // The factory returns every layout available for this photo count.
            factory = LayoutFactory.create(CollageArtActivity.this, gridCount, size, size, isBorderHidden);

            // The renderer array is sized from layout 0's cell count while the loop below fills
            // gridCount slots, so both must match.
            int numCells = factory.layouts.get(0).cellPoints.size();
            for (int o = 0; o < factory.layouts.size(); o++) {
                CellRenderer[] renderers = new CellRenderer[numCells];

                for (int k = 0; k < gridCount; k++) {
                    int value = -1;
                    boolean hasMap = false;
                    // a mapped cell takes a fixed value instead of a span
                    if (factory.layouts.get(o).mappings != null && !factory.layouts.get(o).mappings.isEmpty()) {
                        for (CellMapping cellMap : factory.layouts.get(o).mappings) {
                            if (k == cellMap.cell) {
                                value = cellMap.value;
                                hasMap = true;
                            }
                        }
                    }

                    // A mapped cell gets a fixed value and no span; other cells get the layout's
                    // span.
                    if (hasMap) {
                        PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                        CellRenderer renderer = new CellRenderer(
                                points,
                                CollageArtActivity.this.bitmaps[k],
                                null,
                                this.offsetX,
                                this.offsetY,
                                isBorderHidden,
                                k, false, cachedBitmap, previewBitmap, borderWidth2,
                                factory.layouts.get(o).isRounded(),
                                value, size, size, gridLocked
                        );
                        renderers[k] = renderer;
                        if (isBorderHidden) {
                            renderers[k].applyFrame(frameDrawable);
                        }
                    } else {
                        // The layout's active cell is type 4 and the rest are type 1.
                        int cellType = k == factory.layouts.get(o).getActiveCell() ? 4 : 1;
                        PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                        CellRenderer renderer = new CellRenderer(
                                points,
                                CollageArtActivity.this.bitmaps[k],
                                factory.layouts.get(o).getCellSpan(k),
                                this.offsetX,
                                this.offsetY,
                                isBorderHidden,
                                k, false, cachedBitmap, previewBitmap, borderWidth2,
                                cellType,
                                factory.layouts.get(o).isRounded(),
                                size, size, gridLocked
                        );

                        renderers[k] = renderer;
                        if (isBorderHidden) {
                            renderers[k].applyFrame(frameDrawable);
                        }
                    }
                }

                // Each group's min scale is recorded in the same order as cellGroups.
                float scale = getMinScale(renderers);
                this.cellScales.add(scale);
                CellGroup group = new CellGroup(renderers);
                group.gap = factory.layouts.get(o).gap;
                // Each group starts with its layout's active cell selected.
                group.setSelectedIndex(factory.layouts.get(o).getActiveCell());
                this.cellGroups.add(group);
            }
            // Bordered multi-photo collages get the default spacing and fitted default size, while
            // a single bordered photo gets the default size without fit.
            if (!isBorderHidden) {
                if (gridCount != 1) {
                    for (int i = 0; i < this.cellGroups.size(); i++) {
                        setCellZoom(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }
            // Edge handles are built at the scaled canvas size.
            if (!isBorderHidden) {
                buildItems((int) ((float) size * this.maxOffset), (int) ((float) size * this.endScale));
            }
        }

        /**
         * Deletes one photo and rebuilds every layout for one fewer photo. Indexes outside the
         * cells do nothing.
         */
        public final void removePiece(int removeIndex, int totalFrames, int borderStyle) {
            CellRenderer[] oldRenderers = this.cellGroups.get(0).cells;
            // removeIndex must be within group 0's cells.
            if (removeIndex >= 0 && removeIndex < this.cellGroups.get(0).cells.length) {
                int gridCount = this.cellGroups.get(0).cells.length - 1;
                Bitmap[] croppedBitmaps = new Bitmap[gridCount];
                Bitmap[] originalBitmap = new Bitmap[gridCount];
                int count = 0;

                // The survivors keep their order: both their current cell bitmaps and their source
                // bitmaps are copied.
                for (int i = 0; i < gridCount + 1; i++) {
                    if (i != removeIndex) {
                        croppedBitmaps[count] = this.cellGroups.get(0).cells[i].getBitmap();
                        originalBitmap[count++] = CollageArtActivity.this.bitmaps[i];
                    }
                }

                // Both images of the removed photo are recycled before the rebuild.
                CollageArtActivity.this.bitmaps[removeIndex].recycle();
                this.cellGroups.get(0).cells[removeIndex].getBitmap().recycle();
                this.cellGroups.clear();
                this.cellScales.clear();

                // New layouts for the smaller count; totalFrames is the square side.
                LayoutFactory factory = LayoutFactory.create(CollageArtActivity.this, gridCount, totalFrames, totalFrames, isBorderHidden);
                int numCells = factory.layouts.get(0).cellPoints.size();
                // The source array now holds only the survivors, matching the new cell indexes.
                CollageArtActivity.this.bitmaps = originalBitmap;

                for (int o = 0; o < factory.layouts.size(); o++) {
                    CellRenderer[] renderers = new CellRenderer[numCells];

                    for (int k = 0; k < gridCount; k++) {
                        int value = -1;
                        boolean hasMap = false;
                        if (factory.layouts.get(o).mappings != null && !factory.layouts.get(o).mappings.isEmpty()) {
                            for (CellMapping cellMap : factory.layouts.get(o).mappings) {
                                if (k == cellMap.cell) {
                                    value = cellMap.value;
                                    hasMap = true;
                                }
                            }
                        }

                        // Mapped cells use the source bitmap, and the other cells reuse the
                        // current cell bitmap.
                        if (hasMap) {
                            PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                            CellRenderer renderer = new CellRenderer(
                                    points,
                                    CollageArtActivity.this.bitmaps[k],
                                    null,
                                    this.offsetX,
                                    this.offsetY,
                                    isBorderHidden,
                                    k, false, cachedBitmap, previewBitmap, borderWidth2,
                                    factory.layouts.get(o).isRounded(),
                                    value, totalFrames, totalFrames, gridLocked
                            );
                            renderers[k] = renderer;
                            if (isBorderHidden) {
                                renderers[k].applyFrame(frameDrawable);
                            }
                        } else {
                            int cellType = k == factory.layouts.get(o).getActiveCell() ? 4 : 1;
                            PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                            CellRenderer renderer = new CellRenderer(
                                    points,
                                    croppedBitmaps[k],
                                    factory.layouts.get(o).getCellSpan(k),
                                    this.offsetX,
                                    this.offsetY,
                                    isBorderHidden,
                                    k, true, cachedBitmap, previewBitmap, borderWidth2,
                                    cellType,
                                    factory.layouts.get(o).isRounded(),
                                    totalFrames, totalFrames, gridLocked
                            );
                            renderers[k] = renderer;
                            if (isBorderHidden) {
                                renderers[k].applyFrame(frameDrawable);
                            }
                        }
                    }

                    // the remaining pieces keep their previous cell rects
                    if (isBorderHidden) {
                        // Indexes above the removed one shift down: removing 1 of 4 gives old 0 to
                        // 0, old 2 to 1 and old 3 to 2.
                        for (int j = 0; j < oldRenderers.length; j++) {
                            if (j < removeIndex) {
                                CellRenderer oldRenderer = oldRenderers[j];
                                renderers[j].cellRect.set(oldRenderer.cellRect);
                            }

                            if (j > removeIndex) {
                                CellRenderer oldRenderer = oldRenderers[j];
                                renderers[j - 1].cellRect.set(oldRenderer.cellRect);
                            }
                        }
                    }

                    CellGroup group = new CellGroup(renderers);
                    group.gap = factory.layouts.get(o).gap;
                    group.setSelectedIndex(factory.layouts.get(o).getActiveCell());
                    this.cellGroups.add(group);
                    float scale = this.getMinScale(renderers);
                    this.cellScales.add(scale);
                }

                // The first layout becomes active, and the thumbnail list switches to the smaller
                // count's row.
                this.activeIndex = 0;
                bannerHelper.selectedIndex = 0;
                bannerHelper.setColors(CollageArtActivity.getColorGrid()[gridCount - 1]);
                bannerHelper.notifyDataSetChanged();
                if (!isBorderHidden) {
                    this.rebuildLayout(totalFrames, borderStyle);
                }
                this.hideSelection();
                this.invalidate();
                // One photo left switches to the single-photo controls.
                if (gridCount == 1) {
                    CollageArtActivity.callResetCollage(CollageArtActivity.this);
                }

                // A single photo gets zero spacing, and the default size when the export zoom is
                // still 1.
                if (gridCount == 1) {
                    setCellZoom(0, 0f, false);
                    if (this.scaleFactor == 1.0f && !isBorderHidden) {
                        applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                    }
                }

                if (!isBorderHidden) {
                    buildItems((int) ((float) totalFrames * this.maxOffset), (int) ((float) totalFrames * this.endScale));
                }
            }
        }

        /**
         * Cuts a rectangle from a bitmap, recycles the input when a new bitmap was made, and
         * stores the result in bitmaps, the cells, or both.
         */
        public void cropBitmap(int cropLeft, int cropTop, int cropRight, int cropBottom, Bitmap inputBitmap, boolean keepSource, boolean applyToCells) {
            int bitmapWidth = inputBitmap.getWidth();
            int bitmapHeight = inputBitmap.getHeight();
            // Right and bottom are clamped to the bitmap. An 800×600 bitmap with crop (100, 50,
            // 900, 700) gives 700×550.
            if (cropRight > bitmapWidth) {
                cropRight = bitmapWidth;
            }

            if (cropBottom > bitmapHeight) {
                cropBottom = bitmapHeight;
            }

            int cropWidth = cropRight - cropLeft;
            int cropHeight = cropBottom - cropTop;
            // An empty rectangle leaves everything as it is, including the input.
            if (cropWidth > 0 && cropHeight > 0) {
                Bitmap croppedBitmap;
                // Old API levels use BitmapUtils.createCropped instead of Bitmap.createBitmap.
                if (Build.VERSION.SDK_INT < 12) {
                    croppedBitmap = BitmapUtils.createCropped(inputBitmap, cropLeft, cropTop, cropWidth, cropHeight, false);
                } else {
                    croppedBitmap = Bitmap.createBitmap(inputBitmap, cropLeft, cropTop, cropWidth, cropHeight);
                }

                // Bitmap.createBitmap may return the input itself, which must then stay alive.
                if (inputBitmap != croppedBitmap) {
                    inputBitmap.recycle();
                }

                // When keepSource is false the crop becomes the source bitmap. When applyToCells is true it
                // is pushed into the renderer at previewIndex in every group.
                if (!keepSource) {
                    CollageArtActivity.this.bitmaps[this.previewIndex] = croppedBitmap;
                }

                if (applyToCells) {
                    for (int i = 0; i < cellGroups.size(); i++) {
                        this.cellGroups.get(i).cells[this.previewIndex].setBitmap(croppedBitmap, false, gridLocked);
                        if (isBorderHidden) {
                            this.cellGroups.get(i).cells[this.previewIndex].refresh();
                        }
                    }
                }
            }

        }

        /**
         * Rounds atan2 of the first two matrix values to whole degrees. For a plain rotation these
         * are cos and −sin of the angle, so a 30 degree rotation gives −30.
         */
        public float getRotationDegrees(Matrix transformMatrix) {
            transformMatrix.getValues(this.endPoints);
            return java.lang.Math.round(Math.atan2(this.endPoints[1], this.endPoints[0]) * (180.0D / Math.PI));
        }

        /**
         * Width and height fractions of the canvas for the chosen ratio. 16:9 gives 1 by 0.5625,
         * and 9:16 with borders gives about 0.70 by 1.25.
         */
        public PointF computeScale() {
            this.maxOffset = this.endScale = 1.0f;
            // The ratio is height over width.
            float aspect = aspectHeight / aspectWidth;
            this.endScale = aspect;
            // with borders shown the height is capped at 1.25 times the width
            if (!CollageArtActivity.this.isBorderHidden && aspect > 1.25f) {
                this.endScale = 1.25f;
                this.maxOffset = 1.25f / aspect;
            }
            return new PointF(this.maxOffset, this.endScale);
        }

        /**
         * Renders the active layout, background, overlays and pen strokes into a new bitmap, saves
         * it as a timestamped JPEG name and returns its Uri.
         */
        public final Uri exportImage(int targetSize, int finalHeight) {
            float maxOffsett = CollageArtActivity.this.collageView2.maxOffset;
            float endScalee = CollageArtActivity.this.collageView2.endScale;
            int finalWidth = (int) ((float) targetSize * maxOffsett);
            int finalHeightt = (int) ((float) targetSize * endScalee);
            // The longer output side is set to dpToPx(1500).
            float maxAllowedSize = (float) DisplayUtils.dpToPx(context, 1500.0F);
            int dimensionWithMaxSize = Math.max(finalWidth,
                    finalHeightt);

            // rescale so that the longer side matches the export size
            float scaleFactor = maxAllowedSize / (float) dimensionWithMaxSize;
            float diviededBorderWidth = (float) (finalWidth);
            // For a 1080×607 canvas and a 3000 px limit the factor is about 2.78, giving about
            // 3000×1686; a zero result keeps the canvas size.
            int outputWidth = (int) (diviededBorderWidth * scaleFactor);

            float diviededheight = (float) (finalHeightt);
            int outputHeight = (int) (diviededheight * scaleFactor);
            finalWidth = outputWidth > 0 ? outputWidth : finalWidth;
            finalHeightt = outputHeight > 0 ? outputHeight : finalHeightt;

            Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeightt, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            CellGroup group = this.cellGroups.get(activeIndex);
            Matrix matrix = new Matrix();
            Matrix c = matrix;
            c.reset();
            // The whole export canvas is pre-scaled, so drawing below uses canvas-sized
            // coordinates.
            c.preScale(scaleFactor, scaleFactor);
            canvas.setMatrix(c);

            // Mode 0 fills the canvas with the background paint.
            if (this.borderMode == 0) {
                canvas.drawRect(0f, 0f, diviededBorderWidth, diviededheight, this.backgroundPaint);

            }

            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                if (borderMode == 1 || borderMode == 2) {

                    if (borderMode == 2) {

                        // Same inset steps as onDraw, but from the canvas size instead of the
                        // view.
                        float diviededRadius = diviededBorderWidth / 4f / (this.highlightIndex + 1);
                        float diviededInset = diviededheight / 4f / (this.highlightIndex + 1);

                        for (int i = 0; i < this.highlightIndex; i++) {

                            float radius = diviededRadius * (i + 1f);
                            float inset = diviededInset * (i + 1f);
                            this.cellRects[i].set(radius, inset, diviededBorderWidth - radius, diviededheight - inset);
                        }
                    }

                    RectF borderRects = new RectF(0, 0, diviededBorderWidth, diviededheight);

                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap, clipRect, borderRects, bitmapPaint);
                    }

                    if (this.borderMode == 2) {
                        for (int i = 0; i < this.highlightIndex; i++) {
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, clipRect, cellRects[i], bitmapPaint);
                            }

                        }
                    }
                }
            }

            // Cells are drawn through the export zoom about the output center, minus the canvas
            // offset, so they land where they appear on screen.
            float finalScaleFactor = this.scaleFactor;
            matrix.postScale(finalScaleFactor, finalScaleFactor, (float) (finalWidth) / 2f, (float) (finalHeightt) / 2f);
            matrix.preTranslate((float) (-offsetX), (float) (-offsetY));
            canvas.setMatrix(matrix);
            // Layer bounds are widened by the target size in both directions so pieces near the
            // edges are kept.
            int saveLayer = canvas.saveLayer(-targetSize / finalScaleFactor, -finalHeight / finalScaleFactor, offsetX + (float) targetSize / finalScaleFactor, offsetY + (float) finalHeight / finalScaleFactor, null, 31);

            for (int i = 0; i < group.cells.length; ++i) {
                boolean active = i == group.getSelectedIndex();

                // Free-form pieces and bordered cells use different drawing paths.
                if (isBorderHidden) {
                    group.cells[i].draw(canvas, finalWidth, finalHeightt, false, false);
                } else {
                    group.cells[i].drawWithLayer(canvas, finalWidth, finalHeightt, saveLayer, active, true, group.cells.length == 1);
                }
            }

            // Overlays are drawn after the cells, in child order, so later children cover earlier
            // ones.
            if (stickerContainer != null) {
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    Matrix matrix2 = new Matrix();
                    View childAt = stickerContainer.getChildAt(i);
                    if (childAt instanceof StickerView2) {
                        StickerView2 cell = (StickerView2) childAt;
                        StickerData stickerData = cell.getStickerData();
                        matrix2.set(stickerData.getCanvasMatrix());
                        matrix2.postTranslate((-offsetX), (-offsetY));
                        // Within these loops scaleFactor is the local export factor, not the
                        // field.
                        matrix2.postScale(scaleFactor, scaleFactor);
                        canvas.setMatrix(matrix2);
                        Bitmap savedStickerBitmap = cell.getSavedStickerBitmap();
                        if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                            canvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, cell.paint);
                        }
                    } else {
                        // Pen strokes are drawn from their drawing cache at their xLeft offset.
                        if (childAt instanceof CollageView2) {
                            CollageView2 cell2 = (CollageView2) childAt;
                            cell2.setDrawingCacheEnabled(true);
                            matrix2.postTranslate((-offsetX), (-offsetY));
                            matrix2.postScale(scaleFactor, scaleFactor);
                            canvas.setMatrix(matrix2);
                            canvas.drawBitmap(cell2.getDrawingCache(), cell2.getxLeft(), 0.0f, cell2.bitmapPaint);
                            Log.e("position", "left " + cell2.getxLeft() + " top " + cell2.getLeft());
                        } else if (childAt instanceof TextOverlayView) {
                            TextData sd = ((TextOverlayView) childAt).getTextData();
                            if (!sd.getSnapMode()) {
                                matrix2.set(sd.getCanvasMatrix());
                            }
                            matrix2.postTranslate((-offsetX), (-offsetY));
                            matrix2.postScale(scaleFactor, scaleFactor);
                            canvas.setMatrix(matrix2);
                            CollageStateSaver.drawText(canvas, sd, borderWidth2);
                        }
                    }
                }
            }


            // Pen strokes in canvasLayout are drawn last, above everything else.
            if (CollageArtActivity.getMaskContainer(CollageArtActivity.this) != null) {
                for (int i = 0; i < CollageArtActivity.getMaskContainer(CollageArtActivity.this).getChildCount(); i++) {
                    Matrix matrix2 = new Matrix();
                    View childAt = CollageArtActivity.getMaskContainer(CollageArtActivity.this).getChildAt(i);
                    if (childAt instanceof CollageView2) {
                        CollageView2 cell2 = (CollageView2) childAt;
                        cell2.setDrawingCacheEnabled(true);
                        matrix2.postTranslate((-offsetX), (-offsetY));
                        matrix2.postScale(scaleFactor, scaleFactor);
                        canvas.setMatrix(matrix2);
                        canvas.drawBitmap(cell2.getDrawingCache(), cell2.getxLeft(), 0.0f, cell2.bitmapPaint);
                        Log.e("position", "left " + cell2.getxLeft() + " top " + cell2.getLeft());
                    }
                }
            }

            // Closes the layer opened for the cells before the bitmap is saved.
            canvas.restoreToCount(saveLayer);
            String name = System.currentTimeMillis() + ".jpg";
            // The file name is the current time in milliseconds, so each save gets a new file.
            Uri imageUri = ImageSaver.saveImage(CollageArtActivity.this, bitmap, name, "/" + CollageArtActivity.this.getString(R.string.directory), false);
            bitmap.recycle();
            return imageUri;
        }

        /**
         * Free-form mode raises the piece under the finger; bordered mode only selects the cell.
         */
        public final void dispatchMove(float x, float y, boolean isTap) {
            if (CollageArtActivity.this.isBorderHidden) {
                this.bringCellToFront(x, y, isTap);
            } else {
                this.selectCellAt(x, y, isTap);
            }

        }

        /**
         * Selects the cell whose hit rectangle holds the point; when rectangles overlap, the last
         * match wins, and no hit keeps the old selection. A pending swap completes here.
         */
        public final void selectCellAt(float x, float y, boolean tapped) {
            int previous = previewIndex;
            for (int index = 0; index < cellGroups.get(activeIndex).cells.length; index++) {
                if (cellGroups.get(activeIndex).cells[index].hitRect.contains((int) x, (int) y)) {
                    previewIndex = index;
                }
            }
            // A pending swap completes when a different valid cell is chosen, then the pending
            // flag clears.
            if (CollageArtActivity.this.isAnimating) {
                int selected = previewIndex;
                if (previous != selected && previous > -1 && selected > -1) {
                    swapCells(selected, previous);
                    CollageArtActivity.this.isAnimating = false;
                }
            } else {
                int last = this.touchDownIndex;
                int selected = previewIndex;
                // A tap on the cell already selected at the down deselects it; any other valid
                // choice opens the context menu.
                if (last == selected && tapped) {
                    hideSelection();
                } else if (selected >= 0 && cellGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.contextMenu.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.selectPage(10, -1);
                }
            }
            // Reads the selected cell's first matrix value into cellScale.
            if (previewIndex >= 0) {
                cellGroups.get(activeIndex).cells[previewIndex].getMatrixValues(matrixValues);
                cellScale = matrixValues[0];
            }
            postInvalidate();
        }

        // Selects the topmost cell under the point and moves it (with its bitmap and parameter) to the end of the list.
        public final void bringCellToFront(float x, float y, boolean tapped) {
            // Searches from the last cell down, because later cells are drawn on top.
            int length = cellGroups.get(activeIndex).cells.length;
            int lastIndex = length - 1;
            int index = lastIndex;
            boolean found;
            while (true) {
                if (index < 0) {
                    found = false;
                    break;
                }
                if (cellGroups.get(activeIndex).cells[index].containsPoint(x, y)) {
                    previewIndex = index;
                    found = true;
                    break;
                }
                index--;
            }
            int last = this.touchDownIndex;
            int selected = previewIndex;
            // A tap landing on the index held in touchDownIndex and a tap that hits nothing both
            // clear the selection. When nothing is hit, previewIndex keeps its old value.
            if (last == selected && tapped) {
                hideSelection();
            } else if (!found) {
                hideSelection();
            } else if (selected >= 0 && selected < length) {
                CellRenderer[] cells = cellGroups.get(activeIndex).cells;
                int moved = previewIndex;
                CellRenderer movedCell = cells[moved];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap movedBitmap = activity.bitmaps[moved];
                Parameter movedParameter = activity.parameters[moved];
                // Shifts the selected cell and its bitmap and parameter to the end. With four
                // cells and index 1, [0,1,2,3] becomes [0,2,3,1]. Only the active group's cells
                // move.
                for (int position = 0; position < length; position++) {
                    if (position >= previewIndex) {
                        if (position < lastIndex) {
                            CellRenderer[] target = cellGroups.get(activeIndex).cells;
                            CellRenderer[] source = cellGroups.get(activeIndex).cells;
                            int next = position + 1;
                            target[position] = source[next];
                            CollageArtActivity owner = CollageArtActivity.this;
                            Bitmap[] ownerBitmaps = owner.bitmaps;
                            ownerBitmaps[position] = ownerBitmaps[next];
                            Parameter[] ownerParameters = owner.parameters;
                            ownerParameters[position] = ownerParameters[next];
                        } else {
                            cellGroups.get(activeIndex).cells[position] = movedCell;
                            CollageArtActivity owner = CollageArtActivity.this;
                            owner.bitmaps[position] = movedBitmap;
                            owner.parameters[position] = movedParameter;
                        }
                    }
                }
                // touchDownIndex holds an index into the same arrays, so it is renumbered. If it
                // pointed at the moved cell it follows it to the end. If it sat above the old slot
                // it drops by one: with four cells, moving index 1 turns 3 into 2.
                int lastSelected = this.touchDownIndex;
                int from = previewIndex;
                if (lastSelected == from) {
                    this.touchDownIndex = lastIndex;
                } else if (lastSelected > from) {
                    this.touchDownIndex = lastSelected - 1;
                }
                // The raised piece is now the last one and stays selected.
                previewIndex = lastIndex;
                if (lastIndex >= 0 && cellGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.contextMenu.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.selectPage(10, -1);
                }
            }
            if (previewIndex >= 0) {
                cellGroups.get(activeIndex).cells[previewIndex].getMatrixValues(matrixValues);
                cellScale = matrixValues[0];
            }
            postInvalidate();
        }

        /**
         * Builds the background bitmap and picks the draw mode. Screen mode 2 forces plain blur.
         * Radius 0 with a pattern uses the pattern unblurred; otherwise the pattern or the first
         * photo is blurred.
         */
        public void applyBlur(int radius, boolean cascade) {
            if (CollageArtActivity.this.collageView2.frameCount == 2) {
                cascade = false;
            }
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils();
            }
            // Cascade uses borderMode 2 and, outside freeMode, moves the strength bar to its
            // maximum.
            if (cascade) {
                borderMode = 2;
                CollageArtActivity activity = CollageArtActivity.this;
                if (!activity.freeMode && frameCount != 2) {
                    SeekBar seekBar = activity.strengthSeekBar;
                    seekBar.setProgress(seekBar.getMax());
                }
            } else {
                borderMode = 1;
            }
            PatternData panel = CollageArtActivity.this.collagePanel;
            Bitmap panelBitmap;
            // Radius 0 with a live pattern uses the pattern as is and records radius 0.
            if (panel != null && (panelBitmap = panel.currentBitmap) != null && !panelBitmap.isRecycled() && radius == 0) {
                CollageArtActivity activity = CollageArtActivity.this;
                backgroundBitmap = activity.collagePanel.currentBitmap;
                CollageArtActivity.setMaxLayers(activity, 0);
            } else {
                PatternData currentPanel = CollageArtActivity.this.collagePanel;
                Bitmap currentBitmap;
                // A live pattern is blurred; without one the first photo is.
                if (currentPanel != null && (currentBitmap = currentPanel.currentBitmap) != null && !currentBitmap.isRecycled()) {
                    BitmapUtils utils = bitmapUtils;
                    CollageArtActivity activity = CollageArtActivity.this;
                    backgroundBitmap = utils.blur(activity, activity.collagePanel.currentBitmap, radius);
                } else {
                    BitmapUtils utils = bitmapUtils;
                    CollageArtActivity activity = CollageArtActivity.this;
                    backgroundBitmap = utils.blur(activity, activity.bitmaps[0], radius);
                }
                // The radius BitmapUtils reports is kept for later rebuilds.
                CollageArtActivity.setMaxLayers(CollageArtActivity.this, bitmapUtils.getRadius());
            }
            Bitmap bitmap = backgroundBitmap;
            if (bitmap != null) {
                fitBitmapToView(bitmap.getWidth(), backgroundBitmap.getHeight());
            }
            postInvalidate();
        }

        // Rotates the selected cell and snaps it to multiples of 90 degrees when close.
        public class RotationSnapListener implements StickerEditor.OnCellActionListener {
            @Override
            public void onCellAction(StickerEditor detector) {
                // Rotates the selected cell by the change in gesture angle, holding it at 0, ±90
                // or 180 degrees while the change stays under 4 degrees.
                if (previewIndex >= 0) {
                    float angle = detector.getAngle();
                    selectedRenderer = cellGroups.get(activeIndex).cells[previewIndex];
                    float degrees = getRotationDegrees(selectedRenderer.matrix);
                    // Already at a right angle with less than 4 degrees of change: the cell stays
                    // put and snapped is set.
                    if ((degrees == 0.0F || degrees == 90.0F || degrees == 180.0F || degrees == -180.0F || degrees == -90.0F)
                            && Math.abs(lastRotation - angle) < 4.0F) {
                        snapped = true;
                        return;
                    }
                    // Each check compares the would-be angle with a right angle and adjusts the
                    // angle so the cell lands exactly on it.
                    if (Math.abs(degrees - lastRotation + angle) < 4.0F) {
                        angle = lastRotation - degrees;
                        snapped = true;
                    }
                    if (Math.abs(90.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation + 90.0F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(180.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation + 180.0F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(-180.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation - 180.0F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(-90.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation - 90.0F - degrees;
                        snapped = true;
                    } else {
                        snapped = false;
                    }
                    // Applies the difference from the previous gesture angle, then remembers the
                    // new one.
                    selectedRenderer.rotate(lastRotation - angle);
                    lastRotation = angle;
                    CollageView.this.invalidate();
                    CollageView.this.requestLayout();
                }
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (previewIndex >= 0) {
                    cellScale = detector.getScaleFactor();
                    if (detector.isInProgress()) {
                        // The pinch factor is clamped to 0.1..5 before use.
                        cellScale = Math.max(0.1F, Math.min(cellScale, 5.0F));
                        selectedRenderer = cellGroups.get(activeIndex).cells[previewIndex];
                    } else {
                        cellScale = Math.max(0.1F, Math.min(cellScale, 5.0F));
                        selectedRenderer = cellGroups.get(activeIndex).cells[previewIndex];
                    }
                    // freeMode scales with the renderer's scale; otherwise the cell scales about
                    // the center of its bounds.
                    if (CollageArtActivity.this.freeMode) {
                        CellRenderer cell = selectedRenderer;
                        float scale = cellScale;
                        cell.scale(scale, scale);
                    } else {
                        CellRenderer cell = selectedRenderer;
                        float scale = cellScale;
                        cell.scaleAbout(scale, scale, cell.bounds.centerX(), selectedRenderer.bounds.centerY());
                    }
                    CollageView.this.invalidate();
                    CollageView.this.requestLayout();
                }
                return true;
            }

            public ScaleListener() {}
        }

        /**
         * One frame of the zoom pulse: advances by elapsed time, applies a scale from pieceOffset,
         * and either reposts or restores the start matrix.
         */
        public class AnimationRunnable implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                // Steps are whole multiples of maxProgress ms since the last frame, so 120 ms at
                // 50 gives 2; at least 1.
                int steps = (int) ((nanoTime - lastFrameTime) / 1E06F) / maxProgress;
                boolean running = true;
                if (steps <= 0) {
                    steps = 1;
                }
                int pointer = animationStep;
                // The first frame always advances by one.
                if (pointer == 0) {
                    animationStep = pointer + 1;
                } else {
                    animationStep = pointer + steps;
                }
                // Scale is 1 − offset/200, so an offset of 10 gives 0.95.
                CollageView.updateScale(CollageView.this, 0, baseMatrix, pieceOffset(animationStep), false);
                // Once animationStep reaches cellCount the animation stops and the matrix captured
                // at the start becomes baseMatrix again. Until then it reposts itself after
                // borderColorIndex milliseconds.
                if (animationStep >= cellCount) {
                    isDragging = false;
                    running = false;
                }
                if (running) {
                    CollageView.this.postDelayed(this, borderColorIndex);
                } else {
                    baseMatrix.set(startMatrix);
                }
                // Only the first cell's area is invalidated each frame.
                cellGroups.get(activeIndex).cells[0].drawRect.roundOut(clipBounds);
                CollageView.this.invalidate(clipBounds);
                lastFrameTime = System.nanoTime();
            }
        }
    }

    /**
     * Shared listener for the collage and sticker seek bars, dispatching by view id. Blur bars are
     * throttled while dragging and applied in full on release.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            float radius = 0.0F;
            boolean cascade = false;
            // Corner radius equals progress for every cell of the active group.
            if (id == R.id.seekbar_round) {
                CollageView view = CollageArtActivity.this.collageView2;
                if (view != null) {
                    CollageView.updateCornerRadius(view, progress);
                }
            } else if (id == R.id.seekbar_padding) {
                CollageView view = CollageArtActivity.this.collageView2;
                if (view != null) {
                    // Spacing for the active group equals progress.
                    CollageView.updateCellZoom(view, view.activeIndex, progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView2;
                if (view != null) {
                    // Collage size: progress feeds scaleFor without fit, so 45 gives 0.775.
                    CollageView.updateScale(view, view.activeIndex, view.baseMatrix, progress, false);
                }
            } else if (id != R.id.seekbar_collage_blur) {
                if (id == R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        // Sticker blur converts progress through DisplayUtils.progressToBlur
                        // before applying it.
                        int blur = (int) DisplayUtils.progressToBlur(progress);
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setBlurSticker(blur);
                    }
                } else if (id == R.id.seekbar_cascade_number) {
                    CollageView view = CollageArtActivity.this.collageView2;
                    if (view != null) {
                        // Cascade copies: progress 0 gives one inset copy. cellRects holds four
                        // rects, so progress above 3 indexes past its end.
                        view.highlightIndex = progress + 1;
                        view.invalidate();
                    }
                } else if (id == R.id.seekbar_collage_border) {
                    CollageArtActivity activity = CollageArtActivity.this;
                    // A borderScale of zero or less, as before any assignment, is replaced by 1.
                    if (activity.borderScale <= 0.0F) {
                        activity.borderScale = 1.0F;
                    }
                    // strokeWidth is static, so it applies to every cell's frame line at once.
                    // Progress 11 at scale 1 gives 4.0; progress 1 or 0 gives no line.
                    IconRendererBase.strokeWidth = (progress - 1) * activity.borderScale * 0.4F;
                    View view = activity.collageView2;
                    if (view != null) {
                        view.invalidate();
                    }
                }
            }
            // Blur updates are throttled to one every 350 ms while dragging.
            if ((id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade)
                    && System.currentTimeMillis() - CollageArtActivity.getLastTapTime(CollageArtActivity.this) > 350L) {
                CollageArtActivity.setLastTapTime(CollageArtActivity.this, System.currentTimeMillis());
                // Radius is a quarter of progress capped at 25: 60 gives 15 and 120 gives 25.
                float value = progress / 4.0F;
                if (value > 25.0F) {
                    value = 25.0F;
                }
                if (!(value < 0.0F)) {
                    radius = value;
                }
                if (id == R.id.seekbar_collage_blur_cascade) {
                    cascade = true;
                }
                // The matching alternate bar, when one is set, is moved to the same progress.
                if (cascade) {
                    SeekBar cascadeBar = CollageArtActivity.this.cascadeBlurSeekBar;
                    if (cascadeBar != null) {
                        cascadeBar.setProgress(progress);
                    }
                } else {
                    SeekBar blurBar = CollageArtActivity.this.blurSeekBar;
                    if (blurBar != null) {
                        blurBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView2;
                if (view != null) {
                    view.applyBlur((int) radius, cascade);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            CollageArtActivity.setLastTapTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        /**
         * On release, blur bars apply their final value without the throttle, focal zoom applies
         * both bars, and motion blur applies distance and angle.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id != R.id.seekbar_collage_blur && id != R.id.seekbar_collage_blur_cascade) {
                if (id != R.id.seekbar_sticker_motion_blur_distance && id != R.id.seekbar_sticker_motion_blur_angle) {
                    // Focal zoom passes the vertical bar first and the horizontal bar second.
                    if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                            && CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this)
                                .setFocalZoom(CollageArtActivity.this.eraserSizeSeekBar.getProgress(),
                                CollageArtActivity.getContrastSeekBar(CollageArtActivity.this).getProgress());
                    }
                } else if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                    // Distance is progress / 10 and angle is progress × 0.45, so 30 gives 3.0 and
                    // 200 gives 90 degrees.
                    float distance = CollageArtActivity.getHueSeekBar(CollageArtActivity.this).getProgress() / 10.0F;
                    float angle = CollageArtActivity.getSaturationSeekBar(CollageArtActivity.this).getProgress() * 0.45F;
                    CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setMotionBlur(distance, angle);
                }
            } else {
                // Same radius rule as during the drag: a quarter of progress, within 0 to 25.
                int progress = seekBar.getProgress();
                float radius = progress / 4.0F;
                if (radius > 25.0F) {
                    radius = 25.0F;
                }
                if (radius < 0.0F) {
                    radius = 0.0F;
                }
                boolean cascade;
                if (id == R.id.seekbar_collage_blur_cascade) {
                    cascade = true;
                } else {
                    cascade = false;
                }
                if (cascade) {
                    SeekBar cascadeBar = CollageArtActivity.this.cascadeBlurSeekBar;
                    if (cascadeBar != null) {
                        cascadeBar.setProgress(progress);
                    }
                } else {
                    SeekBar blurBar = CollageArtActivity.this.blurSeekBar;
                    if (blurBar != null) {
                        blurBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView2;
                if (view != null) {
                    view.applyBlur((int) radius, cascade);
                }
            }
        }
    }
}
