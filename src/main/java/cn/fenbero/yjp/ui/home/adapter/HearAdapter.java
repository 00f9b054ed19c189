/*
 * Binds each HearList.DataBean into an item_list_hear row. The cover image is loaded
 * asynchronously through Glide, and the title, introduction, read count and creation time are
 * written into text views. BaseQuickAdapter calls convert once for each bound position, including
 * when a recycled row view is reused for another item.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HearList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HearAdapter  extends BaseQuickAdapter<HearList.DataBean, BaseViewHolder> {
    public HearAdapter(List<HearList.DataBean> data) {
        super(R.layout.item_list_hear,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HearList.DataBean item) {
        ImageView ivCourseCover = helper.getView(R.id.ivCover);
        // Center-crop runs before the corner rounding, so the 10-pixel radius is cut from the
        // already cropped image. No placeholder or error image is set here, so the view shows
        // nothing until the load finishes.
        Glide.with(mContext)
                .load(item.getCoverImg())
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .into(ivCourseCover);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        helper.setText(R.id.tvStudyNum,item.getReadNum()+"人已读");
        helper.setText(R.id.tvCreatetime,item.getCreateTime());
    }
}
