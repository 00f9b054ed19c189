/*
 * Read-only shape of a section-detail reply in two parts: courseSection holds the section name and
 * the sdUrl, hdUrl and ldUrl addresses, and course holds the course texts, counts and its own
 * sdUrl. CourseDetailsLuboFragment reads only the title, introduce and detail of course, checking
 * each level for null first.
 */
package cn.fenbero.yjp.ui.course.model;

/**
 * Reply of /courseSection/detail: a course and the section to play.
 */
public class CourseVideoDefault {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either part can be absent from a reply, so readers check both getters for null.
         */
        private CourseSectionBean courseSection;
        private CourseBean course;

        public CourseSectionBean getCourseSection() {
            return courseSection;
        }

        public CourseBean getCourse() {
            return course;
        }

        public static class CourseSectionBean {
            private String name;
            private String sdUrl;
            private String hdUrl;
            private String ldUrl;

            public String getName() {
                return name;
            }

            public String getSdUrl() {
                return sdUrl;
            }

            public String getHdUrl() {
                return hdUrl;
            }

            public String getLdUrl() {
                return ldUrl;
            }
        }

        /**
         * learnNum, sectionNumNow and isFree read 0 when the reply leaves them out.
         */
        public static class CourseBean {
            private String title;
            private String introduce;
            private String detail;
            private int learnNum;
            private int sectionNumNow;
            private int isFree;
            private String sdUrl;

            public String getTitle() {
                return title;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getDetail() {
                return detail;
            }

            public int getLearnNum() {
                return learnNum;
            }

            public int getSectionNumNow() {
                return sectionNumNow;
            }

            public int getIsFree() {
                return isFree;
            }

            public String getSdUrl() {
                return sdUrl;
            }
        }
    }
}
