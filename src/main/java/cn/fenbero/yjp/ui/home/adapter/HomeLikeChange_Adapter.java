/*
 * Binds each HomeLikeChange.DataBean into the item_home_hot card that HomeHot_Adapter and
 * HomeLike_Adapter also use. The cover is loaded through Glide with the default_course image as
 * both placeholder and error fallback. Its data comes from its own HomeLikeChange model rather
 * than from HomeModel.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeLikeChange;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeLikeChange_Adapter extends BaseQuickAdapter<HomeLikeChange.DataBean, BaseViewHolder> {
    public HomeLikeChange_Adapter(List<HomeLikeChange.DataBean> data) {
        super(R.layout.item_home_hot,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeLikeChange.DataBean item) {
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
        // Only the values 1 and 0 change the label, to the free and VIP-free texts respectively.
        // Any other value leaves tvFree untouched.
        if(item.getIsFree()==1){
            helper.setText(R.id.tvFree,"免费");
        }else if(item.getIsFree()==0){
            helper.setText(R.id.tvFree,"vip免费");
        }
    }
}
