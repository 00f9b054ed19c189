package cn.fenbero.yjp.ui.login.model;

/**
 * Reply of user/loginP and user/loginS: the new session.
 */
public class LoginModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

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
