/*
 * Requests a vertical full-screen video ad whenever the page resumes without a finished video,
 * shows it once the ad SDK reports it cached, and turns its progress into local broadcasts and an
 * activity result. onResume drives the cycle: it calls loadAd, and after onVideoComplete has set
 * isFinishShow it returns the download flag and finishes instead. onFullScreenVideoAdLoad stores
 * the ad and attaches listeners, then onFullScreenVideoCached shows it and drops the reference.
 * The completion timers and the download listener share mHandler, so an active download clears the
 * timers that completion queued.
 */
package cn.fenbero.yjp.ui.videoview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.TTAdManagerHolder;
import cn.fenbero.yjp.utils.ActivityStackUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class ActivityVideoFullScreen extends BaseActivity {

    private static final String TAG = "FullScreenVideoActivity";

    /**
     * Set false when an ad arrives and true when its video is cached; onFullScreenVideoCached
     * reads it right after setting it.
     */
    private boolean mIsLoaded = false;

    /**
     * Holds the loaded ad only from onFullScreenVideoAdLoad until onFullScreenVideoCached shows it
     * and sets it to null.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private TTAdNative mTTAdNative;

    /**
     * Shared between the ad's completion callback and onResume: only a completed video sets it, so
     * a close or skip before completion leaves it false and the next resume loads another ad.
     */
    private boolean isFinishShow = false;
    /**
     * Copied from the launching intent's "isDownLoadFinish" extra, false when absent; when true,
     * completion sends action 1 without looking at the ad type.
     */
    private boolean isDownLoadFinish = false;
    private boolean adTypeIsDownLoad = false;//广告类型是否为下载

    /**
     * Created on the thread that builds the activity, so the delayed completion tasks run there;
     * onDownloadActive clears every task queued on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Guards the one-time clearing of mHandler while a download runs; onIdle resets it, so a later
     * active download clears the handler again.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_video_show;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("全屏");

        isDownLoadFinish = getIntent().getBooleanExtra("isDownLoadFinish", false);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());

    }

    @Override
    protected void initData() {

    }

    /**
     * 加载全屏视频广告
     * @param codeId 广告位ID
     * @param orientation 视频播放方向
     */
    private void loadAd(String codeId , int orientation) {
        // Asks for an ad at the given code ID with deep links allowed and a 500 by 500 express
        // view size; orientation is the only other field set.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500,500)
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        // The load is asynchronous: onFullScreenVideoAdLoad delivers the ad, then
        // onFullScreenVideoCached shows it; onError only logs, so a failed load leaves the page
        // open with no ad.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG , "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                Log.e(TAG , "Callback --> onFullScreenVideoAdLoad");
                Log.e("aaaa" , "getInteractionType："+ad.getInteractionType()+ad.getMediaExtraInfo());
                // Stored so onFullScreenVideoCached can show it; mIsLoaded stays false until that
                // callback.
                mttFullVideoAd = ad;
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.e(TAG , "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG , "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG , "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG , "Callback --> FullVideoAd complete");
                        isFinishShow = true;

                        // Three seconds after completion the broadcast is chosen: with the
                        // isDownLoadFinish extra or a non-download ad it sends value 1, action 1;
                        // a download ad first sends value 1, action 2, and action 1 follows 15000
                        // ms later, 18 seconds after completion, unless a download becomes active
                        // first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDownLoadFinish){
                                    sendBroadcast(1 , 1);
                                }else{
                                    if(ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                                        sendBroadcast(1 , 1);
                                    }else{
                                        sendBroadcast(1 , 2);

                                        //15秒后再发送 action 1
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendBroadcast(1 , 1);
                                            }
                                        } , 15000);
                                    }
                                }
                            }
                        } , 3000);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG , "Callback --> FullVideoAd skipped");
                    }
                });



                // Only download-type ads get a download listener; for any other ad the completion
                // timer alone sends the broadcasts.
                if(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){

                    mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                            Log.e(TAG , "onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            // The first active report clears every pending task on mHandler,
                            // including the 15000 ms action 1 and, if still queued, the 3000 ms
                            // completion task, so the failure and finish callbacks below send
                            // action 1 instead.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;

                                if (mHandler != null) {
                                    mHandler.removeCallbacksAndMessages(null);
                                }
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            Log.e(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            // Sends action 1 here because the timer that would have sent it was
                            // cleared when the download became active.
                            sendBroadcast(1 , 1);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.e(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                            // This is the only place the flag turns true, so the next finishing
                            // resume returns "idDownLoad" true.
                            adTypeIsDownLoad = true;
                            sendBroadcast(1 , 1);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.e(TAG, "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        }
                    });
                }


            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG , "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;
                // mIsLoaded was just set, so only a missing ad reaches the toast branch.
                if(mttFullVideoAd != null && mIsLoaded){
                    //在获取到广告后展示
                    mttFullVideoAd.showFullScreenVideoAd(ActivityVideoFullScreen.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Cleared after showing; a later cache callback then finds no ad and takes the
                    // toast branch.
                    mttFullVideoAd = null;
                }else {
                    Toast.makeText(ActivityVideoFullScreen.this ,"请先加载广告" ,Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(ActivityVideoFullScreen.this ,"FullVideoAd video cached" ,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends an in-app broadcast on ActivityStackUtil.LOCAL_BROADCAST with "action" and "value"
     * extras; the value comes first, so sendBroadcast(1, 2) sends value 1, action 2.
     */
    private void sendBroadcast(int value , int action){
        Intent mIntent = new Intent(ActivityStackUtil.LOCAL_BROADCAST);
        mIntent.putExtra("action", action);
        mIntent.putExtra("value", value);
        ActivityStackUtil.localBroadcastManager.sendBroadcast(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A completed video returns the download flag and closes the page; any other resume,
        // including the first, requests a new ad.
        if(isFinishShow){
            Intent intent = new Intent();
            intent.putExtra("idDownLoad" , adTypeIsDownLoad);
            setResult(RESULT_OK , intent);
            finish();
        }else{
            //竖版：TTAdConstant.VERTICAL   横版：TTAdConstant.HORIZONTAL
            loadAd("946152801" , TTAdConstant.VERTICAL);
        }
        // Reset after either branch, so one completed video finishes the page only once.
        isFinishShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mttFullVideoAd != null){
            mttFullVideoAd = null;
        }
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    /**
     * Started with plain startActivity, so isDownLoadFinish reads false and the result set in
     * onResume reaches no caller.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ActivityVideoFullScreen.class));
    }
}
