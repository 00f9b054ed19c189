/*
 * Renders one card from a HomeFree into the item_free_child layout that HomeFamous_ChildAdapter
 * also uses, showing a cover image and a title. HomeFreeAdapter builds one of these for each row
 * and owns the click handling.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeFree;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeFree_ChildAdapter extends BaseQuickAdapter<HomeFree, BaseViewHolder> {
    public HomeFree_ChildAdapter(List<HomeFree> data) {
        super(R.layout.item_free_child,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFree item) {
        ImageView ivCover = helper.getView(R.id.ivCover);

        // The same placeholder serves both loading and failure, and the cover is center-cropped
        // before its corners are rounded by 10 pixels.
        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.default_famous)
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                .error(R.mipmap.default_famous)
                .into(ivCover);

        helper.setText(R.id.tvTitle,item.getTitle());
    }
}
