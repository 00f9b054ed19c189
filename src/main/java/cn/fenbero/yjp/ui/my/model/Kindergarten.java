package cn.fenbero.yjp.ui.my.model;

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
        private List<BannerBean> banner;
        private List<IconBean> icon;
        private List<OtherBean> other;
        private List<DataCloudBean> dataCloud;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<IconBean> getIcon() {
            return icon;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public List<DataCloudBean> getDataCloud() {
            return dataCloud;
        }

        public static class BannerBean {
            private String img;

            public String getImg() {
                return img;
            }
        }

        public static class IconBean {
            private String img;
            private String name;
            private int firstCategoryId;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public int getFirstCategoryId() {
                return firstCategoryId;
            }
        }

        public static class OtherBean {
            private String name;
            private int firstId;
            private String chineseName;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public int getFirstId() {
                return firstId;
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

        public static class DataCloudBean {
            private int id;
            private String docUrl;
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
}
