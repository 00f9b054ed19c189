/*
 * Binds each famous-list entry into a row with an avatar, a nickname and a horizontal strip of
 * that entry's courses. Every bind builds a fresh HomeFamous_ChildAdapter over the entry's course
 * list. A tap on a course posts an EventBusBean with code 99 and the course id on the default
 * EventBus, so the subscribers registered there handle the response rather than this adapter.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeModel;
import cn.fenbero.yjp.utils.EventBusBean;
import cn.fenbero.yjp.utils.PictureUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFamousAdapter extends BaseQuickAdapter<HomeModel.DataBean.FamousListBean, BaseViewHolder> {
    public HomeFamousAdapter(List<HomeModel.DataBean.FamousListBean> data) {
        super(R.layout.item_home_famous,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.FamousListBean item) {
        ImageView ivHeadphoto = helper.getView(R.id.ivHeadphoto);

        // The default head image shows while loading and again if loading fails, and the avatar
        // passes through the transformation from PictureUtils.
        Glide.with(mContext)
                .load(item.getAvatar())
                .placeholder(R.mipmap.default_dongtai_head)
                .apply(new RequestOptions().transform(new PictureUtils()))
                .error(R.mipmap.default_dongtai_head)
                .into(ivHeadphoto);

        helper.setText(R.id.tvNickName,item.getNickName());

        // An empty course list hides the strip instead of building an adapter for it. A recycled
        // row may come hidden, so a list with courses shows it again.
        if(item.getCourses().size()>0){
            RecyclerView rcChild = helper.getView(R.id.rcChild);
            rcChild.setVisibility(View.VISIBLE);
            // A new child adapter and layout manager are attached on every bind, so the strip
            // always reflects the current item even when the row view is recycled.
            HomeFamous_ChildAdapter adapter = new HomeFamous_ChildAdapter(item.getCourses());
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rcChild.setAdapter(adapter);
            rcChild.setLayoutManager(manager);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    EventBusBean bean = new EventBusBean();
                    bean.setCode(99);
                    // Position i indexes the same course list the child adapter was built from.
                    // For example, a tap on the third card posts the id of getCourses().get(2).
                    bean.setSolveId(item.getCourses().get(i).getId());
                    EventBus.getDefault().post(bean);
                }
            });
        }else{
            helper.getView(R.id.rcChild).setVisibility(View.GONE);
        }

    }
}
