// Stand-in for OkGo's request base: collects tag, params and headers, runs the call on OkGo's shared OkHttp
// client and delivers the result to the callback on the Android main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<R extends Request<R>> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Values of any type are sent as their String.valueOf text. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders h) {
        if (h != null) {
            headers.headersMap.putAll(h.headersMap);
        }
        return (R) this;
    }

    /** The okhttp request for this call: url, body and method. */
    protected abstract okhttp3.Request.Builder newBuilder();

    public void execute(final StringCallback callback) {
        // Only onSuccess or onError is ever called, on the main thread; real OkGo also calls the
        // callback's onStart before sending and onFinish after the result.
        okhttp3.Request.Builder builder = newBuilder().tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, com.lzy.okgo.model.Response.<String>error(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(callback, com.lzy.okgo.model.Response.<String>error(null, response.code(), e));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(callback, com.lzy.okgo.model.Response.success(body, response.code()));
                } else {
                    deliver(callback, com.lzy.okgo.model.Response.error(body, response.code(),
                            new IOException("HTTP " + response.code())));
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final com.lzy.okgo.model.Response<String> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
