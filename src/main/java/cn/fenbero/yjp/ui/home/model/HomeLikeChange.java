package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/guessLikeReload: another set of "guess you like" courses.
 */
public class HomeLikeChange {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String coverImg;
        private String title;
        private String introduce;
        private int learnNum;
        private int isFree;

        public int getId() {
            return id;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public int getIsFree() {
            return isFree;
        }
    }
}
