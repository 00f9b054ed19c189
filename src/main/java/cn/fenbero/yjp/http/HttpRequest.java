/*
 * Sends GET and POST calls to the backend through OkGo, each optionally behind a loading dialog,
 * and hands the outcome to an HttpStringCallBack. Every request builds its full URL with format
 * and fresh headers with getHeaders. In the response callback it dismisses the dialog first and
 * only then reports to the caller. Overloads taking a Class parse the body with JsonUtils into
 * that type, pass it to onSuccess and then let checkStatus react to the server code; the others
 * pass the raw body string, except the last JSON POST, which parses into BaseModel. Map overloads
 * send form parameters, while JSONObject overloads send a JSON body.
 */
package cn.fenbero.yjp.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.fenbero.yjp.base.BaseModel;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.utils.JsonUtils;
import cn.fenbero.yjp.utils.LogUtils;
import cn.fenbero.yjp.widget.LoadingDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    /**
     * Used for the dialog, toasts, token lookup and login navigation; the dialog and
     * isValidContext need it to be an Activity.
     */
    private Context context;

    /**
     * Any Context can send requests, but only an Activity ever gets a loading dialog.
     */
    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * 根据api拼成完整url
     */
    private String format(String url) {
        // url is a relative path appended to the base, so "user/info" ends up right after the
        // trailing slash. A leading slash would give a double slash.
        // The base comes from the "yjp.api" setting (a Java system property), so runs and tests can point the app
        // at another server.
        return System.getProperty("yjp.api", "https://api.backend.example/") + url;
    }

    /**
     * Built anew for each request, so a token changed since the last call is picked up; the bearer
     * value is whatever MethodUtils.getToken returns for this context.
     */
    private HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + MethodUtils.getToken(context));
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    /**
     * 判断Activity是否finish
     */
    public static boolean isValidContext(Context context) {
        // Casts without checking, so the argument must be an Activity; every caller in this class
        // tests instanceof Activity first and only then calls this.
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }

    /**
     * 按返回码处理：100105 跳转验证码登录，其他非成功码提示消息
     */
    private void checkStatus(Object o) {
        // Only BaseModel results are checked; other parsed types pass silently.
        if (o instanceof BaseModel) {
            BaseModel baseModel = (BaseModel) o;
            // Codes 200, 500 and 100104 are left to the caller; code 100105 opens the
            // verification-code login with an empty argument, and any other code, such as 400,
            // shows the server message as a short toast.
            if (baseModel.getCode() == 500 || baseModel.getCode() == 100104 || baseModel.getCode() == 200) {
            } else if (baseModel.getCode() == 100105) {
                LoginVerificationCodeActivity.actionStart(context, "");
            } else {
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a toast only for a socket timeout or an unknown service; any other throwable is logged
     * without telling the user.
     */
    private void checkThrowable(Response<String> response) {
        Throwable e = response.getException();
        LogUtils.e("error", e.toString());
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "连接超时,请检查网络", Toast.LENGTH_SHORT).show();
        } else if (e instanceof UnknownServiceException) {
            Toast.makeText(context, "未找到服务器,请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("aaa", "网络异常");
        }
    }

    /**
     * Parsed GET: OkGo puts params on the query string, and the body is turned into c. A non-null
     * text shows a LoadingDialog with that text while the request runs, and null text means no
     * dialog. Failures come back as code 1 for HTTP or parse errors and -101 when building or
     * starting the request throws.
     */
    public <T> void doGet(final String url, final String text, Map params, final Class<T> c, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        // The dialog is shown only on a live Activity because it needs that window; otherwise
        // finalDialog stays null and every later dismiss is skipped.
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        LogUtils.e("json", format(url));

        try {
            // Tagging with this instance lets all requests made through one HttpRequest be
            // cancelled together by tag in OkGo.
            GetRequest request = OkGo.get(format(url)).tag(this);
            request.params(params);
            request.headers(getHeaders());
            request.execute(new StringCallback() {

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Dismiss is skipped once the Activity is finishing or destroyed, as its
                    // window may already be gone.
                    if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                        finalDialog.dismiss();
                    }
                    // The message carries the HTTP status, so a 404 reply gives 网络异常404.
                    mCallBack.onFailure(1, "网络异常" + response.code());
                }

                @Override
                public void onSuccess(Response<String> response) {
                    if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                        finalDialog.dismiss();
                    }
                    String result = response.body();
                    LogUtils.e(url, params.toString());
                    LogUtils.e(url, result);
                    // A body that does not parse into c ends the request as a failure.
                    T t = JsonUtils.fromJson(result, c);
                    if (t != null) {
                        // The caller receives the object before checkStatus runs, so any toast or
                        // jump to login comes after the caller's own handling.
                        mCallBack.onSuccess(t);
                        checkStatus(t);
                    } else {
                        mCallBack.onFailure(1, "网络异常");
                    }
                }

            });
        } catch (Exception e) {
            // Reached only if setting up or starting the request throws; the callback then gets
            // -101 rather than 1, which sets a local failure apart from a server or parse failure.
            if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                finalDialog.dismiss();
            }
            mCallBack.onFailure(-101, "网络异常");
            e.printStackTrace();
        }
    }

    /**
     * Raw GET: same dialog and header handling as the parsed overload, but onSuccess receives the
     * body string unparsed and checkStatus is not run, whatever the server code.
     */
    public <T> void doGet(final String url, final String text, Map params, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        LogUtils.e("json", format(url));
        try {
            GetRequest request = OkGo.get(format(url)).tag(this);
            request.params(params);
            request.headers(getHeaders());
            request.execute(new StringCallback() {

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                        finalDialog.dismiss();
                    }
                    mCallBack.onFailure(1, "网络异常" + response.code());
                }

                @Override
                public void onSuccess(Response<String> response) {
                    if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                        finalDialog.dismiss();
                    }
                    String result = response.body();
                    LogUtils.e(url, params.toString());
                    LogUtils.e(url, result);
                    mCallBack.onSuccess(result);
                }

            });
        } catch (Exception e) {
            if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                finalDialog.dismiss();
            }
            mCallBack.onFailure(-101, "网络异常");
            e.printStackTrace();
        }
    }


    /**
     * Parsed form POST: map is sent as form fields and logged as JSON first. No try block
     * surrounds the setup here, so an exception while building or starting the request propagates
     * to the caller instead of reaching onFailure.
     */
    public <T> void doPost(final String url, final String text, Map map, final Class<T> c, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        LogUtils.e("json", JsonUtils.mapToJson(map));
        PostRequest request = OkGo.post(format(url)).tag(this);
        request.params(map);
        request.headers(getHeaders());
        request.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                // This overload alone leaves the HTTP status out of the error message.
                mCallBack.onFailure(1, "网络异常");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                String result = response.body();
                LogUtils.e(url, result);
                // Same parse-then-check order as the parsed GET: a null parse is reported as code
                // 1, otherwise onSuccess precedes checkStatus.
                T t = JsonUtils.fromJson(result, c);
                if (t != null) {
                    mCallBack.onSuccess(t);
                    checkStatus(t);
                } else {
                    mCallBack.onFailure(1, "网络异常");
                }
            }

        });
    }


    /**
     * Raw form POST: the body string goes to onSuccess unchanged and no server code is checked.
     */
    public void doPost(final String url, final String text, Map map, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        LogUtils.e("json", map.toString());
        PostRequest request = OkGo.post(format(url)).tag(this);
        request.params(map);
        request.headers(getHeaders());
        request.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                mCallBack.onFailure(1, "网络异常" + response.code());
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                String result = response.body();
                LogUtils.e(url, result);
                mCallBack.onSuccess(result);
            }

        });
    }


    /**
     * Parsed JSON POST: upJson sends json.toString() as the request body instead of form fields,
     * and the reply is parsed into c and checked like the map version.
     */
    public <T> void doPost(final String url, final String text, JSONObject json, final Class<T> c, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        LogUtils.e("json", json.toString());
        PostRequest request = OkGo.post(format(url)).tag(this);
        request.upJson(json.toString());
        request.headers(getHeaders());
        request.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                mCallBack.onFailure(1, "网络异常" + response.code());
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                String result = response.body();
                LogUtils.e(url, result);
                T t = JsonUtils.fromJson(result, c);
                if (t != null) {
                    mCallBack.onSuccess(t);
                    checkStatus(t);
                } else {
                    mCallBack.onFailure(1, "网络异常");
                }
            }

        });
    }

    /**
     * JSON POST that always parses the reply as BaseModel, whatever the caller expects, and hands
     * it over without checkStatus; nothing is logged before sending.
     */
    public void doPost(final String url, final String text, JSONObject json, final HttpStringCallBack mCallBack) {
        final LoadingDialog finalDialog;
        if (text != null && context instanceof Activity && isValidContext(context)) {
            finalDialog = new LoadingDialog(context, text);
            finalDialog.show();
        } else {
            finalDialog = null;
        }
        PostRequest request = OkGo.post(format(url)).tag(this);
        request.upJson(json.toString());
        request.headers(getHeaders());
        request.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                mCallBack.onFailure(1, "网络异常" + response.code());
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (finalDialog != null && context instanceof Activity && isValidContext(context)) {
                    finalDialog.dismiss();
                }
                String result = response.body();
                LogUtils.e(url, result);
                // A body that does not parse as BaseModel is reported as failure code 1.
                BaseModel t = JsonUtils.fromJson(result, BaseModel.class);
                if (t != null) {
                    mCallBack.onSuccess(t);
                } else {
                    mCallBack.onFailure(1, "网络异常");
                }
            }

        });
    }

}
