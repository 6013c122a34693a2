package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;

import callback.ActionListener;
import device.LayoutUtils;
import display.DisplayUtils;
import filter.FilterModel;
import grid.BannerHelper;
import ads.ActionGate;
import app.blur.CollagePanel;
import app.blur.EraserView;
import app.blur.StickerView2;
import support.ActivityHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Lint API-level warnings are suppressed for the whole class, so calls newer than the minimum SDK
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {

	/**
	 * Static, so the value is shared by every instance and survives until the process ends.
	 */
	public static boolean gridLocked = false;

	// Grid options, indexed by photo count minus one
	public static int[][] colorGrid;

	public ActivityHelper activityHelper;
	public SeekBar strengthSeekBar;
	public CircleSizePaint circleSizePaint;
	public ImageButton backButton;
	public LinearLayout colorPanel;
	public View overlayView;
	public LinearLayout filterPanel;
	public LinearLayout blurModeLayout;
	public ImageButton eraserCutButton;
	public Animation fadeAnimation;
	public ImageButton redrawCutButton;
	public Bitmap[] bitmaps;
	public ImageButton blurModeButton;
	public LinearLayout brushPanel;
	public SeekBar opacitySeekBar;
	public EraserView eraserView;
	public BannerHelper bannerHelper;
	public StickerView2 selectableView;
	public RecyclerView thumbnailList;
	public CollageView collageView2;
	public RelativeLayout brushRow;
	public LinearLayout bottomBar;
	public LinearLayout bottomPanel2;
	public int canvasWidth;
	public float startX;
	public RelativeLayout sizeRow;
	public int canvasHeight;
	public float startY;
	public SeekBar hueSeekBar;
	public ViewFlipper collageFlipper;
	public SeekBar saturationSeekBar;
	public int canvasWidth2;
	public SeekBar contrastSeekBar;
	public SeekBar alphaSeekBar;
	public AlertDialog dialog;
	public SeekBar eraserSizeSeekBar;
	public LinearLayout bottomBar2;
	public int canvasHeight2;
	public int selectedIndex;
	public TextView titleText;
	public RecyclerView colorList;
	public Button applyButton;
	public Button cancelButton;
	public Button resetButton;
	public Button applyButton2;
	public Button flipButton;
	public Button rotateButton;
	public Button contextRotateRightButton;
	public Button contextFlipHorizontalButton;
	public Button cancelButton2;
	public Button cancelButton3;
	public Button contextZoomOutButton;
	public Button moveButton;
	public Button cancelButton4;
	public CollagePanel imageHolder;
	public Button cancelButton4222;
	public Button flipYButton;
	public View transparentPenPanel;
	public RecyclerView colorRecycler;
	public FrameLayout stickerContainer2;
	public View collageView;
	public FrameLayout eraserStickerFrame;
	public SeekBar brushSizeSeekBar;
	public LinearLayout bottomToolbar;
	public TextView titleView;
	public SeekBar hueSeekBar2;
	public RelativeLayout effectPanel;
	public SeekBar eraserSoftnessSeekBar;
	public SeekBar eraserSizeBar;
	public SeekBar blurBar;
	public SeekBar eraserHardnessBar;
	public SeekBar rotationSeekBar;
	public TextView sizeCountText;
	public SeekBar cascadeBlurBar;
	public TextView hardnessCountText;
	public final int minSize;
	public final int maxSize;
	public final int minSize2;
	public final int maxSize2;
	public final int MODE_TEXT;
	public final int MODE_STICKER;
	public final int TOUCH_DOWN;
	public final int TOUCH_MOVE;
	public final String fileProviderName;
	public Activity hostActivity;
	public Context context;
	public SeekBar.OnSeekBarChangeListener seekBarListener;
	public float baseScale;
	public int editMode;
	public long lastTapTime;
	public final long startTime;

	public void onClickPent(View view) {
		int id = view.getId();
		// Opening either pen panel hides the other, so at most one of the transparent panel and
		// the color list is visible at a time.
		if (id == R.id.btn_transparent_pen) {
			if (transparentPenPanel.getVisibility() == View.VISIBLE) {
				transparentPenPanel.setVisibility(View.GONE);
			} else {
				transparentPenPanel.setVisibility(View.VISIBLE);
				colorList.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_pen_color) {
			// The color list is looked up by id on every tap instead of through a field.
			if (findViewById(R.id.list_color).getVisibility() == View.VISIBLE) {
				findViewById(R.id.list_color).setVisibility(View.GONE);
			} else {
				findViewById(R.id.list_color).setVisibility(View.VISIBLE);
				transparentPenPanel.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_pen_left) {
			onPenLeftClicked();
		} else if (id == R.id.btn_pen_right) {
			onPenRightClicked();
		} else if (id == R.id.btn_ok_pent) {
			Log.e("pentouch", "dv btn_ok_pent");
			// The OK button leaves pen mode by switching to tool mode 10 with the mirror pen
			// button.
			setToolMode(10, R.id.button_mirror_pen);
		}
	}

	@Override
	public void onCreate(Bundle pBundle) {
		super.onCreate(pBundle);
		Display display = getWindowManager().getDefaultDisplay();
		// Full display size in pixels, taken before the layout is inflated.
		canvasWidth2 = display.getWidth();
		canvasHeight2 = display.getHeight();
		DisplayUtils.init(context);
		// Fixed offsets in dp turned into pixels; at density 2.0 they give 184 px and 280 px.
		startX = 92.0f * getResources().getDisplayMetrics().density;
		startY = 140.0f * getResources().getDisplayMetrics().density;
		baseScale = getResources().getDisplayMetrics().density;
		Bundle extras = getIntent().getExtras();

		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.cnactivity_collage_art);

		readWhereFrom();

		FrameLayout sponsorHolder = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
		// The holder is raised so it draws above its siblings in the same parent.
		ActionGate.attach(this, sponsorHolder, 1);
		sponsorHolder.bringToFront();
		activityHelper = new ActivityHelper(this);
		int photoCount = countPhotoIds(extras);
		titleText = (TextView) findViewById(R.id.textView_header);

		eraserSoftnessSeekBar = ((SeekBar) findViewById(R.id.seekbar_round));
		eraserSoftnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, eraserSoftnessSeekBar);
		hueSeekBar2 = (SeekBar) findViewById(R.id.seekbar_padding);
		hueSeekBar2.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, hueSeekBar2);

		rotationSeekBar = ((SeekBar) findViewById(R.id.seekbar_size));
		rotationSeekBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, rotationSeekBar);

		blurBar = (SeekBar) findViewById(R.id.seekbar_collage_blur);
		blurBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, blurBar);
		brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_border);
		brushSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, brushSizeSeekBar);
		cascadeBlurBar = ((SeekBar) findViewById(R.id.seekbar_collage_blur_cascade));
		cascadeBlurBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, cascadeBlurBar);

		strengthSeekBar = (SeekBar) findViewById(R.id.seekbar_cascade_number);
		strengthSeekBar.setOnSeekBarChangeListener(seekBarListener);
		DisplayUtils.styleSeekBar(this, strengthSeekBar);
		thumbnailList = (RecyclerView) findViewById(R.id.recyclerView_grid);
		// These two fields receive resolved color values, not sizes, and are handed to
		// BannerHelper as its two colors.
		canvasWidth = getResources().getColor(R.color.bg_main4);
		canvasHeight = getResources().getColor(R.color.red_main);
		LinearLayoutManager layotManager = new LinearLayoutManager(context);
		layotManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		thumbnailList.setLayoutManager(layotManager);
		// The row is picked by photo count minus one, so three photos read colorGrid[2]; a count
		// of zero would index -1 and throw, and colorGrid has to be filled before this activity is
		// created.
		int[] colorArray = colorGrid[photoCount - 1];
		bannerHelper = new BannerHelper(colorArray, new BannerHelper.ColorClickListener() {
			@Override
			public void onItemClick(int pos) {
				// The tapped position in the banner list becomes the collage's selected index.
				CollageArtActivity.this.collageView2.setSelectedIndex(pos);
			}
		}, canvasWidth, canvasHeight, false, true);
		thumbnailList.setAdapter(bannerHelper);
		thumbnailList.setItemAnimator(new DefaultItemAnimator());

		collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
		// ViewAnimator falls back to the first child when the index is past the last one, so this
		// shows the tenth child only if the flipper has at least ten.
		collageFlipper.setDisplayedChild(9);

		RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
		LinearLayoutManager horizontalManager = new LinearLayoutManager(context);
		horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bottomBar = (LinearLayout) findViewById(R.id.color_container);
		patternRecycler.setLayoutManager(horizontalManager);
		// This comes before the adapter is read from imageHolder on the next line, which needs
		// imageHolder already set.
		initPatternPicker();
		patternRecycler.setAdapter(imageHolder.patternAdapter);
		patternRecycler.setItemAnimator(new DefaultItemAnimator());

		colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
		LinearLayoutManager horizontalManager2 = new LinearLayoutManager(context);
		horizontalManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		colorRecycler.setLayoutManager(horizontalManager2);

		boolean scrollFooter = LayoutUtils.needsFooterScroll(this);
		if (scrollFooter) {
			final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
			scrollView.bringToFront();
			// Measured width is zero until the first layout pass, so the jump to the far end waits
			// 350 ms; scrollTo clamps it to the real scroll range.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(scrollView.getChildAt(0).getMeasuredWidth(), 0);
				}
			}, 350);
			// At 1500 ms the strip returns to its left edge, leaving the footer at its start
			// position.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_LEFT);
				}
			}, 1500);
		}

		// The saved state goes along with the extras so the task can restore; pBundle is null on a
		// fresh start.
		new ImageLoadTask().withActivity(this)
				.execute(new Bundle[] { extras, pBundle });

		applyButton = (Button) findViewById(R.id.button_collage_context_delete);
		cancelButton = (Button) findViewById(R.id.button_collage_context_swap);
		cancelButton4 = (Button) findViewById(R.id.button_collage_cascade);
		cancelButton4222 = (Button) findViewById(R.id.button_collage_screen_mode);
		resetButton = (Button) findViewById(R.id.button_collage_context_center);
		applyButton2 = (Button) findViewById(R.id.button_collage_context_fit);
		flipButton = (Button) findViewById(R.id.button_collage_context_crop);
		rotateButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
		contextRotateRightButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
		contextFlipHorizontalButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
		cancelButton2 = (Button) findViewById(R.id.button_collage_context_flip_vertical);
		cancelButton3 = (Button) findViewById(R.id.button_collage_context_zoom_in);
		contextZoomOutButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
		moveButton = (Button) findViewById(R.id.button_collage_move);
		flipYButton = (Button) findViewById(R.id.button_collage_grid_lock);

		initViews();
		stickerContainer2 = (FrameLayout) findViewById(R.id.fl_sticker_edit);
		eraserStickerFrame = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
		bottomToolbar = ((LinearLayout) findViewById(R.id.ll_sticker_edit_option));
		effectPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser));
		brushPanel = ((LinearLayout) findViewById(R.id.ll_sticker_edit_transparent));

		sizeCountText = (TextView) findViewById(R.id.tvSizeCount);
		hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
		eraserSizeBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
		eraserHardnessBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);

		// Starting values for the cut brush: size 25 and hardness 75.
		eraserSizeBar.setProgress(25);
		eraserHardnessBar.setProgress(75);

		opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
		contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);

		circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
		circleSizePaint.setShow(false);

		backButton = (ImageButton) findViewById(R.id.btnBackEraser);
		colorPanel = (LinearLayout) findViewById(R.id.layout_eraser);
		filterPanel = (LinearLayout) findViewById(R.id.layout_redraw);
		blurModeLayout = (LinearLayout) findViewById(R.id.layout_zoom);

		blurModeButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
		eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
		// The eraser tool starts out as the selected cut mode.
		eraserCutButton.setSelected(true);
		redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);

		setupSeekBarListeners();
		bindClickListeners();

		opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
		DisplayUtils.styleSeekBar(this, opacitySeekBar);
		opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		brushRow = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur));
		bottomPanel2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
		sizeRow = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom));
		hueSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
		hueSeekBar.setOnSeekBarChangeListener(seekBarListener);
		saturationSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
		saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
		alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
		alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
		eraserSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
		eraserSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
		contrastSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Slots may be null, so each one is checked before recycle; a recycled bitmap can no
		// longer be drawn.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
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
							collageView2.cellGroups.get(i).cells[k].release();
						}
					}
				}
			}
			if (collageView2.pieceBitmaps != null) {
				for (int i = 0; i < collageView2.pieceBitmaps.length; i++) {
					if (collageView2.pieceBitmaps[i] != null) {
						// Already recycled pieces are skipped, and every slot is cleared so no
						// reference to a freed bitmap is left behind.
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
			// The filter model is cleared last, after the bitmaps it may refer to are released.
			FilterModel filterModel = collageView2.filterModel;
			if (filterModel != null) {
				filterModel.clear();
			}
		}
	}

	public void onEditStickerBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sticker_transparent:
			// Each edit panel swaps places with the bottom toolbar, and its done button restores
			// the toolbar.
			bottomToolbar.setVisibility(View.GONE);
			brushPanel.setVisibility(View.VISIBLE);
			// The opacity bar opens on the sticker's current alpha so the two start in step.
			opacitySeekBar.setProgress(selectableView.getBitmapAlpha());
			break;
		case R.id.btn_transparent_sticker_done:
			bottomToolbar.setVisibility(View.VISIBLE);
			brushPanel.setVisibility(View.GONE);
			break;
		case R.id.btn_sticker_eraser:
			startEraserEdit();
			break;
		case R.id.btn_eraser_undo:
			eraserView.undo();
			break;
		case R.id.btn_eraser_redo:
			eraserView.redo();
			break;
		case R.id.btn_eraser_sticker_done:
			finishEraserEdit(true);
			break;
		case R.id.btn_sticker_blur:
			bottomToolbar.setVisibility(View.GONE);
			bottomPanel2.setVisibility(View.VISIBLE);
			// The sticker's blur value is converted to a seek bar position rather than used
			// directly.
			contrastSeekBar.setProgress(DisplayUtils.toProgress(selectableView.getBlurSticker()));
			break;
		case R.id.btn_blur_sticker_done:
			bottomToolbar.setVisibility(View.VISIBLE);
			bottomPanel2.setVisibility(View.GONE);
			break;
		case R.id.btn_sticker_focal_zoom:
			bottomToolbar.setVisibility(View.GONE);
			sizeRow.setVisibility(View.VISIBLE);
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
			// Distance is stored as a float and shown as tenths, so 2.57 becomes progress 25 after
			// the int cast; a max of 50 stands for a distance of 5.0.
			int y = (int) (selectableView.getMotionBlurDistance() * 10.0F);
			hueSeekBar.setProgress(y);
			hueSeekBar.setMax(50);
			// The angle uses the same tenths scale as the distance.
			int x = (int) (selectableView.getMotionBlurAngle() * 10.0F);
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
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// The lock flag is written on every pause; the key must match the one it is read back
		// from.
		editor.putBoolean("is_grid_locked2", gridLocked);
		// commit writes synchronously and blocks the main thread until the value is stored.
		editor.commit();
	}
}
