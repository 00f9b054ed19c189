/*
 * Describes one local file for the download-records list; the outer class only namespaces
 * DataBean. Activity_Load fills title, path and file type from each file, and the two flags hold
 * screen state that edit mode changes.
 */
package cn.fenbero.yjp.ui.my.model;

/**
 * A downloaded file on the download-records screen, built by the app from the files of the download folder.
 */
public class DownLoad {
    public static class DataBean {
        private String title;
        /**
         * Absolute path as taken from File.getAbsolutePath; deletion works from this value.
         */
        private String path;
        /**
         * Lower-case extension without the dot, or "" when the name has none.
         */
        private String fileType;
        /**
         * Whether the select box shows; follows the screen's edit mode.
         */
        private boolean visible;
        /**
         * Checked state, false until the user taps the box.
         */
        private boolean select;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
