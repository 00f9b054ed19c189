/*
 * Binds each MenuModel into an item_home_menu cell, writing its name into tvActiveName and loading
 * its picture into ivActiveIcon with Glide.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.menus.MenuModel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<MenuModel, BaseViewHolder> {
    public HomeMenuAdapter(List<MenuModel> data) {
        super(R.layout.item_home_menu,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuModel item) {
        helper.setText(R.id.tvActiveName,item.getActiveName());
        ImageView activeIcon=helper.getView(R.id.ivActiveIcon);
        // No placeholder, error image or transformation is applied, so the icon keeps the shape it
        // was loaded with.
        Glide.with(mContext).load(item.getActivePic()).into(activeIcon);
    }
}
