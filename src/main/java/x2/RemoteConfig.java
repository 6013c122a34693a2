/*
 * Keeps a flat string copy of a JSON config in private shared preferences and looks values up by
 * key. putAll wipes the file and writes every top-level entry; getString reads one entry back.
 * Both go through the application context, so any context reaches the same file.
 */
package x2;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The values of the remote config file, kept across launches: AdConfig and AdConfig2 hold keys and
 * resolve them here. A null, empty or unknown key gives "".
 */
public class RemoteConfig {
    public static final String PREFS = "remote_config";

    /**
     * Created on first call; it holds no values itself, since everything lives in the preferences
     * file.
     */
    private static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public String getString(Context context, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return prefs(context).getString(key, "");
    }

    /**
     * Replaces the stored values with every top-level entry of the file, each as its text (a list
     * is kept as its JSON text).
     */
    public void putAll(Context context, JSONObject config) {
        // Clearing in the same editor removes keys missing from the new file in the same apply.
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // String.valueOf turns numbers and booleans into their text, and nested objects or
            // arrays into their JSON text.
            editor.putString(key, String.valueOf(config.opt(key)));
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
