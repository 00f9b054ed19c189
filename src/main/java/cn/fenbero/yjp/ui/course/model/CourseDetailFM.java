/*
 * Read-only shape of one listening item: texts, cover and share link, plus lastId and nextId for
 * stepping to the items before and after it. The ints read 0 when the reply leaves them out.
 */
package cn.fenbero.yjp.ui.course.model;

/**
 * Reply of /listenEveryday/detail: one listening item with its neighbours.
 */
public class CourseDetailFM {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so a mapper can build it without an outer instance.
     */
    public static class DataBean {
        private String shareUrl;
        private String voiceContent;
        private int lastId;
        private int nextId;
        private String title;
        private String coverImg;
        private String wordContent;

        public String getShareUrl() {
            return shareUrl;
        }

        public String getVoiceContent() {
            return voiceContent;
        }

        public int getLastId() {
            return lastId;
        }

        public int getNextId() {
            return nextId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getWordContent() {
            return wordContent;
        }
    }
}
