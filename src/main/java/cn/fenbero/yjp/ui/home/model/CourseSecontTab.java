/*
 * Read-only shape of the second-level category reply: a list of entries, each with its id, name
 * and the firstCategoryId it belongs to.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /courseSecondCategory/getSecondCategoryList: the second-level categories of a category.
 */
public class CourseSecontTab {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so each entry can be built without an outer instance.
     */
    public static class DataBean {
        private int id;
        private String name;
        private int firstCategoryId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFirstCategoryId() {
            return firstCategoryId;
        }
    }
}
