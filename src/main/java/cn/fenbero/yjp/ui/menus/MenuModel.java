/*
 * Plain holder for a menu entry's picture and name with an optional category id, and every field
 * can be changed through its setter.
 */
package cn.fenbero.yjp.ui.menus;

public class MenuModel {

    private String activePic;
    private String activeName;
    /**
     * Set only by the three-argument constructor or its setter.
     */
    private int firstCategoryId;

    /**
     * Leaves firstCategoryId at the int default of 0.
     */
    public MenuModel(String activePic, String activeName) {
        this.activePic = activePic;
        this.activeName = activeName;
    }

    public MenuModel(String activePic, String activeName, int firstCategoryId) {
        this.activePic = activePic;
        this.activeName = activeName;
        this.firstCategoryId = firstCategoryId;
    }

    public String getActivePic() {
        return activePic;
    }

    public void setActivePic(String activePic) {
        this.activePic = activePic;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public int getFirstCategoryId() {
        return firstCategoryId;
    }

    public void setFirstCategoryId(int firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }
}
