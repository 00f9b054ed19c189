/*
 * Shows each kindergarten category as a titled section holding its own nested course list. Every
 * bind builds a fresh Kindergarten_List_Child_Adapter over that category's list. A tap on a course
 * sends a local broadcast carrying action 1 and the course id. Taps on the find-more area go to
 * this adapter's child-click listener.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.activity.Activity_Kindergarten;
import cn.fenbero.yjp.ui.my.model.Kindergarten;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Kindergarten_List_Parent_Adapter extends BaseQuickAdapter<Kindergarten.DataBean.OtherBean, BaseViewHolder> {
    public Kindergarten_List_Parent_Adapter(List<Kindergarten.DataBean.OtherBean> data) {
        super(R.layout.item_home_toptypelist, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Kindergarten.DataBean.OtherBean item) {
        helper.setText(R.id.tvItemtitle, item.getChineseName());
        helper.addOnClickListener(R.id.llFindMore);
        // getList() must be non-null. An empty list hides the nested RecyclerView instead of
        // attaching an adapter.
        if (item.getList().size() > 0) {
            RecyclerView rcChildView = helper.getView(R.id.rcChildView);
            rcChildView.setVisibility(View.VISIBLE);
            Kindergarten_List_Child_Adapter adapter = new Kindergarten_List_Child_Adapter(item.getList());
            rcChildView.setAdapter(adapter);
            rcChildView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the same list that was handed to the child adapter, so it
                    // selects the tapped course.
                    sendBroadcast(1, item.getList().get(position).getId());
                }
            });
        } else {
            helper.getView(R.id.rcChildView).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the action code and id as int extras named "action" and "id".
     * Activity_Kindergarten.localBroadcastManager is used without a check, so it must be assigned
     * before any course is tapped.
     */
    private void sendBroadcast(int action, int id) {
        Intent intent = new Intent(Activity_Kindergarten.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("id", id);
        Activity_Kindergarten.localBroadcastManager.sendBroadcast(intent);
    }

}
