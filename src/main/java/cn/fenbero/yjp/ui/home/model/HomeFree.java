/*
 * Holds one free home-page course as a mutable object that a caller fills through the setters from
 * a FreeCourseListBean, field for field under the same names. Only the cover image, id and title
 * can be read back, so those three are all that other code can take from it.
 */
package cn.fenbero.yjp.ui.home.model;

/**
 * A free course of the home page, copied by the app from HomeModel.DataBean.FreeCourseListBean.
 */
public class HomeFree {
    private int collectNum;
    private String coverImg;
    private int id;
    private String createTime;
    private String detail;
    /**
     * isCollect and isFree are int flags copied unchanged from the reply, not booleans.
     */
    private int isCollect;
    private int isFree;
    private int learnNum;
    private String title;
    private int firstCategoryId;
    private int secondCategoryId;
    private int likeNum;
    /**
     * price is kept as text, exactly as in FreeCourseListBean, so nothing is rounded or parsed
     * during the copy.
     */
    private String price;

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Returns whatever setId last stored, or 0 if setId was never called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstCategoryId(int firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    public void setSecondCategoryId(int secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
