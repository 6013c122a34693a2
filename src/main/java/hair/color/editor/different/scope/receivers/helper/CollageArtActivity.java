package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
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
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import adapter.ColorAdapter;
import banner.BannerHelper;
import callback.ActionListener;
import com.photo.frame.collageFunction.helper.Parameter;
import app.crop.CropFragment;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.reflection.pojo.decorator.ColorListPicker;
import loading.LoadingHelper;
import app.model.LabeledFlag;
import app.sticker.StickerFragment;
import support.ActivityHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import app.blur.CollagePanel;
import app.blur.CollageStateSaver;
import app.blur.EraserView;
import app.blur.StickerEditor;
import app.blur.StickerView2;

import java.util.ArrayList;

/**
 * Lint NewApi checks are off for the whole class, so any call above the minimum SDK must be
 * guarded by an explicit API-level check in the code itself.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    public static int WHERE_FROM_CODE = 123;
    /**
     * Pairs with blueIconIds by position. Both hold ten entries in the same tool order, so keep
     * their length and order in step when adding or moving a tool.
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
     * Highlighted counterparts of normalIconIds, matched by index. The last entry reuses the same
     * drawable as the normal set, so that tool looks the same whether highlighted or not.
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
     * Static, so this flag and colorGrid are shared by every instance of the activity and outlive
     * a recreated instance while the process lives. Reset them explicitly if a fresh screen must
     * not see old values.
     */
    public static boolean gridLocked = false;
    public static int[][] colorGrid;
    public ActivityHelper activityHelper;
    public SeekBar strengthSeekBar;
    public CircleSizePaint circleSizePaint;
    public View bottomPanel2;
    public ImageButton backButton;
    public LinearLayout bottomPanel;
    public View overlayView;
    public LinearLayout bottomToolbar;
    public Animation fadeAnimation;
    public LinearLayout blurModeLayout;
    public Animation slideInAnimation;
    public ImageButton eraserCutButton;
    public Animation slideOutAnimation;
    public ImageButton redrawCutButton;
    public Bitmap[] bitmaps;
    public Animation fadeOutAnimation;
    public ImageButton blurModeButton;
    public LinearLayout brushModeLayout;
    public LoadingHelper loadingHelper;
    public SeekBar saturationSeekBar;
    public StickerView2 stickerView;
    public BannerHelper bannerHelper;
    public Button[] toolButtons;
    public EraserView eraserView;
    public RecyclerView thumbnailList;
    public FrameLayout stickerContainer;
    public EraserView eraserView2;
    public CollageView collageView;
    public RelativeLayout effectPanel;
    public LinearLayout colorPanel;
    public CollagePanel collagePanel;
    public LinearLayout filterPanel;
    public int canvasWidth;
    public float startX;
    public RelativeLayout eraserPanel;
    public int canvasHeight;
    public float startY;
    public SeekBar brushSizeSeekBar;
    public ViewFlipper collageFlipper;
    public SeekBar eraserSoftnessSeekBar;
    public ViewGroup rootLayout;
    public int canvasWidth2;
    public SeekBar eraserSizeSeekBar;
    public CropFragment cropFragment;
    public SeekBar eraserHardnessBar;
    public AlertDialog dialog;
    public SeekBar opacitySeekBar;
    public LinearLayout brushPanel;
    public int canvasHeight2;
    public StickerFragment stickerFragment;
    public int selectedPosition;
    public Bitmap cachedBitmap;
    public int gapWidth;
    public ColorListPicker colorPicker;
    public Bitmap previewBitmap;
    public int gapHeight;
    public TextView titleText;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;
    public String[] colorNames;
    public Button rotateButton;
    public ArrayList<LabeledFlag> colorItems;
    public Button flipButton;
    public Button moveButton;
    public Button moveButton2;
    public Button applyButton;
    public CollageStateSaver stateSaver;
    public Button cancelButton;
    public Button flipXButton;
    public RelativeLayout brushRow;
    public Button flipYButton;
    public Button rotateButton2;
    public Button resetButton2;
    public NinePatchDrawable borderDrawable;
    public Button cancelButton2;
    public Button resetButton;
    public Button applyButton2;
    public FrameLayout eraserStickerFrame;
    public Parameter[] parameters;
    public Button cancelButton3;
    public StickerEditor stickerEditor;
    public Button cancelButton4;
    public Button[] menuButtons;
    public Button applyButton3;
    public View divider;
    public RecyclerView stickerList;
    public FrameLayout stickerContainer2;
    public View canvasView;
    public FrameLayout canvasLayout;
    public SeekBar opacitySeekBar2;
    public SeekBar hueSeekBar;
    public LinearLayout colorList;
    public TextView titleView;
    public SeekBar saturationSeekBar2;
    public RelativeLayout sizeRow;
    public ImageView previewImage;
    public SeekBar contrastSeekBar;
    public SeekBar blurBar;
    public DrawView currentStroke;
    public SeekBar alphaSeekBar;
    public SeekBar hueSeekBar2;
    public SeekBar rotationSeekBar;
    public TextView sizeCountText;
    public SeekBar cascadeBlurBar;
    public TextView hardnessCountText;
    /**
     * These are blank finals. Java requires each to be assigned exactly once on every constructor
     * path, and they cannot change afterwards.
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
    /**
     * These are also blank finals that are fixed per instance at construction.
     */
    public final int TOUCH_NONE;
    public final int TOUCH_DOWN;
    public final int TOUCH_MOVE;
    public ArrayList<DrawView> cells;
    public boolean isMoving;
    public Paint overlayPaint;
    public boolean isReplacing;
    /**
     * Being final, this count cannot follow later changes to toolButtons or menuButtons. Any array
     * sized from it keeps the construction-time length.
     */
    public final int buttonCount;
    public final String fileProviderName;
    public int lastClickedId;
    public Activity hostActivity;
    public FragmentActivity fragmentActivity;
    public boolean hasBorder;
    public int gridColumns;
    public Bitmap deleteIcon;
    public Bitmap maskBitmap;
    public Context context;
    public CropFragment.CropListener cropCallback;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isEditing;
    public boolean isFilterWarningShown;
    public Matrix tempMatrix;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float baseScale;
    public float minScale;
    public float maxScale;
    public boolean isCropping;
    public int selectedIndex;
    public boolean hasShape;
    public int pendingIndex;
    public int mirrorMode;
    public long lastTapTime;
    /**
     * This is set once at construction and never changes for the instance, so elapsed times
     * measured from it span the activity object's whole life.
     */
    public final long startTime;
    public StickerView2.StickerEditModeListener sizeListener;
    public EraserView.EraserViewListener brushListener;
    public int currentItem;
    public boolean isBorderHidden;
    public View.OnTouchListener touchListener;
}
