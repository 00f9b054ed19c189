/*
 * Nickname editor screen: it tracks the trimmed text of the input, and when the title bar's right
 * button is tapped it sends that text back to Activity_MyselfInfo as an action 2 local broadcast,
 * then closes. It sends through Activity_MyselfInfo's static LocalBroadcastManager, which is only
 * set once that screen has called registerMessageReceiver.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;

public class Activity_NickName_Modify extends BaseActivity implements View.OnClickListener{
    private EditText etNickName;
    /**
     * Trimmed text of etNickName, kept current by the watcher; an untouched field sends an empty
     * string.
     */
    private String nickName="";
    private TextView _barTvRight;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_nickname_mocify;
    }

    public static void actionStart(Context activity) {
        Intent intent =new Intent(activity, Activity_NickName_Modify.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id._barTvRight:
                // Action 2 is the nickname case in Activity_MyselfInfo's receiver; that case does
                // not read the sex extra of 0.
                sendBroadcast(2,nickName,0);
                finish();
                break;
        }
    }

    /**
     * 修改成功 广播
     * action   1 修改性别
     * action   2 修改昵称
     */
    private void sendBroadcast(int action,String value,int sex){
        // Sends to Activity_MyselfInfo's action through its static manager, which is null until
        // that screen registers its receiver.
        Intent intent = new Intent(Activity_MyselfInfo.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", value);
        intent.putExtra("sex",sex);
        Activity_MyselfInfo.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("修改昵称");
        _barTvRight=findViewById(R.id._barTvRight);
        _barTvRight.setText("完成");
        _barTvRight.setVisibility(View.VISIBLE);
        _barTvRight.setOnClickListener(this::onClick);

        etNickName=findViewById(R.id.etNickName);
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Each change stores the trimmed text, so " ab " becomes "ab".
                    nickName=s.toString().trim();
                }catch (Exception e){
                    nickName="";
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
