/*
 * Carries a status code and the idCode string; getData is null when no data object was filled, so
 * callers check it before reading idCode.
 */
package cn.fenbero.yjp.ui.login.model;

/**
 * Reply of user/resetPasswordVerifyCode: the code that allows the password reset.
 */
public class IdCodeModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String idCode;

        public String getIdCode() {
            return idCode;
        }
    }
}
