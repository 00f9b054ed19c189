/*
 * Builds a home screen whose horizontal tab bar comes from the "/home/tableTags" response, with
 * each tab mapped by index to a child fragment shown in mainFrame. On first view creation it
 * registers a local broadcast receiver that recolours the banner, hooks a scroll listener that
 * fades the top bar, shows any response cached on disk, then requests fresh tabs. A code-200 reply
 * is written back to the cache and rebuilds the tabs through setTopTab. That rebuild resets
 * hometoptab, fragments, lastfragment and topTabTypeAdapter, which the scroll and tab-click
 * handlers read.
 */
package cn.fenbero.yjp.ui.home.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.home.adapter.TopTabTypeAdapter;
import cn.fenbero.yjp.ui.home.fragment.Fragment_HomeTop;
import cn.fenbero.yjp.ui.home.model.HomeTopTab;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.ui.message.activity.Activity_Message;
import cn.fenbero.yjp.utils.JsonUtils;
import cn.fenbero.yjp.utils.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：首页首页
 */
public class HomeIndex extends BaseVPFragment implements View.OnClickListener {

    /**
     * Action both matched by the filter and checked again in onReceive; senders must broadcast it
     * through localBroadcastManager for the banner colour to change.
     */
    public static String LOCAL_BROADCAST = "ccn.xof.yjp.ui.home.index.HomeIndex";
    private Context context;
    private View view;
    private ImageView ivQiandao, ivMsg;
    private ImageView ivBannerHeadBg;
    /**
     * Divisor in the top-bar fade; scroll offsets are measured against it.
     */
    private int imageHeight;
    private RecyclerView rv_topbar;
    private LinearLayoutManager topTabTypemanager;
    private TopTabTypeAdapter topTabTypeAdapter;
    /**
     * Parsed tab list set by readCache or getTopData; stays null until one of them parses a
     * HomeTopTab, which is why the scroll handler checks it.
     */
    private HomeTopTab hometoptab;
    /**
     * Parallel to hometoptab.getData(): element i is the page for tab i.
     */
    private Fragment[] fragments;
    private FrameLayout mainFrame;
    /**
     * Index of the tab fragment on screen, which switchFragment hides before showing the next one.
     */
    private int lastfragment = 0;
    /**
     * True while the view is scrolled below the top, so tab items are flagged only when the top
     * edge is crossed, not on every scroll event.
     */
    private boolean isCroll = false;
    private boolean isQian = false;
    private LinearLayout ll_topbar, llSearch;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;
    private NestedScrollView scrollview;
    // 磁盘缓存
    File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "yjp" + File.separator +
            "cache" + File.separator + "homeindex");

    /**
     * 注册消息接受器.
     */
    public void registerMessageReceiver() {
        // The static manager is reassigned on each registration, and onDestroy unregisters the
        // receiver from it.
        localBroadcastManager=LocalBroadcastManager.getInstance(context);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        // 设置优先级
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    // 创建本地广播管理者
    public static LocalBroadcastManager localBroadcastManager;

    /**
     * Puts str into the arguments under the key "string" before returning the new fragment.
     */
    public static HomeIndex newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("string", str);
        HomeIndex fragment = new HomeIndex();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept, so a repeated onCreateView returns it and initView runs once
        // per instance: one receiver registration, one cache read, one request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_index, container, false);
            // context must be set before initView, since the receiver registration and HttpRequest
            // both use it.
            context = getActivity();
            initView();
        }
        return view;
    }

    private void initView() {
        registerMessageReceiver();
        ll_topbar = view.findViewById(R.id.ll_topbar);
        llSearch = view.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(this);
        rv_topbar = view.findViewById(R.id.rv_topbar);
        ivQiandao = view.findViewById(R.id.ivQiandao);
        ivQiandao.setOnClickListener(this);
        ivMsg = view.findViewById(R.id.ivMsg);
        ivMsg.setOnClickListener(this);
        ivBannerHeadBg = view.findViewById(R.id.iv_banner_head_bg);

        scrollview = view.findViewById(R.id.scrollview);
        //setOnScrollChangeListener,位置变化监听
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any offset below the top gives the light style; only scrollY 0 restores the
                // transparent one.
                if (scrollY > 0) {
                    // Alpha grows with the offset: scrollY 100 against an imageHeight of 200 gives
                    // scale 0.5 and alpha 127.5, cast to 127.
                    float scale = (float) scrollY / imageHeight;
                    float alpha = (255 * scale);
                    ll_topbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    ivMsg.setImageResource(R.mipmap.nva_icon_xiaoxi_black);
                    llSearch.setBackgroundResource(R.drawable.gray_search_bg_17);
                    if (!isCroll) {
                        isCroll = true;
                        if (hometoptab != null) {
                            for (int i = 0; i < hometoptab.getData().size(); i++) {
                                hometoptab.getData().get(i).setScroll(true);
                            }
                            // topTabTypeAdapter is created in setTopTab right after hometoptab is
                            // assigned, so the null check on hometoptab covers the adapter too.
                            topTabTypeAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Alpha 0 makes the bar fully transparent whatever the RGB values are.
                    ll_topbar.setBackgroundColor(Color.argb(0, 227, 29, 26));
                    ivMsg.setImageResource(R.mipmap.nva_icon_xiaoxi);
                    llSearch.setBackgroundResource(R.drawable.white_search_bg_17);
                    if (isCroll) {
                        isCroll = false;
                        if (hometoptab != null) {
                            for (int i = 0; i < hometoptab.getData().size(); i++) {
                                hometoptab.getData().get(i).setScroll(false);
                            }
                            topTabTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        mainFrame = view.findViewById(R.id.mainFrame);
        // The cached tabs are shown first; when the request succeeds, setTopTab runs again and
        // replaces them.
        readCache();
        getTopData();
    }

    //请求对应的栏目
    public void getTopData() {
        Map<String, String> map = new HashMap<>();
        HttpRequest httpRequest = new HttpRequest(context);
        // onFailure is empty, so on a failed request whatever readCache showed stays on screen.
        httpRequest.doPost("/home/tableTags", null, map, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                try {
                    String result = object.toString();
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    // Only code 200 updates the cache and tabs; any other code just shows the
                    // server message. A missing "message" or "code" key throws and lands in the
                    // catch.
                    if (code == 200) {
                        // The whole response is cached, so readCache can parse it into HomeTopTab
                        // exactly like a live reply.
                        addCache(jsonObject);
                        Object data = JsonUtils.fromJson(object.toString(), HomeTopTab.class);
                        // A null result or any other type from fromJson leaves the current tabs
                        // untouched.
                        if (data instanceof HomeTopTab) {
                            hometoptab = (HomeTopTab) data;
                            setTopTab();
                        }
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error_code, String error_message) {

            }
        });
    }

    public void setTopTab() {
        // Entry 0 always becomes a HomeChildIndex, and every later entry becomes a
        // Fragment_HomeTop. Each call rebuilds the whole array; an empty list leaves it empty.
        fragments = new Fragment[hometoptab.getData().size()];
        //设置首个fragment
        if (hometoptab.getData().size() > 0) {
            fragments[0] = HomeChildIndex.newInstance(hometoptab.getData().get(0).getFirstCategoryId());
        }
        for (int i = 1; i < hometoptab.getData().size(); i++) {
            fragments[i] = Fragment_HomeTop.newInstance(hometoptab.getData().get(i).getFirstCategoryId(),
                    hometoptab.getData().get(i).getChineseName());
        }
        // The reply can arrive after the fragment is detached, when getChildFragmentManager would
        // throw; commitAllowingStateLoss also lets the commit go through after the state has been
        // saved.
        if (isAdded() && hometoptab.getData().size() > 0) {
            getChildFragmentManager().beginTransaction().replace(R.id.mainFrame, fragments[0]).commitAllowingStateLoss();
        }
        // The first fragment is the one shown now, whichever tab was picked before.
        lastfragment = 0;
        // A new layout manager and adapter are built on every call, so the cached and live tab
        // lists each get their own.
        topTabTypemanager = new LinearLayoutManager(context);
        topTabTypemanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (hometoptab.getData().size() > 0) {
            // Marks the first tab selected to match the fragment just placed in mainFrame.
            hometoptab.getData().get(0).setSelect(true);
        }
        topTabTypeAdapter = new TopTabTypeAdapter(hometoptab.getData());
        rv_topbar.setLayoutManager(topTabTypemanager);
        rv_topbar.setAdapter(topTabTypeAdapter);

        topTabTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting one leaves exactly one selected tab.
                for (int i = 0; i < hometoptab.getData().size(); i++) {
                    hometoptab.getData().get(i).setSelect(false);
                }
                hometoptab.getData().get(position).setSelect(true);
                topTabTypeAdapter.notifyDataSetChanged();
                // Tapping the tab already shown only refreshes the highlight.
                if (lastfragment != position) {
                    switchFragment(lastfragment, position);
                    //记录当前Fragment
                    lastfragment = position;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //切换Fragment
    private void switchFragment(int lastfragment, int index) {
        // Hide and show keep each tab's fragment and its view alive instead of recreating them on
        // each switch.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(fragments[lastfragment]);//隐藏上个Fragment
        // A tab's fragment is added on its first visit and only shown after that; fragments[0] was
        // already added by the replace in setTopTab.
        if (fragments[index].isAdded() == false) {
            transaction.add(R.id.mainFrame, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }

    //广播
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing "action" extra defaults to 1, so a broadcast carrying only "color"
                    // still recolours the banner.
                    int action = intent.getIntExtra("action", 1);
                    switch (action) {
                        case 1:
                            String color = intent.getStringExtra("color");
                            // The extra holds hex digits without '#': "FF0000" becomes "#FF0000",
                            // which is red. A null or malformed value makes parseColor throw
                            // IllegalArgumentException, which is caught below.
                            ivBannerHeadBg.setBackgroundColor(Color.parseColor("#" + color));
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                Toast.makeText(context, "此功能完善中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivMsg:
                // 用户未登录
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    // 跳转到登录页面
                    LoginVerificationCodeActivity.actionStart(context, "");
                } else {
                    Activity_Message.actionStart(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in initView, which the cached view limits to one per
        // instance.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 添加缓存数据
    // 把JSONObject转换成字节的形式添加到缓存里面去
    public void addCache(final JSONObject jsonData) {
        // The write runs off the main thread. It opens its own DiskLruCache and closes it again.
        new Thread(new Runnable() {
            // The cache is opened with app version 1, one value per key and a 100 MiB limit (1024
            // * 1024 * 100 = 104,857,600 bytes). readCache must use the same version and value
            // count.
            public void run() {
                try {
                    // 指定主目录
                    DiskLruCache diskLruCache = DiskLruCache.open(cacheDir,
                            1,
                            1,
                            1024 * 1024 * 100);
                    // The key "homeindex" is the one readCache looks up; DiskLruCache keys must be
                    // lowercase letters, digits, '_' or '-'.
                    DiskLruCache.Editor editor = diskLruCache.edit("homeindex");
                    // edit returns null while another edit of the same key is open; this write is
                    // then dropped.
                    if (editor != null) {
                        // index与readCache方法中的0要一致
                        OutputStream outputStream = editor.newOutputStream(0);
                        // 字节
                        byte[] bytes = jsonData.toString().getBytes();
                        outputStream.write(bytes);
                        outputStream.close();
                        // Until commit, readers still see the previous entry, so a half-written
                        // response is never read.
                        editor.commit();
                    }
                    // Flushing writes the journal so the committed entry is still found after
                    // close and on the next open.
                    diskLruCache.flush();
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 初始化加载缓存的数据
    public void readCache() {
        try {
            // 如果路径不存在，就创建
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Unlike addCache, this open and read happen on the calling thread.
            DiskLruCache diskLruCache = DiskLruCache.open(cacheDir,
                    1,
                    1,
                    1024 * 1024 * 100);
            DiskLruCache.Snapshot snapshot = diskLruCache.get("homeindex");
            if (snapshot != null) {
                // 缓存的数据显示
                try {
                    // Value index 0 is the single value addCache writes through
                    // newOutputStream(0).
                    JSONObject cacheData = new JSONObject(snapshot.getString(0));
                    Object data = JsonUtils.fromJson(cacheData.toString(), HomeTopTab.class);
                    if (data instanceof HomeTopTab) {
                        hometoptab = (HomeTopTab) data;
                        setTopTab();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Log.e("aaa", "缓存里面没有数据");
            }
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
