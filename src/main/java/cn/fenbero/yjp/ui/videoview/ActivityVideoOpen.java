/*
 * Shows a splash ad inside the page's container and closes the page according to how the ad, and
 * any app download it offers, plays out. onResume calls loadSplashAd while the container is empty;
 * the SDK then either reports an error or timeout, which shows a toast and finishes, or hands over
 * the ad, whose view replaces the container's children. A skip returns the download flag at once,
 * while onAdTimeOver schedules broadcasts and, for download ads, a delayed finish on mHandler. A
 * download listener shares that handler, clears it when a download starts and finishes the page
 * when the download ends.
 */
package cn.fenbero.yjp.ui.videoview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.TTAdManagerHolder;
import cn.fenbero.yjp.utils.ActivityStackUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏广告
 */
public class ActivityVideoOpen extends BaseActivity {

    private static final String TAG = "ActivityVideoOpen";
    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;
    /**
     * Its child count tells onResume whether an ad is already shown; onSplashAdLoad empties it
     * before adding a view.
     */
    private FrameLayout mSplashContainer;

    private String mCodeId = "887480899";
    private TTAdNative mTTAdNative;

    /**
     * Taken from the launching intent, false when absent; when true, onAdTimeOver broadcasts once
     * and finishes without checking the ad type.
     */
    private boolean isDownLoadFinish = false;
    /**
     * Set only in onDownloadFinished; each setResult call in this page puts it in the "idDownLoad"
     * extra.
     */
    private boolean adTypeIsDownLoad = false;//广告类型是否为下载

    /**
     * Shared by the onAdTimeOver timers and the download listener, which clears all its tasks when
     * a download starts.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.ywjt_video_show;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(false);
    }

    @Override
    protected void initView() {
        setTitleText("开屏");
        isDownLoadFinish = getIntent().getBooleanExtra("isDownLoadFinish", false);

        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the page comes back to the foreground; the splash shown then stays, so
        // one is requested only while none is shown.
        if (mSplashContainer.getChildCount() == 0) {
            loadSplashAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed broadcast and finish tasks end with the page.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests one splash ad sized for a 1080 by 1920 image and gives the SDK AD_TIME_OUT, 3000
     * ms, to deliver it before onTimeout is called.
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                showToast(message);
                // Errors and timeouts finish without setResult, so a caller waiting for a result
                // gets RESULT_CANCELED with no data.
                finish();
            }

            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                finish();
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                // A null ad returns without finishing and leaves the page open.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                Log.e("aaaa" , "getInteractionType："+ad.getInteractionType());
                mSplashContainer.setVisibility(View.VISIBLE);
                View view = ad.getSplashView();
                // The view is added only when there is one and the page is not already finishing;
                // otherwise the page closes, though the listeners below are still attached.
                if (view != null && mSplashContainer != null && !ActivityVideoOpen.this.isFinishing()) {
                    // Clearing first keeps a single splash view in the container, which the
                    // child-count check in onResume relies on.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width =屏幕宽；height >=70%屏幕高；
                    mSplashContainer.addView(view);
                } else {
                    finish();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip returns at once with the current download flag and does not
                        // remove tasks queued by onAdTimeOver; onDestroy removes those.
                        Intent intent = new Intent();
                        intent.putExtra("idDownLoad" , adTypeIsDownLoad);
                        setResult(RESULT_OK , intent);
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");

                        // Three seconds after time over: with the isDownLoadFinish extra it sends
                        // value 1, action 1 and finishes; a non-download ad sends value 1, action
                        // 1 and leaves the page open; a download ad sends value 1, action 2 and
                        // finishes 15000 ms later, 18 seconds after time over, unless a download
                        // becomes active first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDownLoadFinish){
                                    sendBroadcast(1 , 1);

                                    Intent intent = new Intent();
                                    intent.putExtra("idDownLoad" , adTypeIsDownLoad);
                                    setResult(RESULT_OK , intent);
                                    finish();
                                }else{
                                    if(ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                                        sendBroadcast(1 , 1);
                                    }else{
                                        sendBroadcast(1 , 2);

                                        //15秒后返回结果并关闭页面
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.putExtra("idDownLoad" , adTypeIsDownLoad);
                                                setResult(RESULT_OK , intent);
                                                finish();
                                            }
                                        } , 15000);
                                    }
                                }
                            }
                        } , 3000);
                    }
                });

                // Only download-type ads get this listener, so only they can cancel the 15000 ms
                // finish or end the page on a download outcome.
                if(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so the handler is cleared just once; nothing in this
                        // listener resets it.
                        boolean hasShow = false;
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            if (!hasShow) {
                                if (mHandler != null) {
                                    // Removes the pending 15000 ms finish. After that, this page
                                    // ends through onDownloadFinished, onDownloadFailed or a skip.
                                    mHandler.removeCallbacksAndMessages(null);
                                }
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "下载失败");
                            // The pending finish was removed when the download started, so the
                            // page returns its result here.
                            Intent intent = new Intent();
                            intent.putExtra("idDownLoad" , adTypeIsDownLoad);
                            setResult(RESULT_OK , intent);
                            finish();
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.e(TAG, "下载完成");
                            // The only place the flag turns true, so the result returned here
                            // always carries "idDownLoad" true.
                            adTypeIsDownLoad = true;

                            Intent intent = new Intent();
                            intent.putExtra("idDownLoad" , adTypeIsDownLoad);
                            setResult(RESULT_OK , intent);
                            finish();
                        }

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.e(TAG, "安装完成");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Same broadcast format as the full-screen page: "action" and "value" extras on
     * ActivityStackUtil.LOCAL_BROADCAST, with the value passed first.
     */
    private void sendBroadcast(int value , int action){
        Intent intent = new Intent(ActivityStackUtil.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", value);
        ActivityStackUtil.localBroadcastManager.sendBroadcast(intent);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Started with plain startActivity, so isDownLoadFinish reads false and no caller receives the
     * result this page sets.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ActivityVideoOpen.class));
    }
}
