/*
 * Receives a parsed object or raw body, or an error code.
 */
package cn.fenbero.yjp.http;

public interface HttpStringCallBack {
    void onSuccess(Object obj);

    void onFailure(int errorCode, String errorMsg);
}
