/*
 * Maps the kindergarten page as four lists built from other replies' types: banners from
 * HomeModel, icons and course sections from SchoolModel, and material entries from MateralList.
 * The two nested subclasses add no fields, so each element has exactly its parent's shape and any
 * change there carries over here.
 */
package cn.fenbero.yjp.ui.my.model;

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

        public static class OtherBean extends SchoolModel.DataBean.OtherBean {
        }

        /**
         * Each entry has MateralList.DataBean's fields, including docType and docUrl, so it can be
         * handled like a material list item.
         */
        public static class DataCloudBean extends MateralList.DataBean {
        }
    }
}
