/*
 * Shows a finished image passed in by URI and offers several ways to use it: set it as wallpaper,
 * share it to one named app or through the system chooser, preview it full size, go back home, or
 * reopen it for more editing. initViews reads the intent extras, decodes a thumbnail and builds
 * the share texts, and every later click handler and menu callback acts on the shared imageUri.
 * Wallpaper setting runs off the main thread in WallpaperTask, which relies on progressHelper
 * having been created in initViews. Every activity launch goes through one static wrapper that
 * logs and ignores a null intent.
 */
package hair.color.editor.different.base.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import app.blur.BaseActivity;
import ads.ActionGate;
import b7.ActivityNavigator;
import imaging.ImageSaver;
import f5.DisplayUtils;
import dialog.DialogHelper;
import helper.ActivityHelper;
import m5.AppInitializer;

import hair.color.editor.different.frames.motion.configs.StartHomeActivity;
import hair.color.editor.different.inter.TouchImageView;
import hair.color.editor.different.reflection.stream.AbstractActivity;

import java.io.IOException;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class SaveAndShareActivity extends BaseActivity {
    /**
     * Package ids of the target apps; shareToApp uses each one twice, first to check the app is
     * installed and then to pin the send intent to it with setPackage.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";

    /**
     * Parsed from the KEY_CHOOSE extra in initViews and then read by the preview, the wallpaper
     * task, every share path and onEditMore, so none of those may run before initViews.
     */
    public Uri imageUri;
    public ImageView imageView;
    /**
     * Built once in initViews: two blank lines, a localized caption with the app label, then a
     * store address ending in this package name.
     */
    public String shareText;
    public String twitterText;
    public String title;


    /**
     * Decodes the image off the main thread, passing 4000 where the on-screen thumbnail passes
     * 1500, and hands it to WallpaperManager; a progress indicator surrounds the work and a toast
     * reports the outcome.
     */
    public class WallpaperTask extends AsyncTask<Void, Void, Boolean> {

        public WallpaperTask() {
        }

        @Override
        public void onPreExecute() {
            progressHelper.showProgress();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Bitmap bitmap = ImageSaver.decodeBitmap(
                    SaveAndShareActivity.this,
                    imageUri,
                    0,
                    4000);
            // A null decode and an IOException from setBitmap both fall through to false, so the
            // user sees the error toast rather than a crash.
            if (bitmap != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                try {
                    wallpaperManager.setBitmap(bitmap);
                    return true;
                } catch (IOException e) {
                }
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {

            progressHelper.hideProgress();
            if (result) {
                ActivityNavigator.showToast(context, R.string.photo_has_been_set_wallpaper);
            } else {
                ActivityNavigator.showToast(context, R.string.error_set_wallpaper);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnactivity_share;
    }

    @Override
    public void initData() {

    }

    public int sourceType;

    @Override
    public void initViews() {

        // Without an intent there are no extras to read, so the screen closes at once and no views
        // are set up.
        if (getIntent() == null) {
            finish();
            return;
        }
        String pathFile = getIntent().getStringExtra("KEY_CHOOSE");
        title = getIntent().getStringExtra("param_title");
        // -1 when the extra is absent; only the value 1 changes what onEditMore does.
        sourceType = getIntent().getIntExtra("fromAct", -1);

        imageUri = Uri.parse(pathFile);

        // This decode only feeds the inline thumbnail; the preview dialog decodes again with the
        // same bound and the wallpaper task with a larger one.
        Bitmap myBitmap = ImageSaver.decodeBitmap(
                this,
                imageUri,
                0,
                1500);
        imageView = findViewById(R.id.img_choose);
        progressHelper = new ActivityHelper(this);


        shareText = "\n\n" + getString(R.string.save_image_created) + " " + getAppName(this)
                + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        // twiter
        twitterText = getString(R.string.hashtag_twitter) + " ";

        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParam.height = AppInitializer.getImageSize();
        layoutParam.weight = AppInitializer.getImageSize();
        layoutParam.setMargins(AppInitializer.getImageMargin(), AppInitializer.getImageMargin(),
                AppInitializer.getImageMargin(), AppInitializer.getImageMargin());
        imageView.setLayoutParams(layoutParam);
        // If decoding failed the view gets no bitmap and shows a placeholder color instead, so the
        // slot stays visible.
        if (myBitmap != null) {
            imageView.setImageBitmap(myBitmap);
        } else {
            imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.place_holder_even));
        }


        FrameLayout adView = findViewById(R.id.fml_save_sponsored);
        ActionGate.loadSponsored(this, adView, 2);

        imageView.setOnClickListener(this::onPreviewClick);
    }

    @Override
    public void initToolbar() {
        // title comes from the param_title extra read in initViews; a null or empty value falls
        // back to the generic save label.
        if (!TextUtils.isEmpty(title)) setToolbarTitle(title);
        else setToolbarTitle(getString(R.string.save));
    }

    /**
     * Resolves the application label through its resource id from ApplicationInfo, giving the
     * localized app name used in shareText.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return context.getString(stringId);
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NAVI;
    }


    private void onPreviewClick(View view) {
        showPreviewDialog(imageView.getContext());
    }

    private void onSetWallpaperConfirmed(DialogInterface dialog, int which) {
        new WallpaperTask().execute();
    }

    /**
     * Only asks for confirmation here; the task starts from onSetWallpaperConfirmed when the
     * positive button fires, so declining leaves the wallpaper untouched.
     */
    public void onSetWallpaper(View view) {
        DialogHelper.showConfirmDialog(this, null, "Do you want to set wallpaper?", "Ok", true, true, this::onSetWallpaperConfirmed);
    }


    public ActivityHelper progressHelper;

    /**
     * Checks installation first so a missing app gives a toast naming it, formatted into the
     * no_messager_app string, instead of relying on the exception path in shareToPackage.
     */
    public final void shareToApp(String appPackage, String text, String appName) {
        if (ActivityNavigator.isAppInstalled(appPackage, getPackageManager()))
            shareToPackage(appPackage, text);
        else
            Toast.makeText(this,
                    String.format(getString(R.string.no_messager_app), appName),
                    Toast.LENGTH_SHORT).show();
    }

    public void onWhatsapp(View view) {
        shareToApp(whatsappPackage, shareText, "Whatsapp");
    }

    /**
     * This target gets the hashtag text instead of shareText.
     */
    public void onInstagram(View view) {
        shareToApp(instagramPackage, twitterText, "Instagram");
    }

    public void onSnapchat(View view) {
        shareToApp(snapchatPackage, shareText, "Snapchat");
    }

    /**
     * Null text makes shareToPackage attach only the image, with no EXTRA_TEXT.
     */
    public void onFacebook(View view) {
        shareToApp(facebookPackage, null, "Facebook");
    }

    public void onMessenger(View view) {
        shareToApp(messengerPackage, null, "Messenger");
    }

    /**
     * Uses the same installed check as shareToApp but hands the hashtag text and image to
     * DisplayUtils instead of building the intent here.
     */
    public void onTwitter(View view) {
        if (ActivityNavigator.isAppInstalled(twitterPackage, getPackageManager()))
            DisplayUtils.shareToTwitter(
                    this,
                    twitterText,
                    imageUri);
        else
            Toast.makeText(this,
                    String.format(getString(R.string.no_messager_app), "Twitter"),
                    Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens the system chooser for a JPEG send of imageUri; any exception, for example when
     * nothing can handle it, becomes a centered long toast.
     */
    public final void shareImageChooser() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            Intent chooseIntent = Intent.createChooser(sendIntent, "Share");
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, chooseIntent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public void onShare(View view) {
        shareImageChooser();
    }

    /**
     * Sends imageUri straight to one app through setPackage, so no chooser appears; a failure to
     * start it shows the no_app_install toast.
     */
    public final void shareToPackage(String packageName, String text) {
        try {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            // From API 24 the receiving app needs this read grant to open the content URI it is
            // given.
            if (Build.VERSION.SDK_INT >= 24) {
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            if (!TextUtils.isEmpty(text))
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setPackage(packageName);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, sendIntent);

        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.cnsave, menu);
        MenuItem itemTip = menu.findItem(R.id.save_home);
        // A menu item with a custom action view does not reach onOptionsItemSelected on its own,
        // so its click is forwarded through performMenuItem.
        itemTip.getActionView().setOnClickListener(view -> performMenuItem(menu, itemTip, view));
        return true;
    }

    /**
     * performIdentifierAction dispatches the item as if it had been tapped, which ends up in
     * onOptionsItemSelected.
     */
    public static void performMenuItem(Menu menu, MenuItem item, View view) {
        menu.performIdentifierAction(item.getItemId(), 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_home) {

            // returnHome runs through ActionGate rather than directly; true is returned at once to
            // mark the item handled.
            ActionGate.runGated(this, this::returnHome);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes this screen and brings the home activity up with CLEAR_TOP, so activities stacked
     * above an existing home instance are removed.
     */
    public final void returnHome() {
        finish();
        Intent homeIntent = new Intent(
                getApplicationContext(), StartHomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, homeIntent);
    }

    /**
     * With sourceType 1 the image goes back to the home activity with editMore true and imagePath
     * set to imageUri as a string; for any other value, including the -1 default, the screen just
     * closes.
     */
    public void onEditMore(View view) {
        if (sourceType == 1) {
            finish();
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", imageUri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
        } else {
            finish();
        }

    }

    /**
     * Builds a themed dialog around a zoomable TouchImageView, decoding the image again with the
     * 1500 bound; if decoding fails the dialog still opens with an empty viewer.
     */
    public void showPreviewDialog(Context captureImage) {
        LayoutInflater inflaterCustomNotification = LayoutInflater.from(captureImage);
        // No parent exists yet because the dialog supplies one through setContentView, hence the
        // null root and the lint suppression.
        @SuppressLint("InflateParams")
        View viewCustomNotification = inflaterCustomNotification
                .inflate(R.layout.cndialog_view_image_previewer, null);

        TouchImageView presentedImage = viewCustomNotification
                .findViewById(R.id.imvPreviewer);
        final ImageView imv_cancel = viewCustomNotification.findViewById(R.id.imvClose);

        Bitmap myBitmap = ImageSaver.decodeBitmap(
                this,
                imageUri,
                0,
                1500);
        if (myBitmap != null) {
            presentedImage.setImageBitmap(myBitmap);
        }
        final Dialog dialogFeedback = new Dialog(captureImage, R.style.ImagePreviewerTheme);
        dialogFeedback.setContentView(viewCustomNotification);
        dialogFeedback.show();
        imv_cancel.setOnClickListener(v -> dismissDialog(dialogFeedback, v));
        // Raises the close button above the image viewer in drawing order so it stays tappable
        // over a zoomed image.
        imv_cancel.bringToFront();
    }

    public static void dismissDialog(Dialog dialogFeedback, View v) {
        dialogFeedback.cancel();
    }


    /**
     * Every activity start in this class goes through here: it writes a fixed debug line through
     * the Logger, then silently skips a null intent instead of starting it.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);

    }
}
