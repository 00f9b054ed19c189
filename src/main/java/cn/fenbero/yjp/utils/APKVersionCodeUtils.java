/*
 * Reads the installed app's own version code and version name from the package manager, falling
 * back to 0 and "" when the lookup fails.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class APKVersionCodeUtils {

    /**
     * Looks up this app's own package with no flags; any exception is printed and turned into
     * null, which the two public methods map to their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 0 when unknown
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    // "" when unknown
    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
