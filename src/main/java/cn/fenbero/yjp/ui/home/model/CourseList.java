/*
 * Read-only shape shared by the paged course list replies: a count together with one page of
 * course summaries in data. id, learnNum and isFree are ints that read 0 when the reply leaves
 * them out.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of the paged course lists (/course/list, /course/freeList, /course/botiqueList, /course/allCourseList).
 */
public class CourseList {
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so a mapper can create each item without an outer instance.
     */
    public static class DataBean {
        private int id;
        private String coverImg;
        private String title;
        private String introduce;
        private int learnNum;
        private int isFree;

        public int getId() {
            return id;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public int getIsFree() {
            return isFree;
        }
    }
}
