/*
 * Shows the account cancellation screen titled 账号注销 with a light status bar; it loads no data, and
 * its click handler has only a default branch that does nothing.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;

//账号注销
public class Activity_LogOff extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen with an intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_LogOff.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_logoff;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("账号注销");

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
