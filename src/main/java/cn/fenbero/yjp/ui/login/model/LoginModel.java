/*
 * Holds the login result: a status code, a message and, inside data, the user id and token.
 */
package cn.fenbero.yjp.ui.login.model;

/**
 * Reply of user/loginP and user/loginS: the new session.
 */
public class LoginModel {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Also the parent of RegisterModel.DataBean, so registering yields the same user id and token
     * pair as logging in.
     */
    public static class DataBean {
        private int userId;
        private String token;

        public int getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
