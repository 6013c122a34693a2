/*
 * Hosts the shop fragment and hands the user's sticker choice back to the calling activity as a
 * result. onCreate reads the "request" extra and shows the shop, giving it finishWithFragment as
 * its close callback; a sticker pick through onStickerSelected fills the result fields and then
 * takes the same path. Both finishing and the back key go through sendResult, so the caller sees
 * the same extras either way.
 */
package hair.color.editor.different.policy.check;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import analytics.EventLogger;
import m7.ActivityBootstrapper;
import callbacks.ActionListener;
import app.blur.FragmentNavigator;
import t5.ShopFragment;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class ShopActivity extends AppCompatActivity implements ActionListener {

    /**
     * Sent back as "is_type"; stays empty unless a sticker was picked.
     */
    public String keyword = "";
    public int requestCode;
    public String selectedPackage;
    public boolean isDownloadCompleted;

    @Override
    public void onStickerSelected(StickerGridItem sticker, int index) {
        selectedPackage = sticker.getPackageName();
        keyword = sticker.getKeyword();
        // Only stickers of type TYPE_ONLINE_DOWNLOADED count as a completed download, and that
        // alone is enough for sendResult to report.
        isDownloadCompleted = sticker.getType() == StickerGridItem.TYPE_ONLINE_DOWNLOADED;
        finishWithFragment();
    }

    public final void finishWithFragment() {
        ShopFragment fragment = FragmentNavigator.findShop(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // setResult has to run before finish(), or the caller would not receive the extras.
        sendResult();
        finish();
    }

    // Only reports a result when something was downloaded or a sticker package was picked.
    public final void sendResult() {
        if (isDownloadCompleted || (selectedPackage != null && !selectedPackage.equals(""))) {
            EventLogger.logEvent();
            Intent result = new Intent()
                    .putExtra("is_use_sticker", selectedPackage)
                    .putExtra("is_download_completed", isDownloadCompleted)
                    .putExtra("is_type", keyword);
            setResult(RESULT_OK, result);
        }
    }

    @Override
    public void onBackPressed() {
        ShopFragment fragment = FragmentNavigator.findShop(this);
        // While the shop is visible, back goes to the fragment first, and the activity closes only
        // if handleBackPressed() returns true.
        if (fragment != null && fragment.isVisible()) {
            if (fragment.handleBackPressed()) {
                sendResult();
                super.onBackPressed();
            }
        } else {
            sendResult();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnactivity_shop);
        ActivityBootstrapper.init(this);
        // Defaults to 0 when the extras hold no "request" key; the value is handed to
        // showShopAtPage along with the container and the close callback.
        requestCode = getIntent().getExtras().getInt("request", 0);
        FragmentNavigator.showShopAtPage(this, R.id.fml_shop_fragment_container,
                ShopActivity.this::finishWithFragment, requestCode);
    }
}
