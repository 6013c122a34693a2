/*
 * Shared base for the app's screens that launches the frame editor, cut, slim-body, gallery and
 * camera screens, runs storage and media permission requests chosen by SDK level, and shows the
 * policy, share and more-apps dialogs. Most launchers build an Intent with string extras and hand
 * it to startActivityLogged, which logs a line and skips null intents. Permission flows are
 * wrapped in ActionGate.runAction before a StoragePermissions variant is picked by
 * Build.VERSION.SDK_INT, and permission results are forwarded back to StoragePermissions. Back
 * presses share the backPressedOnce flag with a Handler callback that clears it two seconds later.
 */
package app.blur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.frames.motion.configs.GalleryActivity;
import hair.color.editor.different.frames.motion.configs.StartHomeActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import hair.color.editor.different.presenter.viewholder.widget.SlimBodyActivity;

import java.io.File;

import ads.ActionGate;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import f5.DisplayUtils;
import imaging.ImageSaver;
import dialog.DialogHelper;
import b5.OverlayConfig;

public abstract class BaseActivity2 extends AppCompatActivity
{

    /**
     * Set by the first back press when no gallery is open and cleared by resetBackPressed after
     * 2000 ms; while it is true, the next back press finishes the activity through the normal
     * path.
     */
    public boolean backPressedOnce = false;

    /**
     * The WebView dialog is built only when DisplayUtils.isConnected is true; otherwise only the
     * connection_error toast appears. The Agree button has a null listener, so pressing it just
     * dismisses the dialog.
     */
    public static void showPrivacyPolicy(Activity activity){
        if (DisplayUtils.isConnected(activity)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.cnpolicy_view,null,false);
            WebView webView = (WebView) dialogLayout.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://policy.example/privacy.html");
            dialog.setView(dialogLayout);
            dialog.setNegativeButton("Agree", null);
            dialog.show();
        }else
            Toast.makeText(activity,activity.getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
    }
    /**
     * Clears the pending back-press flag once the exit timeout has passed.
     */
    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Android 13 (TIRAMISU) and later ask for media images, Android 10 (Q) to 12 ask for read
     * storage, and older versions ask for read and write storage. The activity goes in both as
     * caller and as the last argument, and requestType is handed to the chosen call.
     */
    public static void requestPermission(BaseActivity2 activity, int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StoragePermissions.requestMediaImagesRetry(activity, requestType, activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StoragePermissions.requestReadStorageRetry(activity, requestType, activity);
        } else {
            StoragePermissions.requestReadWriteStorageRetry(activity, requestType, activity);
        }
    }

    /**
     * Same SDK split as requestPermission, but it calls the Flags variants with three false flags
     * and takes no request code.
     */
    public static void requestMediaPermission(BaseActivity2 activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StoragePermissions.requestMediaImagesFlags(activity, activity, false, false,
                    false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StoragePermissions.requestReadStorageFlags(activity, activity, false, false,
                    false);
        } else {
            StoragePermissions.requestReadWriteFlags(activity, activity, false, false,
                    false);
        }
    }

    /**
     * Callback for showMoreAppsDialog; dialog and which are ignored, so any button that reaches
     * this callback opens the store search.
     */
    private void openStoreOnConfirm(Activity context, DialogInterface dialog, int which) {
        openPlayStoreSearch(context);
    }

    /**
     * Same SDK split as requestPermission, but it uses the variants without the Retry or Flags
     * suffix; runCameraPermissionCheck reaches it through ActionGate.
     */
    public static void requestCameraPermission(BaseActivity2 activity, int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StoragePermissions.requestMediaImages(activity, requestType, activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StoragePermissions.requestReadStorage(activity, requestType, activity);
        } else {
            StoragePermissions.requestReadWriteStorage(activity, requestType, activity);
        }
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        startActivityLogged(activity, intent);
    }

