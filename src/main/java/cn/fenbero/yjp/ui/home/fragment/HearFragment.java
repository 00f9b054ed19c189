/*
 * Lists one category's listening items page by page. onCreateView inflates only once, the first
 * time the fragment becomes visible loads page 1, and the refresh layout's listeners change
 * currentPage and call getData after a one-second delay. getData posts category, page and size; a
 * page-1 reply replaces the list and builds a new adapter, any later page appends to the same
 * list, and the count from page 1 decides when no more data remains. Any failure gives back a
 * load-more page and ends both refresh and load-more.
 */
package cn.fenbero.yjp.ui.home.fragment;

import android.content.Context;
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
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsFMActivity;
import cn.fenbero.yjp.ui.home.adapter.HearAdapter;
import cn.fenbero.yjp.ui.home.model.HearList;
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
 * 每日一听：one category's list (argument "categoryId"), ten items per page, with pull-to-refresh
 * and load-more. A tap opens the listening detail.
 */
public class HearFragment extends BaseVPFragment {
    /**
     * Kept across onCreateView calls, so later calls return the same layout with its list already
     * loaded.
     */
    private View view;
    private Context context;
    /**
     * 1-based page number of the most recent request.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refresh;
    private RecyclerView rcView;
    /**
     * Created empty in setView and replaced by the page-1 list; the adapter and the click handler
     * read from that same object.
     */
    private List<HearList.DataBean> data;
    /**
     * Total set from a page-1 reply only; later pages compare against it but never change it.
     */
    private int count = 0;
    private LinearLayout llNodata;
    /**
     * Stays 0 when the fragment was given no arguments.
     */
    private int categoryId = 0;
    private HearAdapter adapter;

    public HearFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_material, container, false);
            context = getActivity();
            initView();
        }
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Page 1 is loaded on first visibility rather than at creation, with currentPage still at
        // its start value 1.
        getData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * Sends currentPage as the caller left it: refresh resets it to 1, load-more increments it.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", String.valueOf(categoryId));
        // With 10 items a page, page 3 asks for items 21 to 30.
        map.put("pageNum", String.valueOf(currentPage));
        map.put("pageSize", "10");
        new HttpRequest(context).doPost("/listenEveryday/list", null, map, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The reply is parsed twice: once as a JSONObject to check code and message,
                    // then into HearList for the items.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // A reply without message or code throws here and lands in the catch below,
                    // which reports it as a failure with code 0.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        Object result = JsonUtils.fromJson(o.toString(), HearList.class);
                        if (result instanceof HearList) {
                            HearList hearList = (HearList) result;
                            if (currentPage == 1) {
                                // Empties the list the old adapter shows; for an empty reply this
                                // is the final state, otherwise the field is replaced just below.
                                HearFragment.this.data.clear();
                                count = hearList.getCount();
                                if (hearList.getData() != null && hearList.getData().size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    rcView.setVisibility(View.VISIBLE);
                                    // The adapter and this field share one list (load-more appends to it).
                                    HearFragment.this.data = hearList.getData();
                                    adapter = new HearAdapter(HearFragment.this.data);
                                    rcView.setLayoutManager(new LinearLayoutManager(context));
                                    rcView.setAdapter(adapter);
                                    // For example count 25 with 10 rows shown lets loading go on,
                                    // while count 8 with 8 rows shown ends it at once.
                                    if (adapter.getItemCount() < count) {
                                        refresh.finishRefresh();
                                    } else {
                                        refresh.finishRefreshWithNoMoreData();
                                    }
                                    // position indexes the shared list, so it still matches after
                                    // later pages are appended.
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            CourseDetailsFMActivity.actionStart(context, HearFragment.this.data.get(position).getId());
                                        }
                                    });
                                } else {
                                    // An empty first page swaps the list for the no-data view and
                                    // stops further loading.
                                    rcView.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                    refresh.finishRefreshWithNoMoreData();
                                }
                            } else {
                                // Appends into the list the adapter holds, so notifyDataSetChanged
                                // shows the new rows; with count 25, page 2 leaves 20 rows and
                                // loading goes on, page 3 reaches 25 and ends it.
                                if (hearList.getData() != null) {
                                    HearFragment.this.data.addAll(hearList.getData());
                                }
                                adapter.notifyDataSetChanged();
                                if (adapter.getItemCount() < count) {
                                    refresh.finishLoadMore();
                                } else {
                                    refresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else {
                        // A non-200 reply is shown to the user and then handled like a transport
                        // failure.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        onFailure(jsonObject.getInt("code"), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed load-more gives its page back, so the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage--;
                }
                // Both are finished because the callback cannot tell whether a refresh or a
                // load-more sent the request.
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

    public void initView() {
        // Read once when the view is built, so the category stays fixed for the fragment's life.
        categoryId = getArguments() != null ? getArguments().getInt("categoryId") : 0;
        refresh = view.findViewById(R.id.refresh);
        rcView = view.findViewById(R.id.rcView);
        llNodata = view.findViewById(R.id.llNodata);
        setView();
    }

    public void setView() {
        // Starting with an empty list lets a page-1 reply clear it even when nothing was loaded
        // before.
        data = new ArrayList<>();
        refresh.setEnableAutoLoadMore(true);//自动加载数据
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page change happens inside the delayed task, just before the request is
                // sent.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes the reply rebuild the list and reread count instead
                        // of appending.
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
                        // Raised before the request and lowered again by onFailure, so a failed
                        // page 3 leaves currentPage at 2 and the next load-more asks for page 3
                        // again.
                        currentPage++;
                        getData();
                    }
                }, 1000);
            }
        });
    }
}
