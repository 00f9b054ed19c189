/*
 * Turns a duration into a zero-padded clock string, and negative durations show as zero.
 */
package cn.fenbero.yjp.utils;

import java.util.Locale;

/**
 * Play time as "mm:ss", or "hh:mm:ss" from one hour on.
 */
public class TimeFormater {

    public static String formatMs(long ms) {
        // Integer division drops the leftover milliseconds: 3725999 ms becomes 3725 s, which shows
        // as 01:02:05.
        return formatS(ms / 1000);
    }

    public static String formatS(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
