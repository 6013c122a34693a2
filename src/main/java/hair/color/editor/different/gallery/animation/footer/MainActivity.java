/*
 * Runs the app's home screen: it shows a shop list, a bottom sheet of tools and a row for an ad
 * read from ads.json, and it starts each editing flow through HomeRouter with a request code and a
 * mode. Setup happens in onAction. The update check, the ad load and the shop list either run at
 * once or wait for a PROCESS_RESPONSE broadcast. Picked images come back through onActivityResult
 * to ImageSelector, whose callback branches on pendingAction to start an editor activity or add an
 * editing fragment. The pending fields, selectedSticker and orientation are written before a flow
 * starts and read when its result arrives; openFrameEditor clears them after each launch.
 */
package hair.color.editor.different.gallery.animation.footer;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import b5.OverlayConfig;
import b7.ActivityNavigator;
import e6.StickerDefaults;
import f5.DisplayUtils;
import dialog.DialogHelper;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.frames.motion.configs.GalleryActivity;
import hair.color.editor.different.frames.motion.configs.ListPhotoActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import hair.color.editor.different.presenter.viewholder.widget.SlimBodyActivity;
import hair.color.editor.different.reflection.stream.AbstractActivity;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import hair.color.editor.different.scope.receivers.helper.CollageArtActivity;
import i6.LoadingDialog;
import imaging.ImageSaver;
import helper.ActivityHelper;
import ads.ActionGate;
import ads.AdCallback;
import m5.AppInitializer;
import m7.ActivityBootstrapper;
import app.dialog.BuyPremiumDialogFragment;
import app.preview.StickerPreviewFragment;
import palette.ColorPalette;
import q2.ImageLoader;
import materials.DownloadedMaterialFragment;
import q8.PermissionRequest;
import r2.ImageSelector;
import callbacks.ActionListener;
import analytics.EventLogger;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import app.blur.BaseActivity;
import app.blur.BlurEraserFragment;
import app.blur.EditorFragment;
import app.blur.FragmentNavigator;
import app.blur.StickerShopAdapter;
import app.blur.UriUtils;
import w2.InterstitialManager;
import w2.ProcessResponseReceiver;
import w2.RemoteConfigLoader;
import x5.HomeRouter;
import y6.LayoutUtils;
import ads.AdGate;
import app.maskedit.MaskEditFragment;
import t5.ShopFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ActionListener and assigns itself to presenter, so shop-list clicks on items whose
 * type is not 1 land in onStickerSelected.
 */
public class MainActivity extends BaseActivity implements AdCallback, ActionListener {

    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Read only by imageCheckRunnable, which polls for this file to exist.
     */
    public File cameraImageFile;
    public StickerShopAdapter stickerAdapter;
    public ActionListener presenter;
    public View moreButton, adView, loadingView, noNetworkView;
    /**
     * Shop item chosen before a photo is picked. openFrameEditor and the -3 picker branch send its
     * keyword and package as "typeItem" and "package" extras and then set it to null. Going back
     * from the shop also clears it.
     */
    public StickerGridItem selectedSticker;
    public boolean hideFrame;
    /**
     * Created in onAction; the picker callback uses it to show and hide progress while the picker
     * is open.
     */
    public ActivityHelper navigator;
    public ImageSelector imagePicker;
    public GifImageView loadingGif;
    public RecyclerView recyclerView;
    public ProcessResponseReceiver processResponseReceiver;
    public NetworkChangeReceiver networkReceiver;
    public MaterialRemoveReceiver materialRemoveReceiver;
    public FragmentActivity fragmentActivity;
    public RelativeLayout bottomSheetLayout;
    /**
     * Ad entry chosen by loadAdsFile. It stays null when the download fails or the list is empty,
     * and bindNativeAd does nothing until it is set.
     */
    public Ads ads;
    /**
     * Chooses where the next picked or cropped image goes. The picker callback, handleCropResult
     * and onActivityResult all compare it against the modes and action codes below, and against
     * -3, -4 and 9.
     */
    public int pendingAction;
    /**
     * Reset to -1 together with the other pending fields after each frame-editor launch and by
     * resetPendingSelection.
     */
    public int pendingFrameIndex;
    /**
     * Set by onStickerSelected only for items whose keyword is not background, frame or sticker
     * and whose type is not 1. When it is non-null, openFrameEditor sends it as "selectedSticker"
     * along with pendingStickerPos.
     */
    public String pendingPackage;

    public int pendingStickerPos = -1;
    /**
     * -1 means nothing chosen. The camera, the collage flow, the editMore intent and package
     * stickers set it to -2 before launching, and openFrameEditor passes it on as
     * "selectedFrameType".
     */
    public int selectedFrameType = -1;
    /**
     * requestEdit results go to the image picker or to cropping; requestCamera results are read
     * from the temp photo file, because onActivityResult skips reading a data URI for them.
     */
    public final int requestEdit = 409, requestCamera = 509;
    /**
     * Values passed as the mode to HomeRouter.navigate; the picker callback matches the same
     * values against pendingAction to choose the activity it starts.
     */
    public final int modeSlim = 1, modeList = 2, modeEdit = 3, modeHairColor = 4, modeCollage = 5;
    /**
     * Further pendingAction values, used by the bottom-sheet tools; the picker callback handles
     * 201, 202, 203 and 205.
     */
    public final int actionSplash = 201, actionCut = 202, actionMotion = 203, actionSticker = 204, actionCrop = 205;

