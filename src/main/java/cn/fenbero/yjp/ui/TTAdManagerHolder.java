package cn.fenbero.yjp.ui;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import cn.fenbero.yjp.R;

/**
 * 广告 SDK 初始化与获取
 */
public class TTAdManagerHolder {

    // 广告账号的 app id(占位, 换成账号后台的 app id)
    private static final String APP_ID = "5000000";

    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
        sInit = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
