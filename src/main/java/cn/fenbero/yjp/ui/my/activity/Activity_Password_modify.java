/*
 * Lets a signed-in user change the login password by typing the old password, a new one and a
 * confirmation. Three text watchers copy each field's trimmed text into string fields on every
 * edit, so those fields mirror the inputs. Tapping save runs submitPwd, which checks the values
 * locally. Only when they pass does it post newPassword, oldPassword and the stored user id to
 * /user/modifyPassword. A response with code 200 shows a success popup and closes the screen.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

public class Activity_Password_modify extends BaseActivity implements View.OnClickListener{
    private TextView tvSave;
    private TextView etoldPassword ;
    private TextView etnewPassword ;
    private TextView etConfirmPwd;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Password_modify.class);
        context.startActivity(intent);
    }

    /**
     * Trimmed copies of the three inputs, refreshed by the watchers below. They start empty, so
     * submitPwd rejects a tap that comes before any typing.
     */
    private String oldpwd ="" ,newpwd ="",comfirmpwd ="";
    @Override
    public void onClick(View v) {
        // Only the save view is registered with this listener in initView, so this single case
        // covers every click it receives.
        switch (v.getId()) {
            case R.id.tvSave:
                submitPwd();
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_modifypassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("修改登录密码");
        tvSave = findViewById(R.id.tvSave);
        // A method reference to this class's own onClick, which has the same effect as passing
        // this.
        tvSave.setOnClickListener(this::onClick) ;
        etoldPassword = findViewById(R.id.etoldPassword);
        etoldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Trimming drops outer spaces, so a typed " abc123 " is stored and sent as
                    // "abc123", and a password made only of spaces counts as empty. The catch
                    // resets the value to empty if the conversion throws.
                    oldpwd = s.toString().trim();
                }catch (Exception e) {
                    oldpwd ="";
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etnewPassword = findViewById(R.id.etnewPassword);
        etnewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    newpwd = s.toString().trim();
                }catch (Exception e) {
                    newpwd ="";
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        etConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    comfirmpwd = s.toString().trim();
                }catch (Exception e) {
                    comfirmpwd ="";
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
        // Rejects an empty old password, an empty new password, an empty confirmation, or a new
        // password under six characters. For example, a new value of "12345" (length 5) fails here
        // even when the confirmation matches. The old password has no length rule.
        if (newpwd.equals("") || oldpwd.equals("") ||newpwd.length() < 6 ||comfirmpwd.equals("")) {
            Toast.makeText(getContext(), "请输入符合规定的密码", Toast.LENGTH_SHORT).show();
        } else  if (!newpwd.equals(comfirmpwd)) {
            Toast.makeText(getContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
        }
        else {
            // The map is filled before the request, so it holds the field values as they were at
            // the moment of the tap.
            Map<String, Object> postParams = new HashMap<>() ;
            postParams.put("newPassword" ,newpwd) ;
            postParams.put("oldPassword" ,oldpwd) ;
            postParams.put("userId", MethodUtils.getUserId(getContext())) ;

            new HttpRequest(getContext()).doPost("/user/modifyPassword", "", postParams, BaseModel.class, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    if(obj instanceof BaseModel) {
                        BaseModel bm =  ((BaseModel) obj) ;
                        // Only code 200 counts as success. Then the custom popup is shown and
                        // finish() returns to the screen that started this one.
                        if(bm.getCode() == 200) {
                            new ToastUtil(getContext(), R.layout.popu_resetsuccess,"密码修改成功",Toast.LENGTH_LONG).show() ;
                            finish();
                        }
                    }
                }
                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Request failures are only logged under TAG, and the user sees no message.
                    Log.e(TAG, errMsg);
                }
            });
        }
    }


}
