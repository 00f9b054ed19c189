/*
 * Hands the version-code lookup to APKVersionCodeUtils with the same context.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;

public class PackageInfoUtils {

    public static int getVersionCode(Context context) {
        return APKVersionCodeUtils.getVersionCode(context);
    }
}
