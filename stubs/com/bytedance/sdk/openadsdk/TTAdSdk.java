// Stand-in for the ad SDK entry point: hands out the one TTAdManager. It serves only local placeholder ads
// (see TTAdNative); nothing is fetched.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Works without the SDK's init call.
     */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
