/*
 * Renders one course card of a famous entry's horizontal strip in the item_free_child layout,
 * showing a cover image and a title. Clicks are handled by the listener that HomeFamousAdapter
 * attaches, not here.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeFamous_ChildAdapter extends BaseQuickAdapter<HomeModel.DataBean.FamousListBean.CoursesBean, BaseViewHolder> {
    public HomeFamous_ChildAdapter(List<HomeModel.DataBean.FamousListBean.CoursesBean> data) {
        super(R.layout.item_free_child,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.FamousListBean.CoursesBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);

        // default_famous covers both the loading state and a failed load. The cover is
        // center-cropped first and then given 10-pixel rounded corners.
        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_famous)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_famous)
                .into(ivCover);

        helper.setText(R.id.tvTitle,item.getTitle());
    }
}
