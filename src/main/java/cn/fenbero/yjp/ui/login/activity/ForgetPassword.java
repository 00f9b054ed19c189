/*
 * Lets the user confirm or edit a phone number for a password reset and request a reset SMS code.
 * The number arrives through actionStart and is prefilled into etLoginPhone. Each later edit
 * stores the trimmed text in phone and reruns check, which enables tvNext only for a valid phone
 * number. Tapping tvNext posts the send request, and on success the flow moves to
 * CodeInput_Activity with from set to 2.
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
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassword extends BaseActivity implements View.OnClickListener {

    private EditText etLoginPhone;
    private ImageView ivClear;
    private TextView tvNext;
    /**
     * Holds the intent extra until the user first edits the field, then tracks the field's trimmed
     * text.
     */
    private String phone = "";
    public static void actionStart(Context context ,String phone ){
        Intent intent = new Intent(context ,ForgetPassword.class);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }
    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected void initView() {
        setBackVisible(true);
        ivClear=findViewById(R.id.ivClear);
        ivClear.setOnClickListener(this);
        etLoginPhone=findViewById(R.id.etLoginPhone);
        phone=getIntent().getStringExtra("phone");
        tvNext=findViewById(R.id.tvNext);
        tvNext.setOnClickListener(this);
        // The prefill happens before the watcher is attached, so it neither runs check nor shows
        // ivClear. tvNext stays clickable from its listener until the first edit.
        etLoginPhone.setText(phone);
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    phone=charSequence.toString().trim();
                }catch (Exception e){
                    phone="";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including clearing, so once shown, ivClear stays
                // visible.
                ivClear.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClear:
                // Clearing fires the watcher, which empties phone and disables tvNext.
                etLoginPhone.setText("");
                break;
            case R.id.tvNext:
                getMobileMsgCode();
                break;
        }

    }
    /**
     * 发送 忘记密码 验证码
     */
    private void getMobileMsgCode() {
        // Only code 200 opens the code screen. Code 500 shows the server message as a long toast,
        // and any other code or a transport failure leaves the user on this screen.
        Map<String, Object> params = new HashMap<>();
        params.put("account",phone);
        params.put("type","03");
        new HttpRequest(this).doPost("sms/send", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(),R.layout.popu_success,"验证码发送成功，请稍后留意你的手机",Toast.LENGTH_SHORT).show();
                        CodeInput_Activity.actionStart(getContext(),phone,2);
                    }else if(model.getCode() == 500){
                        new ToastUtil(getContext(),R.layout.popu_success,model.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,msg);
            }
        });
    }
    private void check(){
        // StringUtils.isPhoneNumber alone decides the state; the disabled state also grays the
        // text.
        if(StringUtils.isPhoneNumber(phone)){
            tvNext.setClickable(true);
            tvNext.setBackgroundResource(R.drawable.login_orange_bg);
            tvNext.setTextColor(getResources().getColor(R.color.white));
        }else{
            tvNext.setClickable(false);
            tvNext.setBackgroundResource(R.drawable.login_et_gray_bg);
            tvNext.setTextColor(getResources().getColor(R.color.gray9));
        }
    }
}
