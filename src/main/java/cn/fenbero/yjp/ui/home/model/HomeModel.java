/*
 * Maps the recommend page reply as one data object holding seven lists, one per page section.
 * Several sections borrow their item type from CourseList or HearList by subclassing, and
 * BannerBean is reused by HomeSecond, SchoolModel and Kindergarten, so changing one of these
 * nested classes changes those replies as well. Any list that is never filled stays at Java's
 * default of null, so callers check before iterating.
 */
package cn.fenbero.yjp.ui.home.model;

import java.util.List;

/**
 * Reply of /home/member for the recommend page (firstCategoryId 0).
 */
public class HomeModel {
    /**
     * The only payload; null until it is filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Shared banner type: HomeSecond, SchoolModel and Kindergarten all declare their banner
         * lists with BannerBean from here.
         */
        private List<BannerBean> banner;
        private List<IconBean> icon;
        private List<FreeCourseListBean> freeCourseList;
        /**
         * Items are CourseList.DataBean through BotiqueCourseListBean, the same shape as
         * guessLikeList.
         */
        private List<BotiqueCourseListBean> botiqueCourseList;
        private List<ListenEverydayListBean> listenEverydayList;
        private List<GuessLikeListBean> guessLikeList;
        private List<FamousListBean> famousList;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<IconBean> getIcon() {
            return icon;
        }

        public List<FreeCourseListBean> getFreeCourseList() {
            return freeCourseList;
        }

        public List<BotiqueCourseListBean> getBotiqueCourseList() {
            return botiqueCourseList;
        }

        public List<ListenEverydayListBean> getListenEverydayList() {
            return listenEverydayList;
        }

        public List<GuessLikeListBean> getGuessLikeList() {
            return guessLikeList;
        }

        public List<FamousListBean> getFamousList() {
            return famousList;
        }

        /**
         * One banner slide: a colour string, an image, an int action and a target string, all read
         * as sent; no meaning is given to action in this class.
         */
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

        /**
         * A shortcut icon with its picture, a page name and a firstCategoryId; SchoolModel has its
         * own IconBean with name in place of pageName.
         */
        public static class IconBean {
            private String img;
            private String pageName;
            private int firstCategoryId;

            public String getImg() {
                return img;
            }

            public String getPageName() {
                return pageName;
            }

            public int getFirstCategoryId() {
                return firstCategoryId;
            }
        }

        /**
         * Has the same thirteen fields under the same names as HomeFree, which is filled from this
         * class, so a field added here must be added there too or it is lost in the copy.
         */
        public static class FreeCourseListBean {
            private int collectNum;
            private String coverImg;
            private int id;
            private String createTime;
            private String detail;
            private int isCollect;
            /**
             * isFree and isCollect arrive as ints, so callers compare numbers rather than test
             * booleans.
             */
            private int isFree;
            private int learnNum;
            private String title;
            private int firstCategoryId;
            private int secondCategoryId;
            private int likeNum;
            /**
             * Price is text, kept without parsing.
             */
            private String price;

            public int getCollectNum() {
                return collectNum;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public int getId() {
                return id;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDetail() {
                return detail;
            }

            public int getIsCollect() {
                return isCollect;
            }

            public int getIsFree() {
                return isFree;
            }

            public int getLearnNum() {
                return learnNum;
            }

            public String getTitle() {
                return title;
            }

            public int getFirstCategoryId() {
                return firstCategoryId;
            }

            public int getSecondCategoryId() {
                return secondCategoryId;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * The boutique, daily listening and guess-like sections use empty subclasses that only
         * borrow the fields of CourseList.DataBean or HearList.DataBean, giving each list its own
         * element type.
         */
        public static class BotiqueCourseListBean extends CourseList.DataBean {
        }

        /**
         * Daily listening entries have HearList.DataBean's id, title, introduction, cover, read
         * count and creation time.
         */
        public static class ListenEverydayListBean extends HearList.DataBean {
        }

        public static class GuessLikeListBean extends CourseList.DataBean {
        }

        /**
         * One entry of the famous list: avatar and nick name, plus the courses listed under that
         * person.
         */
        public static class FamousListBean {
            private String avatar;
            private String nickName;
            private List<CoursesBean> courses;

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            /**
             * A reduced course item: only id, cover and title are read from it.
             */
            public static class CoursesBean {
                private int id;
                private String coverImg;
                private String title;

                public int getId() {
                    return id;
                }

                public String getCoverImg() {
                    return coverImg;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
