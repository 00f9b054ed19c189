// Stand-in for the ad SDK's full-screen video activity: shows the placeholder ad of TTFullScreenVideoAd.showing,
// reports onAdShow, and after SHOW_MS reports onVideoComplete and onAdClose and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TTAdNative.placeholder(this));
        final TTFullScreenVideoAd ad = TTFullScreenVideoAd.showing;
        TTFullScreenVideoAd.showing = null;
        if (ad == null || ad.listener == null) {
            finish();
            return;
        }
        ad.listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.listener.onVideoComplete();
                finish();
                ad.listener.onAdClose();
            }
        }, TTFullScreenVideoAd.SHOW_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
