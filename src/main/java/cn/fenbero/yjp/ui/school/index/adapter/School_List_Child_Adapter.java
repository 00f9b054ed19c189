/*
 * Binds course entries into the item_home_hot row: cover image, title, introduction, a free label
 * and a learner count. BaseQuickAdapter calls convert for each row it binds, reusing recycled view
 * holders.
 */
package cn.fenbero.yjp.ui.school.index.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.school.index.model.SchoolModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class School_List_Child_Adapter extends BaseQuickAdapter<SchoolModel.DataBean.OtherBean.ListBean, BaseViewHolder> {
    public School_List_Child_Adapter(List<SchoolModel.DataBean.OtherBean.ListBean> data) {
        super(R.layout.item_home_hot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolModel.DataBean.OtherBean.ListBean item) {
        ImageView imageView = helper.getView(R.id.ivCover);
        // Glide shows default_course while loading and on failure. The cover is center-cropped
        // first and then given 10-pixel rounded corners, so the corners fit the cropped frame.
        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transforms(
                        new CenterCrop(),
                        new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(imageView);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        // Only 1 and 0 set the label; any other value leaves tvFree with the text the recycled row
        // last held, or the layout default.
        if (item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }else if (item.getIsFree()==0){
            helper.setText(R.id.tvFree,"vip免费");
        }
        // For example, a learnNum of 25 shows "25人学习".
        helper.setText(R.id.tvStudyNum, item.getLearnNum() + "人学习");
    }


}