    /**
     * Acts only when the intent carries editMore set to true. The imagePath extra is parsed into a
     * Uri just to read its orientation from ImageSaver; the raw path string and that orientation
     * then open the frame editor with all three flags false.
     */
    public void handleEditMoreIntent(Intent intent, Activity context) {
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            String path = intent.getStringExtra("imagePath");
            Uri uri = Uri.parse(path);
            int orientation = ImageSaver.getOrientation(context, uri);
            startFrameEditor(context, path, orientation, false, false,false);
        }
    }

    /**
     * Starts the camera permission flow with request code 104.
     */
    public void onHomeRequest(StartHomeActivity context) {
        runCameraPermissionCheck(104, context);
    }

    //Asks before leaving for the store
    public void showMoreAppsDialog(Activity ctx) {
        DialogHelper.showConfirmDialog(ctx, "Would you like to try more apps?",
                "This action will take you to the google play store", "Ok", true,
                true,
                (dialog, type) -> openStoreOnConfirm(ctx, dialog, type));
    }

    /**
     * The permission request itself runs inside the lambda handed to ActionGate.runAction.
     */
    public void runCameraPermissionCheck(int code, BaseActivity2 ctx) {
        ActionGate.runAction(ctx, () -> requestCameraPermission(ctx, code));
    }

    /**
     * grantFileUriPermission, grantFileUriForEdit and grantFileUriForCrop have identical bodies:
     * each appends the file_provider_name string to the fixed package prefix to form the authority
     * and passes it with flags to ImageSaver.startWithFileProvider.
     */
    public void grantFileUriPermission(int flags, Activity ctx) {
        String authority = "sweet.snap.art.hair.color.editor.different.hair.colors.changer" + ctx.getString(R.string.file_provider_name);
        ImageSaver.startWithFileProvider(ctx, flags, authority);
    }

    public void grantFileUriForEdit(int flags, Activity ctx) {
        String authority = "sweet.snap.art.hair.color.editor.different.hair.colors.changer" + ctx.getString(R.string.file_provider_name);
        ImageSaver.startWithFileProvider(ctx, flags, authority);
    }

    public void grantFileUriForCrop(int flags, Activity ctx) {
        String authority = "sweet.snap.art.hair.color.editor.different.hair.colors.changer" + ctx.getString(R.string.file_provider_name);
        ImageSaver.startWithFileProvider(ctx, flags, authority);
    }

    /**
     * Unlike the permission flows, this uses runActionWithFlag with true before opening
     * GalleryActivity.
     */
    public void requestGalleryAccess(Activity ctx) {
        ActionGate.runActionWithFlag(ctx, true, () -> openGallery(ctx));
    }

    /**
     * showGalleryFragment, showGalleryFragmentAlt and showGalleryFragmentSecond all forward the
     * same three flags unchanged to attachGalleryFragment.
     */
    public void showGalleryFragment(BaseActivity2 ctx, boolean enableBottomInfo, boolean enableOpenCamera,
                                    boolean enableCrop) {
        attachGalleryFragment(ctx, enableBottomInfo, enableOpenCamera, enableCrop);
    }

    public void showGalleryFragmentAlt(BaseActivity2 ctx, boolean enableBottomInfo, boolean enableOpenCamera,
                                       boolean enableCrop) {
        attachGalleryFragment(ctx, enableBottomInfo, enableOpenCamera, enableCrop);
    }

    public void showGalleryFragmentSecond(BaseActivity2 ctx, boolean enableBottomInfo,
                                          boolean enableOpenCamera, boolean enableCrop) {
        attachGalleryFragment(ctx, enableBottomInfo, enableOpenCamera, enableCrop);
    }

    /**
     * captureImage, captureImageAlt and captureImageRetry all forward to dispatchCameraIntent with
     * the same request code.
     */
    public void captureImage(int requestCode, Activity ctx) {
        dispatchCameraIntent(requestCode, ctx);
    }

    public void captureImageAlt(int requestCode, Activity ctx) {
        dispatchCameraIntent(requestCode, ctx);
    }

    public void captureImageRetry(int requestCode, Activity ctx) {
        dispatchCameraIntent(requestCode, ctx);
    }

    /**
     * MAX_SIZE comes from DisplayUtils.getMaxSize called on this activity, not on context. The
     * fromFrame argument travels under the fromFile key, and selectedFrameType is always -2.
     */
    public void startFrameEditor(Activity context, String selectedImage, int orientation,
                                 boolean fromShop, boolean isCamera, boolean fromFrame) {
        int screenWith = DisplayUtils.getMaxSize(this, 1, 1500.0F);
        Intent intent = new Intent(context, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", selectedImage);
        intent.putExtra("MAX_SIZE", screenWith);
        intent.putExtra("fromFile", fromFrame);
        intent.putExtra("orientationImage", orientation);
        // The sticker key depends only on whether OverlayConfig.overlayItems is set when the editor is
        // launched.
        if (OverlayConfig.overlayItems != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }
        // fromShop adds shop=true together with typeItem=sticker. Otherwise only shop=false is
        // set, so the editor sees no typeItem key.
        if (fromShop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }
        intent.putExtra("selectedFrameType", -2);
        startActivityLogged(context, intent);
    }

    /**
     * The camera argument is sent as the from extra, and shop is always false.
     */
    public void startCutActivity(Activity context, String imagePath, int orientationImage,
                                 int camera) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("from", camera);
        intent.putExtra("path", imagePath);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("shop", false);
        startActivityLogged(context, intent);
    }

    /**
     * Differs from startSlimBody only by the extra HairColor=true; startSlimBody leaves that key
     * unset.
     */
    public void startSlimBodyHairColor(Activity ctx, String path, int orientation) {
        Intent intent = new Intent(ctx, SlimBodyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("HairColor", true);
        startActivityLogged(ctx, intent);
    }

    public void startSlimBody(Activity ctx, String path, int orientation) {
        Intent intent = new Intent(ctx, SlimBodyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        startActivityLogged(ctx, intent);
    }

    //Closes an open gallery fragment, otherwise needs a second back press within two seconds to exit
    @Override
    public void onBackPressed() {
        EditorFragment galleryFragment =
                FragmentNavigator.findGallery(this);
        // A null result or a gallery that is not open falls through to the double-press exit
        // logic.
        if (galleryFragment != null && galleryFragment.isOpened()) {
            galleryFragment.close();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this, this.getResources().getString(R.string.please_click_back_to_exit),
                    Toast.LENGTH_SHORT).show();
            // ctx captures this for the delayed lambda. With the 2000 ms delay, a second press 1.5
            // s after the first exits, while a second press at 2.5 s finds the flag cleared and
            // shows the toast again.
            BaseActivity2 ctx = this;
            new Handler().postDelayed(() -> ctx.resetBackPressed(), 2000L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The super call runs first; then StoragePermissions receives the request code and grant
        // results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens the store search for the publisher's apps, falling back to the web store
     */
    public void openPlayStoreSearch(Activity ctx) {
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException and
        // the same publisher search is retried as an http store address. Any failure of that
        // second launch is swallowed.
        try {
            startActivityLogged(ctx, new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" +
                    "Example+Studio")));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivityLogged(ctx, new Intent("android.intent.action.VIEW", Uri.parse("http://play.google" +
                        ".com/store/search?q" +
                        "=pub:" + "Example+Studio")));
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Attach gallery fragment in his view
     *
     * @param ctx               Reference of activity
     */
    public final void attachGalleryFragment(BaseActivity2 ctx, boolean enableBottomInfo,
                                       boolean enableOpenCamera, boolean enableCrop) {
        // showGallery with true puts the fragment into fml_main_gallery_fragment_container; the
        // three setters are applied afterwards to the returned fragment.
        EditorFragment galleryFragment =
                FragmentNavigator.showGallery(ctx, R.id.fml_main_gallery_fragment_container,
                        true);
        galleryFragment.setBottomInfoEnabled(enableBottomInfo);
        galleryFragment.setOpenCameraEnabled(enableOpenCamera);
        galleryFragment.setCropEnabled(enableCrop);
        // Without the open-camera option the selection mode is forced to DEFAULT_MODE; with the
        // option the fragment keeps its current mode.
        if (!enableOpenCamera) {
            galleryFragment.setSelectionMode(EditorFragment.DEFAULT_MODE);
        }
    }

    /**
     * On Android 7 (N) and later, the target file comes from DisplayUtils.createFile and the
     * intent gets FLAG_GRANT_READ_URI_PERMISSION; earlier versions use the external storage root.
     * Either way, the same fixed file name is used on every call, and DisplayUtils.getFileUri
     * turns it into the EXTRA_OUTPUT Uri.
     */
    public final void dispatchCameraIntent(int type, Activity ctx) {
        try {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePicture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photo = DisplayUtils.createFile("tmppic141218.jpg", ctx, "", "");
            } else {
                photo = new File(Environment.getExternalStorageDirectory(), "tmppic141218"
                        + ".jpg");
            }
            Uri photoUri = DisplayUtils.getFileUri(ctx, photo, false);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResultLogged(ctx, takePicture, type);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "No camera", Toast.LENGTH_LONG).show();
        }
    }

    public void shareApp(View view) {
        // The shared text is a store details link built from this app's package name, sent with an
        // empty subject through a chooser titled by share_using.
        String strSubject = "";
        String strText = "Link app: https://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName();
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("text/plain");
        Email.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        Email.putExtra(Intent.EXTRA_TEXT, strText);
        startActivityLogged(this, Intent.createChooser(Email, getResources().getString(R.string.share_using)));
    }

    public void requestStorageFlow(BaseActivity2 ctx) {
        // Request code 509 is passed to requestPermission inside ActionGate.runAction.
        ActionGate.runAction(ctx, () -> requestPermission(ctx, 509));
    }

    public void requestMediaFlow(BaseActivity2 ctx) {
        ActionGate.runAction(ctx, () -> requestMediaPermission(ctx));
    }

    /**
     * Both launch helpers log a fixed debug line through Logger first, then return without
     * starting anything when the intent is null.
     */
    public static void startActivityForResultLogged(Activity activity, Intent intent,
                                                    int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
