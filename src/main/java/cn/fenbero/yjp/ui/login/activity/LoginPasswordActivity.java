/*
 * Password login screen. It takes a prefilled phone number from the launching intent, copies each
 * edit of the phone and password fields into the `phone` and `password` fields through text
 * watchers, and restyles the login button after every edit through `checkInput`. Tapping login
 * hides the keyboard, rejects an empty phone or password, and posts both to "user/loginP". A
 * `LoginModel` with code 200 passes the user id and token to `MethodUtils.loginAfter`; any other
 * response only shows its message. Other taps clear a field or open the forgot-password,
 * registration, user agreement or privacy policy screens.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.fenbero.yjp.ui.login.model.LoginModel;
import cn.fenbero.yjp.utils.SoftKeyboardUtils;
import cn.fenbero.yjp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etLoginPhone, etLoginPassword;
    private ImageView ivClear, ivClear1;
    private TextView tvForgetPassword, tvLogin, goRegister;
    private String phone = "";
    private String password = "";
    private boolean isPasswordVisiable = false;

    //协议
    private TextView tvYinsi, tvXieyi;

    /**
     * Puts the number under the "phone" key, which `initView` reads back to prefill the phone
     * field.
     */
    public static void actionStart(Context context, String phone) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_password;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setBackVisible(true);
        tvYinsi = findViewById(R.id.tvYinsi);
        tvXieyi = findViewById(R.id.tvXieyi);
        // `getStringExtra` returns null when the extra is absent, so `phone` can start as null;
        // `login()` treats null the same as an empty string.
        phone = getIntent().getStringExtra("phone");
        etLoginPhone = findViewById(R.id.etLoginPhone);
        etLoginPassword = findViewById(R.id.etLoginPassword);
        ivClear = findViewById(R.id.ivClear);
        ivClear1 = findViewById(R.id.ivClear1);
        tvForgetPassword = findViewById(R.id.tvForgetPassword);
        tvLogin = findViewById(R.id.tvLogin);
        goRegister = findViewById(R.id.goRegister);

        ivClear.setOnClickListener(this);
        ivClear1.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        tvYinsi.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);

        // The text is set before the watcher below is attached, so the prefilled number is stored
        // untrimmed and not checked. The login button keeps its layout style until the first edit.
        etLoginPhone.setText(phone);

        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The stored value is trimmed, so a number typed with a trailing space still
                    // passes isPhoneNumber and is sent without the space.
                    phone = s.toString().trim();
                } catch (Exception e) {
                    phone = "";
                }
                // Re-evaluated on every keystroke, so the button style always reflects the latest
                // phone and password together.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown after any edit; nothing in this class hides it again.
                ivClear.setVisibility(View.VISIBLE);
            }
        });

        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Trimmed like the phone, so leading and trailing spaces never count toward
                    // the six-character threshold in `checkInput`.
                    password = s.toString().trim();
                } catch (Exception e) {
                    password = "";
                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear1.setVisibility(View.VISIBLE);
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
            case R.id.ivClear1:
                etLoginPassword.setText("");
                break;

            case R.id.tvForgetPassword:
                //忘记密码
                ForgetPassword.actionStart(getContext(), phone);
                break;
            case R.id.tvLogin:
                //登录
                SoftKeyboardUtils.hideSoftKeyboard(LoginPasswordActivity.this);
                login();
                break;
            case R.id.tvXieyi:
                //用户协议
                PrivacyActivity.actionStart(getContext(), "用户协议", "http://terms.example");
                break;
            case R.id.tvYinsi:
                //隐私政策
                PrivacyActivity.actionStart(getContext(), "隐私政策", "http://privacy.example");
                break;
            case R.id.goRegister:
                RegisterActivity.actionStart(getContext());
                break;
        }
    }


    /**
     * 检查加密码输入完成后 登录按钮样式改变
     */
    private void checkInput() {
        // The orange style needs a valid number and a password of at least six characters: "12345"
        // stays gray, while "123456" turns orange. This only changes the style; `login()` checks
        // just for empty values.
        if (StringUtils.isPhoneNumber(phone) && password.length() > 5) {
            tvLogin.setBackgroundResource(R.drawable.login_orange_bg);
            tvLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLogin.setBackgroundResource(R.drawable.login_et_gray_bg);
            tvLogin.setTextColor(getResources().getColor(R.color.gray9));
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Only emptiness is checked here, so a number that fails `isPhoneNumber` is still sent.
        if (phone == null || phone.equals("")) {
            Toast.makeText(LoginPasswordActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password == null || password.equals("")) {
            Toast.makeText(LoginPasswordActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("password", password);
        // The response is parsed as `LoginModel`, which is why `onSuccess` tests for that type
        // first.
        new HttpRequest(getContext()).doPost("user/loginP", "登陆中", params, LoginModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // A LoginModel with code 200 goes to the post-login handling, with userId converted
                // to a string; another code, like any other BaseModel, only shows its message.
                if (response instanceof LoginModel) {
                    LoginModel loginModel = (LoginModel) response;
                    //登录后处理
                    if (loginModel.getCode() == 200) {
                        MethodUtils.loginAfter(LoginPasswordActivity.this, String.valueOf(loginModel.getData().getUserId()), loginModel.getData().getToken());
                    } else {
                        Toast.makeText(getContext(), loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    Toast.makeText(getContext(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Network or request failures surface the callback's message directly to the user.
                Toast.makeText(LoginPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
