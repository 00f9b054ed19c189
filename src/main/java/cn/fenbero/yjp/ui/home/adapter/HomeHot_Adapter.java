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

/**
 * Binds each boutique course from the home model into an item_home_hot card showing a cover,
 * title, introduction, learner count and free-status label. HomeLike_Adapter and
 * HomeLikeChange_Adapter share the same layout and binding steps and differ only in the bean type.
 */
public class HomeHot_Adapter extends BaseQuickAdapter<HomeModel.DataBean.BotiqueCourseListBean, BaseViewHolder> {
    public HomeHot_Adapter(List<HomeModel.DataBean.BotiqueCourseListBean> data) {
        super(R.layout.item_home_hot,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.BotiqueCourseListBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);

        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(ivCover);
        helper.setText(R.id.tvTitle,item.getTitle());
        helper.setText(R.id.tvContent,item.getIntroduce());
        helper.setText(R.id.tvStudyNum,item.getLearnNum()+"人已学");
        // An isFree value of 1 writes the plain free label and 0 writes the VIP-free label. Any
        // other value skips the setText call, so tvFree keeps its current text.
        if(item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }else if(item.getIsFree()==0){
            helper.setText(R.id.tvFree,"vip免费");
        }
    }
}
