/*
 * About screen that shows the app version and the cache size, with rows for checking for updates,
 * clearing the cache, and opening the privacy policy and service terms in PrivacyActivity.
 * initView reads the cache size into caech_size and the version name into tvVersion. checkUpdate
 * fetches the server version and compares it with the installed version code. When the server's
 * version is higher, loadNewVersionAlertDiaLog offers a store page. clearCache uses the displayed
 * size text to decide whether there is anything to clear.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.login.activity.PrivacyActivity;
import cn.fenbero.yjp.ui.login.model.UpdateApp;
import cn.fenbero.yjp.utils.APKVersionCodeUtils;
import cn.fenbero.yjp.utils.CacheUtil;
import cn.fenbero.yjp.utils.ToastUtil;
import cn.fenbero.yjp.widget.WarningDialog;

import java.util.HashMap;
import java.util.Map;

public class RelativeUs extends BaseActivity implements View.OnClickListener{

    private TextView tvVersion;
    private LinearLayout llCheckUpdate ;
    private LinearLayout llClearCache ;
    private LinearLayout llservice ;
    private LinearLayout llPrivacy ;
    private TextView caech_size;
    /**
     * Package name appended to the store details URI in loadNewVersionAlertDiaLog.
     */
    private String packname ="cn.fenbero.yjp" ;
    private int  serviceVersionCode  =0;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RelativeUs.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llCheckUpdate:
                checkUpdate();
                break ;
            case R.id.llClearCache:
                clearCache();
                break;
            case R.id.llPrivacy:
                // Each legal row opens PrivacyActivity with a title and a fixed page address for
                // it to load.
                PrivacyActivity.actionStart(
                        getContext(),
                        "隐私政策",
                        "http://privacy.app.example"
                );
                break;
            case R.id.llservice:
                PrivacyActivity.actionStart(
                        getContext(),
                        "服务协议",
                        "http://terms.app.example"
                );
                break;
        }
    }
    private void clearCache(){
        // The label text written from CacheUtil.getTotalCacheSize decides this case. When it reads
        // "0K", the method returns without showing a dialog.
        if(caech_size.getText().equals("0K") ) {
            return;
        }else {
            final WarningDialog ddialog =  new WarningDialog(getContext(), "是否确认清除缓存？", "取消", "确定", "提示");
            ddialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
                @Override
                public void doCancel() {
                    ddialog.dismiss();
                }
                @Override
                public void doConfirm() {
                    // Clearing uses the application context. The size is read again right after,
                    // so the label shows what remains.
                    CacheUtil.clearAllCache(getApplicationContext());
                    caech_size.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
                    new ToastUtil(getContext(), R.layout.popu_success, "清除成功", Toast.LENGTH_LONG).show();
                }
            });
            ddialog.show();
        }
    }
        /**
         * Checks for a new app version. It calls GET /appVersion/getVersion with no parameters.
         */
        private void checkUpdate() {
        Map<String, Object> postParams = new HashMap<>();
        new HttpRequest(this).doGet("/appVersion/getVersion", "", postParams, UpdateApp.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if(obj  instanceof  UpdateApp) {
                    UpdateApp updateApp  = (UpdateApp)  obj ;
                    if(updateApp.getCode() == 200) {
                        // Versions are compared as integers. An installed code of 12 against a
                        // server "13" opens the update dialog, while "12" or "11" shows the
                        // up-to-date popup. The server's version must be a decimal integer string
                        // for parseInt. Codes other than 200 and request failures show nothing.
                        if(APKVersionCodeUtils.getVersionCode(RelativeUs.this) <
                        Integer.parseInt(updateApp.getData().getVersion())) {
                            loadNewVersionAlertDiaLog();
                        }else {
                            new ToastUtil(getContext(), R.layout.popu_success, "已经是最新版本", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }
    public void  loadNewVersionAlertDiaLog() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);//获取一个AlertDialog构造器
        builder.setTitle("说明");//设置标题
        builder.setMessage("发现新版本,是否立即更新?");//设置内容
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // ACTION_VIEW with a market details URI for packname leaves the system to pick the
                // app that opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packname));
                startActivity(intent);
            }
        });
        // The negative listener does nothing. An AlertDialog closes itself when any of its buttons
        // is clicked, so the dialog simply goes away.
        builder.setNegativeButton("暂不更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {}
                });
        builder.create();//构建器创建对话框
        builder.show();//对话框展示
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_relativeus;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("关于我们");
        caech_size = findViewById(R.id.caech_size);
        // The cache size is read once when the view is built, and refreshed only after a clear in
        // clearCache.
        caech_size.setText(CacheUtil.getTotalCacheSize(this.getApplicationContext()));
        llCheckUpdate = findViewById(R.id.llCheckUpdate) ;
        llCheckUpdate.setOnClickListener(this::onClick);
        llClearCache = findViewById(R.id.llClearCache);
        llClearCache.setOnClickListener(this::onClick);
        llPrivacy = findViewById(R.id.llPrivacy);
        llPrivacy.setOnClickListener(this::onClick);
        tvVersion = findViewById(R.id.tvVersion);
        llservice = findViewById(R.id.llservice);
        llservice .setOnClickListener(this::onClick);
        // Shows the version name from APKVersionCodeUtils, while checkUpdate compares the numeric
        // version code.
        tvVersion.setText("版本："+ APKVersionCodeUtils.getVerName(this));
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {

    }

}
