/*
 * Binds each guess-like entry of the home model into an item_home_hot card with a rounded,
 * center-cropped cover, a default_course fallback, the title, introduction, learner count and free
 * label. Its binding is the same as HomeLikeChange_Adapter's, so a change to the card layout
 * affects both.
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

public class HomeLike_Adapter extends BaseQuickAdapter<HomeModel.DataBean.GuessLikeListBean, BaseViewHolder> {
    public HomeLike_Adapter(List<HomeModel.DataBean.GuessLikeListBean> data) {
        super(R.layout.item_home_hot,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.GuessLikeListBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);

        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_course)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_course)
                .into(ivCover);
        helper.setText(R.id.tvTitle,item.getTitle());
        helper.setText(R.id.tvContent,item.getIntroduce());
        // The suffix is appended to the learner count by string concatenation, so a count of 0
        // still renders as "0" followed by the suffix.
        helper.setText(R.id.tvStudyNum,item.getLearnNum()+"人已学");
         if(item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }else if(item.getIsFree()==0){
            helper.setText(R.id.tvFree,"vip免费");
        }

    }
}
