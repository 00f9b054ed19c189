/*
 * Shows a paged list of all courses, with no filter, and opens a course's detail screen when a row
 * is tapped. initView reads only the title, builds the list state in setView, then calls getData
 * for page 1. Pull-to-refresh resets currentPage to 1 and load-more raises it, each after a
 * one-second delay, before calling getData again. Page 1 replaces the list and records the
 * server's total in count. Later pages append to the list until the item count reaches that total.
 * Only a non-200 response shows a message.
 */
package cn.fenbero.yjp.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
 *幼教微课   查看全部
 */
public class Activity_Kindergarten_all extends BaseActivity implements View.OnClickListener{

    //标题
    private String title="";
    private SmartRefreshLayout refresh; //刷新加载
    private RecyclerView rcView;
    private Home_Top_ThirdAdapter adapter;
    private LinearLayout llNodata;
    private List<CourseList.DataBean> data;
    //当前页码
    private int currentPage = 1;
    //获取多少条数据
    private int pageSize = 10;
    //总数
    private int count = 0;

    private ImageView _barIvRight;
    /**
     * Only the title travels in the intent; nothing from it narrows which courses are requested.
     */
    public static void actionStart(Context context,String mTitle){
        Intent intent=new Intent(context,Activity_Kindergarten_all.class);
        intent.putExtra("title",mTitle);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void init(Bundle bundle) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        title=getIntent().getStringExtra("title");
        setTitleText(title);
        refresh = findViewById(R.id.refresh);
        rcView = findViewById(R.id.rcView);
        llNodata = findViewById(R.id.llNodata);
        // setView must run first, because it creates the data list that the response handler
        // clears and fills, and it attaches the refresh and load-more listeners.
        setView();
        getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        // Reuses the third-level list's layout, so the refresh, rcView and llNodata ids are found
        // in that shared layout.
        return R.layout.activity_home_top_third;
    }


    public void setView(){
        data=new ArrayList<>();
        refresh.setEnableAutoLoadMore(true);//是否在列表滚动到底部时自动加载更多
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request starts one second after the pull, and page 1 then rebuilds
                        // the list and adapter.
                        currentPage =1;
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
                        // The page is raised before the request, and onFailure lowers it again on
                        // failure.
                        currentPage ++;
                        getData();
                    }
                }, 1000);

            }
        });
    }


    /**
     * Sends only the page number and pageSize. The callback reads currentPage when the response
     * arrives, so that value picks the replace or append branch.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        //当前页码
        params.put("currentPage", String.valueOf(currentPage));
        // 获取多少条数据
        params.put("pageSize", String.valueOf(pageSize));

        new HttpRequest(getContext()).doPost("/course/allCourseList", null, params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                String json = o.toString();
                try {
                    JSONObject mOpenJson = new JSONObject(json);
                    // getString throws when "message" is absent; that is caught below, so such a
                    // response adds no rows even with code 200 and counts as a failure.
                    String message = mOpenJson.getString("message");
                    int code = mOpenJson.getInt("code");

                    if (code == 200) {
                        // The string is parsed again into CourseList; if that does not yield a
                        // CourseList, nothing changes.
                        Object entity = JsonUtils.fromJson(o.toString(), CourseList.class);
                        if (entity instanceof CourseList){
                            CourseList bean=(CourseList)entity;
                            // count comes only from the first page, and data becomes the
                            // response's own list, which is handed to the new adapter.
                            if (currentPage==1){
                                data.clear();
                                count = bean.getCount();
                                if (bean.getData().size()>0){
                                    llNodata.setVisibility(View.GONE);
                                    rcView.setVisibility(View.VISIBLE);
                                    data =bean.getData();
                                    adapter = new Home_Top_ThirdAdapter(data);
                                    rcView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    rcView.setAdapter(adapter);
                                    // For example, with count 25 and pageSize 10, and an adapter
                                    // showing only these rows, pages 1 and 2 leave 10 and 20 rows
                                    // and keep loading open; page 3 reaches 25 and closes it.
                                    if (adapter.getItemCount()<count){
                                        refresh.finishRefresh();
                                    }else{
                                        refresh.finishRefreshWithNoMoreData();
                                    }
                                    // position indexes data, the list the adapter was built with,
                                    // so the tapped row's id opens the detail screen.
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            CourseDetailsLuboActivity.actionStart(getContext(),data.get(position).getId());
                                        }
                                    });
                                }else{
                                    // An empty first page swaps in the no-data view and stops
                                    // further loading.
                                    llNodata.setVisibility(View.VISIBLE);
                                    rcView.setVisibility(View.GONE);
                                    refresh.finishRefreshWithNoMoreData();
                                }
                            }else{
                                // Later pages are appended to the adapter's list and redrawn, and
                                // an empty page then lets the count check end loading.
                                data.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                if (adapter.getItemCount()<count){
                                    refresh.finishLoadMore();
                                }else{
                                    refresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else {
                        // The toast is shown here rather than in onFailure, so only a non-200 code
                        // shows the server's message; parse errors and other calls to this
                        // onFailure show none.
                        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                        onFailure(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are only logged, then onFailure rolls the page back and stops
                    // both indicators.
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Both indicators are stopped, since this callback does not know whether a refresh
                // or a load-more started the request. A failed load-more gives its page back, so
                // the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage --;
                }
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }
        });
    }


}
