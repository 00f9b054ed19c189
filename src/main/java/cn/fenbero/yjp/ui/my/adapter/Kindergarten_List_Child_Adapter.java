/*
 * Binds each course inside a kindergarten category to a card showing its cover, title,
 * introduction, price label and learner count. The cover loads through Glide with center crop and
 * rounded corners. The default course image shows while loading and on failure.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.Kindergarten;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Kindergarten_List_Child_Adapter extends BaseQuickAdapter<Kindergarten.DataBean.OtherBean.ListBean, BaseViewHolder> {

    public Kindergarten_List_Child_Adapter(List<Kindergarten.DataBean.OtherBean.ListBean> data) {
        super(R.layout.item_home_hot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Kindergarten.DataBean.OtherBean.ListBean item) {
        ImageView ivHead = helper.getView(R.id.ivCover);
        Glide.with(mContext).load(item.getCoverImg()).placeholder(R.mipmap.default_course).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).error(R.mipmap.default_course).into(ivHead);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        // isFree 1 shows the free label and 0 the VIP-free label. Any other value sets no text, so
        // the recycled view keeps its previous label.
        if (item.getIsFree() == 1) helper.setText(R.id.tvFree, "免费");
        else if (item.getIsFree() == 0) helper.setText(R.id.tvFree, "vip免费");

        // A learnNum of 12 is shown as "12人已学".
        helper.setText(R.id.tvStudyNum, item.getLearnNum() + "人已学");
    }
}