    /**
     * Makes the own ad bind only once: setAds and bindNativeAd both return early after the first
     * bind.
     */
    public boolean adShown = false;

    private void presentAd(View view) {
        // The store page opens only when the ad names a package. Otherwise the
        // click does nothing.
        if (!DisplayUtils.isEmpty(ads.getPackageName())) {
            DisplayUtils.openStore(ads.getPackageName(), this);
        }
    }

    /**
     * Click handler of moreButton, set in onAction; it opens the sticker shop fragment.
     */
    private void openShop(View view) {
        openStickerShop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnactivity_main;
    }

    @Override
    public void onPostCreate() {
        // All home-screen setup is in onAction.
        onAction();
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }


    @Override
    public void onAction() {
        ActivityBootstrapper.resumeAds(this);

        // Must exist before any picker result, since the picker callbacks call showProgress and
        // hideProgress on it.
        navigator = new ActivityHelper(this);

        try {
            // Lets the shop handler built in setupShopList forward item clicks back to this
            // activity.
            presenter = this;
        } catch (ClassCastException castEx) {
        }

        loadingGif = findViewById(R.id.viewLoadingGif);
        noNetworkView = findViewById(R.id.viewNoneNetwork);
        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this::openShop);
        bottomSheetLayout = findViewById(R.id.rlt_home_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // Shown by the editing fragments' save callbacks and dismissed by saveAndShare.
        dialog = new LoadingDialog(this);

        // Built here so picker results have a callback. onActivityResult rebuilds it when it is
        // null.
        initImagePicker();

        fragmentActivity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AppInitializer.init(this);

        // Must be looked up before showLoading, which goes on to updateShopVisibility and changes
        // recyclerView's visibility.
        recyclerView = findViewById(R.id.rcv_shop_free_list_home);

        showLoading();
        setHomeButtonLabels();
        // While ColorPalette.startupState is -1, the update check, the ad load and the shop list
        // wait for the PROCESS_RESPONSE broadcast. Any other value runs them at once. onFailure is
        // empty, so after a failure the loading view stays up.
        if (ColorPalette.startupState == -1) {
            IntentFilter intentFilter = new IntentFilter("com.photo.frame.PROCESS_RESPONSE");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.processResponseReceiver = new ProcessResponseReceiver();
            processResponseReceiver.setListener(new ProcessResponseReceiver.Listener() {
                @Override
                public void onSuccess() {
                    checkUpdate();
                    loadAdsFile();
                    setupShopList();
                }

                @Override
                public void onFailure() {

                }
            });
            // Unregistered in onDestroy when this field is non-null.
            registerReceiver(processResponseReceiver, intentFilter);
        } else {
            checkUpdate();
            loadAdsFile();
            setupShopList();
        }
        // Registered on every start and unregistered on every destroy, so the shop list can react
        // when a downloaded material is removed.
        registerMaterialReceiver();
        // Registered only when starting offline. Its onReceive unregisters it and nulls the field
        // once a connection returns.
        if (!AdGate.isOnline()) {
            this.networkReceiver = new NetworkChangeReceiver();
            registerNetworkReceiver();
        }
    }

