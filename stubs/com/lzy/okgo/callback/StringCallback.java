// Stand-in for OkGo's StringCallback: receives the reply body as a String on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** HTTP 2xx. */
    public abstract void onSuccess(Response<String> response);

    /** Any other status, or no reply at all (the exception says why). */
    public void onError(Response<String> response) {
        Throwable e = response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }
}
