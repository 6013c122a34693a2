/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * A class here, while the SDK's MaxError is an interface; the code 204 is the SDK's no-fill code.
 */
public class MaxError {
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }

    /** The no-fill answer of this stand-in, posted to the main thread as the SDK answers there. */
    public static void postNoFill(java.util.function.Consumer<MaxError> answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(new MaxError(NO_FILL, "No Fill")));
    }
}
