/*
 * Renders the top category tabs and styles each label from two flags on its entry: the scroll flag
 * picks black or white text, and the select flag picks size and weight.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeTopTab;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopTabTypeAdapter extends BaseQuickAdapter<HomeTopTab.DataBean, BaseViewHolder> {

    public TopTabTypeAdapter(List<HomeTopTab.DataBean> data) {
        super(R.layout.item_topbar_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopTab.DataBean item) {
        TextView tv = helper.getView(R.id.tvGroupName);
        if (item.isScroll()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        tv.setText(item.getChineseName());
        // A selected tab is drawn at 17 sp with fake bold, the others at 14 sp without it. Both
        // branches set both properties so that a recycled view does not keep the previous row's
        // style.
        if (item.isSelect()) {
            tv.setTextSize(17);
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextSize(14);
            tv.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
