/*
 * Lists the home tabs, each with its firstCategoryId and Chinese name. Unlike the reply fields,
 * scroll and select have setters, so the list doubles as the tabs' UI state, and both flags start
 * false on every new item.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/tableTags: the top tabs of the home page (scroll/select are client-side flags).
 */
public class HomeTopTab {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int firstCategoryId;
        private String chineseName;
        private boolean scroll;
        private boolean select;

        public int getFirstCategoryId() {
            return firstCategoryId;
        }

        public String getChineseName() {
            return chineseName;
        }

        public boolean isScroll() {
            return scroll;
        }

        public void setScroll(boolean scroll) {
            this.scroll = scroll;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Setting true on one item does not clear the others; a caller that wants a single
         * selected tab has to reset the rest itself.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
