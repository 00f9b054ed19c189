package cn.fenbero.yjp;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;

import cn.fenbero.yjp.ui.TTAdManagerHolder;
import cn.fenbero.yjp.utils.ActivityStackUtil;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
        TTAdManagerHolder.init(this);
        ActivityStackUtil.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }
}
