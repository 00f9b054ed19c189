package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/member for a category tab (firstCategoryId other than 0).
 */
public class HomeSecond {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<ButtonBean> button;
        private List<OtherBean> other;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<ButtonBean> getButton() {
            return button;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public static class BannerBean {
            private String color;
            private String img;
            private int action;
            private String target;

            public String getColor() {
                return color;
            }

            public String getImg() {
                return img;
            }

            public int getAction() {
                return action;
            }

            public String getTarget() {
                return target;
            }
        }

        public static class ButtonBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class OtherBean {
            private int id;
            private String name;
            private String chineseName;
            private List<ListBean> list;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getChineseName() {
                return chineseName;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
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
    }
}
