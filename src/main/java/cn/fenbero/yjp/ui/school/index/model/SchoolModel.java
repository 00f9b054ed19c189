/*
 * Maps the school page as three lists: banners typed as HomeModel's BannerBean, shortcut icons,
 * and named course sections. Kindergarten uses IconBean directly and extends OtherBean, so changes
 * here also change that reply. Courses in a section have CourseList.DataBean's fields through the
 * empty ListBean subclass.
 */
package cn.fenbero.yjp.ui.school.index.model;

import cn.fenbero.yjp.ui.home.model.CourseList;
import cn.fenbero.yjp.ui.home.model.HomeModel;

import java.util.List;

/**
 * Reply of /school/member: the school page (banner, icons, course sections).
 */
public class SchoolModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HomeModel.DataBean.BannerBean> banner;
        private List<IconBean> icon;
        private List<OtherBean> other;

        public List<HomeModel.DataBean.BannerBean> getBanner() {
            return banner;
        }

        public List<IconBean> getIcon() {
            return icon;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        /**
         * Like HomeModel's IconBean but with name in place of pageName, so the two icon types are
         * not interchangeable.
         */
        public static class IconBean {
            private String img;
            private String name;
            private int firstCategoryId;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public int getFirstCategoryId() {
                return firstCategoryId;
            }
        }

        /**
         * A course section keyed by firstId, while HomeSecond's sections carry id instead; both
         * also have name and chineseName.
         */
        public static class OtherBean {
            private String name;
            private int firstId;
            private String chineseName;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public int getFirstId() {
                return firstId;
            }

            public String getChineseName() {
                return chineseName;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Adds no fields.
             */
            public static class ListBean extends CourseList.DataBean {
            }
        }
    }
}
