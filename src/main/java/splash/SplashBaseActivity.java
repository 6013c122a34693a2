/*
 * Manages the splash's two exits. A receiver for RemoteConfigLoader's broadcast and a delayed
 * timeout on the main handler both call leave, and the left flag lets only the first of them
 * through. The receiver is registered before the load starts, so a fast result cannot be missed.
 * Both the receiver and the pending timeout are removed in onDestroy.
 */
package splash;

import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ads.AdGate;
import w2.ProcessResponseReceiver;
import w2.RemoteConfigLoader;

/**
 * The splash: shows the subclass's content, loads the remote config at getDataUrl() (RemoteConfigLoader,
 * getMaxRetries() tries; the update state is taken when isCheckEnabled()) and goes on with goToNext()
 * once it is stored. When the load fails, or getDelayMillis() pass first, or the network is required
 * and there is none, it times out to onTimeout(); only one of the two is called. A load still running
 * at the timeout goes on and its broadcast reaches later screens.
 */
public abstract class SplashBaseActivity extends AppCompatActivity {

    public abstract void initContent(@Nullable Bundle savedInstanceState);

    public abstract int getMaxRetries();

    public abstract boolean isCheckEnabled();

    public abstract String getDataUrl();

    public abstract boolean isNetworkRequired();

    public abstract void goToNext();

    public abstract void onTimeout();

    public abstract int getDelayMillis();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timeout path: leave(false) ends in onTimeout.
     */
    private final Runnable timeout = () -> leave(false);
    private ProcessResponseReceiver receiver;
    /**
     * Set by the first call to leave; later calls from either the receiver or the timeout do
     * nothing.
     */
    private boolean left;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdGate is set up before the content is built and before isOnline is read below.
        AdGate.init(this);
        initContent(savedInstanceState);

        receiver = new ProcessResponseReceiver();
        receiver.setListener(new ProcessResponseReceiver.Listener() {
            @Override
            public void onSuccess() {
                leave(true);
            }

            @Override
            public void onFailure() {
                leave(false);
            }
        });
        IntentFilter filter = new IntentFilter(RemoteConfigLoader.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 the flagged form is available. RECEIVER_NOT_EXPORTED shuts out broadcasts
        // from other apps, and the broadcast still arrives because RemoteConfigLoader sets this
        // package on its intent.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // The timeout is armed before deciding whether to load. When the network is required and
        // none is present, only the timeout ends the splash.
        handler.postDelayed(timeout, getDelayMillis());
        if (!isNetworkRequired() || AdGate.isOnline()) {
            RemoteConfigLoader loader = new RemoteConfigLoader();
            loader.checkUpdate = isCheckEnabled();
            loader.load(this, getDataUrl(), getMaxRetries());
        }
    }

    private void leave(boolean loaded) {
        if (left) {
            return;
        }
        left = true;
        // Cancels the pending timeout so it cannot fire after the result has already been handled.
        handler.removeCallbacks(timeout);
        if (loaded) {
            goToNext();
        } else {
            onTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the timeout stops onTimeout from running on a destroyed activity. The receiver
        // is unregistered once and then nulled.
        handler.removeCallbacks(timeout);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
