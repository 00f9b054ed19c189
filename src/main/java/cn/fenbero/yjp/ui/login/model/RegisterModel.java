/*
 * Gives a status code and, in data, the same userId and token fields as a login result, inherited
 * from LoginModel.DataBean.
 */
package cn.fenbero.yjp.ui.login.model;

/**
 * Reply of user/register: the new session.
 */
public class RegisterModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends LoginModel.DataBean {
    }
}
