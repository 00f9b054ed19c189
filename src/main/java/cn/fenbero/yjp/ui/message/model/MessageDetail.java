/*
 * Wraps a single message with the same id, title, content and creation time as a list item,
 * inherited from MessageModel.DataBean.
 */
package cn.fenbero.yjp.ui.message.model;

/**
 * Reply of /userMessage/detail: one message.
 */
public class MessageDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends MessageModel.DataBean {
    }
}
