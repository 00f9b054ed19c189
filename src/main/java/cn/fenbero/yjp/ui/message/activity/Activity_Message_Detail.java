/*
 * Loads one message by its id and shows its title, creation time and content. actionStart puts the
 * id in the Intent, and initView reads it back (0 if absent) and finds the three text views. Only
 * then does initView call getData, because the response handler fills those views through setView.
 * A response with code 200 is parsed into model and displayed; any other code shows the server's
 * message as a toast.
 */
package cn.fenbero.yjp.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.message.model.MessageDetail;
import cn.fenbero.yjp.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Activity_Message_Detail extends BaseActivity implements View.OnClickListener {

    private  int id=0;
    private TextView tvContent,tvCreateTime,tvTitle;
    private MessageDetail model;

    /**
     * The id travels as the "id" extra, and initView reads it with the same key.
     */
    public static void actionStart(Context context, int id) {
        Intent i = new Intent(context, Activity_Message_Detail.class);
        i.putExtra("id",id);
        context.startActivity(i);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void init(Bundle paramBundle) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("消息详情");
        id=getIntent().getIntExtra("id",0);
        tvCreateTime=findViewById(R.id.tvCreateTime);
        tvTitle=findViewById(R.id.tvTitle);
        tvContent=findViewById(R.id.tvContent);
        getData();
    }

    /**
     * Requires model to be set; it is called only from the success branch after parsing.
     */
    public void setView(){
        tvContent.setText(model.getData().getContent());
        tvCreateTime.setText(model.getData().getCreateTime());
        tvTitle.setText(model.getData().getTitle());
    }

    public void getData(){
        Map<String,String> map=new HashMap<String, String>();
        map.put("messageId", String.valueOf(id));
        map.put("userId", MethodUtils.getUserId(getContext()));
        // The raw response is read twice: first for its message and code fields, then, only when
        // code is 200, as a whole MessageDetail. JSON errors, including a missing field, fall into
        // the catch and are only printed.
        new HttpRequest(getContext()).doPost("/userMessage/detail","",map,new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                String res=result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    if(code==200) {
                        Object object = JsonUtils.fromJson(result.toString(), MessageDetail.class);
                        // The instanceof test also rejects a null parse result, so setView is
                        // reached only with a usable model.
                        if (object instanceof MessageDetail) {
                            model = (MessageDetail) object;
                            setView();
                        }
                    }else{
                        Toast.makeText(Activity_Message_Detail.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }



    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

}
