/*
 * Binds each course of a home category section into an item_home_hot card with a rounded,
 * center-cropped cover, a default_course fallback, the title, introduction, learner count and free
 * label. Home_SecondList_Parent_Adapter creates one instance for each section and handles the
 * clicks.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeSecond;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Home_SecondList_Child_Adapter extends BaseQuickAdapter<HomeSecond.DataBean.OtherBean.ListBean, BaseViewHolder> {
    public Home_SecondList_Child_Adapter(List<HomeSecond.DataBean.OtherBean.ListBean> data) {
        super(R.layout.item_home_hot,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeSecond.DataBean.OtherBean.ListBean item) {
        ImageView ivCourseCover = helper.getView(R.id.ivCover);

        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(ivCourseCover);
        helper.setText(R.id.tvTitle,item.getTitle());
        helper.setText(R.id.tvContent,item.getIntroduce());
        helper.setText(R.id.tvStudyNum,item.getLearnNum()+"人已学");
        // Every isFree value other than 1 falls into the else branch, so the label is always set,
        // and it uses upper-case VIP here.
        if(item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }else{
            helper.setText(R.id.tvFree,"VIP免费");
        }
    }
}
