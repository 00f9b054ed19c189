/*
 * Logs at error level, writing the text null in place of a null message.
 */
package cn.fenbero.yjp.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
