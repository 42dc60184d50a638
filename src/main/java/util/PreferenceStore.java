/*
 * Static access to one private SharedPreferences file named settings, bound by init.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file; init must run before any other call.
 */
public final class PreferenceStore {
    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give false here, 0 from getLong and the caller's default from getString.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
