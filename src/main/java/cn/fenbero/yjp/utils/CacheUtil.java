/*
 * Measures and empties the app's internal and external cache folders. getTotalCacheSize adds the
 * two recursive sizes and formats the sum, and clearAllCache empties both folders but keeps the
 * folders themselves. A missing or null folder counts as empty on both paths.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the internal and external cache directories.
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A plain file counts its length, and a folder counts the sum of everything inside it.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are removed before their folder, because File.delete fails on a folder that
            // still has entries; failed deletes are ignored.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    // "0K" when empty, else e.g. "12.3K", "1.5M", "1.1G"
    private static String getFormatSize(long size) {
        if (size <= 0) {
            return "0K";
        }
        // Converts bytes to units of 1024: 1536 bytes gives 1.5, shown as "1.5K", and 500 bytes
        // gives about 0.49, shown as "0.5K".
        double kb = size / 1024d;
        if (kb < 1024) {
            return scale(kb) + "K";
        }
        double mb = kb / 1024d;
        // 1048576 bytes is 1024 KB, which is not below 1024, so it falls through to 1.0 MB and
        // shows "1.0M".
        if (mb < 1024) {
            return scale(mb) + "M";
        }
        return scale(mb / 1024d) + "G";
    }

    private static String scale(double value) {
        // Rounds to one decimal with halves rounded up; new BigDecimal(double) works on the exact
        // binary value of the double.
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
