package cn.fenbero.yjp.ui.my.model;

import cn.fenbero.yjp.ui.home.model.CourseList;
import cn.fenbero.yjp.ui.home.model.HomeModel;
import cn.fenbero.yjp.ui.school.index.model.SchoolModel;

import java.util.List;

/**
 * Reply of /school/childSchoolMember: the kindergarten page.
 */
public class Kindergarten {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HomeModel.DataBean.BannerBean> banner;
        private List<SchoolModel.DataBean.IconBean> icon;
        private List<OtherBean> other;
        private List<DataCloudBean> dataCloud;

        public List<HomeModel.DataBean.BannerBean> getBanner() {
            return banner;
        }

        public List<SchoolModel.DataBean.IconBean> getIcon() {
            return icon;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public List<DataCloudBean> getDataCloud() {
            return dataCloud;
        }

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

            public static class ListBean extends CourseList.DataBean {
            }
        }

        public static class DataCloudBean extends MateralList.DataBean {
        }
    }
}
