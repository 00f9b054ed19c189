/*
 * Holds a page of messages and a count sent alongside; count is not computed from data. Each
 * message has an id, title, content and creation time as text.
 */
package cn.fenbero.yjp.ui.message.model;

import java.util.List;

/**
 * Reply of /userMessage/list: one page of messages.
 */
public class MessageModel {
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parent of MessageDetail.DataBean, so list items and the detail reply share these four
     * fields.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String content;
        private String createTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
