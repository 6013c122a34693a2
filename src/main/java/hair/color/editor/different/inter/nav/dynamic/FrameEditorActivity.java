package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import background.BackgroundAdapter;
import app.blur.BlurEraserFragment;
import app.blur.BrushAdapter;
import callback.ActionListener;
import app.crop.CropFragment;
import editor.ColorAdapter;
import app.blur.EraserView;
import editor.FrameAdapter;
import editor.FrameHelper;
import app.blur.FullFragment;
import editor.GradientAdapter;
import app.maskedit.MaskEditFragment;
import editor.OverlayAdapter;
import editor.PatternAdapter;
import editor.StickerPanel;
import editor.StickerView;
import editor.TextFragment;
import editor.TextureAdapter;
import editor.WatermarkFragment;
import effect.EffectFragment;
import app.blur.FilterFragment;
import loading.LoadingHelper;
import sticker.StickerSelectionHelper;
import util.ImageUtils;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {

    public class CopyBitmapSyncTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... vs) {
            return FrameEditorActivity.this.editorView.exportBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getBlurStickers(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyBlurStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setActiveSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).show();
        }
    }

    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    data.setImageSaveMatrix(FrameEditorActivity.this.getMatrixState());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public static final int[] TOOL_ICONS;
    public static final int[] TOOL_ICONS_SELECTED;
    public Bitmap sourceBitmap;
    public Bitmap stickerScaleIcon;
    public LinearLayout toolbarLayout;
    public Parameter collageParameter;
    public int selectedColor;
    public LinearLayout bottomToolLayout;
    public RelativeLayout mainLayout;
    public TextView titleText;
    public SeekBar eraserSizeSeekBar;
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
    public CircleSizePaint circleSizePaint;
    public FrameLayout stickerEditLayout;
    public ImageButton eraserButton;
    public LinearLayout eraserLayout;
    public LinearLayout zoomLayout;
    public EditorCanvasView editorView;
    public LinearLayout cropPanel;
    public LinearLayout adjustPanel;
    public Animation slideInLeft;
    public RelativeLayout eraserOptionLayout;
    public LinearLayout colorLayout;
    public Animation slideOutLeft;
    public LinearLayout opacityLayout;
    public ImageButton applyButton;
    public Animation slideInRight;
    public LinearLayout blurLayout;
    public ImageButton cancelButton;
    public Animation slideOutRight;
    public TextureAdapter textureAdapter;
    public ImageButton undoButton;
    public StickerSelectionHelper stickerSelectionHelper;
    public SeekBar blurSeekBar;
    public int selectedFrameIndex;
    public Button[] toolButtons;
    public EraserView eraserView;
    public Bundle extras;
    public FrameLayout stickerContainer;
    public StickerView currentStickerView;
    public LinearLayoutManager toolLayoutManager;
    public FrameLayout frameContainer;
    public RelativeLayout motionBlurLayout;
    public LinearLayoutManager itemLayoutManager;
    public LinearLayout focalZoomLayout;
    public RecyclerView colorRecyclerView;
    public FrameAdapter frameAdapter;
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
    public OverlayAdapter overlayAdapter;
    public boolean isOverlayOn;
    public ColorAdapter colorAdapter;
    public StickerView activeSticker;
    public GPUImage filterGpuImage;
    public ColorAdapter backgroundColorAdapter;
    public int selectedButtonId;
    public List<StickerGridItem> stickerItems;
    public StickerPanel stickerPanel;
    public WatermarkFragment watermarkFragment;
    public WaterMarkView waterMarkView;
    public View textPanelView;
    public EffectFragment effectFragment;
    public MyAsyncTask loadTask;
    public View watermarkPanel;
    public FullFragment fullFragment;
    public HorizontalScrollView toolScrollView;
    public TextFragment textFragment;
    public boolean isLoading;
    public FilterFragment filterFragment;
    public String imagePath;
    public BlurEraserFragment blurEraserFragment;
    public LoadingHelper loadingHelper;
    public int frameIndex;
    public CropFragment cropFragment;
    public MaskEditFragment maskEditFragment;
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public TextView blurText;
    public Bitmap originalBitmap;
    public float blurRadius;
    public int blurProgress;
    public Bitmap stickerDeleteIcon;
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
    public int maxImageSize;
    public final int requestCode;
    public int quitSaveCode;
    public int cropMode;
    public int eraseMode;
    public FragmentActivity activity;
    public Context context;
    public int frameMode;
    public final int blurMode;
    public Matrix drawMatrix;
    public Matrix saveMatrix;
    public int screenHeight;
    public int screenWidth;
    public int lastTool;
    public int textFragmentContainerId;
    public int blurBackgroundPosition;
    public int collageEditType;
    public boolean showFrame;
    public int shadowAlpha;
    public CropFragment.CropListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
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
    public StickerView.StickerEditModeListener stickerEditModeListener;
    public BlurEraserFragment.EditorCallback blurEraserCallback;
    public BlurEraserFragment.EditorCallback fullFragmentCallback;
    public MaskEditFragment.MaskEditListener maskEditListener;

    static {
        System.loadLibrary("NativeImageProcessor");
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

    public FrameEditorActivity() {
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
        requestCode = 357;
        quitSaveCode = 4;
        cropMode = 5;
        eraseMode = 3;
        activity = this;
        context = this;
        frameMode = 2;
        blurMode = 1;
        drawMatrix = new Matrix();
        saveMatrix = new Matrix();
        screenHeight = 0;
        screenWidth = 0;
        lastTool = -1;
        textFragmentContainerId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_text_view_fragment_container;
        blurBackgroundPosition = -1;
        collageEditType = -1;
        showFrame = true;
        shadowAlpha = 255;
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onCropApplied(int left, int top, int right, int bottom) {
                FrameEditorActivity.this.editorView.applyCrop(left, top, right, bottom);
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCropListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }
        };
        seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this) != null) {
                        int blur = (int) ImageUtils.progressToBlur(progress);
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setBlurSticker(blur);
                    }
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.skb_pip_foreground) {
                    FrameEditorActivity.setPipForeground(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.editorView.foregroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId()
                        == sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.skb_pip_background) {
                    FrameEditorActivity.this.editorView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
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
                        float distance = FrameEditorActivity.getMotionDistanceSeek(FrameEditorActivity.this).getProgress() / 1.0F;
                        // angle seek bar progress mapped to degrees
                        float angle = FrameEditorActivity.getMotionAngleSeek(FrameEditorActivity.this).getProgress() * 3.6F;
                        FrameEditorActivity.getCurrentStickerView(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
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
        stickerEditModeListener = new StickerView.StickerEditModeListener() {
            @Override
            public void onEditStart(StickerView stickerView) {
                FrameEditorActivity.setEditingState(FrameEditorActivity.this, true);
                FrameEditorActivity.this.updateActiveTab(9);
                FrameEditorActivity.setSelectedButton(FrameEditorActivity.this, -1);
                FrameEditorActivity.setCurrentStickerView(FrameEditorActivity.this, stickerView);
                FrameEditorActivity.getEraserStickerLayout(FrameEditorActivity.this).setVisibility(0);
                FrameEditorActivity.getEraserLayout(FrameEditorActivity.this).setVisibility(0);
                FrameEditorActivity.getEraserOptionLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getZoomLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getCropPanel(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getEraserStickerLayout(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getMotionBlurLayout(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getAdjustPanel(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.getBottomPanel(FrameEditorActivity.this).setVisibility(8);
                FrameEditorActivity.showStickerControls(FrameEditorActivity.this);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setActiveSticker(FrameEditorActivity.this,
                        new StickerView(activity, bitmap, null, activity.stickerDeleteIcon, activity.stickerScaleIcon, "", ""));
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditListener(FrameEditorActivity.this));
                // offset the copy so it does not cover the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setMatix(matrix);
                FrameEditorActivity activity1 = FrameEditorActivity.this;
                activity1.selectStickerView(FrameEditorActivity.getActiveSticker(activity1));
                FrameEditorActivity activity2 = FrameEditorActivity.this;
                activity2.stickerContainer.addView(FrameEditorActivity.getActiveSticker(activity2));
            }

            @Override
            public void onEditEnd(StickerView stickerView) {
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
        blurEraserCallback = new BlurEraserFragment.EditorCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this).setEditorCallback(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).g();
            }
        };
        fullFragmentCallback = new BlurEraserFragment.EditorCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.restoreEditorState(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).g();
            }
        };
        maskEditListener = new MaskEditFragment.MaskEditListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this).setMaskEditListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this)).g();
                if (FrameEditorActivity.getFullFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().a()
                            .p(FrameEditorActivity.getFullFragment(FrameEditorActivity.this)).g();
                }
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getMaskEditFragment(FrameEditorActivity.this)).g();
            }
        };
    }

    public static SeekBar getMotionAngleSeek(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    private void scrollToTool(LinearLayout layout) {
        toolScrollView.scrollTo(layout.getChildAt(!hasLeadingItem ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static WatermarkFragment getWatermarkFragment(FrameEditorActivity activity) {
        return activity.watermarkFragment;
    }

    private void scrollToStart() {
        // 17 == View.FOCUS_LEFT
        toolScrollView.fullScroll(17);
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    private void loadPackageFromExtras() {
        loadPackageItems(extras.getString("package"));
        setToolPage(0);
    }

    public static TextFragment getTextFragment(FrameEditorActivity activity) {
        return activity.textFragment;
    }

    private void toggleWatermarkPanel() {
        View textPanelView = this.textPanelView;
        if (textPanelView != null && textPanelView.getVisibility() == 0) {
            return;
        }
        if (watermarkPanel.getVisibility() == 0) {
            watermarkPanel.setVisibility(4);
            updateActiveTab(9);
            selectedButtonId = -1;
        } else {
            watermarkPanel.setVisibility(0);
            updateActiveTab(6);
            selectedButtonId = sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.button_pip_watermark;
        }
    }

    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }
}
