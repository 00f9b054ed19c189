/*
 * Holds one page of materials plus a count sent with it; each material has an id, document URL,
 * int document type, title, read and share counts and an introduction. Kindergarten's dataCloud
 * entries reuse this element type.
 */
package cn.fenbero.yjp.ui.my.model;

import java.util.List;

/**
 * Reply of /dataCloud/list: one page of materials of a category (docType 1 pdf, 2 docx, 3 pptx, 4 xlsx, 5 doc).
 */
public class MateralList {
    /**
     * Taken from the reply as sent; it is not computed from data.
     */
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
        private String docUrl;
        /**
         * An int code rather than a file extension; the class comment gives five values, and no
         * other number has a mapping in this class.
         */
        private int docType;
        private String title;
        private int readNum;
        private int shareNum;
        private String introduce;

        public int getId() {
            return id;
        }

        public String getDocUrl() {
            return docUrl;
        }

        public int getDocType() {
            return docType;
        }

        public String getTitle() {
            return title;
        }

        public int getReadNum() {
            return readNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
