/*
 * Builds one home category page from a single /home/member request: a banner carousel, a
 * horizontal row of buttons and a list of grouped sections, all read from the stored response.
 * Each instance registers a local broadcast receiver when its view is first built and unregisters
 * it in onDestroy. A broadcast with action 1 opens a course, but only on the page that is visible.
 * Banner page changes send the page's colour through the broadcast manager published on HomeIndex.
 * Clicks on buttons and sections open the second- and third-level category screens with this
 * page's category id.
 */
package cn.fenbero.yjp.ui.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Third;
import cn.fenbero.yjp.ui.home.adapter.Home_SecondList_Parent_Adapter;
import cn.fenbero.yjp.ui.home.adapter.TabAdapter;
import cn.fenbero.yjp.ui.home.index.HomeIndex;
import cn.fenbero.yjp.ui.home.model.HomeSecond;
import cn.fenbero.yjp.utils.JsonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_HomeTop extends BaseVPFragment implements View.OnClickListener {
    private View view;
    private Context context;
    private String TAG = "AAA";
    private XBanner banner;
    private TabAdapter adapter;
    private int firstCategoryId = 0;
    /**
     * Holds the last successful response. The banner, tab and list listeners read it again at
     * click or bind time, and it is replaced only when a new response arrives.
     */
    private HomeSecond homeSecond;
    private RecyclerView rcvActive, rcView;
    private LinearLayoutManager manager;
    private Home_SecondList_Parent_Adapter parentAdapter;
    private String title = "";
    /**
     * Static, so every instance shares it; getInstance returns the same app-wide manager whichever
     * instance's context is used.
     */
    public static LocalBroadcastManager localBroadcastManager;
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.home.fragment.Fragment_HomeTop";
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Needs context set first, which onCreateView does before calling initView. The receiver
     * stored here is what onDestroy unregisters.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context); // 获取实例
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);  //监听 LOCAL_BROADCAST 动作的本地广播
    }

    private IntentFilter filter;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing action extra counts as 1, so an intent without it still opens a
                    // course; a missing id becomes 0.
                    int type = intent.getIntExtra("action", 1);
                    // Every category page shown keeps its receiver, so only the one on screen
                    // opens the course.
                    if (type == 1 && isVisible()) {
                        //点击进入课程中
                        CourseDetailsLuboActivity.actionStart(context, intent.getIntExtra("id", 0));
                    }
                }
            } catch (Exception e) {
                Log.e("aaa", e.getMessage());
            }
        }
    }

    /**
     * The title travels with the category id and is passed on unchanged when a button opens the
     * second-level screen.
     */
    public static Fragment_HomeTop newInstance(int firstCategoryId, String title) {
        Bundle args = new Bundle();
        args.putInt("firstCategoryId", firstCategoryId);
        args.putString("title", title);
        Fragment_HomeTop fragment = new Fragment_HomeTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initView and the receiver registration inside it run once
        // per fragment instance, and onDestroy unregisters it.
        if (view == null) {
            //初始化组件
            view = inflater.inflate(R.layout.activity_sex_relative, container, false);
            //获取上下文
            context = getActivity();
            initView();
        }
        return view;
    }

    protected void initView() {
        registerMessageReceiver();
        // Defaults to 0 when the argument is absent.
        firstCategoryId = getArguments().getInt("firstCategoryId", 0);
        title = getArguments().getString("title");
        banner = view.findViewById(R.id.banner);
        rcvActive = view.findViewById(R.id.rcvActive);
        rcView = view.findViewById(R.id.rcView);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onFragmentFirstVisible() {
        // The request is made when the page is first shown, not when it is created.
        getData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Posts only the category id. On code 200 the reply is parsed and the three sections are built
     * from it in order. Any other code shows the server message, while parse errors are only
     * printed and transport failures are ignored, which leaves the page unfilled.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("firstCategoryId", String.valueOf(firstCategoryId));
        new HttpRequest(context).doPost("/home/member", null, map, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                String r = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(r);
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        //成功
                        Object data = JsonUtils.fromJson(o.toString(), HomeSecond.class);
                        if (data instanceof HomeSecond) {
                            homeSecond = (HomeSecond) data;
                            // All three builders read homeSecond, so it must be assigned before
                            // they run.
                            setBanner();
                            setTabView();
                            setViewList();
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Goes to the action and manager published as statics on HomeIndex, not to this class's own,
     * so receivers registered for HomeIndex's action get the colour.
     */
    private void sendBroadcast(int action, String color) {
        Intent inten = new Intent(HomeIndex.LOCAL_BROADCAST);
        inten.putExtra("action", action);
        inten.putExtra("color", color);
        HomeIndex.localBroadcastManager.sendBroadcast(inten);  //发送本地广播
    }

    private void setBanner() {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page change sends action 1 with the colour of the banner at that index.
                sendBroadcast(1, homeSecond.getData().getBanner().get(i).getColor());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Only action 0 is handled: its target string is parsed as an integer course id
                // and the course page opens. Other actions do nothing.
                if (homeSecond.getData().getBanner().get(position).getAction() == 0) {
                    //跳转课程播放页
                    CourseDetailsLuboActivity.actionStart(context, Integer.parseInt(homeSecond.getData().getBanner().get(position).getTarget()));
                }
            }
        });
        banner.setData(homeSecond.getData().getBanner(), null);
        // Images are looked up by position in homeSecond's banner list rather than taken from the
        // model argument, so that list must stay the one passed to setData above.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10));
                Glide.with(context)
                        .load(homeSecond.getData().getBanner().get(position).getImg())
                        .placeholder(R.mipmap.default_banner)
                        .error(R.mipmap.default_banner)
                        .apply(options)
                        .into((ImageView) view);
            }
        });
    }

    public void setTabView() {
        // Every button opens the same second-level screen with this page's title and category id;
        // the clicked position is not used.
        adapter = new TabAdapter(homeSecond.getData().getButton());
        // The manager field is reassigned in setViewList, so after both run it refers to the
        // vertical list's manager; each RecyclerView keeps the manager it was given.
        manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvActive.setLayoutManager(manager);
        rcvActive.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Activity_Home_Top_Second.actionStart(context, title, firstCategoryId);
            }
        });
    }

    public void setViewList() {
        parentAdapter = new Home_SecondList_Parent_Adapter(homeSecond.getData().getOther());
        manager = new LinearLayoutManager(context);
        rcView.setLayoutManager(manager);
        rcView.setAdapter(parentAdapter);
        parentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position selects a section in the other list, and its name and id are passed
                // with the category id to the third-level screen.
                Activity_Home_Top_Third.actionStart(context, homeSecond.getData().getOther().get(position).getName(), firstCategoryId, homeSecond.getData().getOther().get(position).getId());
            }
        });
    }
}
