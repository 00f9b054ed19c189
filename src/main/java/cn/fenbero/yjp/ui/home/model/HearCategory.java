/*
 * Carries a read-only list of categories, each an int id with a display name; nothing here sets
 * the fields, so they keep their defaults unless filled from the reply.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /listenCategory/list: the categories of the daily listening page.
 */
public class HearCategory {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Also the parent of CloudCategory.DataBean, so a field added here appears in the material
     * categories too.
     */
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
