/*
 * Binds each ListenEverydayListBean into an item_home_list_hear row with a cover, title,
 * introduction, read count and creation time. It mirrors HearAdapter but adds a default_course
 * placeholder and error image, writes the time into tvCreateTime, and uses a different suffix
 * after the count.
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

public class HomeHear_Adapter extends BaseQuickAdapter<HomeModel.DataBean.ListenEverydayListBean, BaseViewHolder> {
    public HomeHear_Adapter(List<HomeModel.DataBean.ListenEverydayListBean> data) {
        super(R.layout.item_home_list_hear,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.ListenEverydayListBean item) {
        ImageView ivCourseCover = helper.getView(R.id.ivCover);

        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(ivCourseCover);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        // The number comes from getReadNum, and string concatenation turns it into text. For
        // example, 12 becomes "12" followed by the suffix.
        helper.setText(R.id.tvStudyNum,item.getReadNum()+"人已学");
        helper.setText(R.id.tvCreateTime,item.getCreateTime());
    }


}
