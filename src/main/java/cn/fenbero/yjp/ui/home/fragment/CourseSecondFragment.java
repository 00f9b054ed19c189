/*
 * Shows a paged list of courses for one first and second category pair, passed in through the
 * arguments bundle. Loading starts on first visibility. Pull-to-refresh resets to page 1 and
 * load-more advances the page, each after a one-second delay, and both then call getData. getData
 * posts the page request, rebuilds the adapter on page 1 or appends to the shared list on later
 * pages, and closes the refresh or load-more indicator once the item count reaches the server's
 * total. On failure the page counter steps back, so the same page is requested again.
 */
package cn.fenbero.yjp.ui.home.fragment;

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
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.adapter.Home_Top_SecondAdapter;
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

public class CourseSecondFragment extends BaseVPFragment implements View.OnClickListener {
    private View view;
    private Context context;
    /**
     * Page to request next: 1 means a fresh load that replaces the list, and any higher value
     * appends.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refresh;
    private RecyclerView rcView;
    private List<CourseList.DataBean> data;
    /**
     * Total course count reported by the server on page 1, compared with the adapter's item count
     * to decide whether more pages exist.
     */
    private int count = 0;
    private LinearLayout llNodata;
    private int firstId = 0;
    private int secondId = 0;
    /**
     * Created only when page 1 returns items; later pages call notifyDataSetChanged on this
     * instance.
     */
    private Home_Top_SecondAdapter adapter;

    /**
     * Packs both category ids into the arguments bundle that initView reads.
     */
    public static CourseSecondFragment newInstance(int firstId, int secondId) {
        Bundle args = new Bundle();
        args.putInt("firstId", firstId);
        args.putInt("secondId", secondId);
        CourseSecondFragment fragment = new CourseSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a re-created view hierarchy reuses the same
        // widgets instead of inflating again.
        if (view == null) {
            //初始化组件
            view = inflater.inflate(R.layout.fragment_material, container, false);
            //获取上下文
            context = getActivity();
            initView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here as well as from onCreateView, so each time the view is attached the
        // arguments are re-read, the listeners re-attached and data replaced with a new empty
        // list.
        initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The first request waits until the fragment is first shown, not until it is created.
        getData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * Sends both category ids, the current page, a fixed page size of 10 and the user id; the
     * callback below handles the reply.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("firstId", String.valueOf(firstId));
        map.put("secondId", String.valueOf(secondId));
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(10));
        map.put("userId", MethodUtils.getUserId(context));
        new HttpRequest(context).doPost("/course/list", null, map, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                String r = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(r);
                    String message = jsonObject.getString("message");
                    // Only code 200 is handled; any other code toasts the server message. A
                    // missing message or code throws, and the catch below counts it as a failure.
                    if (jsonObject.getInt("code") == 200) {
                        //成功
                        Object data = JsonUtils.fromJson(o.toString(), CourseList.class);
                        if (data instanceof CourseList) {
                            CourseList courseList = (CourseList) data;
                            // Page 1 clears and replaces the list, and records the total used by
                            // the paging checks.
                            if (currentPage == 1) {
                                CourseSecondFragment.this.data.clear();
                                count = courseList.getCount();
                                if (courseList.getData().size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    rcView.setVisibility(View.VISIBLE);
                                    // The field now points at the server's list, and the new
                                    // adapter is built on that same list, so later addAll calls on
                                    // the field reach the adapter.
                                    CourseSecondFragment.this.data = courseList.getData();
                                    adapter = new Home_Top_SecondAdapter(CourseSecondFragment.this.data);
                                    rcView.setLayoutManager(new LinearLayoutManager(context));
                                    rcView.setAdapter(adapter);
                                    // With a total of 25 and 10 rows loaded, 10 < 25, so the
                                    // refresh finishes with load-more still open; with a total of
                                    // 8, every row is shown and load-more closes.
                                    if (adapter.getItemCount() < count) {
                                        refresh.finishRefresh();
                                    } else {
                                        refresh.finishRefreshWithNoMoreData();
                                    }
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // The position indexes the field list, which is the
                                            // adapter's list, so the clicked row's course id is
                                            // opened.
                                            CourseDetailsLuboActivity.actionStart(context,CourseSecondFragment.this.data.get(position).getId());
                                        }
                                    });
                                } else {
                                    // An empty first page swaps the list for the no-data view and
                                    // closes load-more.
                                    rcView.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                    refresh.finishRefreshWithNoMoreData();
                                }
                            } else {
                                // Later pages append to the shared list. With 10 per page and a
                                // total of 25, page 3 brings the count to 25, which is no longer
                                // below the total, so load-more closes.
                                CourseSecondFragment.this.data.addAll(courseList.getData());
                                adapter.notifyDataSetChanged();
                                if (adapter.getItemCount() < count) {
                                    refresh.finishLoadMore();
                                } else {
                                    refresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // Routes the server error through onFailure, so the page is rolled back
                        // and both indicators stop.
                        onFailure(jsonObject.getInt("code"), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and missing fields take the same path with code 0.
                    onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Both are finished because a failure can come from either a refresh or a
                // load-more. A failed load-more gives its page back, so the next one asks for that
                // page again.
                if (currentPage > 1) {
                    currentPage--;
                }
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

    public void initView() {
        firstId = getArguments().getInt("firstId");
        secondId = getArguments().getInt("secondId");
        refresh = view.findViewById(R.id.refresh);
        rcView = view.findViewById(R.id.rcView);
        llNodata = view.findViewById(R.id.llNodata);
        setView();
    }

    public void setView() {
        data = new ArrayList<>();
        // Load-more fires by itself when the list is scrolled to its end.
        refresh.setEnableAutoLoadMore(true);//自动加载数据
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Waits one second, then resets to page 1 and requests.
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
                        // The page advances before the request; onFailure undoes this if the
                        // request or its parsing fails.
                        currentPage++;
                        getData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}
