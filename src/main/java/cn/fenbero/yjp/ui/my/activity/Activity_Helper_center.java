/*
 * Lists five help topics; tapping one opens HelpCenter_Deatil with that topic's index. initView
 * points each row at onClick, which maps the row ids llone through llfive to indexes 0 through 4;
 * any other id does nothing.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.login.activity.HelpCenter_Deatil;

public class Activity_Helper_center extends BaseActivity implements View.OnClickListener {

    private LinearLayout llone, lltwo, llthree, llfour, llfive;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Helper_center.class);
        context.startActivity(intent);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The index is the only value passed to HelpCenter_Deatil, so changing this mapping
        // changes which topic each row opens.
        switch (view.getId()) {
            case R.id.llone:
                HelpCenter_Deatil.actionStart(getContext(),0);
                break;
            case R.id.lltwo:
                HelpCenter_Deatil.actionStart(getContext(),1);
                break;
            case R.id.llthree:
                HelpCenter_Deatil.actionStart(getContext(),2);
                break;
            case R.id.llfour:
                HelpCenter_Deatil.actionStart(getContext(),3);
                break;
            case R.id.llfive:
                HelpCenter_Deatil.actionStart(getContext(),4);
                break;
            default:
                break;

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // Every row uses this activity as its listener, so a new row needs both a findViewById
        // call here and a case in onClick.
        setTitleText("帮助中心");
        llone = findViewById(R.id.llone);
        llone.setOnClickListener(this::onClick);
        lltwo = findViewById(R.id.lltwo);
        lltwo.setOnClickListener(this::onClick);
        llthree = findViewById(R.id.llthree);
        llthree.setOnClickListener(this::onClick);
        llfour = findViewById(R.id.llfour);
        llfour.setOnClickListener(this::onClick);
        llfive = findViewById(R.id.llfive);
        llfive.setOnClickListener(this::onClick);
    }
    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_help_center;
    }

}
