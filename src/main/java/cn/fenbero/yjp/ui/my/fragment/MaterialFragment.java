/*
 * Shows one category's material list with pull-to-refresh and paged load-more, fetched by POST
 * from /dataCloud/list. The category comes from the arguments set by newInstance and is read in
 * initView. getData sends categoryId, currentPage and pageSize, and its callback either rebuilds
 * the list for page 1 or appends to it for later pages. currentPage is shared state: the refresh
 * listener resets it to 1, the load-more listener raises it, and onFailure lowers it after a
 * failed later page. The first fetch happens when the fragment first becomes visible.
 */
package cn.fenbero.yjp.ui.my.fragment;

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
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.my.activity.Activity_Material_Detail;
import cn.fenbero.yjp.ui.my.adapter.MaterialAdapter;
import cn.fenbero.yjp.ui.my.model.MateralList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseVPFragment implements View.OnClickListener {
    private int categoryId=0;
    /**
     * count is the total the server reports with page 1, and each page compares the adapter's item
     * count with it. With pageSize 10 and count 25, pages 1 to 3 are fetched; after page 3 the
     * adapter holds 25 rows, so no more data is signalled.
     */
    private int currentPage=1,pageSize=10,count=0;
    private Context context;
    private View view;
    private SmartRefreshLayout refresh;
    /**
     * Backing list of the adapter: page 1 replaces it with the server's list and later pages
     * append to it.
     */
    private List<MateralList.DataBean> data;
    private LinearLayout llNodata;
    private MaterialAdapter materialAdapter;
    private RecyclerView rcView;
    /**
     * The category goes into the arguments bundle so initView can read it back.
     */
    public static MaterialFragment newInstance(int categoryId){
        Bundle args=new Bundle();
        args.putInt("categoryId",categoryId);
        MaterialFragment fragment=new MaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onFragmentFirstVisible() {
        // Loads page 1 only on first visibility, not on every visibility change.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * 初始化视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so when the view is created again the same
        // view is returned without inflating or running initView here.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_material,container,false);
            context=getActivity();
            initView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs again on every view creation; setView keeps the list the adapter already
        // holds.
        initView();
    }

    public void getData(){
        Map<String,String>mParams=new HashMap<>();
        mParams.put("categoryId",String.valueOf(categoryId));
        mParams.put("currentPage",String.valueOf(currentPage));
        mParams.put("pageSize",String.valueOf(pageSize));
        new HttpRequest(context).doPost("/dataCloud/list", null, mParams, MateralList.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // A reply without a list (an error code) counts as a failure.
                if (response instanceof MateralList && ((MateralList) response).getData() != null){
                    MateralList materalList= (MateralList) response;
                    // Page 1, from the first load or a pull-down refresh, sets the total count and
                    // rebuilds the adapter and layout manager; later pages only append.
                    if (currentPage==1){
                        data.clear();
                        count=materalList.getCount();
                        if (materalList.getData().size()>0){
                            llNodata.setVisibility(View.GONE);
                            rcView.setVisibility(View.VISIBLE);
                            // The server's list becomes both the data field and the new adapter's
                            // list, so later addAll calls on data reach the adapter directly.
                            data=materalList.getData();
                            materialAdapter=new MaterialAdapter(data);
                            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
                            rcView.setLayoutManager(layoutManager);
                            rcView.setAdapter(materialAdapter);
                            // With count 25 and 10 rows on page 1, 10 < 25 keeps load-more
                            // available; with count 8 and 8 rows, the refresh ends with no more
                            // data.
                            if (materialAdapter.getItemCount()<count){
                                refresh.finishRefresh();
                            }else {
                                refresh.finishRefreshWithNoMoreData();
                            }

                            materialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Reads the data field at click time, so after load-more the
                                    // position also covers appended rows.
                                    Activity_Material_Detail.actionStart(context,data.get(position).getId(),data.get(position).getDocUrl());
                                }
                            });
                        }else {
                            rcView.setVisibility(View.GONE);
                            refresh.finishRefreshWithNoMoreData();
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }else {
                        data.addAll(materalList.getData());
                        materialAdapter.notifyDataSetChanged();
                        if (materialAdapter.getItemCount()<count){
                            refresh.finishLoadMore();
                        }else {
                            refresh.finishLoadMoreWithNoMoreData();
                        }
                    }

                } else {
                    // Uses the failure path, so both indicators end, a toast shows and a later
                    // page number is rolled back.
                    onFailure(0, "网络异常");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Both are finished, since a failure can end a refresh or a load-more. A failed
                // load-more gives its page back, so the next one asks for that page again.
                if (currentPage > 1) {
                    currentPage--;
                }
                refresh.finishRefresh();
                refresh.finishLoadMore();
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

 public void  initView(){
     // Requires the arguments bundle created by newInstance.
     categoryId=getArguments().getInt("categoryId");
     refresh=view.findViewById(R.id.refresh);
     rcView=view.findViewById(R.id.rcView);
     llNodata=view.findViewById(R.id.llNodata);
     setView();
 }
 public void setView(){
     // The list is created only once, so a second call keeps rows already loaded.
     if (data==null){
         data=new ArrayList<>();
     }
     refresh.setEnableAutoLoadMore(true);
     refresh.setOnRefreshListener(new OnRefreshListener() {
         @Override
         public void onRefresh(RefreshLayout refreshLayout) {
             // Each pull waits 1000 ms, then resets to page 1 and fetches; the indicator stays
             // until the callback finishes it.
             refreshLayout.getLayout().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     currentPage=1;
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
                     // The page is raised before the request; onFailure lowers it again so the
                     // next load-more asks for the same page.
                     currentPage++;
                     getData();
                 }
             }, 1000);
         }
     });

 }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}
