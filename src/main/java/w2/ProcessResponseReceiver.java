/*
 * Turns the loader's broadcast into a success or failure callback for a single listener.
 */
package w2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the end of a remote-config load (RemoteConfigLoader.ACTION): the boolean extra
 * EXTRA_SUCCESS tells whether the file came and was stored.
 */
public class ProcessResponseReceiver extends BroadcastReceiver {
    public static final String EXTRA_SUCCESS = "success";

    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with another action, or one that arrives with no listener set, is dropped
        // without a callback.
        if (listener == null || !RemoteConfigLoader.ACTION.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as false, so such a broadcast counts as a failure.
        if (intent.getBooleanExtra(EXTRA_SUCCESS, false)) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
