/*
 * Shows the kindergarten college screen, where one POST to /school/childSchoolMember fills a
 * banner, a five-column icon menu, a list of sections and a list of materials. initView registers
 * a local broadcast receiver, finds the views and starts the first load; a pull-down refresh calls
 * getData again. Each successful reply replaces the kindergarten field, and only then do
 * setBanner, setMenus, setViewList and setMaterial read it and rebuild their adapters. Click
 * listeners read that field when tapped, so they follow the latest reply. A matching local
 * broadcast opens a course detail screen.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.activity.Activity_Kindergarten_all;
import cn.fenbero.yjp.ui.home.adapter.HomeMenuAdapter;
import cn.fenbero.yjp.ui.menus.MenuModel;
import cn.fenbero.yjp.ui.my.adapter.Kindergarten_List_Parent_Adapter;
import cn.fenbero.yjp.ui.my.adapter.Kindergarten_MaterialAdapter;
import cn.fenbero.yjp.ui.my.model.Kindergarten;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//幼教学院
public class Activity_Kindergarten extends BaseActivity implements View.OnClickListener {
    private ImageView _barIvRight;
    private SmartRefreshLayout refresh;
    private XBanner banner;
    private RecyclerView rcvActive;
    private TextView tvMaterial;
    private RecyclerView rcParent;
    private LinearLayout llmaterial;
    private RecyclerView rcView;
    /**
     * Holds the latest successful reply and is null until one arrives; the item click listeners
     * index into its lists by position.
     */
    private Kindergarten kindergarten;
    private HomeMenuAdapter homeMenuAdapter;
    /**
     * setMenus rebuilds this on every reply, and the menu click handler reads the tapped item's
     * name and category id from it by position.
     */
    private List<MenuModel> menuModels;
    private Kindergarten_List_Parent_Adapter parentAdapter;
    private Kindergarten_MaterialAdapter materialAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_kindergarten;
    }

    /**
     * 注册广播接收者
     */
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.my.activity.Activity_Kindergarten";//广播的唯一标识
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Because this is static, it holds the manager from the latest registerMessageReceiver call,
     * and onDestroy unregisters through it.
     */
    public static LocalBroadcastManager localBroadcastManager;

    /**
     * Registers a new MyBroadcastReceiver for LOCAL_BROADCAST through LocalBroadcastManager, so
     * only intents sent through that manager inside this process reach it. initView calls this, so
     * each initView call adds another receiver instance, which onDestroy removes.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());//注册本地动态广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Activity_Kindergarten.LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Kindergarten.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        registerMessageReceiver();
        setTitleText("幼教学院");
        _barIvRight = findViewById(R.id._barIvRight);
        banner = findViewById(R.id.banner);
        rcvActive = findViewById(R.id.rcvActive);
        tvMaterial = findViewById(R.id.tvMaterial);
        tvMaterial.setOnClickListener(this::onClick);
        rcParent = findViewById(R.id.rcParent);
        llmaterial = findViewById(R.id.llmaterial);
        rcView = findViewById(R.id.rcView);
        refresh = findViewById(R.id.refresh);
        // Only pull-down refresh is used, because a single request returns the whole page.
        refresh.setEnableLoadMore(false);
        refresh.setEnableNestedScroll(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull waits 1000 ms before reloading. The indicator stays up until getData's
                // answer, a Kindergarten result or a failure, calls finishRefresh.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1000);
            }
        });
        // Runs the first load; the listener above handles only later pulls.
        getData();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<>();
        // Posts an empty parameter map, and the reply is parsed into Kindergarten before the
        // callback gets it.
        new HttpRequest(getContext()).doPost("/school/childSchoolMember", null, params, Kindergarten.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // A reply without data (an error code) counts as a failure, which leaves
                        // the screen as it was.
                        if (data instanceof Kindergarten && ((Kindergarten) data).getData() != null) {
                            refresh.finishRefresh();
                            kindergarten = (Kindergarten) data;
                            // These four calls come after the assignment because each one reads
                            // kindergarten.getData(); each builds a new adapter instead of
                            // updating the old one.
                            setBanner();
                            setMenus();
                            setViewList();
                            setMaterial();
                        } else {
                            onFailure(0, "网络异常");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        refresh.finishRefresh();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //设置banner
    private void setBanner() {
        // An empty banner list hides the banner. A non-empty list is handed to XBanner, which
        // loads each page by its position.
        if (kindergarten.getData().getBanner().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setData(kindergarten.getData().getBanner(), null);
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // Takes the image URL by position from the current banner list, not from
                    // model. It uses the application context, center-crops, rounds the corners
                    // with a 10 px radius and shows default_banner on error.
                    Glide.with(Activity_Kindergarten.this
                                    .getApplicationContext())
                            .load(kindergarten.getData().getBanner().get(position).getImg())
                            .error(R.mipmap.default_banner).apply(new RequestOptions().transforms(new CenterCrop(),
                                    new RoundedCorners(10))).into((ImageView) view);
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    public void setMenus() {
        // The menu grid is made visible only when icons exist, but the adapter and listener are
        // still built when the list is empty.
        if (kindergarten.getData().getIcon().size() > 0) {
            rcvActive.setVisibility(View.VISIBLE);
        }
        menuModels = new ArrayList<>();
        for (int i = 0; i < kindergarten.getData().getIcon().size(); i++) {
            menuModels.add(new MenuModel(kindergarten.getData().getIcon().get(i).getImg(),
                    kindergarten.getData().getIcon().get(i).getName(), kindergarten.getData().getIcon().get(i).getFirstCategoryId()));
        }
        homeMenuAdapter = new HomeMenuAdapter(menuModels);
        // Uses five columns, so 7 icons lay out as one row of 5 and one row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 5);
        rcvActive.setLayoutManager(layoutManager);
        rcvActive.setAdapter(homeMenuAdapter);
        homeMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routes by display name: 资料云库 and 全部课程 open fixed screens, and any other name
                // opens the second-level listing with its firstCategoryId.
                switch (menuModels.get(position).getActiveName()) {
                    case "资料云库":
                        Activity_Material.actionStart(Activity_Kindergarten.this.getContext());
                        break;
                    case "全部课程":
                        Activity_Kindergarten_all.actionStart(Activity_Kindergarten.this.getContext(), "全部课程");
                        break;
                    default:
                        Activity_Home_Top_Second.actionStart(Activity_Kindergarten.this.getContext(), menuModels.get(position).getActiveName(), menuModels.get(position).getFirstCategoryId());
                        break;

                }
            }
        });
    }

    public void setViewList() {
        // Each entry of getOther becomes one section row.
        parentAdapter = new Kindergarten_List_Parent_Adapter(kindergarten.getData().getOther());
        rcParent.setLayoutManager(new LinearLayoutManager(getContext()));
        rcParent.setAdapter(parentAdapter);
        parentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the llFindMore child does anything; it opens the second-level
                // listing with that section's name and firstId.
                int id = view.getId();
                if (id == R.id.llFindMore) {
                    Activity_Home_Top_Second.actionStart(Activity_Kindergarten.this.getContext(), kindergarten.getData().getOther().get(position).getName(), kindergarten.getData().getOther().get(position).getFirstId());
                }
            }
        });
    }

    public void setMaterial() {
        // The material header and list are made visible only when dataCloud has items.
        if (kindergarten.getData().getDataCloud().size() > 0) {
            llmaterial.setVisibility(View.VISIBLE);
            rcView.setVisibility(View.VISIBLE);
        }
        materialAdapter = new Kindergarten_MaterialAdapter(kindergarten.getData().getDataCloud());
        rcView.setLayoutManager(new LinearLayoutManager(getContext()));
        rcView.setAdapter(materialAdapter);
        materialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the material detail screen with the tapped item's id and document URL.
                Activity_Material_Detail.actionStart(getContext(), kindergarten.getData().getDataCloud().get(position).getId(),
                        kindergarten.getData().getDataCloud().get(position).getDocUrl());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver held in myBroadcastReceiver after super.onDestroy.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same screen as the 资料云库 menu icon.
            case R.id.tvMaterial:
                Activity_Material.actionStart(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Reacts only to intents whose action is LOCAL_BROADCAST and starts a course detail screen
     * from the activity's context.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Activity_Kindergarten.LOCAL_BROADCAST.equals(action)) {
                    // If the "action" extra is missing it counts as 1, which opens the course; any
                    // other value is ignored. If the "id" extra is missing, 0 is passed.
                    int type = intent.getIntExtra("action", 1);
                    if (type == 1) {
                        CourseDetailsLuboActivity.actionStart(getContext(), intent.getIntExtra("id", 0));
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while reading the intent or starting the screen is caught
                // here and logged under tag "aaa".
                Log.e("aaa", e.getMessage());
            }
        }
    }


}
