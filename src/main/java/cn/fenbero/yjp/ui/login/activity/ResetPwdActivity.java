/*
 * Lets the user set a new password for a phone number after an earlier step has supplied an
 * identification code, then sends both to the server. actionStart puts the phone and code into
 * Intent extras, and initView reads them back into fields. The confirm button checks the two
 * password boxes before resetPassword() posts the request. On a 200 reply, the login screen opens
 * with the same phone.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSure;
    private EditText etPassword;
    private EditText etPassword2;
    private String TAG = "ResetPwdActivity";

    /**
     * Both values travel as extras under "phone" and "code", the keys initView reads; changing one
     * side means changing the other.
     */
    public static void actionStart(Context context, String phone, String uniqueIdentificationCode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", uniqueIdentificationCode);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                // Only checks that neither box is empty and that both match exactly. Unlike
                // registration, there is no trimming and no minimum length.
                if (etPassword.getText().toString().equals("") || etPassword2.getText().toString().equals("") || !etPassword2.getText().toString().equals(etPassword.getText().toString())) {
                    new ToastUtil(getContext(), R.layout.popu_success, "密码不能为空,且两次密码要保持一致", Toast.LENGTH_LONG).show();
                    return;
                }

                resetPassword();
                break;
        }
    }

    /**
     * Defaults to empty, but initView overwrites both with getStringExtra, which gives null when
     * the extra is missing.
     */
    private String uniqueIdentificationCode = "";
    private String phone = "";

    private void resetPassword() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        // Only the first box is sent; the onClick check has already made the second box equal to
        // it.
        params.put("password", etPassword.getText().toString());
        params.put("uniqueIdentificationCode", uniqueIdentificationCode);
        new HttpRequest(this).doPost("user/resetPassword", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseModel) {
                    BaseModel model = (BaseModel) data;
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_resetsuccess, "修改成功", Toast.LENGTH_LONG).show();
                        // Opens the password login screen with the phone prefilled. This callback
                        // does not call finish() itself.
                        LoginPasswordActivity.actionStart(getContext(), phone);
                    } else {
                        // Errors reuse the same toast layout as success, carrying the server
                        // message.
                        new ToastUtil(getContext(), R.layout.popu_resetsuccess, model.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, msg);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_resetpwd;
    }

    @Override
    protected void initView() {
        // Must run before any tap on tvSure, since resetPassword() reads these fields.
        phone = getIntent().getStringExtra("phone");
        uniqueIdentificationCode = getIntent().getStringExtra("code");
        setBackVisible(true);
        tvSure = findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        etPassword = findViewById(R.id.etPassword);
        etPassword2 = findViewById(R.id.etPassword2);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

}
