/*
 * String preference reads and writes, passed straight to SPUtils so both classes share one file
 * and the same behaviour.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;

import java.util.Map;

/**
 * String preferences, kept in the same file as SPUtils.
 */
public class SharedPreferencesUtils {

    // "" when the key is absent
    public static String getSharedPreferences(Context context, String key) {
        return SPUtils.getSharedStringData(context, key);
    }

    /**
     * Stores every entry of data in one batch.
     */
    public static void saveSharedPreferences(Context context, Map<String, String> data) {
        SPUtils.setSharedStringData(context, data);
    }
}
