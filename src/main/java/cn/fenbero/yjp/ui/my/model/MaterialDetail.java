/*
 * Carries a single material with only three fields: document type, title and URL. docType uses the
 * same int codes as MateralList.DataBean, although the two classes are unrelated types.
 */
package cn.fenbero.yjp.ui.my.model;

/**
 * Reply of /dataCloud/detail: one material.
 */
public class MaterialDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int docType;
        private String title;
        private String docUrl;

        public int getDocType() {
            return docType;
        }

        public String getTitle() {
            return title;
        }

        public String getDocUrl() {
            return docUrl;
        }
    }
}
