/*
 * Lists the material categories, each with the id and name it inherits from HearCategory.DataBean;
 * it declares no fields of its own.
 */
package cn.fenbero.yjp.ui.my.model;

import cn.fenbero.yjp.ui.home.model.HearCategory;

import java.util.List;

/**
 * Reply of /dataCloudCategory/list: the material categories.
 */
public class CloudCategory {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends HearCategory.DataBean {
    }
}