    public Handler handler = new Handler();
    /**
     * Once posted, it checks cameraImageFile every 1000 ms. When the file exists it resets
     * StickerDefaults.state to the default and stops reposting itself; otherwise it posts itself
     * again.
     */
    public Runnable imageCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraImageFile.exists()) {
                StickerDefaults.state = StickerDefaults.defaultState;
                handler.removeCallbacks(imageCheckRunnable);
                Log.e("camera", "image exists");
            } else {
                Log.e("camera", "image =null");
                handler.postDelayed(imageCheckRunnable, 1000);
            }
        }
    };

    /**
     * Passed to BlurEraserFragment by decodeEditFile. setProcessing(true) asks the user to confirm
     * discarding the edit. Confirming, or false, removes the fragment through showMainFragment and
     * resumes ads. onBitmapReady saves the result and removes the fragment.
     */
    public BlurEraserFragment.EditorCallback unsavedChangesListener = new BlurEraserFragment.EditorCallback() {

        @Override
        public void setProcessing(boolean isEdited) {
            if (isEdited) {
                DialogHelper.showConfirmDialog(MainActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialog, which) -> discardChanges(dialog, which));
            } else {
                showMainFragment();
                ActivityBootstrapper.resumeAds(MainActivity.this);
            }
        }

        private void discardChanges(DialogInterface dialog, int which) {
            showMainFragment();
            ActivityBootstrapper.resumeAds(MainActivity.this);
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // The loading dialog is shown before the save starts; saveAndShare dismisses it
            // whether or not the save worked.
            dialog.show();
            saveAndShare(bitmap);
            showMainFragment();
        }
    };
    /**
     * Passed to MaskEditFragment by decodeCollageFile. It follows the same confirm, resume and
     * save steps as unsavedChangesListener, but removes the fragment through
     * showSecondaryFragment.
     */
    public MaskEditFragment.EditCallback unsavedChangesCallback = new MaskEditFragment.EditCallback() {

        @Override
        public void onFinish(boolean hasChanges) {
            if (hasChanges) {
                DialogHelper.showConfirmDialog(MainActivity.this, null, getString(R.string.discard_unsave_change),
                        getString(R.string.discard), true, true, (dialog, which) -> discardChanges(dialog, which));
            } else {
                showSecondaryFragment();
                ActivityBootstrapper.resumeAds(MainActivity.this);
            }
        }

        private void discardChanges(DialogInterface dialog, int which) {
            showSecondaryFragment();
            ActivityBootstrapper.resumeAds(MainActivity.this);
        }

        @Override
        public void onApply(Bitmap bitmap) {
            dialog.show();
            saveAndShare(bitmap);
            showSecondaryFragment();
        }
    };
    /**
     * Created in onAction; both edit callbacks assume it is already set.
     */
    public LoadingDialog dialog;

    /** Writes a tool's finished picture to the app's folder and opens it in SaveAndShareActivity. */
    private void saveAndShare(Bitmap bitmap) {
        // The name is the current time in milliseconds plus ".jpg", so a clock value of 1234 gives
        // "1234.jpg" inside the app's directory string.
        Uri uri = ImageSaver.saveImage(this, bitmap, System.currentTimeMillis() + ".jpg", "/" + getString(R.string.directory), false);
        dialog.dismiss();
        // A null URI means the save failed: the user gets a toast and stays on the home screen.
        if (uri == null) {
            Toast.makeText(this, R.string.slim_save_error, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(this, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", uri.toString()));
    }

    public void onLoad() {

    }

    /**
     * These continuations are handed to ActionGate.runGated by the click handlers when no
     * interstitial is loaded. Each one runs the same action that the handler runs directly when an
     * interstitial is ready.
     */
    private void continueBeauty() {
        openDefaultPicker();
    }

    /**
     * Opens this app's own store page and closes the dialog. A forced update also finishes the
     * activity.
     */
    private void onUpdateClick(boolean forceUpdate, DialogInterface dialog, int which) {
        DisplayUtils.openStore(getPackageName(), this);
        dialog.cancel();
        if (forceUpdate)
            finish();
    }

    private void continueCamera() {
        openCamera();
    }

    private void continueCollection() {
        HomeRouter.openCollection(this);
    }

    private void continueCollage() {
        openCollage();
    }

    private void continuePhoto() {
        openPhotoFlow();
    }

    /**
     * Removes the shop fragment if one is present. openStickerShop passes it to
     * FragmentNavigator.showShop as the shop's close action.
     */
    private void showShopFragment() {
        ShopFragment shop = FragmentNavigator.findShop(this);
        if (shop != null) {
            getSupportFragmentManager().beginTransaction().remove(shop).commit();
        }
    }

    public final void openDefaultPicker() {
        openImagePicker(false, false, false);
    }

    public final void openCamera() {
        // Set before the camera starts, so the openFrameEditor call that follows a camera result
        // sends -2.
        selectedFrameType = -2;
        openCameraIntent(requestCamera);
    }

    public final void openCollage() {
        openCollageFlow();
    }

    public void openGalleryActivity() {
        ActivityNavigator.startActivity(context, GalleryActivity.class);
    }

    public void openCutPicker() {
        // Mode -3: the picker callback sends the chosen photo to CutActivity with "from" set to
        // -3.
        HomeRouter.navigate(this, requestEdit, -3);
    }

    public final void openPhotoFlow() {
        openPhotoPicker();
    }

    public final void openPhotoPicker() {
        // Resets the layout before the picker opens. Mode modeSlim makes the picked image go to
        // SlimBodyActivity.
        LayoutUtils.resetLayout(this);
        HomeRouter.navigate(this, requestEdit, modeSlim);
    }

    public void openImagePicker(boolean cameraEnabled, boolean darkToolbar, boolean allowPortrait) {
        HomeRouter.openPicker(this, cameraEnabled, darkToolbar, allowPortrait);
    }

    public void openCollageActivity(String path, int[] orientationImage) {
        Intent intent = new Intent(this, CollageArtActivity.class);
        intent.putExtra("selected_image_path", path);
        intent.putExtra("photo_orientation_list", orientationImage);
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        intent.putExtra("wherefrom", CollageArtActivity.WHERE_FROM_CODE);
        // Request code 404. When a result with that code arrives while the gallery fragment is
        // visible, onActivityResult shows an ad.
        startActivityForResultChecked(this, intent, 404);
    }

    public void showGalleryFragment(boolean showAd, boolean addToolbar, boolean isClosePremium) {
        // Shows the EditorFragment in the gallery container, applies the three flags and loads its
        // content. The default tab is chosen only when no toolbar is added.
        EditorFragment fragment = FragmentNavigator.showGallery(this, R.id.fml_main_gallery_fragment_container, true);
        fragment.setShowAds(showAd);
        fragment.setShowToolbar(addToolbar);
        fragment.setFullScreen(isClosePremium);
        fragment.loadContent();
        if (!addToolbar) {
            fragment.setTab(EditorFragment.DEFAULT_TAB);
        }
    }

    public void openGalleryChooser(int requestCode, int pendingAction) {
        // Stored before the chooser opens, so the result is routed by this action.
        this.pendingAction = pendingAction;
        EventLogger.logScreen(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // If no app can handle the image chooser, the start fails with
            // ActivityNotFoundException and the user sees a toast instead.
            startActivityForResultChecked(this, Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void decodeCollageFile(String filePath, int action) {
        // Decodes the whole file without scaling. The int passed as action is the orientation the
        // picker callback gives, and it goes to DisplayUtils.saveBitmap.
        Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
        DisplayUtils.saveBitmap(originalBitmap, filePath, action);
        MaskEditFragment fragment = MaskEditFragment.newInstance();
        fragment.setListener(unsavedChangesCallback);
        fragment.setSourceBitmap(originalBitmap);
        // Added under the tag "motion_fragment". The discard and save paths remove it through
        // showSecondaryFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, fragment, "motion_fragment").commit();
    }

    public final void decodeEditFile(String filePath, int action) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
        DisplayUtils.saveBitmap(originalBitmap, filePath, action);
        // Same steps as decodeCollageFile, but the bitmap goes to a BlurEraserFragment created
        // with "colorSplash". It is added under "blur_fragment" and removed by showMainFragment.
        BlurEraserFragment fragment = BlurEraserFragment.newInstance("colorSplash");
        fragment.setCallback(unsavedChangesListener);
        fragment.setOriginalBitmap(originalBitmap);
        getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, fragment, "blur_fragment").commit();
    }

    public final void openStickerShop() {
        FragmentNavigator.showShop(this, R.id.fml_main_sticker_shop_fragment, this::showShopFragment);
    }

    public final void showPreviewThumbs(List<StickerGridItem> stickerItemList, int selectPosition, boolean isFavorite) {
        // Opens the preview-thumbnail fragment at selectPosition inside the given list. The shop
        // handler uses it for items of type 1.
        FragmentNavigator.showPreviewThumbnail(fragmentActivity, R.id.fml_preview_thumb_fragment,
                stickerItemList, selectPosition, isFavorite, false);
    }

    public final void registerMaterialReceiver() {
        this.materialRemoveReceiver = new MaterialRemoveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("remove-material-broadcastintent");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside the app
        // reach MaterialRemoveReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(materialRemoveReceiver, filter);
    }

    public final void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Launches the frame editor with the photo and the pending selection, then clears that
     * selection so the next launch starts empty.
     */
    public void openFrameEditor(String photoPath) {
        int maxSize = DisplayUtils.getMaxSize(this, 1, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", photoPath);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientation);

        // Check if the _default_overlay exists
        if (OverlayConfig.overlayItems != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }

        if (pendingPackage != null) {
            intent.putExtra("selectedSticker", pendingPackage);
            intent.putExtra("selectedStickerPos", pendingStickerPos);
        }
        if (hideFrame) {
            intent.putExtra("hideFrame", true);
            intent.putExtra("selectedSticker", "sticker");
        }

        if (selectedSticker != null) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", selectedSticker.getKeyword());
            intent.putExtra("package", selectedSticker.getPackageName());
        } else {
            intent.putExtra("shop", false);
        }
        intent.putExtra("selectedFrameType", selectedFrameType);
        // The temp cache is cleared before the editor starts. The pending fields are reset only
        // after the launch, so the extras above still see their values.
        DisplayUtils.clearTempCache(this);
        startActivityForResultChecked(this, intent, 404);
        pendingFrameIndex = -1;
        pendingPackage = null;
        pendingStickerPos = -1;
        selectedFrameType = -1;
        this.selectedSticker = null;
    }

    /**
     * Routes a shop item by its keyword. "background" goes to mode -3 (CutActivity). "frame" and
     * "sticker" go to modeEdit (frame editor). Any other keyword goes to modeEdit only when its
     * type is not 1, after pendingPackage and frame type -2 are set; type 1 items do nothing here.
     */
    @Override
    public void onStickerSelected(StickerGridItem sticker, int position) {
        this.selectedSticker = sticker;
        // Clears the pending fields of an earlier choice. selectedSticker was set just before and
        // is not touched by the reset, so it survives.
        resetPendingSelection();
        if (sticker.getKeyword().equalsIgnoreCase("background")) {
            HomeRouter.navigate(this, requestEdit, -3);
        } else {
            if (sticker.getKeyword().equalsIgnoreCase("frame")) {
                HomeRouter.navigate(this, requestEdit, modeEdit);
            } else if (sticker.getKeyword().equalsIgnoreCase("sticker")) {
                HomeRouter.navigate(this, requestEdit, modeEdit);
            } else {
                if (sticker.getType() != 1) {
                    pendingPackage = sticker.getPackageName();
                    selectedFrameType = -2;
                    HomeRouter.navigate(this, requestEdit, modeEdit);
                }
            }
        }
    }

    /**
     * Does not clear selectedSticker; openFrameEditor, the -3 picker branch and back from the shop
     * are what null it.
     */
    public final void resetPendingSelection() {
        pendingPackage = null;
        pendingFrameIndex = -1;
        pendingStickerPos = -1;
        selectedFrameType = -1;
    }

    public final void showMainFragment() {
        BlurEraserFragment fragment = FragmentNavigator.findBlurFragment(this);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved, for example when a dialog callback fires late.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public final void showSecondaryFragment() {
        MaskEditFragment fragment = FragmentNavigator.findMotionFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Downloads ads.json and picks one entry. With one entry it uses that one. With two, it uses
     * the second when the first names this app's package, and the first otherwise; for example
     * [this app, other] picks other. With zero, three or more entries, a null body or a failure,
     * ads is left unchanged.
     */
    public void loadAdsFile() {
        Callback<AdsResponse> callback = new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                AdsResponse res = response.body();
                if (res == null)
                    return;
                ArrayList<Ads> listAds = res.getArrayAds();
                if (listAds == null)
                    return;

                String currentAppPackage = getApplicationContext().getPackageName();

                if (listAds.size() == 1) {
                    setAds(listAds.get(0));
                } else if (listAds.size() == 2) {
                    if (listAds.get(0).getPackageName().equalsIgnoreCase(currentAppPackage)) {
                        setAds(listAds.get(1));
                    } else {
                        setAds(listAds.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable throwable) {
            }
        };
        Download.downAdsFile(callback, "ads.json");
    }

    /**
     * If the ad row's view was already handed over, it binds at once. Otherwise bindNativeAd binds
     * when the adapter hands over the view.
     */
    public final void setAds(Ads ads) {
        this.ads = ads;
        if (!adShown && adView != null) {
            bindNativeAd(adView);
        }
    }

    public final void bindNativeAd(View adView) {
        // The view is stored before the guard, so an ads entry that arrives later can still be
        // bound into it by setAds.
        this.adView = adView;
        if (ads == null || adShown)
            return;
        adShown = true;

        NativeAdView root = adView.findViewById(R.id.tnaRoot);
        RoundedImageView icon = root.findViewById(R.id.ad_app_icon);
        TextView headline = root.findViewById(R.id.ad_headline);
        TextView body = root.findViewById(R.id.ad_body);
        ImageView rawCover = root.findViewById(R.id.imvCover);
        Button callToAction = root.findViewById(R.id.ad_call_to_action);
        TextView advertiser = root.findViewById(R.id.advertiserView);

        advertiser.setText(ads.getDescription());
        icon.postInvalidate();

        Picasso.get().load(ads.getIconLink()).into(icon);
        Picasso.get().load(ads.getCoverLink()).into(rawCover);
        headline.setText(ads.getAppName());
        body.setText(ads.getDescription());
        callToAction.setText(ads.getActionText());

        // The cover keeps a 16:9 shape across the screen width minus dimen_5x. For example, 1080
        // px minus 40 px is 1040, and 1040 × 9 / 16 gives a height of 585.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int coverWidth = screenWidth - (int) getResources().getDimension(R.dimen.dimen_5x);
        float ratio = 9.0f / 16.0f;
        int coverHeight = (int) (coverWidth * ratio);

        ViewGroup.LayoutParams params = rawCover.getLayoutParams();
        params.height = coverHeight;
        rawCover.requestLayout();

        root.setOnClickListener(this::presentAd);
    }

    public final void showPermissionDialog(PermissionRequest request) {
        // Not cancelable, so the request ends only through proceed or cancel.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_education_message)
                .show();
    }

    public static void onNegativeClick(DialogInterface dialog, int which) {
    }

    /**
     * A forced update gets no negative button and cannot be cancelled, so the only way out is the
     * store page, which also finishes the activity.
     */
    public final void showUpdateDialog(boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_app_title));
        builder.setMessage(getString(R.string.update_app_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, (dialog, which) -> onUpdateClick(forceUpdate, dialog, which));
        if (!forceUpdate)
            builder.setNegativeButton(R.string.negative_dialog_button, (dialog, which) -> onNegativeClick(dialog, which));
        builder.show();
    }

    public final void showLoading() {
        // The view is looked up here, so hideLoading works only after showLoading has run once.
        loadingView = findViewById(R.id.rlt_home_loading_list);
        loadingView.setVisibility(View.VISIBLE);
        updateShopVisibility();
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Sets the labels and icons of the three home buttons by id. txt_home_edit ends up showing
     * "Beauty" because the second setText replaces the first. The collage slot shows "Edit" and
     * the beauty slot shows "Collage".
     */
    public final void setHomeButtonLabels() {
        TextView txtEdit = findViewById(R.id.txt_home_edit);

        txtEdit.setText("Edit");
        ((ImageView) findViewById(R.id.imv_home_edit)).setImageResource(R.drawable.cnic_beauty_color);

        txtEdit.setText("Beauty");
        ImageView collageImage = findViewById(R.id.imv_home_collage);
        collageImage.setImageResource(R.drawable.cnic_edit_color);

        TextView txtCollage = findViewById(R.id.txt_home_collage);
        txtCollage.setText("Edit");

        ImageView photoImage = findViewById(R.id.imv_home_beauty);
        photoImage.setImageResource(R.drawable.cnic_collage_color);

        TextView txtPhoto = findViewById(R.id.txt_home_beauty);
        txtPhoto.setText("Collage");
    }

    /**
     * State 2 shows the forced dialog every time this runs. State 1 is set to 0 first, so the
     * optional dialog appears once. Other values show nothing.
     */
    public final void checkUpdate() {
        int startupState = ColorPalette.startupState;
        if (startupState == 2)
            showUpdateDialog(true);
        else if (startupState == 1) {
            ColorPalette.startupState = 0;
            showUpdateDialog(false);
        }
    }

    /**
     * Offline hides the list and the loading GIF and shows the no-network view. Online shows the
     * GIF and leaves the list's visibility as it is.
     */
    public final void updateShopVisibility() {
        if (!AdGate.isOnline()) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingGif.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bottom-sheet handler: it closes the sheet and opens the default image picker.
     */
    public void internalCollage(View view) {
        hideBottomSheet();
        openImagePicker(false, false, false);
    }

    public void internalHairColor(View view) {
        hideBottomSheet();
        HomeRouter.navigate(this, requestEdit, modeHairColor);
    }

    /**
     * Builds the shop list from the downloaded materials, with one own-ad item added at the end.
     * The adapter receives both the materials-only list and the full list.
     */
    public final void setupShopList() {
        ArrayList<StickerGridItem> stickerList = new ArrayList<>();
        ArrayList<StickerGridItem> stickerIOList = new ArrayList<>();
        List<StickerGridItem> li = new ArrayList<>();
        stickerIOList.addAll(ColorPalette.logger.getMaterials(this));
        stickerList.addAll(stickerIOList);
        // The own ad of ads.json closes the list; its row is bound by bindNativeAd.
        StickerGridItem ownAd = new StickerGridItem();
        ownAd.setType(StickerGridItem.TYPE_MY_ADS);
        stickerList.add(ownAd);

        // Items of type 1 open the preview thumbnails at the given index. Every other item goes to
        // presenter.onStickerSelected, or nowhere if presenter is null.
        StickerShopAdapter.StickerItemHandler handler = new StickerShopAdapter.StickerItemHandler() {
            @Override
            public void addToList(StickerGridItem item, List<StickerGridItem> itemList, int price) {
                if (item.getType() == 1) {
                    showPreviewThumbs(itemList, price, false);
                } else {
                    if (presenter != null) {
                        presenter.onStickerSelected(item, price);
                    }
                }
            }
        };

        final LinearLayoutManager hairColorLinearLayoutManager =
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(hairColorLinearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        stickerAdapter = new StickerShopAdapter(
                hairColorLinearLayoutManager, this, stickerIOList, stickerList, this, handler);

        // The adapter calls this with the own-ad row's view, which binds the ad as soon as ads is
        // loaded.
        stickerAdapter.setOnItemClickListener(new StickerShopAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                bindNativeAd(view);
            }
        });

        stickerAdapter.setColumnCount(0);
        recyclerView.setAdapter(stickerAdapter);
        // The list is shown and loading is hidden only here, so the loading view stays up until
        // this method runs.
        recyclerView.setVisibility(View.VISIBLE);
        updateShopVisibility();
        hideLoading();
        moreButton.setVisibility(View.VISIBLE);
    }


    public final void openCutActivity(String path, int orientationImage) {
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientationImage);
        // Request code 404, so the gallery ad check in onActivityResult also applies when
        // CutActivity returns.
        startActivityForResultChecked(this, intent, 404);
    }

    public final void handleCropResult(Intent data) {
        if (data == null)
            return;
        // Each crop origin maps to a "from" value for CutActivity: -3 to -3, 9 to -5, -4 to -4.
        // The photo is the crop's output file. Other pending actions and null data do nothing.
        if (pendingAction == -3) {
            Intent intent = new Intent(getApplicationContext(), CutActivity.class);
            intent.putExtra("from", -3);
            intent.putExtra("path", getFileStreamPath("tmp191119").getAbsolutePath());
            startActivityForResultChecked(this, intent, 404);
        } else if (pendingAction == 9) {
            Intent intent = new Intent(getApplicationContext(), CutActivity.class);
            intent.putExtra("from", -5);
            intent.putExtra("path", getFileStreamPath("tmp191119").getAbsolutePath());
            startActivityForResultChecked(this, intent, 404);
        } else if (pendingAction == -4) {
            Intent intent = new Intent(getApplicationContext(), CutActivity.class);
            intent.putExtra("from", -4);
            intent.putExtra("path", getFileStreamPath("tmp191119").getAbsolutePath());
            startActivityForResultChecked(this, intent, 404);
        }
    }

    public final void hideBottomSheet() {
        // Hides the sheet view as well as collapsing it. onClickMore makes it visible again before
        // expanding.
        bottomSheetLayout.setVisibility(View.GONE);
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void initImagePicker() {
        imagePicker = new ImageSelector(this);
        imagePicker.setCallback(new ImageSelector.Callback() {
            @Override
            public void onSelected() {
                // Each branch uses imagePicker.imagePath together with the orientation that
                // onActivityResult has just read. A pendingAction that matches no branch drops the
                // pick.
                if (pendingAction == modeList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_PATH", imagePicker.imagePath);
                    bundle.putInt("KEY_CHOOSE", 1);
                    // The list screen is opened with the picked path, choice mode 1 and a limit of
                    // 4 photos.
                    bundle.putInt("KEY_MAX_COUNT", 4);
                    ActivityNavigator.startActivity(context, ListPhotoActivity.class, bundle);
                } else if (pendingAction == modeEdit) {
                    openFrameEditor(imagePicker.imagePath);
                } else if (pendingAction == modeSlim) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imagePicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    MainActivity.startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pendingAction == modeHairColor) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imagePicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("HairColor", true);
                    MainActivity.startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pendingAction == -3) {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("from", -3);
                    intent.putExtra("path", imagePicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    if (selectedSticker != null) {
                        intent.putExtra("shop", true);
                        intent.putExtra("typeItem", selectedSticker.getKeyword());
                        intent.putExtra("package", selectedSticker.getPackageName());
                        // The shop selection is used by this one launch and then cleared.
                        selectedSticker = null;
                    } else {
                        intent.putExtra("shop", false);
                    }
                    MainActivity.startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pendingAction == actionSplash) {
                    // Tools that run in a fragment decode the image here and then call
                    // ActivityBootstrapper.showAd; tools that run in an activity are only started.
                    decodeEditFile(imagePicker.imagePath, orientation);
                    ActivityBootstrapper.showAd(MainActivity.this);
                } else if (pendingAction == actionCut) {
                    openCutActivity(imagePicker.imagePath, orientation);
                } else if (pendingAction == actionMotion) {
                    decodeCollageFile(imagePicker.imagePath, orientation);
                    ActivityBootstrapper.showAd(MainActivity.this);
                } else if (pendingAction == actionCrop) {
                    // CollageArtActivity expects an array of orientations, so the single value is
                    // wrapped in an array of length 1.
                    int[] param = new int[1];
                    param[0] = orientation;
                    openCollageActivity(imagePicker.imagePath, param);
                }
            }

            @Override
            public void onPickerOpened() {
                navigator.showProgress();
            }

            @Override
            public void onPickerClosed() {
                navigator.hideProgress();
            }
        });
    }

    /**
     * Asks the camera app to write the full photo to a fixed file name. onActivityResult rebuilds
     * the same file to read it, so the name and the API-24 branch must match in both places.
     */
    public void openCameraIntent(int requestCode) {
        try {
            EventLogger.logScreen(this, "Home-Camera");
            // Uses the standard image-capture action; the "output" extra tells the camera app
            // where to save.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri fileUri;
            File file;
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(1);
                file = DisplayUtils.createFile("tmppic141218.jpg", this, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            fileUri = DisplayUtils.getFileUri(MainActivity.this, file, false);
            intent.putExtra("output", fileUri);
            startActivityForResultChecked(this, intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For successful non-camera results, the orientation is read from the returned URI before
        // dispatch, because the picker callback reads the orientation field. On IOException the
        // previous value stays.
        if (resultCode == RESULT_OK && requestCode != requestCamera && intent.getData() != null) {
            String path = UriUtils.getPath(this, intent.getData());
            try {
                orientation = DisplayUtils.getOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After the activity is recreated the picker can be null, so it is rebuilt before
        // handleResult or the camera path uses imagePath.
        if (imagePicker == null) {
            initImagePicker();
        }
        // 69 is the request code that crop results arrive under; handleCropResult reads the file
        // that startCrop writes.
        if (requestCode == 69) {
            handleCropResult(intent);
        } else if (requestCode == requestEdit) {
            if (resultCode == RESULT_OK) {
                // Cut flows 9 (from onCut) and -4 (from onCutPhoto) crop first. handleCropResult
                // then starts CutActivity with "from" set to -5 or -4.
                if (pendingAction == 9 || pendingAction == -4) {
                    startCrop(intent.getData());
                } else
                    imagePicker.handleResult(intent, 0);
            }
        } else if (requestCode == requestCamera) {
            if (resultCode == RESULT_OK) {
                File file;
                if (Build.VERSION.SDK_INT >= 24) {
                    file = DisplayUtils.createFile("tmppic141218.jpg", this, "", "");
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }
                Uri fileUri = DisplayUtils.getFileUri(MainActivity.this, file, true);
                try {
                    orientation = DisplayUtils.getOrientation(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imagePicker.imagePath = fileUri.getPath();
                if (imagePicker.imagePath != null) {
                    // The frame editor opens only if a scaled bitmap can be decoded from the
                    // photo; otherwise the camera result is dropped.
                    Bitmap bitmap = ImageLoader.loadScaledBitmap(new File(imagePicker.imagePath), DisplayUtils.getMaxSize(this, 1, 1500.0f));
                    if (bitmap != null) {
                        openFrameEditor(imagePicker.imagePath);
                    }
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                StickerDefaults.state = StickerDefaults.defaultState;
            }
        }
        // Ads resume after every result, whatever its code and outcome.
        ActivityBootstrapper.resumeAds(this);
        if (requestCode == 404) {
            Fragment f = FragmentNavigator.findGallery(this);
            if (f != null && f.isVisible()) {
                ActivityBootstrapper.showAd(this);
            }
        }
    }

    public final void startCrop(Uri imageUri) {
        // Writes the crop into the app's private files under the same name that handleCropResult
        // reads back.
        UCrop ucrop = UCrop.of(imageUri, Uri.fromFile(getFileStreamPath("tmp191119")));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ucrop.withOptions(options);
        ucrop.start(this);
    }

    /**
     * Clears any shop choice, marks the frame type as -2 and opens the picker in modeEdit, so the
     * picked image reaches openFrameEditor.
     */
    public void openCollageFlow() {
        resetPendingSelection();
        selectedFrameType = -2;
        HomeRouter.navigate(this, requestEdit, modeEdit);
    }

    /**
     * Only the first visible item in this fixed order handles back: material list, gallery, shop,
     * premium dialog, preview, motion fragment, blur fragment, expanded sheet. With none of them,
     * two presses within 2000 ms are needed to leave.
     */
    @Override
    public void onBackPressed() {
        EditorFragment galleryFragment = FragmentNavigator.findGallery(this);
        ShopFragment stickerShopFragment = FragmentNavigator.findShop(this);
        BuyPremiumDialogFragment premiumDialog = FragmentNavigator.findPremiumDialog(this);
        StickerPreviewFragment stickerPreviewFragment = FragmentNavigator.findPreviewThumbnail(this);
        MaskEditFragment motionFragment = FragmentNavigator.findMotionFragment(this);
        BlurEraserFragment blurEraserFragment = FragmentNavigator.findBlurFragment(this);
        DownloadedMaterialFragment materialFragment = FragmentNavigator.findMaterialDownloaded(this);
        if (materialFragment != null && materialFragment.isVisible()) {
            materialFragment.popFragment();
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.handleBackPress();
        } else if (stickerShopFragment != null && stickerShopFragment.isVisible()) {
            // Leaving the shop drops its selection, so a later photo flow carries no stale shop
            // extras.
            selectedSticker = null;
            stickerShopFragment.handleBackPressed();
        } else if (premiumDialog != null && premiumDialog.isVisible()) {
            premiumDialog.closeDialog();
        } else if (stickerPreviewFragment != null && stickerPreviewFragment.isVisible()) {
            stickerPreviewFragment.dismissPreview();
        } else if (motionFragment != null && motionFragment.isVisible()) {
            motionFragment.cancelEdit();
        } else if (blurEraserFragment != null && blurEraserFragment.isVisible()) {
            blurEraserFragment.notifyListenerDone();
        } else if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                ActivityNavigator.showToast(context, R.string.please_click_back_to_exit);
                new Handler().postDelayed(this::resetBackPressed, 2000);
            }
        }
    }

    /**
     * Set by the first back press on the plain home screen and cleared 2000 ms later by
     * resetBackPressed.
     */
    public boolean backPressedOnce = false;

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Without a loaded interstitial the action goes through ActionGate.runGated with its
     * continuation; with one it runs directly. The camera, collection, collage and photo handlers
     * follow the same pattern.
     */
    public void onBeautyClick(View view) {
        if (!InterstitialManager.getInstance().isLoaded()) {
            ActionGate.runGated(this, this::continueBeauty);
            return;
        }
        openDefaultPicker();
    }

    public void onCamera(View view) {
        if (!InterstitialManager.getInstance().isLoaded()) {
            ActionGate.runGated(this, this::continueCamera);
            return;
        }
        openCamera();
    }

    /**
     * Opens this app's own store page.
     */
    public void onCart(View view) {
        DisplayUtils.openStore(getPackageName(), this);
    }

    public void onClickCollection(View view) {
        if (!InterstitialManager.getInstance().isLoaded()) {
            ActionGate.runGated(this, this::continueCollection);
            return;
        }
        HomeRouter.openCollection(this);
    }

    public void onClickMore(View view) {
        // Toggles the sheet. Opening makes the layout visible first, because hideBottomSheet set
        // it to GONE.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }

    public void onCollage(View view) {
        if (!InterstitialManager.getInstance().isLoaded()) {
            ActionGate.runGated(this, this::continueCollage);
            return;
        }
        openCollage();
    }

    public void onCut(View view) {
        // Mode 9: the picked image is cropped, then goes to CutActivity with "from" set to -5.
        HomeRouter.navigate(this, requestEdit, 9);
    }

    public void onCutBottomSheetHome(View view) {
        openCutPicker();
        hideBottomSheet();
    }

    public void onCutPhoto(View view) {
        // Mode -4: the picked image is cropped, then goes to CutActivity with "from" set to -4.
        HomeRouter.navigate(this, requestEdit, -4);
    }

    public void onCutToShare(View view) {
        HomeRouter.navigate(this, requestEdit, actionCut);
        hideBottomSheet();
    }

    @Override
    public void onDestroy() {
        // Each platform receiver is unregistered only if its field is set. The network receiver
        // nulls its own field after unregistering itself, so it is not unregistered twice.
        if (processResponseReceiver != null) {
            unregisterReceiver(processResponseReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // The material receiver is registered in every onAction, so it is removed unconditionally.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(materialRemoveReceiver);
        super.onDestroy();
    }

    public void onGoToMotionInEdit(View view) {
        openCollageFlow();
    }

    public void onMotionBottomSheetHome(View view) {
        HomeRouter.navigate(this, requestEdit, actionMotion);
        hideBottomSheet();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;
        // An "editMore" intent reopens the frame editor on the given image with frame type -2. If
        // the orientation cannot be read, the editor is not opened.
        if (intent.getBooleanExtra("editMore", false)) {
            String imagePath = intent.getStringExtra("imagePath");
            resetPendingSelection();
            selectedFrameType = -2;
            try {
                orientation = DisplayUtils.getOrientation(imagePath);
                openFrameEditor(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onPhoto(View view) {
        if (!InterstitialManager.getInstance().isLoaded()) {
            ActionGate.runGated(this, this::continuePhoto);
            return;
        }
        openPhotoFlow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to HomeRouter, which receives this activity, the request
        // code and the grant results.
        HomeRouter.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The first request and the repeated request show the same explanation dialog.
     */
    public void showPermissionRationale(PermissionRequest request) {
        showPermissionDialog(request);
    }

    public void showPermissionRationaleAgain(PermissionRequest request) {
        showPermissionDialog(request);
    }

    public void onSplashHome(View view) {
        HomeRouter.navigate(this, requestEdit, actionSplash);
        hideBottomSheet();
    }

    public void onStickerShop(View view) {
        openStickerShop();
    }

    /**
     * Orientation of the last picked or captured image. onActivityResult and onNewIntent set it,
     * and the picker callback and openFrameEditor read it.
     */
    public int orientation;

    public void onReleaseShop() {
    }

    // Logs the call, then starts the activity for a result unless the intent is null.
    public static void startActivityForResultChecked(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Registered only when the app starts offline. On the first broadcast that finds a connection,
     * it loads the remote config, unregisters itself and nulls the field so onDestroy skips it.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (AdGate.isOnline()) {
                RemoteConfigLoader mTask = new RemoteConfigLoader();
                mTask.load(MainActivity.this, "https://raw.githubusercontent.com/sample-owner/sample-repo/master/downloadinfo.json", 8);
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
                Toast.makeText(context, "Waiting for data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the removed package as not downloaded in the shop list. If the list is not built yet,
     * the broadcast is ignored.
     */
    public class MaterialRemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("remove-material-broadcastintent")) {
                String packageNameSticker = intent.getStringExtra("packageNameSticker");
                if (stickerAdapter != null) {
                    stickerAdapter.markPackageNotDownloaded(packageNameSticker);
                }
            }
        }
    }

}
