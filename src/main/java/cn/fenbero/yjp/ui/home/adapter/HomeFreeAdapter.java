package cn.fenbero.yjp.ui.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.home.model.HomeFree;
import cn.fenbero.yjp.utils.EventBusBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each row of this adapter holds a whole List<HomeFree> rather than a single item, and shows it as
 * a horizontal strip through HomeFree_ChildAdapter. A tap on a card posts an EventBusBean with
 * code 98 and that card's id on the default EventBus.
 */
public class HomeFreeAdapter extends BaseQuickAdapter<List<HomeFree>, BaseViewHolder> {
    public HomeFreeAdapter(List<List<HomeFree>> data) {
        super(R.layout.item_home_free,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<HomeFree> item) {
        RecyclerView rcView = helper.getView(R.id.rcView);
        // There is no empty check here: an empty inner list still gets an adapter and simply shows
        // no cards.
        HomeFree_ChildAdapter adapter = new HomeFree_ChildAdapter(item);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                EventBusBean bean = new EventBusBean();
                bean.setCode(98);
                // i is the position in the inner list passed to this bind, so it maps directly to
                // item.get(i).
                bean.setSolveId(item.get(i).getId());
                EventBus.getDefault().post(bean);
            }
        });
    }
}
