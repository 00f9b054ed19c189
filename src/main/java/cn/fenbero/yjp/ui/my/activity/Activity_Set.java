/*
 * Settings screen that lists account actions and shows the user's avatar, nickname and account in
 * a header. initView binds every row to the shared onClick and then starts getUserInfo. That
 * call's success callback stores the UserInfoModel in model and only then calls setView to fill
 * the header. Logging out asks for confirmation, closes the screen, runs MethodUtils.logoutAfter
 * and sends a local broadcast through MyIndex. The password row opens either the change-password
 * screen or the set-password screen, depending on a stored user value.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.common.UserData;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.UserInfoModel;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.utils.PictureUtils;
import cn.fenbero.yjp.widget.WarningDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class Activity_Set extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLogOff ;
    private TextView tvExit ;
    private LinearLayout llAddress ;
    private LinearLayout llPersonal ;
    private LinearLayout llLogPassword ;
    private LinearLayout llPaySet;
    private LinearLayout llPhone;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Set.class);
        context.startActivity(intent);
    }

    private  String openid ="" ;
    private  int myplatform = 0 ;
    private  String unionid ="" ;
    private  String name ="" ;
    private  String headimgurl ="" ;
    private  String gender ="" ;
    private  String province ="" ;
    private  String country ="" ;
    private  String city ="" ;
    private String account = "";
    private ImageView nivHeadPhoto;
    private TextView tvNickName;
    private TextView tvPhone;
    /**
     * Set only in getUserInfo's success callback. setView reads it, so setView must not run before
     * a UserInfoModel response has arrived.
     */
    private UserInfoModel model;
    /**
     * Builds an intent whose action is MyIndex.LOCAL_BROADCAST, with the two ints under the keys
     * "action" and "value". It sends the intent through MyIndex's static localBroadcastManager,
     * which must already be set when this runs.
     */
    private  void sendBroadcast(int action, int value) {
        Intent localIntent = new Intent(MyIndex.LOCAL_BROADCAST);
        localIntent.putExtra("action", action);
        localIntent.putExtra("value", value);
        MyIndex.localBroadcastManager.sendBroadcast(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddress:
                break;
            case R.id.tvExit:
                final WarningDialog dialogexit = new WarningDialog(getContext(), "是否退出登录？", "取消", "确定", "");
                dialogexit.setClicklistener(new WarningDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        dialogexit.dismiss();
                    }

                    @Override
                    public void doConfirm() {
                        // The dialog is dismissed before finish(), so its window is not left on a
                        // finishing activity. Local login state is then cleared by logoutAfter,
                        // and the broadcast lets MyIndex receivers react.
                        dialogexit.dismiss();
                        finish();
                        MethodUtils.logoutAfter(getContext());
                        // Receivers read the pair (1, 1) under the keys "action" and "value".
                        // Their meaning is defined by whoever handles MyIndex.LOCAL_BROADCAST.
                        sendBroadcast(1,1);
                    }
                });
                dialogexit.show();
                break ;
            case R.id.llLogOff:
                Activity_LogOff.actionStart(getContext());
                break;
            case R.id.llPersonal:
                Activity_MyselfInfo.actionStart(getContext());
                break ;
            case R.id.llLogPassword:
                // A stored "password" value of exactly "1" opens the change screen, which asks for
                // the old password. Any other value, such as "0", opens the set screen, which
                // sends an empty old password.
                if(UserData.create(getContext()).get("password").equals("1")) {
                    Activity_Password_modify.actionStart(getContext());
                    break;
                }else {
                    Activity_Password_set.actionStart(getContext());
                    break;
                }

        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("设置");
        llAddress = findViewById(R.id.llAddress) ;
        llAddress.setOnClickListener(this);
        tvExit = findViewById(R.id.tvExit);
        // Whether a row passes this or this::onClick, every click is routed into the same onClick
        // switch.
        tvExit.setOnClickListener(this::onClick);
        llLogOff = findViewById(R.id.llLogOff);
        llLogOff.setOnClickListener(this::onClick) ;
        llPersonal = findViewById(R.id.llPersonal);
        llPersonal.setOnClickListener(this::onClick) ;
        llLogPassword = findViewById(R.id.llLogPassword);
        llLogPassword.setOnClickListener(this::onClick);
        llPaySet = findViewById(R.id.llPaySet);
        llPaySet.setOnClickListener(this::onClick);
        llPhone = findViewById(R.id.llPhone);
        llPhone.setOnClickListener(this::onClick);
        nivHeadPhoto = findViewById(R.id.nivHeadPhoto);
        tvNickName = findViewById(R.id.tvNickName);
        tvPhone = findViewById(R.id.tvPhone);
        // Called last in initView, so nivHeadPhoto, tvNickName and tvPhone are already bound when
        // the response arrives and setView writes into them.
        getUserInfo();

    }
    public void getUserInfo() {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("userId", MethodUtils.getUserId(getContext()));
        new HttpRequest(getContext()).doPost("user/getUserInfo", null, postParams,  UserInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The instanceof check guards the cast. Any other result type is ignored, and the
                // header keeps its layout defaults.
                if (obj instanceof UserInfoModel) {
                    model =  (UserInfoModel)obj  ;
                    setView();
                }
            }

            // Left empty, so a failed request also leaves the header at its layout defaults.
            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

    }
    public void setView() {
        // Glide shows the default head image while loading and again if loading fails. The
        // PictureUtils transform is applied to the loaded image before it is placed in
        // nivHeadPhoto.
        Glide.with(getContext()).load(model.getData().getHeadLink()
        )
                .placeholder(R.mipmap.default_dongtai_head)
                .apply(new RequestOptions().transform(new PictureUtils()))
                .error(R.mipmap.default_dongtai_head).into(nivHeadPhoto);
        tvNickName.setText(model.getData().getNickname());
        // The phone row is filled from the account field of the response data.
        tvPhone.setText(model.getData().getAccount());
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {
    }

}
