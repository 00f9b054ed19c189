/*
 * Shows a paged list of courses chosen by two ids from the launching intent, and opens a course's
 * detail screen when a row is tapped. initView reads the ids, builds the list state in setView,
 * then calls getData for page 1. Pull-to-refresh resets currentPage to 1 and load-more raises it,
 * each after a one-second delay, and both end in getData. The response either replaces the list
 * (page 1) or appends to it. The total from page 1 is kept in count and compared with the
 * adapter's item count to decide when loading stops.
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
import cn.fenbero.yjp.common.MethodUtils;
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
 * 第三级点击后列表
 */
public class Activity_Home_Top_Third extends BaseActivity implements View.OnClickListener{

    //标题
    private String title="";
    private SmartRefreshLayout refresh; //刷新加载
    private RecyclerView rcView;
    private Home_Top_ThirdAdapter adapter;
    private LinearLayout llNodata;
    private List<CourseList.DataBean> data;
    private int currentPage = 1;
    private int count = 0;
    //课程类型
    private int firstId=0;
    private int secondId =0;

    private ImageView _barIvRight;
    /**
     * Puts the title and both ids into the intent under the same keys initView reads back, so a
     * mismatch would silently turn the ids into 0.
     */
    public static void actionStart(Context context,String mTitle,int mfirstId,int mSecondId){
        Intent intent=new Intent(context,Activity_Home_Top_Third.class);
        intent.putExtra("secondId",mSecondId);
        intent.putExtra("firstId",mfirstId);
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
        // Ids missing from the intent read as 0 and are sent to the server as "0".
        firstId=getIntent().getIntExtra("firstId", 0);
        secondId=getIntent().getIntExtra("secondId",0);
        setTitleText(title);
        refresh = findViewById(R.id.refresh);
        rcView = findViewById(R.id.rcView);
        llNodata = findViewById(R.id.llNodata);
        // setView must run before getData, because it creates the data list that the response
        // handler clears and fills, and it attaches the refresh and load-more listeners.
        setView();
        getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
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
                        // The request starts one second after the gesture, and page 1 then
                        // rebuilds both the list and the adapter from scratch.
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
                        // The page is raised before the request, and onFailure lowers it again if
                        // the request fails, so currentPage ends at the last page that loaded.
                        currentPage ++;
                        getData();
                    }
                }, 1000);

            }
        });
    }


    /**
     * The callback reads currentPage when the response arrives, not when the request was sent, so
     * the branch taken depends on the counter's value at that moment.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        //分类ID
        params.put("firstId", String.valueOf(firstId));
        //课程ID
        params.put("secondId", String.valueOf(secondId));
        //当前页
        params.put("currentPage", String.valueOf(currentPage));
        // 每页多少条数据
        params.put("pageSize", String.valueOf(10));
        //登录用户id
        params.put("userId", MethodUtils.getUserId(getContext()));

        new HttpRequest(getContext()).doPost("/course/list", null, params, new HttpStringCallBack() {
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
                        // The raw string is parsed a second time, into CourseList; if that does
                        // not yield a CourseList, the response changes nothing.
                        Object entity = JsonUtils.fromJson(o.toString(), CourseList.class);
                        if (entity instanceof CourseList){
                            CourseList bean=(CourseList)entity;
                            // Page 1 replaces everything. count is taken only from this response,
                            // and data is pointed at the response's own list, which becomes the
                            // list the adapter is built with.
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
                                    // For example, with count 25, ten rows a page and an adapter
                                    // showing only these rows, page 1 gives 10 < 25 so load-more
                                    // stays open, page 2 gives 20, and page 3 reaches 25, which
                                    // closes loading.
                                    if (adapter.getItemCount()<count){
                                        refresh.finishRefresh();
                                    }else{
                                        refresh.finishRefreshWithNoMoreData();
                                    }
                                    // A new listener is set for each new adapter. position indexes
                                    // data, the same list the adapter was built with, so the
                                    // tapped row's id opens the detail screen.
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            CourseDetailsLuboActivity.actionStart(getContext(),data.get(position).getId());
                                        }
                                    });
                                }else{
                                    // An empty first page shows the no-data view and turns off
                                    // further loading.
                                    rcView.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                    refresh.finishRefreshWithNoMoreData();
                                }
                            }else{
                                // Later pages are appended to the list the adapter was built with
                                // and redrawn. An empty page adds nothing, and the count check
                                // then decides whether loading ends.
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
                        // A non-200 code goes to onFailure with the server's message, so it is
                        // shown as a toast and the page counter rolls back, as for a network
                        // failure.
                        onFailure(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors reach onFailure with code 0 and the exception's message as the
                    // toast text.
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
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }


}
