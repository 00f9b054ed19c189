/*
 * Gives one place to fetch the ad manager; each call asks TTAdSdk afresh.
 */
package cn.fenbero.yjp.ui;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 广告 SDK 的获取
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
