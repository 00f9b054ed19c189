/*
 * Fetches system messages page by page from /userMessage/list and lists them with pull-to-refresh
 * and load-more. The view is inflated once in onCreateView, and initView then reads the type
 * argument, looks up the views and installs both listeners through setView. The first page is
 * requested when onFragmentFirstVisible runs. Refresh sets currentPage to 1 and load-more
 * increments it before calling getData. On success, page 1 replaces data and the adapter and later
 * pages append; onFailure ends both indicators. All of these share currentPage, count, data and
 * adapter.
 */
package cn.fenbero.yjp.ui.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.fenbero.yjp.ui.message.adapter.MessageSystemAdapter;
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
 * 消息-系统消息列表
 */
public class MessageSystemFragment extends BaseVPFragment implements View.OnClickListener {

    private View view;
    private Context context;
    private RecyclerView rcView;
    /**
     * Pages are counted from 1. count is the server's total from the latest page-1 response and is
     * compared with the shown rows to tell whether more pages exist.
     */
    private int currentPage = 1, pageSize = 10, count = 0;
    private SmartRefreshLayout refresh;
    private LinearLayout llNodata;
    /**
     * Taken from the arguments in initView and sent as the request's type; this tab passes 2.
     */
    private int type = 0;
    private ImageView ivNodata;
    private MessageSystemAdapter adapter;

    /**
     * Starts as an empty list in setView and is replaced by the first non-empty page's list, which
     * the adapter then holds. Later appends therefore reach the adapter directly.
     */
    private List<MessageModel.DataBean> data;

    public MessageSystemFragment() {
    }


    public static MessageSystemFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MessageSystemFragment fragment = new MessageSystemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs on the first call only; later calls hand back the cached view, keeping
        // listeners single and the loaded rows in place.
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
        // getData needs context and the refresh views from initView, so it depends on onCreateView
        // having run first.
        getData();
    }

    public void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MethodUtils.getUserId(context));
        map.put("pageNum", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));
        // Unlike the personal list, no keys parameter is sent here.
        map.put("type", String.valueOf(type));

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

                            // Only a page-1 response rebuilds the adapter and updates count; the
                            // old list is cleared before being replaced.
                            if (currentPage == 1) {
                                data.clear();
                                count = model.getCount();

                                // With no rows on the first page, the list is hidden, llNodata is
                                // shown and the refresh ends with no more data, which stops
                                // load-more.
                                if (model.getData().size() > 0) {
                                    rcView.setVisibility(View.VISIBLE);
                                    llNodata.setVisibility(View.GONE);
                                    data = model.getData();
                                    adapter = new MessageSystemAdapter(data);
                                    rcView.setLayoutManager(new LinearLayoutManager(context));
                                    rcView.setAdapter(adapter);

                                    // Example with count 15 and page size 10: page 1 shows 10
                                    // rows, fewer than 15, so more can load. Page 2 brings the
                                    // total to 15, and load-more finishes with no more data.
                                    if (adapter.getItemCount() < count) {
                                        refresh.finishRefresh();
                                    } else
                                        refresh.finishRefreshWithNoMoreData();
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Looks up data at click time; it is the same list the
                                            // adapter displays, so position matches the tapped
                                            // row.
                                            Activity_Message_Detail.actionStart(context,data.get(position).getId());
                                        }
                                    });
                                } else {
                                    rcView.setVisibility(View.GONE);
                                    refresh.finishRefreshWithNoMoreData();
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Appending relies on the adapter built by an earlier non-empty
                                // page 1 sharing this list; the notify call redraws every row.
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
                        // A non-200 code is shown as a toast and then sent through onFailure,
                        // which closes the indicators and returns a load-more page.
                        onFailure(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures also reach onFailure, with error number 0 and the exception's
                    // message.
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Both indicators are closed on failure. A failed load-more gives its page back,
                // so the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }
        });
    }

    public void initView() {

        // Uses 0 when the argument is missing; newInstance always supplies it.
        type = getArguments().getInt("type", 0);
        refresh = view.findViewById(R.id.refresh);
        rcView = view.findViewById(R.id.rcView);
        ivNodata = view.findViewById(R.id.ivNodata);
        llNodata = view.findViewById(R.id.llNodata);
        setView();
    }

    public void setView() {
        data = new ArrayList<>();
        // Auto load-more lets reaching the bottom of the list trigger the load-more listener.
        refresh.setEnableAutoLoadMore(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each listener posts its work 1000 ms later, and the indicator stays visible
                // until getData's callback finishes it.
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
                        // currentPage moves forward before the request is sent, and onFailure
                        // moves it back if the request fails, so the same page is retried next
                        // time.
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
