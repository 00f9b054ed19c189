/*
 * Maps the reply for a category tab: banners of the same type as the recommend page, a row of
 * button names, and sections that each have an id, names and a course list. Courses in each
 * section have CourseList.DataBean's fields through ListBean, so the recommend page and the tabs
 * share one course shape.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/member for a category tab (firstCategoryId other than 0).
 */
public class HomeSecond {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HomeModel.DataBean.BannerBean> banner;
        /**
         * Each button carries only a name; no id or action is read from it.
         */
        private List<ButtonBean> button;
        private List<OtherBean> other;

        public List<HomeModel.DataBean.BannerBean> getBanner() {
            return banner;
        }

        public List<ButtonBean> getButton() {
            return button;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public static class ButtonBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * One section: id and name as sent, chineseName alongside name, and its courses.
         */
        public static class OtherBean {
            private int id;
            private String name;
            private String chineseName;
            private List<ListBean> list;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getChineseName() {
                return chineseName;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Adds nothing to CourseList.DataBean.
             */
            public static class ListBean extends CourseList.DataBean {
            }
        }
    }
}
