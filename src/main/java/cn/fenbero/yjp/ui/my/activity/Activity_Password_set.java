/*
 * Lets a user who has no login password create one by entering it twice. Two text watchers keep
 * trimmed copies of the inputs in oldpwd and newpwd. Tapping save runs submitPwd, which requires
 * both values to be at least six characters and identical. It then posts to the same
 * /user/modifyPassword endpoint that the change screen uses, with an empty oldPassword. A 200 code
 * shows a success popup and closes the screen, and any other code shows the server's message.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_Password_set extends BaseActivity implements View.OnClickListener {
    private TextView tvSave;
    private EditText etoldPassword;
    private EditText etnewPassword;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Password_set.class);
        context.startActivity(intent);
    }

    /**
     * Trimmed mirrors of the two inputs, updated on every edit and empty until typing starts.
     */
    private String oldpwd = "", newpwd = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                submitPwd();
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("设置登录密码");
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this::onClick);
        etnewPassword = findViewById(R.id.etnewPassword);
        etoldPassword = findViewById(R.id.etoldPassword);

        etoldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Trimming drops outer spaces, so "  abc123 " and "abc123" count as the same
                    // entry when the two fields are compared.
                    oldpwd = s.toString().trim();
                } catch (Exception e) {
                    oldpwd = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etnewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // If the conversion throws, the value falls back to empty, which submitPwd
                    // then rejects as invalid.
                    newpwd = s.toString().trim();
                } catch (Exception e) {
                    newpwd = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    private void submitPwd() {
        // The "old password" field serves as the confirmation of the new password here
        if (newpwd.equals("") || oldpwd.equals("") || newpwd.length() < 6 || oldpwd.length() < 6) {
            Toast.makeText(getContext(), "请输入符合规定的密码", Toast.LENGTH_SHORT).show();
        } else if (!newpwd.equals(oldpwd)) {
            Toast.makeText(getContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
        } else {

            Map<String, Object> postParams = new HashMap<>();
            postParams.put("newPassword", newpwd);
            // The oldPassword key is still sent, but with an empty value. This is the only
            // difference from the request on the change screen.
            postParams.put("oldPassword", "");
            postParams.put("userId", MethodUtils.getUserId(getContext()));
            new HttpRequest(getContext()).doPost("/user/modifyPassword", "", postParams, BaseModel.class, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj instanceof BaseModel) {
                        BaseModel bm = ((BaseModel) obj);
                        // Code 200 shows the success popup, and finish() returns to the caller.
                        if (bm.getCode() == 200) {
                            new ToastUtil(getContext(), R.layout.popu_resetsuccess, "密码设置成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // Any other code shows the server's message in a short toast, so the
                            // user can see why the request was refused.
                            Toast.makeText(Activity_Password_set.this, bm.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Request failures are only logged under TAG, with no toast.
                    Log.e(TAG, errMsg);
                }
            });
        }
    }

}
