/*
 * Formats a date with the given pattern in the Chinese locale, building a new SimpleDateFormat on
 * each call.
 */
package cn.fenbero.yjp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
