/*
 * Entry screen for logging in with an SMS code. The phone field is prefilled from the intent, and
 * a watcher stores its trimmed text and turns the get-code button orange whenever the field has
 * any text. Tapping get-code hides the keyboard and, only for a number passing `isPhoneNumber`,
 * posts it with type "02" to "sms/send". On code 200 it shows a custom toast and opens
 * `CodeInput_Activity` with the phone and 1. Other taps clear the field, close the screen, switch
 * to password login or open registration.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.utils.SoftKeyboardUtils;
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;

public class LoginVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used when the SMS request fails.
     */
    private String TAG = LoginVerificationCodeActivity.class.getSimpleName();
    private EditText etLoginPhone;
    private ImageView ivClear, ivClose;
    private TextView tvGetCode, tvLogin, goPasswordLogin, goRegister;
    private String phone = "";

    public static void actionStart(Context context, String phone) {
        Intent intent = new Intent(context, LoginVerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_verification_code;
    }

    @Override
    public int getTitleBarType() {
        return -1;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        etLoginPhone = findViewById(R.id.etLoginPhone);
        ivClear = findViewById(R.id.ivClear);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvLogin = findViewById(R.id.tvLogin);
        goPasswordLogin = findViewById(R.id.goPasswordLogin);
        goRegister = findViewById(R.id.goRegister);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this::onClick);
        ivClear.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        goPasswordLogin.setOnClickListener(this);
        goRegister.setOnClickListener(this);

        // Set before the watcher is attached, so a prefilled number neither updates the clear icon
        // nor restyles the get-code button; both keep their layout state until the first edit.
        etLoginPhone.setText(phone);

        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The stored value is trimmed, so the validity check at tap time ignores
                    // surrounding spaces.
                    phone = s.toString().trim();
                } catch (Exception e) {
                    phone = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Styling depends on the raw length, not on validity. For example, "123" turns the
                // button orange, but tapping it still shows the input-error toast.
                if (s.length() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    tvGetCode.setBackgroundResource(R.drawable.login_orange_bg);
                    tvGetCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivClear.setVisibility(View.GONE);
                    tvGetCode.setBackgroundResource(R.drawable.login_gray_bg);
                    tvGetCode.setTextColor(getResources().getColor(R.color.gray9));
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                etLoginPhone.setText("");
                break;
            case R.id.ivClose:
                // Only this screen is closed; nothing else is cleaned up first.
                finish();
                break;
            case R.id.tvGetCode:
                SoftKeyboardUtils.hideSoftKeyboard(this);
                // Uses the trimmed value from the watcher, so the number sent to the server has no
                // surrounding spaces.
                if (StringUtils.isPhoneNumber(phone)) {
                    getMobileMsgCode();
                } else {
                    Toast.makeText(LoginVerificationCodeActivity.this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.goPasswordLogin:
                // Carries the current number into the password screen and finishes this one, so
                // going back from password login does not return here.
                LoginPasswordActivity.actionStart(getContext(), phone);
                finish();
                break;
            case R.id.goRegister:
                RegisterActivity.actionStart(getContext());
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void getMobileMsgCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", phone);
        //发送类型 02登录
        params.put("type", "02");

        // Parsed as `BaseModel`, since only the code and message are read from the reply.
        new HttpRequest(LoginVerificationCodeActivity.this).doPost("sms/send", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_success, "验证码发送成功，请稍后留意你的手机", Toast.LENGTH_SHORT).show();
                        // The code entry screen receives the same number the code was sent to.
                        CodeInput_Activity.actionStart(getContext(), phone, 1);

                    } else {
                        Toast.makeText(getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Failures are only logged, so the user sees no message when the request fails.
                Log.e(TAG, msg);
            }
        });
    }
}
