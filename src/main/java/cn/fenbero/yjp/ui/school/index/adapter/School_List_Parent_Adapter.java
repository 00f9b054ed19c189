/*
 * Binds each school section into a header row with a title, a "find more" area and a nested list
 * of its courses built with School_List_Child_Adapter. Taps on the find-more area go to this
 * adapter's child-click listener. Taps on a nested course send a local broadcast to SchoolIndex
 * with action 1 and the course id.
 */
package cn.fenbero.yjp.ui.school.index.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.school.index.index.SchoolIndex;
import cn.fenbero.yjp.ui.school.index.model.SchoolModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class School_List_Parent_Adapter extends BaseQuickAdapter<SchoolModel.DataBean.OtherBean, BaseViewHolder> {
    public School_List_Parent_Adapter(List<SchoolModel.DataBean.OtherBean> data) {
        super(R.layout.item_home_toptypelist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolModel.DataBean.OtherBean item) {
        helper.setText(R.id.tvItemtitle, item.getChineseName());
        // Registers the view so its clicks reach the OnItemChildClickListener set on this adapter
        // rather than the row click.
        helper.addOnClickListener(R.id.llFindMore);
        // getList must not be null, since its size is read without a check.
        if (item.getList().size() > 0) {
            RecyclerView recyclerView = helper.getView(R.id.rcChildView);
            // Set visible explicitly because a recycled row may have been hidden by the else
            // branch for an empty section.
            recyclerView.setVisibility(View.VISIBLE);
            // A new child adapter and layout manager are created every time the row is bound.
            School_List_Child_Adapter child_adapter = new School_List_Child_Adapter(item.getList());
            recyclerView.setAdapter(child_adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            child_adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The child adapter was built from this same list, so the clicked position
                    // indexes it directly.
                    sendBroadcast(1, item.getList().get(position).getId());
                }
            });
        } else {
            helper.getView(R.id.rcChildView).setVisibility(View.GONE);
        }


    }

    /**
     * The id travels in the "id" extra, and the broadcast goes through the static manager held by
     * SchoolIndex.
     */
    private void sendBroadcast(int action, int id) {
        Intent intent = new Intent(SchoolIndex.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("id", id);
        SchoolIndex.localBroadcastManager.sendBroadcast(intent);
    }
}
