/*
 * Gives a fresh list of suggested courses in the same shape as the home page's guess-like list,
 * since both element types extend CourseList.DataBean.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/guessLikeReload: another set of "guess you like" courses.
 */
public class HomeLikeChange {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Adds nothing to CourseList.DataBean, so each item has exactly that class's fields.
     */
    public static class DataBean extends CourseList.DataBean {
    }
}
