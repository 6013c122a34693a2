/*
 * Shows the splash layout with a credit line and remembers whether the privacy link was tapped. It
 * hands fixed settings to the base splash flow: at most eight retries, checks enabled, network
 * required and a 2000 ms delay value. goToNext, which onTimeout also calls, closes this screen and
 * opens the home screen, passing the privacy flag along.
 */
package hair.color.editor.different.scope.window.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.safedk.android.utils.Logger;

import hair.color.editor.different.frames.motion.configs.StartHomeActivity;

import splash.SplashBaseActivity;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class SplashActivity extends SplashBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.cnactivity_splash);
        TextView txtSplashFrom = findViewById(R.id.txt_splash_from);
        String fromString = getString(R.string.from) + " " + getString(R.string.store_app_name_space);
        txtSplashFrom.setText(fromString);
        // Tapping only sets policyRequested; nothing opens here, and the flag travels on the
        // intent built in goToNext.
        findViewById(R.id.txt_splash_privacy).setOnClickListener(this::onPrivacyClicked);
    }

    public boolean policyRequested;

    private void onPrivacyClicked(View v) {
        policyRequested = true;
    }

    @Override
    public int getMaxRetries() {
        return 8;
    }

    @Override
    public boolean isCheckEnabled() {
        return true;
    }

    @Override
    public String getDataUrl() {
        return "https://files.example/config/downloadinfo.json";
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    @Override
    public void goToNext() {
        // Once finish() has run, a second call, for example through onTimeout, returns here, so
        // the home screen is not opened twice.
        if (isFinishing()) {
            return;
        }
        finish();
        Intent intent = new Intent(this, StartHomeActivity.class);
        intent.putExtra("openPolicy", policyRequested);
        startActivityChecked(this, intent);
    }

    @Override
    public void onTimeout() {
        goToNext();
    }

    @Override
    public int getDelayMillis() {
        return 2000;
    }

    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped after the log line is written.
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
