/*
 * A gallery screen with no toolbar that shows a native ad, sets its title and places a
 * CollectionFragment in its container. Leaving the screen has two paths. The system back key may
 * show an interstitial first. The toolbar back button finishes the activity directly. initData
 * adds the fragment and then hands it a back listener that removes that same fragment.
 */
package hair.color.editor.different.frames.motion.configs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.ActionGate;

import app.blur.BaseActivity;

import hair.color.editor.different.reflection.stream.AbstractActivity;

import w2.InterstitialManager;

import b7.ActivityNavigator;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class GalleryActivity extends BaseActivity {

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnlayout_list;
    }

    @Override
    public void initViews() {
        ActivityNavigator.setupWindow(this);
        ActionGate.loadNativeAd(this, (ViewGroup) findViewById(R.id.fml_list_photo_sponsored), 3);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        TextView mTitleTextView = findViewById(R.id.tv_title);
        mTitleTextView.setText(R.string.gallery);

        final FragmentManager fm = getSupportFragmentManager();
        final CollectionFragment fragment = new CollectionFragment();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.gallery_fragment_container, fragment);
        transaction.commit();

        // The listener captures this fragment instance, so it removes exactly the fragment added
        // above. The container is left empty while the activity stays open.
        fragment.setBackListener(() -> showFragment(fragment));
        findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClicked);
    }

    private void showFragment(CollectionFragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().remove(fragment).commit();
    }

    /**
     * Finishing here skips onBackPressed, so the toolbar button never offers an interstitial.
     */
    private void onBackButtonClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When an ad is due, the default back handling is passed to ActionGate as the goBack
        // callback. Otherwise it runs at once.
        if (InterstitialManager.getInstance().shouldShowAd()) {
            ActionGate.showInterstitial(this, this::goBack);
        } else {
            exitBack();
        }
    }

    private void goBack() {
        exitBack();
    }

    /**
     * Calls the superclass handler directly. Calling onBackPressed here would run the interstitial
     * check again.
     */
    public final void exitBack() {
        super.onBackPressed();
    }
}
