/*
 * Stores the process-wide LocalBroadcastManager in ActivityStackUtil when the application is
 * created, before any activity runs.
 */
package cn.fenbero.yjp;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenbero.yjp.utils.ActivityStackUtil;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStackUtil.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }
}
