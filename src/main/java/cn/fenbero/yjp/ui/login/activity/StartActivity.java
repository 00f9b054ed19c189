/*
 * Shows a splash image for two seconds, then opens either the main screen or the guide. initData
 * decides which. On the very first run, or when the saved version code differs from the installed
 * one, it schedules the guide and saves the current version; otherwise it schedules the main
 * screen. The choice is sent as a delayed message to handler, which performs the navigation, and
 * onDestroy drops any message still pending.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.utils.PackageInfoUtils;
import cn.fenbero.yjp.utils.SPUtils;
import cn.fenbero.yjp.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity {
    private static final long SPLASH_DELAY_MILLIS = 2000;

    private ImageView ivStartImg;

    private static final int GO_HOME = 1;
    private static final int GO_GUIDE = 2;
    private int versionCode = 1;

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        ivStartImg = findViewById(R.id.ivStartImg);
        ivStartImg.setImageResource(R.mipmap.img_startactivity);
    }

    @Override
    protected void initData() {
        versionCode = PackageInfoUtils.getVersionCode(getContext());
        // The KEY_LOGIN flag is set true on the first run below, so here it marks that the app has
        // been started before.
        if (SPUtils.getSharedBooleanData(this, "KEY_LOGIN")) {
            String sp = SharedPreferencesUtils.getSharedPreferences(getContext(), "VersionCode");
            // Versions are compared as strings. For example, a stored "3" with an installed 4
            // sends the user to the guide again, which then saves "4".
            if (sp.equals(String.valueOf(versionCode))) {
                goHome();
            } else {
                goGuide();
            }
        } else {
            SPUtils.setSharedBooleanData(this, "KEY_LOGIN", true);
            goGuide();
        }

    }

    @Override
    public int getTitleBarType() {
        return -1;
    }

    /**
     * 跳转到主界面
     */
    private void goHome() {
        handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    /**
     * 跳转到引导页
     */
    private void goGuide() {
        // The new version is saved right away, before the guide opens, so the next launch of the
        // same version goes straight to the main screen.
        handler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("VersionCode", String.valueOf(versionCode));
        SharedPreferencesUtils.saveSharedPreferences(getContext(), dataMap);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    // Unlike the guide branch, this branch does not call finish() itself.
                    MainActivity.actionStart(getContext(), 0);
                    break;
                case GO_GUIDE:
                    GuideActivity.actionStart(getContext());
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps back from closing the splash during the
        // delay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;//拦截back键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending GO_HOME or GO_GUIDE message, so no screen is started after this one is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
