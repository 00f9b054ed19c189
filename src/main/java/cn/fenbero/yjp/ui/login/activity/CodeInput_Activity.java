/*
 * Drives the SMS-code screen used either for code login or for a password reset, chosen by the
 * "form" extra that actionStart writes and initView reads into from. Typing into etMsgCode stores
 * the trimmed code and enables tvSure through checkInput; tapping tvSure runs login when from is 1
 * or getPawVerifyCode when from is 2. startCountdown starts a background thread that posts
 * CODE_ING and CODE_REPEAT messages to handler, and only handler edits tvTimer and the shared TIME
 * counter, on the main thread. Tapping tvTimer after the countdown resends the code and starts a
 * new countdown.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.login.model.IdCodeModel;
import cn.fenbero.yjp.ui.login.model.LoginModel;
import cn.fenbero.yjp.utils.SoftKeyboardUtils;
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CodeInput_Activity extends BaseActivity implements View.OnClickListener {

    private TextView tvTimer;
    /**
     * Seconds left on the countdown. handler decrements it before each display, so 60 ticks show
     * 59s down to 0s, and CODE_REPEAT sets it back to 60.
     */
    private int TIME = 60;
    private final static int CODE_ING = 1;
    private final static int CODE_REPEAT = 2;
    private TextView tvNext;
    private TextView tvYinsi;
    private EditText etMsgCode;
    /**
     * Trimmed contents of etMsgCode, refreshed on every edit and sent as "code" by login and
     * getPawVerifyCode.
     */
    private String code="";
    private String phone="";
    private TextView tvPhone;
    /**
     * 1 selects login and 2 the password-reset check; any other value makes tvSure do nothing.
     */
    private int from=0;
    /**
     * Filled from the server reply in getPawVerifyCode and passed on to ResetPwdActivity.
     */
    private String idCode="";
    private TextView tvXieyi;
    private TextView tvSure;

    public static void actionStart(Context context,String phone,int form){
        Intent intent = new Intent(context ,CodeInput_Activity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("form",form);
        context.startActivity(intent);
    }
    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_codeinput;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected void initView() {
        setBackVisible(true);
        // The extra key is "form", matching the one actionStart writes.
        from=getIntent().getIntExtra("form",0);
        tvPhone=findViewById(R.id.tvPhone);
        tvTimer=findViewById(R.id.tvTimer);
        tvYinsi=findViewById(R.id.tvYinsi);
        tvYinsi.setOnClickListener(this::onClick);
        tvXieyi=findViewById(R.id.tvXieyi);
        tvXieyi.setOnClickListener(this::onClick);
        tvTimer.setOnClickListener(this::onClick);
        phone=getIntent().getStringExtra("phone");
        // Masks the middle digits, so "13812345678" shows as "138****5678". The phone extra must
        // be non-null and at least 7 characters long, or substring throws.
        tvPhone.setText("短信验证码已发送至+86 "+phone.substring(0,3)+"****"+phone.substring(7));
        tvSure=findViewById(R.id.tvSure);
        // Registering the listener leaves tvSure clickable; startCountdown below switches it off
        // again until a code is typed.
        tvSure.setOnClickListener(this);
        etMsgCode=findViewById(R.id.etMsgCode);
        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    code=s.toString().trim();
                }catch (Exception e){
                    code="";
                }
                // Runs on every edit, so clearing the field disables tvSure again.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after all views are bound, because startCountdown touches both tvSure and tvTimer.
        startCountdown();

    }

    @Override
    protected void initData() {

    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CODE_ING:
                    // Pre-decrement: the first tick turns 60 into 59 and shows "59s".
                    tvTimer.setText("" + (--TIME) + "s");
                    break;
                case CODE_REPEAT:
                    tvTimer.setText("重新获取");
                    tvTimer.setTextColor(getResources().getColor(R.color.white));
                    tvTimer.setClickable(true);
                    tvTimer.setBackgroundResource(R.drawable.login_orange_bg);
                    TIME = 60;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSure:
                switch (from){
                    case 1:
                        SoftKeyboardUtils.hideSoftKeyboard(this);
                        login();
                        break;
                    case 2:
                        getPawVerifyCode();
                        break;
                }
                break;
            case R.id.tvTimer:
                // Asks for a new code, as the screen before did, and restarts the local countdown.
                sendMsgCode();
                startCountdown();
                break;
            case R.id.tvYinsi:
                PrivacyActivity.actionStart(getContext(),"隐私政策","http://privacy.site.example");
                break;
            case R.id.tvXieyi:
                PrivacyActivity.actionStart(getContext(),"用户协议","http://terms.site.example");
                break;
        }
    }

    /**
     * 验证 忘记密码 验证码
     */
    private void getPawVerifyCode() {
        // Posts the phone and the typed code for checking. Only a reply with code 200 yields an
        // idCode and opens the reset screen; other codes are ignored, and transport failures are
        // only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("account",phone);
        params.put("code",code);
        new HttpRequest(this).doPost("user/resetPasswordVerifyCode", "", params, IdCodeModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof IdCodeModel) {
                    IdCodeModel idCodeModel = (IdCodeModel) result;
                    if (idCodeModel.getCode() == 200) {
                        idCode=idCodeModel.getData().getIdCode();
                        ResetPwdActivity.actionStart(getContext(),phone,idCode);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,msg);
            }
        });
    }

    /**
     * 重新发送验证码: type 02 for login, 03 for a password reset
     */
    private void sendMsgCode() {
        // Uses the same endpoint as ForgetPassword. Success shows a toast, and any other reply
        // changes nothing on screen.
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("type", from == 1 ? "02" : "03");
        new HttpRequest(this).doPost("sms/send", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel && ((BaseModel) result).getCode() == 200) {
                    new ToastUtil(getContext(), R.layout.popu_success, "验证码发送成功，请稍后留意你的手机", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, msg);
            }
        });
    }

    /**
     * 验证码倒计时
     */
    private void startCountdown() {
        // After a restart, tvSure stays disabled until the next edit of the code field calls
        // checkInput.
        tvSure.setClickable(false);
        // The timer takes no tap until CODE_REPEAT turns it into a "get again" button.
        tvTimer.setClickable(false);

        // Each call starts a fresh thread. Because tvTimer stays unclickable until CODE_REPEAT, a
        // tap cannot start a second thread while one is running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There are 60 ticks at one-second intervals, then CODE_REPEAT turns the timer
                // back into a "get again" button.
                // It stops once the screen is gone.
                for (int i = 60; i > 0 && !isDestroyed(); i--) {
                    handler.sendEmptyMessage(CODE_ING);
                    if (i <= 0)
                        break;
                    // An interrupt only cuts the current wait short; the loop goes on to the next
                    // tick.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //重新获取
                handler.sendEmptyMessage(CODE_REPEAT);
            }
        }).start();
    }

    /**
     * 点击登陆
     */
    private void login() {
        // Posts the phone and the code. onFailure is empty, so transport errors leave the screen
        // unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("code", code);
        new HttpRequest(getContext()).doPost("user/loginS", "", params, LoginModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof LoginModel) {
                    LoginModel loginModel = (LoginModel) result;
                    // Only code 200 carries the session; another shows the server message.
                    if (loginModel.getCode() == 200) {
                        // The user id is turned into a String by concatenation with "" before it
                        // is handed over with the token.
                        MethodUtils.loginAfter(CodeInput_Activity.this,""+loginModel.getData().getUserId(),loginModel.getData().getToken());
                    } else {
                        Toast.makeText(getContext(), loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    /**
     * 检查输入项
     */
    private void checkInput() {
        // Any non-empty trimmed code enables tvSure, with no further length check. Only the
        // background differs between the two states; the text stays white in both.
        if(code.length()>0 ){
            tvSure.setClickable(true);
            tvSure.setBackgroundResource(R.drawable.login_orange_bg);
            tvSure.setTextColor(getResources().getColor(R.color.white));
        }else{
            tvSure.setClickable(false);
            tvSure.setBackgroundResource(R.drawable.login_gray_bg);
            tvSure.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
