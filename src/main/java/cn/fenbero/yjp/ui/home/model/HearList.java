/*
 * Wraps one category's listening items together with a count; each item has an id, title,
 * introduction, cover picture, read count and creation time as text.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply listing the listening items of one category (HearFragment).
 */
public class HearList {
    /**
     * Count as sent in the reply; it is not computed from data, so the two need not match.
     */
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parent of HomeModel's ListenEverydayListBean, so the home page's daily listening entries
     * carry exactly these fields.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String introduce;
        private String coverImg;
        private int readNum;
        /**
         * createTime stays a string; no date parsing happens here.
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getReadNum() {
            return readNum;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
