/*
 * Shows a customer-service screen whose one row opens the phone dialer with the number in call
 * filled in. The base class drives setup through init, initView and setLayoutResourceID, and other
 * screens open it through actionStart.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;

public class Activity_Call_Service extends BaseActivity implements View.OnClickListener {

    private LinearLayout llCall;
    /**
     * Digits only; onClick puts the tel: scheme in front of them to build the dial URI.
     */
    private String call = "4000000000";

    public static void actionStart(Context context){
        Intent intent=new Intent(context,Activity_Call_Service.class);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("联系客服");
        llCall = findViewById(R.id.llCall);
        llCall.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_call_service;
    }
    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCall:
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number prefilled and leaves placing
                // the call to the user, so no call permission is needed here.
                Uri data = Uri.parse("tel:" + call);
                intent.setData(data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
