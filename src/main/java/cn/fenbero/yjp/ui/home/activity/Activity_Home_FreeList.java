/*
 * Lists free courses from "/course/freeList" in a pull-to-refresh RecyclerView, pageSize rows per
 * request. initView reads the title extra, sets up the refresh and load-more listeners in setView,
 * then requests page 1. Each gesture updates currentPage before calling getData. The callback
 * reads that field to choose between replacing the list and appending to it. The first page's
 * count is kept as the total that later pages are measured against. Server errors and parse errors
 * both go through onFailure, which undoes a load-more page increment and closes both indicators.
 */
package cn.fenbero.yjp.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.adapter.Home_Top_ThirdAdapter;
import cn.fenbero.yjp.ui.home.model.CourseList;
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
 * 免费列表
 */
public class Activity_Home_FreeList extends BaseActivity implements View.OnClickListener {
    private RecyclerView rcView;
    private SmartRefreshLayout refresh;
    private LinearLayout llNodata;

    private ImageView _barIvRight;

    private String title = "";
    /**
     * Next page to request; the callback also checks it to tell a fresh first page from an
     * appended one.
     */
    private int currentPage = 1;
    /**
     * Sent with every request; it sets how many rows each load-more adds, while the stop point
     * comes from count.
     */
    private int pageSize = 10;
    /**
     * Total items reported with page 1, compared with the adapter's size to decide whether another
     * page exists.
     */
    private int count = 0;
    private Home_Top_ThirdAdapter adapter;
    /**
     * Backs the list and the item clicks; course ids are looked up here by the clicked position.
     */
    private List<CourseList.DataBean> data;

    public static void actionStart(Context mContext, String title) {
        Intent intent = new Intent(mContext, Activity_Home_FreeList.class);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // A missing title extra yields null, overwriting the empty default.
        title = getIntent().getStringExtra("title");
        setTitleText(title);
        refresh = findViewById(R.id.refresh);
        rcView = findViewById(R.id.rcView);
        llNodata = findViewById(R.id.llNodata);
        setView();
        getData();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home_top_third;
    }

    public void setView() {
        data = new ArrayList<>();
        // Allows load-more to start on its own once the list is scrolled to the bottom.
        refresh.setEnableAutoLoadMore(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The one-second delay runs before the page reset, so getData and its callback
                // both see page 1.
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
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Moved forward before the call so the request asks for the following
                        // page; onFailure moves it back if the request fails.
                        currentPage += 1;
                        getData();

                    }
                }, 1000);
            }
        });
    }

    public void getData() {
        Map<String, String> keyVales = new HashMap<>();
        keyVales.put("currentPage", String.valueOf(currentPage));
        // Both paging values are sent as strings.
        keyVales.put("pageSize", String.valueOf(pageSize));
        new HttpRequest(getContext()).doPost("/course/freeList", null, keyVales, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                String s = data.toString();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        Object object = JsonUtils.fromJson(data.toString(), CourseList.class);
                        if (object instanceof CourseList) {
                            CourseList courseList = (CourseList) object;
                            // Evaluated with the page value current when the response comes back.
                            if (currentPage == 1) {
                                // The list is emptied first so a refresh never keeps rows from the
                                // previous load.
                                Activity_Home_FreeList.this.data.clear();
                                count = courseList.getCount();
                                if (courseList.getData().size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    rcView.setVisibility(View.VISIBLE);
                                    // The field switches to the response's own list, and the
                                    // adapter is built on it; later pages are appended to this
                                    // list object.
                                    Activity_Home_FreeList.this.data = courseList.getData();
                                    adapter = new Home_Top_ThirdAdapter(Activity_Home_FreeList.this.data);
                                    rcView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    rcView.setAdapter(adapter);
                                    // Example: with count 15 and pageSize 10, page 1 shows 10 of
                                    // 15 and keeps load-more open; page 2 brings the total to 15
                                    // and ends with no more data.
                                    if (adapter.getItemCount() < count) {
                                        refresh.finishRefresh();
                                    } else {
                                        refresh.finishRefreshWithNoMoreData();
                                    }
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            CourseDetailsLuboActivity.actionStart(getContext(), Activity_Home_FreeList.this.data.get(position).getId());
                                        }
                                    });
                                } else {
                                    // No rows on page 1 shows the empty view and marks the refresh
                                    // as having no more data.
                                    rcView.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                    refresh.finishRefreshWithNoMoreData();
                                }
                            } else {
                                // Later pages are added to the end of the same list, and the
                                // adapter is told its data changed.
                                Activity_Home_FreeList.this.data.addAll(courseList.getData());
                                adapter.notifyDataSetChanged();
                                if (adapter.getItemCount() < count) {
                                    refresh.finishLoadMore();
                                } else {
                                    refresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getContext(),
                                message,
                                Toast.LENGTH_SHORT).show();
                        // The server's message is shown, then the failure path runs with the
                        // server's code.
                        onFailure(jsonObject.getInt("code"), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing problem is reported as status 0 with the exception text.
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int status, String error_msg) {
                // Both indicators are closed here, since the callback does not know whether a
                // refresh or a load-more started the request. A failed load-more gives its page
                // back, so the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                refresh.finishLoadMore();
                refresh.finishRefresh();

            }
        });

    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void initData() {

    }
}
