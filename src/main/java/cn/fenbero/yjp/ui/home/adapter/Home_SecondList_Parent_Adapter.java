/*
 * Binds each category section into an item_home_toptypelist block with a heading, a find-more area
 * and a vertical list of that section's courses. A tap on a course is not handled here. Instead,
 * sendBroadcast sends an intent through the local broadcast manager held statically by
 * Fragment_HomeTop, which therefore has to exist before any click arrives.
 */
package cn.fenbero.yjp.ui.home.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.fragment.Fragment_HomeTop;
import cn.fenbero.yjp.ui.home.model.HomeSecond;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Home_SecondList_Parent_Adapter extends BaseQuickAdapter<HomeSecond.DataBean.OtherBean, BaseViewHolder> {
    public Home_SecondList_Parent_Adapter(List<HomeSecond.DataBean.OtherBean> data) {
        super(R.layout.item_home_toptypelist,data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeSecond.DataBean.OtherBean item) {
        helper.setText(R.id.tvItemtitle, item.getChineseName());
        // This only registers llFindMore as a child-click target. The response comes from whatever
        // OnItemChildClickListener the owner sets on this adapter.
        helper.addOnClickListener(R.id.llFindMore);
        if(item.getList().size()>0){
            RecyclerView rcChildView = helper.getView(R.id.rcChildView);
            rcChildView.setVisibility(View.VISIBLE);

            Home_SecondList_Child_Adapter child_adapter = new Home_SecondList_Child_Adapter(item.getList());
            rcChildView.setAdapter(child_adapter);
            // A LinearLayoutManager built without an orientation lays the courses out vertically,
            // unlike the horizontal strips elsewhere on the home screen.
            rcChildView.setLayoutManager(new LinearLayoutManager(mContext));
            child_adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, final View view, int position) {
                    // Action 1 is sent with the course id read from the same list that the child
                    // adapter shows.
                    sendBroadcast(1,item.getList().get(position).getId());
                }
            });
        }else {
            helper.getView(R.id.rcChildView).setVisibility(View.GONE);
        }


    }
    /**
     * Puts the action code and id into extras named "action" and "id" on an intent whose action is
     * Fragment_HomeTop.LOCAL_BROADCAST, so only receivers registered for that action get it.
     */
    private void sendBroadcast(int action,int id){
        //创建意图对象
        Intent intent = new Intent(Fragment_HomeTop.LOCAL_BROADCAST);
        //设置携带消息
        intent.putExtra("action", action);
        intent.putExtra("id", id);
        //发送
        Fragment_HomeTop.localBroadcastManager.sendBroadcast(intent);
    }
}
