// Stand-in for the ad SDK's TTFullScreenVideoAd: a placeholder "video". showFullScreenVideoAd opens it in its own
// full-screen activity (TTFullScreenVideoActivity), which reports onAdShow; after SHOW_MS it reports onVideoComplete,
// closes and reports onAdClose, so the caller's activity resumes as after a real ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class TTFullScreenVideoAd {

    static final long SHOW_MS = 3000;

    /** The ad being shown, handed to TTFullScreenVideoActivity. */
    static TTFullScreenVideoAd showing;

    FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    /**
     * Fixed at browser here; the SDK returns the loaded ad's own type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * An empty new map on every call in this stub.
     */
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Kept only: a placeholder ad never downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        showing = this;
        activity.startActivity(new Intent(activity, TTFullScreenVideoActivity.class));
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
