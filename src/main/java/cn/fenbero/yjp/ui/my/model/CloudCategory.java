package cn.fenbero.yjp.ui.my.model;

import java.util.List;

/**
 * Reply of /dataCloudCategory/list: the material categories.
 */
public class CloudCategory {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
