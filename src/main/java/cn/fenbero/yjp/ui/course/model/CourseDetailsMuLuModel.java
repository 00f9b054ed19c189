/*
 * Read-only shape of a course's section list with its count. The isSingle, isFree and isTrySee
 * flags are ints as the reply sends them, and select is the only field with a setter.
 */
package cn.fenbero.yjp.ui.course.model;

import java.util.List;

/**
 * Reply of /courseSection/list: the sections of a course (select is a client-side flag).
 */
public class CourseDetailsMuLuModel {
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String teacherName;
        private String timeSize;
        private int isSingle;
        private int isFree;
        private int isTrySee;
        /**
         * Starts false after every parse, so a reloaded list drops any earlier selection.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTimeSize() {
            return timeSize;
        }

        public int getIsSingle() {
            return isSingle;
        }

        public int getIsFree() {
            return isFree;
        }

        public int getIsTrySee() {
            return isTrySee;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
