/*
 * Shows one material entry fetched by id and previews its cover image. It also lets the user save
 * the file to external storage, open it in an online document viewer, or have it emailed.
 * actionStart passes id and url as extras, initView reads them and wires the three buttons, and
 * initData then requests the detail, whose reply sets the file name and the preview. A download
 * runs on a worker thread after a storage-permission check and reports back through MyHandler,
 * which on success notifies the server and swaps the download button for the open button. Emailing
 * may first go through a dialog that binds an email address to the user and then retries the send.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.common.UserData;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.my.model.DownLoadDetail;
import cn.fenbero.yjp.ui.my.model.MaterialDetail;
import cn.fenbero.yjp.ui.my.view.NickNameDialog;
import cn.fenbero.yjp.utils.StringUtils;
import cn.fenbero.yjp.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Activity_Material_Detail extends BaseActivity implements View.OnClickListener {

    private LinearLayout llDownLoad, llOpenMaterial, llSendEmail;
    private MaterialDetail model;
    private WebView ivDocImg;
    private WebView web_view; // 声明WebView对象
    private MyHandler myHandler;
    /**
     * Relative folder, appended to the external storage root by DownLoadFileFormUrl.
     */
    private String path = "/scorers/material";
    /**
     * Built in setView as the title plus suffix, and used as the saved file's name.
     */
    private String filename = "";
    /**
     * Stays 0 if the intent carries no id extra, since initView passes this value as the default.
     */
    private int id = 0;
    /**
     * One address serves both as the download source and as the src handed to the online viewer.
     */
    private String url = "";
    /**
     * Chosen from the docType in setView.
     */
    private String suffix = "";
    /**
     * Set on the first open click, and nothing in this class clears it, so later open clicks
     * return at once.
     */
    private boolean isOpen = false;
    /**
     * Holds the dialog input so that updateUserInfo and its success callback send and store the
     * same value.
     */
    private String email = "";

    /**
     * The keys id and url must match the ones read back in initView.
     */
    public static void actionStart(Context context, int id, String url) {
        Intent intent = new Intent(context, Activity_Material_Detail.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDownLoad://下载
                downLoad();
                break;
            case R.id.llOpenMaterial://打开
                if (isOpen) return;
                isOpen = !isOpen;
                new ToastUtil(getContext(), R.layout.popu_success, "正在打开中，请稍后...", 2).show();
                ivDocImg.setVisibility(View.GONE);
                web_view.setVisibility(View.VISIBLE);
                showDoc();
                break;
            case R.id.llSendEmail://发送到邮箱
                sendToEmail();
                break;
        }
    }

    public void showDoc() {
        // Each link the loaded page follows is loaded into this same WebView, and returning true
        // stops the system from handling it elsewhere.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);//强制跳转
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        web_view.getSettings().setJavaScriptEnabled(true); // 启用 JavaScript
        web_view.getSettings().setUseWideViewPort(false);//不使用宽视口
        // url is encoded as the src value, so its own query and special characters reach the
        // online viewer intact.
        web_view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(url));//使用 Office 在线预览 word、Excel 等文件
    }

    /*
     *从网络上下载文件到本地
     */
    public int DownLoadFileFormUrl(String urlPath, String path, String filename) {

        // The result is 1 once the whole body has been written, and 0 when storage is not mounted,
        // the target escapes the folder, or the URL or stream fails; downLoad's worker turns this
        // into a handler message.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { //判断SD卡是否存在
            Log.i(TAG, " 未安装 SD 卡");
            return 0;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File dir = Environment.getExternalStorageDirectory(); // 获取到根目录文件夹
        dir = new File(dir.getAbsolutePath() + File.separator + path);  // 获取到保存的真正目录
        Log.i(TAG, "文件保存的真正目录： " + dir);
        if (!dir.exists()) {  // 判断文件目录是否创建
            Log.i(TAG, "创建 存储文件夹");
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        Log.i(TAG, "file: " + file);
        try {
            // filename comes from the server's title, so its canonical path is compared with the
            // folder path plus a separator. For example, a title of ../x gives ../x.pdf, which
            // resolves above the folder, so the method returns 0 before anything is written.
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(dirPath)) {
                Log.e(TAG, "文件路径不在保存目录内： " + file);
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        if (!file.exists()) {
            try {
                Log.i(TAG, "创建文件");
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // The status code is only logged, and the body is read either way.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                Log.e(TAG, "网络连接成功");
            else
                Log.e(TAG, "网络连接异常");

            int length = conn.getContentLength();
            Log.i(TAG, "文件大小： " + length);
            is = conn.getInputStream();
            // Opening the stream this way truncates any existing file of the same name, so a
            // repeat download overwrites it.
            fos = new FileOutputStream(file);
            int len = 0;
            // Copies in 1 KB chunks, writing only the len bytes that each read returned, because
            // the last read is usually shorter.
            byte[] b = new byte[1024];
            while ((len = is.read(b)) != -1)
                fos.write(b, 0, len);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // 最后将各种流关闭
            try {
                // Each resource is closed only if it was opened. An exception on close is printed,
                // and the method still returns 1 if the copy finished.
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "文件下载 成功");

        return 1;
    }

    public void downLoad() {

        // 创建子线程，并启用线程中的方法
        CheckThread checkThread = new CheckThread();
        // checkPermission runs on this helper thread, and join blocks the calling thread until it
        // returns.
        checkThread.start();

        // 让主线程等待子线程执行完成，再执行主线程
        try {
            // join only waits for checkPermission to return. The user's answer to the permission
            // dialog arrives later, in onRequestPermissionsResult, which starts the download again.
            checkThread.join(); // 子线程加入主线程
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the permission is still missing, stop here. A later grant re-enters downLoad from
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The network copy runs off the calling thread, and its outcome reaches the views only
        // through myHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DownLoadFileFormUrl(url, path, filename) == 1) {
                    Message message = myHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("material", 1);
                    message.setData(bundle);
                    // Success carries material=1; a failure posts an empty message.
                    myHandler.sendMessage(message);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Runs checkPermission, and is started and joined by downLoad.
     */
    public class CheckThread extends Thread {
        @Override
        public void run() {
            checkPermission();
        }
    }

    private void checkPermission() {
        // 检查 存储设备 读写是否授权
        int checkCallPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 100 must match the check in onRequestPermissionsResult.
        if (checkCallPermission != PackageManager.PERMISSION_GRANTED) {
            // 申请 存储设备 信息的权限，使用 系统所提供的对话框
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is read because only one permission is requested. A denial
            // does nothing, so the user must tap download again to be asked again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权成功
                Log.d(TAG, "");
                downLoad();
            }
        }
    }

    /**
     * 下载原材料
     */
    public void downloadMaterial() {
        // Called by MyHandler after a successful local save. It posts the id to the server and
        // shows a toast only on code 200, while failures are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        new HttpRequest(getContext()).doPost("/dataCloud/download", "", params, DownLoadDetail.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof DownLoadDetail) {
                    DownLoadDetail model = (DownLoadDetail) object;
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_success, "原文件已经存至手机，请打开", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 发送资料到邮箱
     */
    public void sendToEmail() {
        // Code 200 confirms the send, 100701 opens a dialog to bind an email, and any other code
        // is shown as code:message.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("userId", MethodUtils.getUserId(getContext()));
        new HttpRequest(getContext()).doPost("/dataCloud/sentEmail", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_success, "已经发送到邮箱", Toast.LENGTH_LONG).show();
                    } else if (model.getCode() == 100701) {
                        // 绑定邮箱
                        NickNameDialog dialog = new NickNameDialog(getContext(), "绑定邮箱", "");
                        dialog.setClicklistener(new NickNameDialog.ClickListenerInterface() {
                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void doConfirm(String input) {
                                // Stored in the field before validation so that updateUserInfo
                                // reads it. The dialog closes whether or not the input is valid,
                                // so after an invalid address the user starts over from the send
                                // button.
                                email = input;
                                if (!StringUtils.isEmail(email)) {
                                    Toast.makeText(getContext(), "请输入正确格式的邮箱", Toast.LENGTH_SHORT).show();
                                } else {
                                    updateUserInfo();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        new ToastUtil(getContext(), R.layout.popu_success, model.getCode() + ":" + model.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_materail_detail;
    }

    @Override
    protected void initView() {
        setTitleText("资料详情");
        id = getIntent().getIntExtra("id", id);
        url = getIntent().getStringExtra("url");
        llDownLoad = findViewById(R.id.llDownLoad);
        llDownLoad.setOnClickListener(this::onClick);
        llOpenMaterial = findViewById(R.id.llOpenMaterial);
        llOpenMaterial.setOnClickListener(this::onClick);
        llSendEmail = findViewById(R.id.llSendEmail);
        llSendEmail.setOnClickListener(this::onClick);
        ivDocImg = findViewById(R.id.ivDocImg);
        web_view = findViewById(R.id.web_view);
        // The worker thread in downLoad posts to myHandler, so it must be set here before any
        // download runs.
        myHandler = new MyHandler();
    }

    /**
     * Tells success from failure by the material key in the message data. A success message
     * carries 1, while the empty failure message has no such key and reads the default 0.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int material = msg.getData().getInt("material", 0);
            if (material == 1) {
                downloadMaterial();
                // Hiding download and showing open means the file is saved once per screen. The
                // open button then previews through the online viewer using url, not the saved
                // copy.
                llDownLoad.setVisibility(View.GONE);
                llOpenMaterial.setVisibility(View.VISIBLE);
            } else {
                new ToastUtil(getContext(), R.layout.popu_success, "下载失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setView() {
        // model is set by getData's callback just before this runs. A docType outside 1 to 5
        // leaves suffix as it was. For example, docType 2 with the title Report gives Report.docx.
        switch (model.getData().getDocType()) {
            case 1:
                suffix = ".pdf";
                break;
            case 2:
                suffix = ".docx";
                break;
            case 3:
                suffix = ".pptx";
                break;
            case 4:
                suffix = ".xlsx";
                break;
            case 5:
                suffix = ".doc";
                break;
        }
        filename = model.getData().getTitle() + suffix;
        // The docUrl goes into an img tag inside the page from getHtmlData. The page is loaded
        // with no base URL, so only an absolute image address resolves.
        String htmlData = getHtmlData("<p><img src=\"" + model.getData().getDocUrl() + "\"></p>");
        ivDocImg.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    /**
     * 设置图片适应宽度
     */
    private String getHtmlData(String bodyHTML) {

        // The viewport meta fixes the page to device width with zoom disabled. The CSS caps images
        // at 100% width with auto height, so a wide image shrinks to fit and keeps its ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";

        String end = "</body></html>";

        return head + bodyHTML + end;

    }

    /**
     * Saves the dialog's email to the user's server record. On code 200 it also updates the
     * locally stored user data and calls sendToEmail again.
     */
    public void updateUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MethodUtils.getUserId(getContext()));
        params.put("email", email);    // 邮箱
        new HttpRequest(getContext()).doPost("/user/updateUser", null, params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (model.getCode() == 200) {
                        UserData.create(getContext()).changeUserData("email", email);
                        sendToEmail();
                    } else {
                        // On failure, the response's data field is shown rather than its message.
                        Toast.makeText(getContext(), model.getData(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Called from initData. A failed request is ignored, so model stays unset, filename keeps
        // its initial value and the preview stays blank.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        new HttpRequest(getContext()).doPost("/dataCloud/detail", "", params, MaterialDetail.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof MaterialDetail) {
                    model = (MaterialDetail) object;
                    setView();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }
}
