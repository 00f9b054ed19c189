/*
 * Uploads a local file to the object-storage bucket without blocking the caller: initOSS builds a
 * client from fixed credentials and an endpoint, upLoadImage starts an asynchronous put, and the
 * SDK callback reports the outcome as an EventBusBean on the default EventBus. A screen must be
 * registered with EventBus to learn the result. Only a success message carries the object key, so
 * failures of several uploads cannot be told apart.
 */
package cn.fenbero.yjp.oss;

import android.content.Context;

import cn.fenbero.yjp.utils.EventBusBean;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Image upload to object storage. The result is posted on EventBus:
 * code 100 (msg = object key) on success, code 101 (msg = error text) on failure.
 */
public class OssUtils {
    private Context context;

    /**
     * The context is used only in initOSS, where its application context is taken.
     */
    public OssUtils(Context context) {
        this.context = context;
    }

    private static final String BUCKET = "yjp";
    // 账号的 AccessKey(占位, 换成账号后台的 key)
    private static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    // The endpoint is a setting (Java system property yjp.oss).
    public OSS initOSS() {
        // Each call builds a new client, so one client can be made once and passed to every
        // upLoadImage call.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        // When the yjp.oss property is unset, the built-in default endpoint is used.
        return new OSSClient(context.getApplicationContext(),
                System.getProperty("yjp.oss", "https://oss-cn-beijing.aliyuncs.com"), credentialProvider);
    }

    /**
     * Static and independent of any instance: it uses whichever client it is given and returns
     * once the put is started.
     */
    public static void upLoadImage(OSS oss, final String objectKey, String localFilePath) {
        PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, localFilePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The success message is the object key exactly as given, not an address.
                post(100, objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                String msg;
                // A client-side error is reported in preference to a service error; if both are
                // null, a fixed text is sent instead.
                if (clientException != null) {
                    msg = clientException.getMessage();
                } else if (serviceException != null) {
                    msg = serviceException.getMessage();
                } else {
                    msg = "上传失败";
                }
                post(101, msg);
            }
        });
    }

    /**
     * EventBus delivers on the posting thread by default, which here is the SDK callback's thread,
     * so subscribers that touch views need a main-thread mode.
     */
    private static void post(int code, String msg) {
        EventBusBean bean = new EventBusBean();
        bean.setCode(code);
        bean.setMsg(msg);
        EventBus.getDefault().post(bean);
    }
}
