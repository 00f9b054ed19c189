/*
 * Collects a phone number, SMS code, password twice and an optional invite code, then registers
 * the account and logs the user in. Each field's TextWatcher copies the trimmed text into a
 * matching String field and reruns check(), which enables the register button only when those
 * fields form a valid request. Tapping the get-code button sends an SMS request. On success, a
 * background thread drives a 60-step countdown through the UI-thread handler, which disables and
 * relabels the button. register() posts the cached fields and, on a 200 reply, hands the returned
 * user id and token to MethodUtils.loginAfter.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.login.model.RegisterModel;
import cn.fenbero.yjp.utils.SoftKeyboardUtils;
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvYinsi,tvXieyi,tvGetCode,tvRegist;
    private EditText etMobile,etMsgCode,etPassword,etPassword2,etInviteCode;
    private ImageView ivClear,ivClear1,ivClear2,ivClear3;
    /**
     * Trimmed copies of the input boxes, kept current by the TextWatchers. They start empty, so
     * check() and the requests never see null before the user types.
     */
    private String mobile = "";
    private String msgCode = "";
    private String password = "";
    private String password2 = "";
    private String inviteCode = "";
    private boolean isPasswordVisiable = false;
    private boolean isPassword2Visiable = false;
    /**
     * Message codes for handler: CODE_ING is one countdown tick, and CODE_REPEAT restores the
     * get-code button.
     */
    private static final int CODE_ING = 1;
    private static final int CODE_REPEAT = 2;
    /**
     * Seconds left on the get-code button. It is pre-decremented on each CODE_ING tick and reset
     * to 60 by CODE_REPEAT.
     */
    private int TIME = 60;

    /**
     * Starts this screen with no extras; nothing is read from the Intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_register;
    }

    @Override
    public int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setBackVisible(true);

        tvYinsi = findViewById(R.id.tvYinsi);
        tvXieyi = findViewById(R.id.tvXieyi);
        etMobile = findViewById(R.id.etMobile);
        etMsgCode = findViewById(R.id.etMsgCode);
        etPassword = findViewById(R.id.etPassword);
        etPassword2 = findViewById(R.id.etPassword2);
        etInviteCode = findViewById(R.id.etInviteCode);
        ivClear = findViewById(R.id.ivClear);
        tvGetCode = findViewById(R.id.tvGetCode);
        ivClear1 = findViewById(R.id.ivClear1);
        ivClear2 = findViewById(R.id.ivClear2);
        ivClear3 = findViewById(R.id.ivClear3);
        tvRegist = findViewById(R.id.tvRegist);

        ivClear.setOnClickListener(this);
        ivClear1.setOnClickListener(this);
        ivClear2.setOnClickListener(this);
        ivClear3.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvYinsi.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);

        // Must come after the setOnClickListener calls, because setOnClickListener makes tvRegist
        // clickable. check() runs here to turn it back off and gray it while the form is still
        // empty.
        check();
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed value and rechecks the button on every keystroke. If reading
                // the text throws, the field falls back to empty, so check() keeps the button
                // disabled.
                try {
                    mobile = s.toString().trim();
                } catch (Exception e) {
                    mobile = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon after any change to the phone box, including one that
                // empties it, and nothing here hides it again.
                ivClear.setVisibility(View.VISIBLE);
            }
        });
        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    msgCode = s.toString().trim();
                } catch (Exception e) {
                    msgCode = "";

                }
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    password = s.toString().trim();
                } catch (Exception e) {
                    password = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    password2 = s.toString().trim();
                } catch (Exception e) {
                    password2 = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    inviteCode = s.toString().trim();
                } catch (Exception e) {
                    inviteCode = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Register is enabled only when mobile passes StringUtils.isPhoneNumber, the code is non-empty
     * and both passwords have at least 6 characters after trimming (length > 5) and are the same.
     * The invite code plays no part. Disabled means not clickable with the gray style.
     */
    private void check(){
        if (StringUtils.isPhoneNumber(mobile) && msgCode.length() > 0 && password.length() > 5 && password2.length() > 5 && password.equals(password2)) {
            tvRegist.setClickable(true);
            tvRegist.setBackgroundResource(R.drawable.login_orange_bg);
            tvRegist.setTextColor(getResources().getColor(R.color.white));
        }else {
            tvRegist.setClickable(false);
            tvRegist.setBackgroundResource(R.drawable.login_et_gray_bg);
            tvRegist.setTextColor(getResources().getColor(R.color.gray9));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clearing a box with setText("") fires its TextWatcher, so the cached field becomes
            // empty and check() disables register without extra code here.
            case R.id.ivClear:  //清除 手机号
                etMobile.setText("");
                break;
            case R.id.ivClear1://清除 密码
                etPassword.setText("");
                break;
            case R.id.ivClear2: //清除再次输入 密码
                etPassword2.setText("");
                break;
            case R.id.ivClear3: //清除邀请码
                etInviteCode.setText("");
                break;
            case R.id.tvGetCode: //获取手机验证码
                // The same phone check that check() uses, so no SMS request is sent for a number
                // that could never enable register.
                if (StringUtils.isPhoneNumber(mobile)) {        //如果手机号码格式正确
                    getMobileMsgCode();
                } else {
                    Toast.makeText(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvRegist: //注册
                // Reached only when check() left tvRegist clickable, so the fields hold a valid
                // phone, a code and two matching passwords of 6 or more characters.
                SoftKeyboardUtils.hideSoftKeyboard(this);
                register();
                break;
            case R.id.tvXieyi:  //用户协议
                PrivacyActivity.actionStart(getContext(), "用户协议", "http://agreement.example");
                break;
            case R.id.tvYinsi:  //隐私政策
                PrivacyActivity.actionStart(getContext(), "隐私政策", "http://privacy.example");
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run on the UI thread. The
     * countdown thread posts here instead of touching views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ING:
                    tvGetCode.setClickable(false);
                    // Pre-decrement: starting from 60, the first tick shows "59s" and the sixtieth
                    // shows "0s" before CODE_REPEAT arrives.
                    tvGetCode.setText(--TIME + "s");
                    tvGetCode.setTextColor(getResources().getColor(R.color.gray9));
                    tvGetCode.setBackgroundResource(R.drawable.login_et_gray_bg);
                    break;
                case CODE_REPEAT:
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                    // Resets the counter so the next successful SMS request counts down from 59
                    // again.
                    TIME = 60;
                    tvGetCode.setBackgroundResource(R.drawable.login_orange_bg);
                    break;
            }
        }
    };


    private void register(){
        // The invite code is sent even when empty, as an empty string under parentRecommendCode.
        // The cached mobile value is sent as the account.
        Map<String, Object> params = new HashMap<>();
        params.put("account",mobile);
        params.put("code",msgCode);
        params.put("password",password);
        params.put("parentRecommendCode",inviteCode);//邀请码
        new HttpRequest(getContext()).doPost("user/register", "", params, RegisterModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof RegisterModel) {
                    RegisterModel model = (RegisterModel) data;
                    // Success needs both the RegisterModel type and code 200. The user id is
                    // turned into a String by concatenation before it and the token are passed on
                    // for login.
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_resetsuccess, "注册成功", Toast.LENGTH_LONG).show();
                        MethodUtils.loginAfter(RegisterActivity.this, "" + model.getData().getUserId(), model.getData().getToken());
                        return;
                    }else if(data instanceof BaseModel){
                        BaseModel model1 = (BaseModel) data;
                        Toast.makeText(getContext(), model1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Request failures are only logged. The form stays filled in, so the user can tap
                // register again.
                Log.e(TAG, msg);
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getMobileMsgCode() {
        // Sends the current cached phone number with a fixed type value. The countdown starts only
        // after the server answers 200.
        Map<String, Object> params = new HashMap<>();
        params.put("account",mobile);
        params.put("type", "01");       //验证码类型
        new HttpRequest(getContext()).doPost("sms/send", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseModel) {
                    BaseModel model = (BaseModel) data;
                    if (model.getCode() == 200) {
                        // Sleeping on a separate thread keeps the UI thread free. Each tick goes
                        // through handler, so the label changes happen on the UI thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // 60 ticks one second apart, about 60 s before CODE_REPEAT makes
                                // the button usable again.
                                // the countdown stops once the screen is gone
                                for (int i = 60; i > 0 && !isDestroyed(); i--) {
                                    // Each pass queues one tick before sleeping, so the first
                                    // label change appears at once and the last about 59 s later.
                                    // CODE_REPEAT follows the loop whether it ran out or stopped
                                    // because the activity was destroyed.
                                    handler.sendEmptyMessage(CODE_ING);
                                    if (i <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //验证码已失效
                                handler.sendEmptyMessage(CODE_REPEAT);
                            }
                        }).start();
                    } else {
                        // A non-200 reply shows the server message and starts no countdown, so the
                        // button stays usable.
                        Toast.makeText(getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Failures show nothing and leave the button as it was.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

}
