/*
 * Helpers for a list of DownLoad.DataBean items that carry a select flag and a visible flag. They
 * set the flags in bulk, test the selection, turn a flag into a checkbox icon and collect the
 * paths of selected items; hasSelectedGoods builds on getSelectGoodsIds.
 */
package cn.fenbero.yjp.ui.my.util;

import android.util.Log;
import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.DownLoad;

import java.util.ArrayList;
import java.util.List;

public class MaterialUtil {

    //全选或取消全选
    public static void selectAll(List<DownLoad.DataBean> data, boolean select) {
        // The flag is inverted before use, so every item ends up with the opposite of the
        // argument: passing true clears all items and passing false selects them all.
        select = !select;
        for (int i = 0; i < (data != null ? data.size() : 0); i++) {
            data.get(i).setSelect(select);
        }
    }

    public static void setVisibility(List<DownLoad.DataBean> data, boolean isVisible) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setVisible(isVisible);
        }
    }

    //判断是否全选
    public static boolean isSelectAll(List<DownLoad.DataBean> data) {
        // A null or empty list runs no iterations and so counts as fully selected.
        for (int i = 0; i < (data != null ? data.size() : 0); i++) {
            if (!data.get(i).isSelect()) {
                return false;
            }
        }
        return true;
    }

    //判断是否有已选中的课程
    public static boolean hasSelectedGoods(List<DownLoad.DataBean> data) {
        // Builds the whole path list only to test whether it has any entry.
        return getSelectGoodsIds(data).size() != 0 ? true : false;
    }

    public static boolean checkItem(boolean select, ImageView ivItemCart) {
        if (select == false) {
            ivItemCart.setImageResource(R.mipmap.kj_icon_unselected);
        } else {
            ivItemCart.setImageResource(R.mipmap.kj_icon_selected);
        }
        // Returns the flag unchanged, so a caller can set the icon and store the state in one
        // expression.
        return select;
    }

    public static List<String> getSelectGoodsIds(List<DownLoad.DataBean> data) {
        Log.e("aaa", String.valueOf(data));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < (data != null ? data.size() : 0); i++) {
            if (data.get(i).isSelect()) {
                // Concatenating with "" turns a null path into the string "null" instead of adding
                // a null entry.
                ids.add(data.get(i).getPath() + "");
            }
        }
        return ids;
    }
}
