/*
 * Supplies one row per button entry of the home response and shows only its name in the item_tab
 * layout; the owning fragment attaches click handling.
 */
package cn.fenbero.yjp.ui.home.adapter;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeSecond;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<HomeSecond.DataBean.ButtonBean, BaseViewHolder> {

    public TabAdapter(List<HomeSecond.DataBean.ButtonBean> data) {
        super(R.layout.item_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSecond.DataBean.ButtonBean item) {
        helper.setText(R.id.text, item.getName());
    }
}
