/*
 * Fetches the user's personal messages page by page from /userMessage/list and shows them in a
 * pull-to-refresh list. onCreateView inflates the layout once and calls initView, which reads the
 * type argument, finds the views and, through setView, installs the refresh and load-more
 * listeners. The first load is requested from onFragmentFirstVisible. Pull-down resets currentPage
 * to 1; load-more increments it. The response handler either replaces the list (page 1) or appends
 * to it (later pages), and onFailure closes both indicators. currentPage, count, data and adapter
 * are shared by all of these paths.
 */
package cn.fenbero.yjp.ui.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.message.activity.Activity_Message_Detail;
import cn.fenbero.yjp.ui.message.adapter.MessageAdapter;
import cn.fenbero.yjp.ui.message.model.MessageModel;
import cn.fenbero.yjp.utils.JsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息-我的消息列表
 */
public class MessageFragment extends BaseVPFragment implements View.OnClickListener {

    private View view;
    private Context context;
    private RecyclerView rcView;
    /**
     * currentPage starts at 1. count holds the total reported by the latest page-1 response, and
     * comparing it with the shown rows decides whether more pages remain.
     */
    private int currentPage = 1, pageSize = 10, count = 0;
    private SmartRefreshLayout refresh;
    private LinearLayout llNodata;
    /**
     * Set from the arguments in initView and sent as the request's type; this tab passes 1.
     */
    private int type = 0;
    private MessageAdapter adapter;
    /**
     * Sent with every request as an empty string; nothing here assigns it.
     */
    private String keys = "";

    /**
     * Created empty in setView. After a non-empty first page it becomes the very list the adapter
     * holds, so appending to it and notifying the adapter updates the rows.
     */
    private List<MessageModel.DataBean> data;

    public MessageFragment() {
    }


    public static MessageFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and setup happen only once; later calls return the cached view, so listeners
        // are not installed twice and the loaded list survives.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            context = getActivity();
            initView();
        }
        return view;

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    protected void onFragmentFirstVisible() {
        // getData uses context and the refresh views assigned in initView, so onCreateView must
        // have run before this.
        getData();
    }

    public void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MethodUtils.getUserId(context));
        map.put("pageNum", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("type", String.valueOf(type));
        map.put("keys", keys);

        new HttpRequest(context).doPost("/userMessage/list", null, map, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object result) {
                String res = result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        Object object = JsonUtils.fromJson(result.toString(), MessageModel.class);
                        if (object instanceof MessageModel) {

                            MessageModel model = (MessageModel) object;

                            // Page 1 rebuilds the list and adapter from scratch, and it is the
                            // only place where count is updated.
                            if (currentPage == 1) {
                                data.clear();
                                count = model.getCount();

                                // An empty first page hides the list, shows llNodata and marks no
                                // more data, so load-more does not continue.
                                if (model.getData().size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    rcView.setVisibility(View.VISIBLE);
                                    data = model.getData();
                                    adapter = new MessageAdapter(data);
                                    rcView.setLayoutManager(new LinearLayoutManager(context));
                                    rcView.setAdapter(adapter);

                                    // Example with count 23 and page size 10: page 1 shows 10
                                    // rows, fewer than 23, so the refresh ends normally. Page 2
                                    // reaches 20, still short. Page 3 reaches 23, and load-more
                                    // ends with no more data.
                                    if (adapter.getItemCount() < count) {
                                        refresh.finishRefresh();
                                    } else
                                        refresh.finishRefreshWithNoMoreData();
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Reads the field data at click time, which is the
                                            // adapter's own list, so position picks the tapped
                                            // row's id.
                                            Activity_Message_Detail.actionStart(context, data.get(position).getId());
                                        }
                                    });
                                } else {
                                    rcView.setVisibility(View.GONE);
                                    refresh.finishRefreshWithNoMoreData();
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages append to the list the adapter already holds, so
                                // this branch expects an adapter created by an earlier non-empty
                                // page 1.
                                data.addAll(model.getData());
                                adapter.notifyDataSetChanged();
                                if (adapter.getItemCount() < count)
                                    refresh.finishLoadMore();
                                else
                                    refresh.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // After the toast, a non-200 code is handled like a network failure, so
                        // the indicators close and a load-more page is handed back.
                        onFailure(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors also go through onFailure, with error number 0.
                    onFailure(0, e.getMessage());
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Both indicators are finished so neither is left spinning. A failed load-more
                // gives its page back, so the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }

        });
    }

    public void initView() {
        // Falls back to 0 if the argument is missing; newInstance always sets it.
        type = getArguments().getInt("type", 0);
        refresh = view.findViewById(R.id.refresh);
        rcView = view.findViewById(R.id.rcView);
        llNodata = view.findViewById(R.id.llNodata);

        setView();
    }

    public void setView() {
        data = new ArrayList<>();
        // With auto load-more on, scrolling to the end of the list triggers the load-more listener
        // below.
        refresh.setEnableAutoLoadMore(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both listeners wait 1000 ms before touching currentPage and calling getData, and
                // the indicator keeps showing during that wait.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getData();
                    }
                }, 1000);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; if the request fails, onFailure
                        // steps it back.
                        currentPage++;
                        getData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
