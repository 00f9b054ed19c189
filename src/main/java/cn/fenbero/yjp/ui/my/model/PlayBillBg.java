/*
 * Holds the photo string of one poster background; the outer class only namespaces DataBean, and
 * there is no setter.
 */
package cn.fenbero.yjp.ui.my.model;

/**
 * A poster background picture.
 */
public class PlayBillBg {
    public static class DataBean {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
