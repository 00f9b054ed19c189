/*
 * Collects a feedback message, a contact phone, a category and up to three photos, then posts them
 * to the feedback endpoint. Text watchers copy the fields into content and phone, a local
 * broadcast sets type and the category label, and the photo picker fills imagesUrl. On submit,
 * photos upload one at a time: each result arrives on the EventBus, where the finished item is
 * removed and the next upload starts, and after the last one addFeedBack sends the CDN addresses
 * gathered in images. initView must run before any of this, because it creates the lists,
 * registers both listeners and builds the OSS helper; onDestroy undoes both registrations.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.oss.OssUtils;
import cn.fenbero.yjp.ui.my.adapter.FeedBackImageAdapter;
import cn.fenbero.yjp.ui.my.view.FeedbackBottomDialog;
import cn.fenbero.yjp.utils.EventBusBean;
import cn.fenbero.yjp.utils.GlideEngine;
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.widget.LoadingDialog;

import com.alibaba.sdk.android.oss.OSS;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_Feedback extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    /**
     * Static, so every instance shares it; onDestroy needs it to unregister the receiver.
     */
    public static LocalBroadcastManager localBroadcastManager;
    //注册本地广播
    private Activity_Feedback.MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Action the receiver filters on; a sender puts 1 (or nothing) in the action extra, the
     * category code in value and the label text in content.
     */
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.my.activity.Activity_Feedback";
    private IntentFilter filter;
    private TextView tvType,tvSubmit;
    private LinearLayout llType;
    private String photo="";
    private String content="";
    private String phone="";
    /**
     * Category code sent as the type parameter; it stays 0 unless a broadcast sets it to one of 0
     * to 4.
     */
    private int type=0;
    /**
     * Object key of the photo now uploading; it is also joined to the CDN base to make the address
     * stored in images.
     */
    private String imgUrl="";
    private RecyclerView rcImg;
    private FeedBackImageAdapter adapter;
    private RecyclerView.LayoutManager managers;
    /**
     * CDN addresses of photos whose upload has started, in upload order; addFeedBack joins them
     * into the photo parameter.
     */
    private ArrayList<String> images;
    private EditText etPhone;
    private OssUtils ossUtils;
    private OSS oss;
    /**
     * Picked photos still waiting to upload; the head is the one in flight, and each success
     * removes it.
     */
    private ArrayList<LocalMedia> imagesUrl;
    /**
     * Created only when a submit has photos, so with no photos addFeedBack runs without it.
     */
    private LoadingDialog loadingDialog = null;
    //注册广播方法
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //创建广播接收器
        myBroadcastReceiver = new Activity_Feedback.MyBroadcastReceiver();
        //创建IntentFilter并添加action
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        //注册广播
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);

    }
    //广播
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // A missing action extra defaults to 1, so such a broadcast still counts; a value
                // outside 0 to 4 matches no case and keeps the old type, but the label still
                // changes to the content extra.
                if ((Activity_Feedback.LOCAL_BROADCAST.equals(intent.getAction()))&&(intent.getIntExtra("action", 1)== 1)) {
                    int value=intent.getIntExtra("value", 0);
                    switch (value){
                        case 0:
                            type=0;
                            break;
                        case 1:
                            type=1;
                            break;
                        case 2:
                            type=2;
                            break;
                        case 3:
                            type=3;
                            break;
                        case 4:
                            type=4;
                            break;
                    }
                    tvType.setText(intent.getStringExtra("content"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static void actionStart(Context context){
        Intent intent=new Intent(context,Activity_Feedback.class);
        context.startActivity(intent);
    }
    // 一张图片上传完成后继续上传下一张，全部完成后提交反馈
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadSuccess(EventBusBean data) {
        // Code 100 means the head photo finished. For example, with three picked, the first two
        // successes each start the next upload, and the third empties the list and submits.
        if (data.getCode()==100){
            imagesUrl.remove(0);
            if (imagesUrl.iterator().hasNext()){
                LocalMedia  imgsrc=imagesUrl.iterator().next();
                oss = ossUtils.initOSS();
                // A new key for each photo: the time in milliseconds plus the six-digit number
                // from getRandomnumber, which makes it less likely that two keys made in the same
                // millisecond match.
                imgUrl = "tzy/" +System.currentTimeMillis()+getRandomnumber()+".png";
                OssUtils.upLoadImage(oss, imgUrl, imgsrc.getRealPath());
                // The address is recorded before the upload finishes; the code 101 branch takes it
                // back out.
                images.add(System.getProperty("yjp.cdn", "http://cloud.example/")+imgUrl);
            }
            else{
                // Every photo is uploaded, so the dialog closes and the form is posted with all
                // the addresses in images.
                loadingDialog.dismiss();
                addFeedBack();
            }
        }
        else if(data.getCode()==101){
            // The failed photo's address leaves the list; a new submit uploads it again.
            images.remove(images.size()-1);
            loadingDialog.dismiss();
            Toast.makeText(getContext(),data.getMsg(),Toast.LENGTH_SHORT).show();
        }

    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llType:
                new FeedbackBottomDialog(getContext(), 1).show(getSupportFragmentManager());
                break;
            case R.id.tvSubmit:
                // content and phone hold trimmed text, so input made only of spaces also fails
                // this check.
                if ((content.equals(""))||(phone.equals(""))){
                    Toast.makeText(this,"请将信息填写完整后再提交",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first upload starts here; upLoadSuccess chains the rest.
                if (imagesUrl.size()>0){
                    loadingDialog = new LoadingDialog(getContext(),"数据提交中");
                    loadingDialog.show();
                    oss = ossUtils.initOSS();
                    imgUrl = "tzy/" +System.currentTimeMillis()+getRandomnumber()+".png";
                    OssUtils.upLoadImage(oss, imgUrl, imagesUrl.get(0).getRealPath());
                    images.add(System.getProperty("yjp.cdn", "http://cloud.example/")+imgUrl);
                }
                else{
                    // No photos left to upload, so the form is posted at once with the addresses
                    // already in images.
                    addFeedBack();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Builds the form from the fields the watchers and receiver keep up to date; type is sent as
     * its decimal text and userId comes from MethodUtils.
     */
    public void addFeedBack() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", MethodUtils.getUserId(getContext()));
        params.put("content", content);
        params.put("photo", StringUtils.ListToStringOne(images));
        params.put("mobile", phone);
        params.put("type", String.valueOf(type));
        new HttpRequest(getContext()).doPost("/feedback/feedbackPost", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The screen closes only for a BaseModel with code 200. Another code shows the
                // server message, and a response of any other type is ignored, so the form stays
                // open for another submit.
                if (data instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) data;
                    if (baseModel.getCode() == 200) {
                        finish();
                    } else {
                        Toast.makeText(getContext(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                // Failures only show their message; the entered data and the lists are left
                // unchanged.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // Must be registered before any submit, or upload results would never reach upLoadSuccess.
        EventBus.getDefault().register(this);
        registerMessageReceiver();
        // Needed before a submit, since each upload calls initOSS on it.
        ossUtils=new OssUtils(getContext());
        setTitleText("意见反馈");
        rcImg=findViewById(R.id.rcImg);
        tvSubmit=findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this::onClick);
        etContent=findViewById(R.id.etContent);
        tvType=findViewById(R.id.tvType);
        etPhone=findViewById(R.id.etPhone);
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Runs on every keystroke, so onClick reads this trimmed copy instead of the
                    // view.
                    phone = s.toString().trim();
                } catch (Exception e) {
                    phone = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    content = s.toString().trim();
                } catch (Exception e) {
                    content = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llType=findViewById(R.id.llType);
        llType.setOnClickListener(this::onClick);
        // Both lists are created here, before the adapter receives imagesUrl; the clear button and
        // onActivityResult change this same list and then notify the adapter.
        images=new ArrayList<>();
        imagesUrl=new ArrayList<>();
        // Three columns, matching the limit of three photos.
        managers= new GridLayoutManager(getContext(), 3);
        rcImg.setLayoutManager(managers);
        adapter = new FeedBackImageAdapter(imagesUrl, Activity_Feedback.this);
        rcImg.setHasFixedSize(true);
        rcImg.setAdapter(adapter);
        adapter.setClickListener(new FeedBackImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // Passing imagesUrl as the selection preselects the current photos, so the picker
                // returns the whole new set, which onActivityResult uses in place of the old list.
                PictureSelector.create(Activity_Feedback.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.MULTIPLE)//单选或多选
                        .isCamera(true)//是否显示拍照按钮 true or false
                        .selectionData(imagesUrl)//最终选中的图片集合
                        .maxSelectNum(3)
                        .compressQuality(100)//压缩图片保存质量 int
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onSelected(View v, int pos) {
                switch (v.getId()) {
                    case R.id.ivClear:
                        // pos is the adapter position of the tapped photo, so the matching item
                        // leaves the upload list.
                        imagesUrl.remove(pos);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the list as it is.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The result replaces the list instead of adding to it, and the loop keeps at
                    // most three; for example, five returned items leave the first three.
                    imagesUrl.clear();
                    for (int i=0;i<selectList.size();i++){
                        imagesUrl.add(selectList.get(i));
                        if (imagesUrl.size()==3){
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    // 主要是完成随机数的获取
    public String getRandomnumber() {
        // Math.random() is in [0, 1), so the factor is in [1, 10), and times 100000 it gives an
        // int from 100000 to 999999; for example, 0.5 gives 5.5 * 100000 = 550000.
        int result = (int) ((Math.random() * 9 + 1) * 100000);
        return result + "";
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null checks cover a destroy that comes before registerMessageReceiver has run.
        if (localBroadcastManager != null && myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_feedback;
    }
    @Override
    protected int getTitleBarType() {
        return 0;
    }
}
