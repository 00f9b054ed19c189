/*
 * Binds each course entry to a row of the home hot-course layout: the cover image loaded through
 * Glide, the title, the introduction, the learner count and a free or members-free label.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.CourseList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Home_Top_ThirdAdapter extends BaseQuickAdapter<CourseList.DataBean, BaseViewHolder> {
    public Home_Top_ThirdAdapter(List<CourseList.DataBean> data) {
        super(R.layout.item_home_hot1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseList.DataBean item) {
        ImageView iv = helper.getView(R.id.ivCover);
        // Center-crop runs before the 10 px corner rounding, so the corners are cut from the
        // already filled cover. The default course image shows while loading and on error.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(10));
        Glide.with(mContext).load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(options)
                .error(R.mipmap.default_course).into(iv);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        helper.setText(R.id.tvStudyNum, item.getLearnNum() + "人已学");
        // Only an isFree of exactly 1 shows the free label; any other value, including 0, shows
        // the VIP label.
        if (item.getIsFree() == 1) {
            helper.setText(R.id.tvFree, "免费");
        } else {
            helper.setText(R.id.tvFree, "VIP免费");
        }
    }
}
