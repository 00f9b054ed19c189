/*
 * Holds a status code and the server's version as a string, while
 * APKVersionCodeUtils.getVersionCode returns an int, so any comparison between them needs a
 * conversion.
 */
package cn.fenbero.yjp.ui.login.model;

/**
 * Reply of /appVersion/getVersion: the latest version code, as text.
 */
public class UpdateApp {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
