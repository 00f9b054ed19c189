/*
 * Fills a row of category tabs with each CloudCategory name. The line view is shown only on the
 * tab at position 0.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.view.View;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.CloudCategory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopTabAdapter extends BaseQuickAdapter<CloudCategory.DataBean, BaseViewHolder> {
    public TopTabAdapter(List<CloudCategory.DataBean> data) {
        super(R.layout.item_toptab, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CloudCategory.DataBean item) {
        // The name is set on every bind, because rows are reused across categories.
        helper.setText(R.id.tvGroupName, item.getName());
        // Only the first tab shows its line; a recycled row hides it at other positions.
        if (helper.getPosition() == 0) {
            helper.getView(R.id.tvLine).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tvLine).setVisibility(View.GONE);
        }
    }
}
