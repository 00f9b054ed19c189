/*
 * Profile-editing screen: it loads the user's profile from the server, lets the user change
 * avatar, nickname, gender, birthday, region and email, and saves all of them in one update
 * request. Edits are held in fields (Province, City, District, birth, gender, nickname, email,
 * headLink) that setView first fills from the server reply, so unchanged values are sent back as
 * they were. MyBroadcastReceiver applies gender (action 1) and nickname (action 2) changes sent as
 * local broadcasts to LOCAL_BROADCAST. Avatar crops come back through onActivityResult into path.
 * On save, a chosen avatar is uploaded to OSS first, and the profile update runs only after
 * upLoadSuccess gets code 100; with no new avatar the update runs at once.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.common.UserData;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.oss.OssUtils;
import cn.fenbero.yjp.ui.UserInfoModel;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.ui.my.model.CitysBean;
import cn.fenbero.yjp.ui.my.view.NickNameDialog;
import cn.fenbero.yjp.ui.my.view.SexPickBottomDialog;
import cn.fenbero.yjp.utils.CitySelectUtils;
import cn.fenbero.yjp.utils.EventBusBean;
import cn.fenbero.yjp.utils.GlideEngine;
import cn.fenbero.yjp.utils.PictureUtils;
import cn.fenbero.yjp.utils.StrUtils;
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.utils.TimeUtils;
import cn.fenbero.yjp.widget.LoadingDialog;
import cn.fenbero.yjp.widget.PhotoPickBottomDialog;

import com.alibaba.sdk.android.oss.OSS;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_MyselfInfo extends BaseActivity implements View.OnClickListener{
    /**
     * Static so that Activity_NickName_Modify can send to this screen's receiver; it is assigned
     * in registerMessageReceiver and stays null until then.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;
    /**
     * Intent action the receiver filters on; senders must build their intents with this exact
     * value.
     */
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.my.activity.Activity_MyselfInfo";

    private LinearLayout llNickName,llSex,llAddressSelect,llEmail;
    private LinearLayout llBirth;//生日
    private RelativeLayout rl_headphone;
    private TextView tvNickName;
    private TextView tvSex,tvAddressSelect,tvEmail, tvbirth;
    private ImageView nivHeadPhoto;
    private TextView tvQcode;
    private TextView tvSave;
    private ImageView _barBack;
    private CitysBean citysBean;
    private UserInfoModel model;
    private String address="";
    /**
     * Local path of the cropped avatar; empty means no new avatar was picked, so tvSave skips the
     * upload.
     */
    String path="";
    private String imgUrl="";
    private String Province="";
    private String District="";

    private String birth="";
    /**
     * Server gender code: 1 shows 男 and 2 shows 女; it stays at 1 until setView or the receiver
     * changes it.
     */
    private int gender=1;
    /**
     * Avatar URL sent in the update: the server value after setView, or the upload's CDN address
     * once tvSave starts an upload.
     */
    private String headLink="";
    private String City="";
    private String nickname="";
    LoadingDialog loadingDialog=null;
    private OSS oss;
    private OssUtils ossUtils;
    private String email="";


    /**
     * Called from initView; the receiver stays registered until onDestroy unregisters it through
     * the same static manager.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        //注册本地广播监听
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myselfinfo;
    }

    public static void actionStart(Context activity) {
        Intent intent =new Intent(activity, Activity_MyselfInfo.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id._barBack:  //返回
                this.finish();
                break;

            case R.id.llAddressSelect: //选择地址
                // The region tree is read from the startAddress.json asset and parsed again on
                // every tap.
                String json = StrUtils.getJson("startAddress.json", getContext());
                citysBean = com.alibaba.fastjson.JSON.parseObject(json, CitysBean.class);
                new CitySelectUtils(getContext(),citysBean).setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String province, String city, String area) {
                        // An area of 全部 (all) drops the district from the shown text: province A,
                        // city B, area 全部 gives "A B". District still takes 全部 and is sent that
                        // way on save.
                        if (area.equals("全部")){
                            address=province+" "+city;
                        }else {
                            address=province+" "+city+" "+area;
                        }
                        Province=province;
                        City=city;
                        District=area;
                        tvAddressSelect.setText(address);
                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;

            case R.id.llBirth:  //生日选择
                setBirthday();
                break;

            case R.id.llEmail:
                NickNameDialog dialog= new NickNameDialog(getContext(),"邮箱","");
                dialog.setClicklistener(new NickNameDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doConfirm(String str) {
                        // The dialog stays open until the input passes the email format check.
                        // email takes the input only once it has passed.
                        if(!StringUtils.isEmail(str)){
                            Toast.makeText(getContext(),"请输入正确格式的邮箱",Toast.LENGTH_SHORT).show();
                        }else {
                            email=str;
                            tvEmail.setText(email);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.llNickName: //昵称设置
                // The new nickname comes back as an action 2 broadcast handled by
                // MyBroadcastReceiver, not as an activity result.
                Activity_NickName_Modify.actionStart(getContext());
                break;

            case R.id.llSex: //性别选择
                // The gender choice is applied in MyBroadcastReceiver case 1 when an action 1
                // broadcast with a sex extra arrives.
                new SexPickBottomDialog(getContext(),1).show(getSupportFragmentManager());
                break;

            case R.id.rl_headphone:
                PhotoPickBottomDialog photoPickBottomDialog=new PhotoPickBottomDialog();
                photoPickBottomDialog.setClicklistener(new PhotoPickBottomDialog.ClickListenerInterface() {
                    @Override
                    public void takePhoto() {
                        // Gallery with a camera entry, single selection and a freely resizable
                        // circular crop; the result returns to onActivityResult under
                        // REQUEST_CAMERA.
                        PictureSelector.create(Activity_MyselfInfo.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .enableCrop(true)
                                .cutOutQuality(100)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(true)
                                .setCircleDimmedColor(R.color.black)
                                .setCircleDimmedBorderColor(R.color.white)
                                .setCircleStrokeWidth(1)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .scaleEnabled(true)
                                .isDragFrame(true).compressQuality(100).compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.REQUEST_CAMERA);
                    }

                    @Override
                    public void selectFromAlbum() {
                        // Same picker without the camera entry and with an 80 by 80 crop output;
                        // the result returns under CHOOSE_REQUEST.
                        PictureSelector.create(Activity_MyselfInfo.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(false)
                                .enableCrop(true)
                                .cutOutQuality(100)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(true)
                                .setCircleDimmedColor(R.color.black)
                                .setCircleDimmedBorderColor(R.color.white)
                                .setCircleStrokeWidth(1)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .scaleEnabled(true)
                                .isDragFrame(true)
                                .cropImageWideHigh(80,80)
                                .compressQuality(100).compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                });
                photoPickBottomDialog.show(getSupportFragmentManager());
                break;
            case R.id.tvSave:
                // No new avatar: the profile is saved at once with the current headLink.
                if(path==null||path.equals("")){
                    updateUserInfo();
                }else {
                    //执行上传
                    loadingDialog=new LoadingDialog(getContext(),"头像上传中");
                    loadingDialog.show();
                    // A new OSS client is built on each save through the OssUtils created in
                    // initView.
                    oss=ossUtils.initOSS();
                    // Object key is tzy/ plus the current millis plus a six-digit random number;
                    // for example, millis 1000 and random 550000 give tzy/1000550000.png.
                    imgUrl="tzy/"+System.currentTimeMillis()+getRandomnumber()+".png";
                    // headLink is set before the upload ends so that updateUserInfo, run from
                    // upLoadSuccess on code 100, sends the new URL. The CDN base comes from the
                    // yjp.cdn system property, with a built-in default.
                    headLink=System.getProperty("yjp.cdn", "http://cloud.media.example/")+imgUrl;
                    // The result arrives later through upLoadSuccess, which closes loadingDialog.
                    OssUtils.upLoadImage(oss,imgUrl,path);
                }
                break;

        }

    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        //注册
        EventBus.getDefault().register(this);
        //注册广播
        registerMessageReceiver();

        //返回
        _barBack=findViewById(R.id._barBack);
        _barBack.setOnClickListener(this);

        //性别选择
        llSex=findViewById(R.id.llSex);
        llSex.setOnClickListener(this);
        tvSex=findViewById(R.id.tvSex);

        //头像选择
        rl_headphone=findViewById(R.id.rl_headphone);
        rl_headphone.setOnClickListener(this);

        //邮箱
        llEmail=findViewById(R.id.llEmail);
        llEmail.setOnClickListener(this::onClick);
        tvEmail=findViewById(R.id.tvEmail);

        //地址设置
        tvAddressSelect=findViewById(R.id.tvAddressSelect);
        tvAddressSelect.setOnClickListener(this::onClick);
        llAddressSelect=findViewById(R.id.llAddressSelect);
        llAddressSelect.setOnClickListener(this::onClick);

        //生日设置
        llBirth=findViewById(R.id.llBirth);
        llBirth.setOnClickListener(this::onClick);

        //昵称
        llNickName=findViewById(R.id.llNickName);
        llNickName.setOnClickListener(this::onClick);

        //头像
        nivHeadPhoto=findViewById(R.id.nivHeadPhoto);
        tvNickName=findViewById(R.id.tvNickName);
        tvQcode=findViewById(R.id.tvQcode);

        tvSave=findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this::onClick);

        tvbirth=findViewById(R.id.tvbirth);
        //oss
        ossUtils=new OssUtils(getContext());

        // Keeps email equal to the trimmed text tvEmail shows, including text set by setView and
        // by the email dialog.
        tvEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    email=s.toString().trim();
                }catch (Exception e){
                    email="";
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after all views are found, because the reply fills them in setView.
        getUserInfo();


    }

    private void setBirthday() {
        // Confirming writes birth in yyyy-MM-dd form and shows it; the date reaches the server
        // only on save.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birth=TimeUtils.getDateStr(date,"yyyy-MM-dd");
                tvbirth.setText(birth);

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(15)
                .setContentTextSize(19)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setSubmitColor(getResources().getColor(R.color.gray3))
                .setCancelColor(getResources().getColor(R.color.gray3))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
        if(resultCode == RESULT_OK){
            // REQUEST_CAMERA is the camera-enabled picker and CHOOSE_REQUEST the album-only picker.
            // Both use single selection, so only the first result is read.
            if(requestCode==PictureConfig.REQUEST_CAMERA||requestCode==PictureConfig.CHOOSE_REQUEST){
                List<LocalMedia> mResults = PictureSelector.obtainMultipleResult(data);
                // path changes only for a cropped result; otherwise the previous path is loaded
                // here and used on save.
                if (mResults.get(0).isCut()){
                    path=mResults.get(0).getCutPath();
                }
                // Shows the chosen image at once, with PictureUtils applied as the Glide
                // transform.
                Glide.with(getContext()).load(path).placeholder(R.mipmap.default_dongtai_head).apply(new RequestOptions().transform(new PictureUtils())).into(nivHeadPhoto);
            }

        }
    }

    public void getUserInfo(){
        Map<String,Object> map=new HashMap<>();
        map.put("userId", MethodUtils.getUserId(getContext()));
        new HttpRequest(getContext()).doPost("user/getUserInfo", null,map, UserInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // A reply without data (an error code) leaves the page as it is.
                if (obj instanceof UserInfoModel && ((UserInfoModel) obj).getData() != null) {
                    model = (UserInfoModel) obj;
                    // The fresh profile is cached locally before the fields and views are filled.
                    UserData.create(getContext()).saveUserData(model.getData());
                    setView();
                }
            }

            @Override
            public void onFailure(int Code, String msg) {

            }
        });
    }

    public void updateUserInfo(){
        // Every field is sent whether edited or not; untouched values still carry what setView
        // loaded.
        Map<String,Object> map=new HashMap<>();
        map.put("userId", MethodUtils.getUserId(getContext()));
        map.put("account",UserData.create(getContext()).get("account"));
        map.put("birth",birth);
        map.put("city",City);
        map.put("district",District);
        map.put("province",Province);
        // Gender is sent as the string 1 or 2.
        map.put("gender",String.valueOf(gender));
        map.put("headLink",headLink);
        map.put("nickname",nickname);
        map.put("email",email);
        new HttpRequest(getContext()).doPost("/user/updateUser", null,map, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model= (BaseModel) obj;
                    // Only code 200 updates the local cache. Any other code shows the reply's data
                    // as a message and keeps the screen open.
                    if (model.getCode()==200){
                        UserData.create(getContext()).changeUserData("nickname",nickname);
                        UserData.create(getContext()).changeUserData("headLink",headLink);
                        UserData.create(getContext()).changeUserData("birth",birth);
                        UserData.create(getContext()).changeUserData("province",Province);
                        UserData.create(getContext()).changeUserData("city",City);
                        UserData.create(getContext()).changeUserData("district",District);
                        UserData.create(getContext()).changeUserData("email",email);
                        Glide.with(getContext()).load(headLink).into(nivHeadPhoto);
                        // Notifies MyIndex through its own broadcast manager with action 2 and
                        // value 1.
                        sendBroadcast(2,1);
                        // Closing on success means the next visit reloads the profile from the
                        // server in initView.
                        Activity_MyselfInfo.this.finish();
                    }else {
                        Toast.makeText(getContext(),model.getData(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int Code, String msg) {

            }
        });
    }

    /**
     * 修改成功 广播
     */
    private void sendBroadcast(int action,int value){
        // Targets MyIndex's action and static manager, not this screen's, so it depends on MyIndex
        // having set that manager.
        Intent intent = new Intent(MyIndex.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", value);
        MyIndex.localBroadcastManager.sendBroadcast(intent);
    }

    public void setView(){
        // The edit fields take the server values so that a save without edits sends them back
        // unchanged.
        City=model.getData().getCity();
        Province=model.getData().getProvince();
        District=model.getData().getDistrict();
        nickname=model.getData().getNickname();
        birth=model.getData().getBirth();
        tvbirth.setText(model.getData().getBirth());
        headLink=model.getData().getHeadLink();
        Glide.with(getContext()).load(model.getData().getHeadLink()).placeholder(R.mipmap.default_dongtai_head).apply(new RequestOptions().transform(new PictureUtils())).into(nivHeadPhoto);
        tvNickName.setText(model.getData().getNickname());
        tvQcode.setText(model.getData().getRecommendCode());
        tvEmail.setText(model.getData().getEmail());
        // Codes other than 1 and 2 leave gender and tvSex as they were.
        switch (model.getData().getGender()){
            case 1:
                gender=1;
                tvSex.setText("男");
                break;
            case 2:
                gender=2;
                tvSex.setText("女");
                break;
        }
        // Joins province, city and district with single spaces; an empty part leaves an extra
        // space.
        tvAddressSelect.setText(model.getData().getProvince()+" "+model.getData().getCity()+" "+model.getData().getDistrict());

    }



    /**
     * 接收广播事件
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action= intent.getAction();
                if (LOCAL_BROADCAST.equals(action)) {
                    // A missing action extra defaults to 1, the gender case.
                    int type =  intent.getIntExtra("action",1);
                    switch (type){
                        case 1:    //性别选择
                            // sex 0 maps to gender 1 (男) and sex 1 to gender 2 (女); any other
                            // value changes nothing.
                            if (intent.getIntExtra("sex",0)==0){
                                gender=1;
                                tvSex.setText("男");
                            }else if (intent.getIntExtra("sex",0)==1){
                                gender=2;
                                tvSex.setText("女");
                            }
                            break;
                        case 2: //修改昵称
                            // The nickname reaches the server only on the next save.
                            tvNickName.setText(intent.getStringExtra("value"));
                            nickname=intent.getStringExtra("value");
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a six-digit string from 100000 to 999999. Math.random() is in [0,1), so times 9 plus
     * 1 lies in [1,10); that is multiplied by 100000 and truncated. For 0.5: 4.5 + 1 = 5.5, times
     * 100000 gives 550000.
     */
    public String getRandomnumber() {
        int scope = 9;
        int random = 1;
        double result = Math.random() * scope;
        result += random;
        result *= 100000;
        int i=(int) result;
        return String.valueOf(i);
    }

    // Called when an EventBusBean with the upload result is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadSuccess(EventBusBean bean){
        // Code 100 is success and chains into updateUserInfo with the headLink set in tvSave. Code
        // 101 shows the message and leaves the profile unsaved. Other codes are ignored and the
        // dialog stays open.
        if (bean.getCode()==100){
            loadingDialog.dismiss();
            Toast.makeText(getContext(),"头像已上传成功",Toast.LENGTH_SHORT).show();
            updateUserInfo();
        }else if (bean.getCode()==101){
            loadingDialog.dismiss();
            Toast.makeText(getContext(),bean.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Uses the static manager assigned in registerMessageReceiver.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }
}
