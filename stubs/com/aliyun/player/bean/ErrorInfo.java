// Stand-in for the Aliyun player's ErrorInfo: the message of a player error.
package com.aliyun.player.bean;

public class ErrorInfo {

    /**
     * This stub holds only a message; the Aliyun player's ErrorInfo also carries an error code.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
