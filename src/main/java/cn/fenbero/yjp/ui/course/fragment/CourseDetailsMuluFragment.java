/*
 * Shows a course's section list in a pull-to-refresh RecyclerView, fetched page by page from
 * "/courseSection/list" ten items at a time. Building the view reads the courseId argument,
 * installs the refresh and load-more listeners and then starts a refresh; each listener waits one
 * second, sets currentPage and calls getData. A first-page reply replaces the list, builds a new
 * adapter, selects the first row and posts an EventBus event with code 97 that describes it. Later
 * pages are appended to the list. Tapping a different row moves the selection and posts the same
 * kind of event. The fragment expects the arguments set by newInstance.
 */
package cn.fenbero.yjp.ui.course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.adapter.CourseLuboMuluAdapter;
import cn.fenbero.yjp.ui.course.model.CourseDetailsMuLuModel;
import cn.fenbero.yjp.utils.EventBusBean;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 课程详情——目录fragment
 */

public class CourseDetailsMuluFragment extends BaseVPFragment implements View.OnClickListener{

    /**
     * Rows shown by the adapter. A first page with items swaps this field to the model's own list,
     * so later pages are appended to that list.
     */
    private List<CourseDetailsMuLuModel.DataBean> data;
    private CourseLuboMuluAdapter adapter;
    private RecyclerView rcView;
    private SmartRefreshLayout refresh;
    /**
     * Page number (1-based) sent with the next request. The listeners set it before getData, and
     * finishFailed steps it back after a failed load-more.
     */
    private int currentPage = 1;
    private int courseId = 0;
    /**
     * Total number of sections reported by the first page. It is compared with the adapter's item
     * count to decide whether more pages remain.
     */
    private int count = 0;
    private Context context;
    /**
     * Index of the selected row. Each first page resets it to 0, and a tap on this same index is
     * ignored.
     */
    private int mCurrentPosition = 0;

    public static CourseDetailsMuluFragment newInstance(int courseId){
        Bundle args = new Bundle();
        args.putInt("courseId", courseId);
        CourseDetailsMuluFragment fragment = new CourseDetailsMuluFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_details_mulu,container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {

        // getArguments() is read without a check, so the fragment has to be created through
        // newInstance.
        courseId = getArguments().getInt("courseId");
        refresh = view.findViewById(R.id.refresh);
        rcView = view.findViewById(R.id.rcView);
        setView();
        // The refresh listener loads page 1, so setView must run first to install it.
        refresh.autoRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


    public void setView() {

        data = new ArrayList<>();

        // Load-more fires on its own once the list is scrolled to the bottom.
        refresh.setEnableAutoLoadMore(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The page is reset inside the delayed runnable, one second after the gesture, not
                // when the refresh begins.
                layout.getLayout().postDelayed(new Runnable() {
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
            public void onLoadMore(RefreshLayout layout) {
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page. If the request fails, finishFailed undoes
                        // this step.
                        currentPage += 1;
                        getData();
                    }
                }, 1000);
            }
        });



    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(10));
        params.put("courseId", String.valueOf(courseId));
        // Sends the page number, a fixed page size of 10 and the course id, all as strings.
        new HttpRequest(context).doPost("/courseSection/list"
                , null, params, new HttpStringCallBack() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        finishFailed();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        final String msg = t.toString();
                        String message;
                        int code;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            // If the reply has no message or code, this throws, and the catch
                            // below ends the indicator.
                            message = jsonObject.getString("message");

                            code = jsonObject.getInt("code");
                            // Only code 200 is applied; any other code, like a reply that does not
                            // parse, leaves the list as it was and only ends the indicator.
                            if (code == 200) {
                                // Parses the whole reply a second time, now into the model. Any
                                // result other than a model is handled as a failure.
                                Object object = JsonUtils.fromJson(
                                        t.toString(),
                                        CourseDetailsMuLuModel.class);
                                if (object instanceof CourseDetailsMuLuModel) {
                                    final CourseDetailsMuLuModel model = (CourseDetailsMuLuModel) object;

                                    if (currentPage == 1) {
                                        data.clear();
                                        // The total is taken only from page 1 and is used by every
                                        // later load-more.
                                        count = model.getCount();
                                        if (model.getCount() > 0) {

                                            // From here on, data is the model's list object, and
                                            // the adapter below is built over it.
                                            data=model.getData();

                                            // Code 97 carries the first section's time size, id
                                            // and isSingle value, so a subscriber gets a section
                                            // without waiting for a tap.
                                            EventBusBean bean0=new EventBusBean();
                                            bean0.setCode(97);
                                            bean0.setNickName(data.get(0).getTimeSize());
                                            bean0.setSolveId(data.get(0).getId());
                                            bean0.setPosition(data.get(0).getIsSingle());
                                            EventBus.getDefault().post(bean0);
                                            data.get(0).setSelect(true);
                                            mCurrentPosition = 0;


                                            // Every first page builds a new adapter and layout
                                            // manager instead of updating the old ones.
                                            adapter = new CourseLuboMuluAdapter(data);

                                            rcView.setLayoutManager(new LinearLayoutManager(context));
                                            rcView.setAdapter(adapter);

                                            // For example, with count 25 the first page holds 10
                                            // rows, and 10 < 25 keeps load-more open. With count 8
                                            // all 8 rows arrive, so no more data is signalled.
                                            if (adapter.getItemCount() < count) {
                                                refresh.finishRefresh();
                                            } else {
                                                refresh.finishRefreshWithNoMoreData(); 

                                            }



                                            // The click listener is attached to each new adapter.
                                            // Inside it, the adapter parameter hides the field of
                                            // the same name.
                                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {




                                                    // Clears every selection flag, marks only the tapped
                                                    // row, then redraws the whole list before posting
                                                    // the event.
                                                    if (mCurrentPosition != position) {
                                                        mCurrentPosition = position;
                                                        for (int i = 0; i < data.size(); i++) {
                                                            data.get(i).setSelect(false);
                                                        }
                                                        data.get(position).setSelect(true);
                                                        adapter.notifyDataSetChanged();


                                                        EventBusBean bean=new EventBusBean();
                                                        bean.setCode(97);
                                                        bean.setNickName(data.get(position).getTimeSize());
                                                        bean.setSolveId(data.get(position).getId());
                                                        bean.setPosition(data.get(position).getIsSingle());
                                                        EventBus.getDefault().post(bean);

                                                    }




                                                }
                                            });

                                        } else {

                                            // A count of zero leaves the list empty and marks the
                                            // refresh as having no more data.
                                            refresh.finishRefreshWithNoMoreData();

                                        }
                                    } else {


                                        // Appending relies on the adapter built by an earlier
                                        // first page that had items.
                                        data.addAll(model.getData());
                                        adapter.notifyDataSetChanged();

                                        // For example, with count 25 the adapter holds 30 rows
                                        // after page 3, which is not below 25, so load-more is
                                        // closed.
                                        if (adapter.getItemCount() < count) {
                                            refresh.finishLoadMore();
                                        } else {
                                            refresh.finishLoadMoreWithNoMoreData();
                                        }

                                    }
                                } else {
                                    finishFailed();
                                }
                            } else {
                                finishFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishFailed();

                        }
                    }
                });
    }

    /**
     * Ends the refresh or load-more whose page did not arrive. A failed load-more steps the page
     * back, so the next one asks for the same page again.
     */
    private void finishFailed() {
        if (currentPage == 1) {
            refresh.finishRefresh();
        } else {
            currentPage -= 1;
            refresh.finishLoadMore();
        }
    }

}
