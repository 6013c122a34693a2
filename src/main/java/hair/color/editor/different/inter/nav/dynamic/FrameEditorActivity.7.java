package hair.color.editor.different.inter.nav.dynamic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.safedk.android.utils.Logger;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ads.AdGate;
import ads.ActionGate;
import dialog.ActivityHelper;
import app.blur.CollageStateSaver;
import app.blur.FilterFragment;
import app.blur.PremiumGate;
import editing.StickerEraserView;
import editing.StickerSkewView;
import app.blur.StickerView2;
import frame.FrameController;
import listener.ActionListener;
import loading.LoadingHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import util.DisplayUtils;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ActionListener {

    public static final int[] TOOL_IDS;
    public static final int[] TOOL_LABELS;

    public Bitmap workBitmap;
    public Parameter frameParameter;
    public int selectedColorIndex;
    public RelativeLayout editorLayout;
    public FrameLayout stickerEditContainer;
    public LinearLayout stickerEditMenu;
    public EditorCanvasView editorView;
    public LinearLayout skewPanel;
    public RelativeLayout eraserPanel;
    public LinearLayout transparencyPanel;
    public LinearLayout hairColorPanel;
    public LoadingHelper actionHelper;
    public Button[] toolButtons;
    public StickerEraserView eraserView;
    public FrameLayout stickerContainer;
    public StickerView2 activeSticker;
    public FrameLayout watermarkViewContainer;
    public RelativeLayout motionBlurPanel;
    public LinearLayout blurPanel;
    public CollageStateSaver frameManager;
    public RelativeLayout focalZoomPanel;
    public float footerHeight;
    public SeekBar motionBlurDistanceBar;
    public ViewFlipper panelFlipper;
    public SeekBar motionBlurAngleBar;
    public SeekBar stickerBlurBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    public View activeToolView;
    public String[] assetNames;
    public FilterFragment blurFragment;
    public boolean isEditing;
    public StickerSkewView skewView;
    public WaterMarkView watermarkView;
    public MyAsyncTask imageLoadTask;
    public View footerView;
    public HorizontalScrollView toolScroll;
    public boolean watermarkEnabled;
    public String framePath;
    public ActivityHelper blurHelper;
    public FrameController frameController;
    public Bitmap firstBitmap;
    public Bitmap maskBitmap;
    public Bitmap originalBitmap;
    public float adHeight;
    public final int buttonIdFirst;
    public final int buttonIdFourth;
    public final int marginLeft;
    public final int cornerRadius;
    public final int itemWidth;
    public final int frameWidth;
    public final int animationDuration;
    public int defaultActionCode;
    public int quitSaveCode;
    public int bottomMargin;
    public int exportRequestCode;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int imageMode;
    public Matrix imageMatrix;
    public int screenHeight;
    public int screenWidth;
    public int lastTool;
    public int frameIndex2;
    public int shadowAlpha;
    public List<String> assetNameList;
    public boolean isDirty;
    public boolean skewMode;
    public boolean isLoading;
    public boolean hairColorMode;
    public boolean transparencyMode;
    public boolean blurMode;
    public boolean watermarkLocked;
    public List<StickerGridItem> stickerItems;
    public List<StickerGridItem> defaultStickerItems;
    public List<StickerGridItem> downloadedStickerItems;
    public List<StickerGridItem> filteredStickerItems;
    public boolean stickerEditMode;
    public int frameIndex;

    public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData bData) {
                    // When a touch ends, the sticker's data stores the activity's current sticker
                    // matrix, so saved state matches what is on screen.
                    bData.setImageSaveMatrix(FrameEditorActivity.this.getStickerMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_skew:
                closeStickerSkew(true);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                break;
            case R.id.btn_eraser_redo:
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
                this.motionBlurPanel.setVisibility(8);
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
                this.focalZoomHorizontalBar.setProgress(this.activeSticker.getFocalZoomHorizontal());
                this.focalZoomVerticalBar.setProgress(this.activeSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_motion_blur: {
                this.stickerEditMenu.setVisibility(8);
                this.motionBlurPanel.setVisibility(0);
                // The float is truncated to int, so a distance of 42.9 shows as 42.
                int distance = (int) (this.activeSticker.getMotionBlurDistance() * 1.0f);
                // Progress is set while the bar still has its earlier max, so it is clamped to
                // that max before setMax(100) runs.
                this.motionBlurDistanceBar.setProgress(distance);
                this.motionBlurDistanceBar.setMax(100);
                int angle = (int) (this.activeSticker.getMotionBlurAngle() * 1.0f);
                this.motionBlurAngleBar.setProgress(angle);
                this.motionBlurAngleBar.setMax(100);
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
            this.actionHelper = new LoadingHelper();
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
            this.frameManager.restoreState(this.hostActivity,state,this.stickerContainer,this.frameIndex2,null);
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
            File[] externalFiles = DisplayUtils.getStorageDir(this, "/s/", "").listFiles();
            // A bundled asset folder with at least one entry is enough to show the button.
            boolean hasAssetStickers = localAssetList != null && localAssetList.length > 0;
            boolean hasDefaultStickers = defaultAssetList != null && defaultAssetList.length > 0;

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
                    if (externalFiles[index].isDirectory() && DisplayUtils.isValidStickerFolder(externalFiles[index].getName()) && externalFiles[index].listFiles().length > 1) {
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

    public final void deactivateWatermark() {
        if (this.watermarkEnabled) {
            if (this.watermarkView != null) {
                this.watermarkView.setWatermarkActive(false);
            }
        }
    }

    public final void initLayoutAndAds() {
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

    public final void applyFrameBitmap(Bitmap frameBitmap) {
        setSourceBitmaps(frameBitmap);
        if (this.blurFragment != null) {
            this.blurFragment.setSourceBitmap(this.originalBitmap);
            // The parameter is applied only when the texture or overlay index is nonzero.
            // applyEffect runs in every case.
            if (!(this.frameParameter.selectedTextureIndex == 0 && this.frameParameter.selectedOverlayIndex == 0)) {
                this.blurFragment.applyParameter(this.frameParameter);
            }
            this.blurFragment.applyEffect(this.frameIndex, this.frameParameter);
        }
        // The editor view is rebuilt instead of reused. It goes in at index 0 so it draws beneath
        // the stickers and other children, centred at wrap-content size.
        this.editorLayout.removeView(this.editorView);
        this.editorView = new EditorCanvasView(this.hostActivity);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(-2, -2);
        viewParams.addRule(13, -1);
        // The new view takes its paint alpha from shadowAlpha before it is attached.
        this.editorView.bitmapPaint.setAlpha(this.shadowAlpha);
        this.editorLayout.addView(this.editorView, 0, viewParams);
        applyStickerBitmap();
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

    public final void closeBlurPanel() {
        this.blurMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.blurPanel.setVisibility(8);
    }

    public final void closeHairColorPanel() {
        this.hairColorMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.hairColorPanel.setVisibility(8);
    }

    public final void closeStickerEraser(boolean apply) {
        StickerEraserView eraser = this.eraserView;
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
        this.eraserPanel.setVisibility(8);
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
            this.activeSticker.setStickerSource(skew.getSourceBitmap());
            this.activeSticker.updateEffects(0.0f, 0.0f, 0, 0, 0);
        }
        // Skew always restores full opacity (255), whether or not the change was applied.
        this.activeSticker.setBitmapAlpha(255);
        this.stickerEditContainer.removeView(this.skewView);
        this.skewView = null;
        this.skewPanel.setVisibility(8);
        this.stickerEditMenu.setVisibility(0);
        this.skewMode = false;
    }

    public final void closeTransparencyPanel() {
        this.transparencyMode = false;
        this.stickerEditMenu.setVisibility(0);
        this.transparencyPanel.setVisibility(8);
    }

    public final void openBlurPanel() {
        this.blurMode = true;
        this.stickerEditMenu.setVisibility(8);
        this.blurPanel.setVisibility(0);
        // The sticker's blur value is converted into seek-bar progress.
        this.stickerBlurBar.setProgress(DisplayUtils.blurToProgress(this.activeSticker.getBlurSticker()));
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

    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // Runs off the main thread and reads editorView while it runs.
            return FrameEditorActivity.this.editorView.createBlurBitmap();
        }

        @Override
        public void onPostExecute(Bitmap blurredBitmap) {
            super.onPostExecute(blurredBitmap);
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).hide();
            // All sticker views are removed before the blurred bitmap is set. The blur eraser is
            // committed only when the filtered list is not empty.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getFilteredStickerItems(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.commitBlurEraser(FrameEditorActivity.this);
            }
            // The active sticker is cleared because its view was just removed.
            FrameEditorActivity.setActiveSticker(FrameEditorActivity.this,null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(blurredBitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loader shows before work starts and is hidden in onPostExecute.
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).show();
        }
    }

    public class ImageLoadTask extends MyAsyncTask<Object, Object, Object> {
        public int saveAction;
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
            this.shareUri = EditorCanvasView.createShareUri(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).hide();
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
            FrameEditorActivity.getBlurHelper(FrameEditorActivity.this).show();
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
}
