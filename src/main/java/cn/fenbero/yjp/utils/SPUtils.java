package cn.fenbero.yjp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * App-wide preferences (one file, "yjp_config"). Booleans are read and written here;
 * SharedPreferencesUtils keeps its String methods and delegates to this class.
 */
public class SPUtils {
    private static final String FILE_NAME = "yjp_config";

    /**
     * The application context keeps a short-lived screen from being the context that opens the
     * file; each call looks the preferences up again by name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        // A key that is absent reads as false.
        return sp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this call already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    // "" when the key is absent
    public static String getSharedStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, Map<String, String> data) {
        SharedPreferences.Editor editor = sp(context).edit();
        // All entries go into one editor and one apply; a null value removes that key, as
        // SharedPreferences defines.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
