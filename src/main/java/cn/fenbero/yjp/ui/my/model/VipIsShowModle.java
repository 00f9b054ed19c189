/*
 * Carries the showVip flag as a string, so callers compare text, and getData is null when no data
 * object was filled.
 */
package cn.fenbero.yjp.ui.my.model;

/**
 * Reply of appConfig/getShowVip: showVip "1" shows the VIP entry.
 */
public class VipIsShowModle {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String showVip;

        public String getShowVip() {
            return showVip;
        }
    }
}
