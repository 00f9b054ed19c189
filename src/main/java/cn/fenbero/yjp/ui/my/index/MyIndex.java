/*
 * Builds the user's profile tab: a header with avatar and nickname, a pull-down refresh, and
 * entries that open other screens. When the fragment first becomes visible it fetches the user's
 * info and whether the member entry should show; the user info is saved through UserData and drawn
 * into the header. A local broadcast on LOCAL_BROADCAST with action 1 resets the header to the
 * logged-out look; the receiver is registered in initView and unregistered in onDestroy. Most
 * entries check the stored isLogin flag and open the login screen instead when it is false.
 */
package cn.fenbero.yjp.ui.my.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.common.UserData;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.videoview.ActivityVideoFullScreen;
import cn.fenbero.yjp.ui.UserInfoModel;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.ui.message.activity.Activity_Message;
import cn.fenbero.yjp.ui.my.activity.Activity_Call_Service;
import cn.fenbero.yjp.ui.my.activity.Activity_Feedback;
import cn.fenbero.yjp.ui.my.activity.Activity_Helper_center;
import cn.fenbero.yjp.ui.my.activity.Activity_MyselfInfo;
import cn.fenbero.yjp.ui.my.activity.Activity_Set;
import cn.fenbero.yjp.ui.my.activity.RelativeUs;
import cn.fenbero.yjp.ui.my.model.VipIsShowModle;
import cn.fenbero.yjp.utils.JsonUtils;
import cn.fenbero.yjp.utils.PictureUtils;
import cn.fenbero.yjp.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIndex extends BaseVPFragment implements View.OnClickListener {
    private View view;
    private LinearLayout llCallUs,llFeedBack,llCooperate,llPerson,llHelpCenter,llRelativeUs;
    private Context context;
    private ImageView ivSet,nivHeadPhoto,ivMsg,ivPersonalInfo;
    /**
     * Action string matched both by the filter and by onReceive; a broadcast must carry it to
     * reach the receiver.
     */
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.my.index.MyIndex";
    /**
     * Static field holding the LocalBroadcastManager that registerMessageReceiver sets; onDestroy
     * unregisters through it.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver  myBroadcastReceiver;
    private IntentFilter filter;
    private SmartRefreshLayout refresh;
    //注册广播
    public void registerMessageReceiver() {
        // Called from initView, which runs once per inflated view; the receiver created here is
        // the one onDestroy removes.
        localBroadcastManager=LocalBroadcastManager.getInstance(context);
        //实例化过滤器并设置要过滤的广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        //注册广播
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter );
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Both requests run only on first visibility; afterwards only the pull-down refetches, and
        // then only the user info.
        getUserInfo();
        getVipIsShow();
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing action extra defaults to 1, so a broadcast carrying just the action
                // string also resets the header.
                if (LOCAL_BROADCAST.equals(intent.getAction()) && intent.getIntExtra("action", 1) == 1) {
                    // Draws the default avatar with the same circular transform as a real one,
                    // using the application context rather than the fragment.
                    Glide.with(context.getApplicationContext())
                            .load(R.mipmap.default_dongtai_head)
                            .placeholder(R.mipmap.default_dongtai_head)
                            .apply(new RequestOptions().transform(new PictureUtils()))//圆形化头像,
                            .error(R.mipmap.default_dongtai_head)
                            .into(nivHeadPhoto);
                    tvNickName.setText("登录/注册");
                    // Hides the personal-info icon as part of the logged-out look.
                    ivPersonalInfo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception while updating the header is only logged.
                Log.e("aaa", e.getMessage());
            }
        }
    }

    /**
     * 获取是否显示会员入口
     */
    public void getVipIsShow() {
        HttpRequest httpRequest = new HttpRequest(context);
        Map<String, String> mParams = new HashMap<>();
        // Sends no parameters; the reply alone decides whether the member entry shows.
        httpRequest.doPost("appConfig/getShowVip", null, mParams, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                String s = response.toString();
                try {
                    JSONObject object = new JSONObject(s);
                    // getString throws JSONException if message is absent, which sends the reply
                    // to the catch and leaves the view unchanged.
                    object.getString("message");
                    if (object.getInt("code") == 200) {
                        Object vipModel = JsonUtils.fromJson(response.toString(), VipIsShowModle.class);
                        if (vipModel instanceof VipIsShowModle) {
                            VipIsShowModle resultEntity = (VipIsShowModle) vipModel;
                            // Only the string "1" shows the entry and any other value hides it; a
                            // non-200 code or a parse error leaves its visibility as it was.
                            if(resultEntity.getData().getShowVip().equals("1")){
                                llCooperate.setVisibility(View.VISIBLE);
                            }else {
                                llCooperate.setVisibility(View.GONE);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e("MyIndex", s);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Message, settings, member, feedback and profile require the isLogin flag; without it the
        // login screen opens with an empty string argument.
        switch (v.getId()) {
            case R.id.ivMsg:
                if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                    Activity_Message.actionStart(context);
                }else {
                    LoginVerificationCodeActivity.actionStart(context,"");
                }
                break;
            case R.id.llCallUs:
                Activity_Call_Service.actionStart(context);
                break;
            case R.id.ivSet:
                if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                    Activity_Set.actionStart(context);
                } else {
                    LoginVerificationCodeActivity.actionStart(context, "");
                }
                break;
            // llCooperate is the entry getVipIsShow shows or hides; when logged in it opens the
            // full-screen video activity.
            case R.id.llCooperate:
                if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                    ActivityVideoFullScreen.actionStart(context);
                } else {
                    LoginVerificationCodeActivity.actionStart(context, "");
                }
                break;
            case R.id.llFeedBack:
                if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                    Activity_Feedback.actionStart(context);
                } else {
                    LoginVerificationCodeActivity.actionStart(context, "");
                }
                break;
            case R.id.llPerson:
                if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                    Activity_MyselfInfo.actionStart(context);
                } else {
                    LoginVerificationCodeActivity.actionStart(context, "");
                }
                break;
            case R.id.llHelpCenter:
                Activity_Helper_center.actionStart(context);
                break;
            case R.id.llRelativeUs:
                RelativeUs.actionStart(context);
                break;
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    public static MyIndex newInstance(String string){
        Bundle args=new Bundle();
        args.putString("string",string);
        MyIndex fragment=new MyIndex();
        fragment.setArguments(args);
        return fragment;
    }
    private TextView tvNickName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView happen only while view is null, so a fragment instance registers
        // its receiver once and reuses the cached view afterwards.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_index, container, false);
            context = getActivity();
            initView();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView; this happens when the fragment is
        // destroyed, not when its view goes away, so header resets can arrive while the cached
        // view is detached.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }
    private void initView() {
        registerMessageReceiver();
        refresh = view.findViewById(R.id.refresh);
        // Only pull-down refresh is used here; load-more is switched off.
        refresh.setEnableLoadMore(false);
        refresh.setEnableNestedScroll(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only logged-in users refetch on pull-down; for others the pull just ends.
                        if (SPUtils.getSharedBooleanData(context, "isLogin")) {
                            getUserInfo();
                        } else {
                            refresh.finishRefresh();
                        }
                    }
                }, 1000);
            }
        });
        llPerson=view.findViewById(R.id.llPerson);
        // Clicks set through method references and through this both end in onClick, which
        // switches on the view id.
        llPerson.setOnClickListener(this::onClick);
        ivMsg=view.findViewById(R.id.ivMsg);
        ivMsg.setOnClickListener(this::onClick);
        nivHeadPhoto=view.findViewById(R.id.nivHeadPhoto);
        tvNickName=view.findViewById(R.id.tvNickName);
        llRelativeUs=view.findViewById(R.id.llRelativeUs);
        llRelativeUs.setOnClickListener(this);
        ivSet=view.findViewById(R.id.ivSet);
        ivSet.setOnClickListener(this);
        llCallUs=view.findViewById(R.id.llCallUs);
        llCallUs.setOnClickListener(this);
        llCooperate=view.findViewById(R.id.llCooperate);
        llCooperate.setOnClickListener(this::onClick);
        llFeedBack=view.findViewById(R.id.llFeedBack);
        llFeedBack.setOnClickListener(this::onClick);
        ivPersonalInfo=view.findViewById(R.id.ivPersonalInfo);
        ivPersonalInfo.setOnClickListener(this::onClick);
        llHelpCenter=view.findViewById(R.id.llHelpCenter);
        llHelpCenter.setOnClickListener(this);
    }
    public void getUserInfo() {
        Map<String,String>mParams=new HashMap<>();
        // The only parameter is the user id from MethodUtils.getUserId.
        mParams.put("userId", MethodUtils.getUserId(context));
        new HttpRequest(context).doPost("user/getUserInfo",null,mParams, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                String s = response.toString();
                try {
                    JSONObject object = new JSONObject(s);
                    // As in getVipIsShow, a missing message key throws; here the catch passes it
                    // on to onFailure with code 0.
                    object.getString("message");
                    if (object.getInt("code") == 200) {
                        Object userInfoModel = JsonUtils.fromJson(response.toString(), UserInfoModel.class);
                        if(userInfoModel instanceof UserInfoModel){
                            UserInfoModel resultEntity = (UserInfoModel)userInfoModel;
                            // The returned data is saved before the header is drawn, so the
                            // nickname read from UserData below comes from this response.
                            UserData.create(context).saveUserData(resultEntity.getData());
                            // Draws the returned avatar link through the circular transform, with
                            // the default avatar as placeholder and as the image shown when the
                            // load fails.
                            Glide.with(context)
                                    .load(resultEntity.getData().getHeadLink())
                                    .placeholder(R.mipmap.default_dongtai_head)
                                    .apply(new RequestOptions().transform(new PictureUtils()))
                                    .error(R.mipmap.default_dongtai_head)
                                    .into(nivHeadPhoto);
                            tvNickName.setText(UserData.create(context).get("nickname"));
                        }
                        // The pull-down indicator is ended once a code-200 response has been
                        // handled; any other code or an unreadable reply ends it in onFailure.
                        refresh.finishRefresh();

                        
                    } else {
                        // Passes the server's code and message to onFailure, which logs them and
                        // ends the refresh.
                        onFailure(object.getInt("code"), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e("MyIndex", s);
                // Every failure path, a non-200 code, a JSON error or a request failure, ends the
                // pull-down indicator here.
                refresh.finishRefresh();
            }
        });
    }

}
