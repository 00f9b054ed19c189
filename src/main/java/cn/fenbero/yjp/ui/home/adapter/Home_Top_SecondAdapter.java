/*
 * Binds each CourseList.DataBean into an item_list_top_line row. It shows a cover loaded through
 * Glide, with default_course displayed while loading or on failure, plus the title, introduction,
 * learner count and a free-status label.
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

public class Home_Top_SecondAdapter extends BaseQuickAdapter<CourseList.DataBean, BaseViewHolder> {

    public Home_Top_SecondAdapter(List<CourseList.DataBean> data) {
        super(R.layout.item_list_top_line,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseList.DataBean item) {
        ImageView ivCourseCover = helper.getView(R.id.ivCover);

        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(ivCourseCover);

        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvContent, item.getIntroduce());
        helper.setText(R.id.tvStudyNum,item.getLearnNum()+"人已学");
        // A value of 0 selects the VIP-free label and 1 selects the plain free label. Any other
        // value leaves tvFree unchanged.
        if(item.getIsFree()==0){
            helper.setText(R.id.tvFree,"VIP免费");
        }else if(item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }
    }

}
