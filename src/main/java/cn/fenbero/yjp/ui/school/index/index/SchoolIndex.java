/*
 * Shows a school page whose banner, five-column icon grid and section list are all built from one
 * SchoolModel. When the fragment first becomes visible, it fills the page from a disk cache on
 * external storage and then posts to the server. A reply with code 200 is written back to that
 * cache and redraws the page, and pull-to-refresh repeats the post after a one-second delay.
 * Scrolling fades the top bar in, and a local broadcast can open a course detail screen.
 * initBanner, setMenus and setViewList all read schoolModel, so it must be assigned before any of
 * them runs.
 */
package cn.fenbero.yjp.ui.school.index.index;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.adapter.HomeMenuAdapter;
import cn.fenbero.yjp.ui.menus.MenuModel;
import cn.fenbero.yjp.ui.message.activity.Activity_Message;
import cn.fenbero.yjp.ui.school.index.adapter.School_List_Parent_Adapter;
import cn.fenbero.yjp.ui.school.index.model.SchoolModel;
import cn.fenbero.yjp.utils.JsonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.disklrucache.DiskLruCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//学校秀
public class SchoolIndex extends BaseVPFragment implements View.OnClickListener {

    private View view;

    private ImageView ivMsg;

    private RecyclerView rcParent;

    private ImageView ivBannerHeadBg;
    private XBanner banner;
    private LinearLayout llSearch;
    private RecyclerView rcvActive;
    private HomeMenuAdapter homeMenuAdapter;

    private NestedScrollView scrollview;
    private RelativeLayout ll_topbar;
    private SmartRefreshLayout refresh;

    private int imageHeight;

    private Context context;

    /**
     * Set by readCache or by a successful getData, each time replacing the previous model; the
     * three build methods and their click listeners read whichever model is current.
     */
    private SchoolModel schoolModel;
    private List<MenuModel> menuModels;
    private School_List_Parent_Adapter parentAdapter;


    /**
     * Static, so it holds the manager from the instance that most recently called
     * registerMessageReceiver; onDestroy unregisters through it.
     */
    public static LocalBroadcastManager localBroadcastManager;  // 广播管理者
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;   // 广播接收者
    /**
     * The same string serves as the filter action and as the check in MyBroadcastReceiver, so
     * senders must use exactly this value.
     */
    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.ui.school.index.SchoolIndex";



    //--------------------------------缓存部分-------------------------------
    File cacheDir = new File(Environment.getExternalStorageDirectory()+File.separator+"yjp"+ File.separator+"cache"+File.separator+"schoolindex");
    //--------------------------------缓存部分-------------------------------

    // 注册广播接收者
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);                              // 注册本地广播监听器
    }

    public static SchoolIndex newInstance(String param1) {
        SchoolIndex fragment = new SchoolIndex();
        Bundle args = new Bundle();
        args.putString("string", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a later call returns the same tree and skips
        // initView, which avoids a second receiver registration and a second round of listener
        // binding.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_school_index,container,false);

            context = getActivity();
            initView();

        }
        return view;
    }


    private void initView() {
        //注册广播
        registerMessageReceiver();
        rcParent = view.findViewById(R.id.rcParent);

        refresh = view.findViewById(R.id.refresh);
        // Only pull-down refresh is used, since the page has no paging.
        refresh.setEnableLoadMore(false);
        refresh.setEnableNestedScroll(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                // getData runs one second after the pull, and the spinner keeps turning until
                // getData's callback calls finishRefresh.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();

                    }
                }, 1000);
            }
        });

        llSearch = view.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(this::onClick);

        ivMsg = view.findViewById(R.id.ivMsg);
        ivMsg.setOnClickListener(this::onClick);

        ivBannerHeadBg = view.findViewById(R.id.iv_banner_head_bg);

        banner = view.findViewById(R.id.banner);

        ll_topbar = view.findViewById(R.id.ll_topbar);

        scrollview=view.findViewById(R.id.scrollview);
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    // 根据滑动的距离动态改变顶栏透明度
                    float alpha = (float) scrollY/imageHeight*255;
                    // Alpha grows with scroll distance and is capped at 255. For example, scrollY
                    // 100 and imageHeight 200 give 100/200*255 = 127.5, cast to 127, a half-opaque
                    // white bar. The dark icon and gray search background apply as soon as any
                    // scroll has happened.
                    ll_topbar.setBackgroundColor(Color.argb((int) Math.min(alpha, 255.0F),255,255,255));

                    ivMsg.setImageResource(R.mipmap.nva_icon_xiaoxi_black);
                    llSearch.setBackgroundResource(R.drawable.gray_search_bg_17);
                }else{
                    // At the top, alpha 0 makes the bar fully transparent whatever its RGB, and
                    // the light icon and white search box return.
                    ll_topbar.setBackgroundColor(Color.argb(0,227,29,26));
                    ivMsg.setImageResource(R.mipmap.nva_icon_xiaoxi);
                    llSearch.setBackgroundResource(R.drawable.white_search_bg_17);
                }
            }
        });


        /**
         * 活动列表
         */
        rcvActive = view.findViewById(R.id.rcvActive);
        // Five icons per row; for example, seven icons fill one row of five and a second row of
        // two.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context,5);
        rcvActive.setLayoutManager(gridLayoutManager);

    }

    public void setViewList(){
        // A new adapter is created on each call, so every cache load or refresh replaces the list
        // rather than appending to it.
        parentAdapter = new School_List_Parent_Adapter(schoolModel.getData().getOther());
        rcParent.setLayoutManager(new LinearLayoutManager(context));
        rcParent.setAdapter(parentAdapter);
        parentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the llFindMore child open the second-level page. Position indexes
                // the same getOther list the adapter was built from, passing that section's name
                // and first id.
                if(view.getId() == R.id.llFindMore){
                    Activity_Home_Top_Second.actionStart(context,schoolModel.getData().getOther().get(position).getName(),schoolModel.getData().getOther().get(position).getFirstId());
                }
            }
        });
    }

    public void setMenus(){
        // Copies each icon's image and name into a MenuModel in the same order, so the click
        // position below maps back to the matching icon entry.
        menuModels = new ArrayList<>();
        for(int i=0;i<schoolModel.getData().getIcon().size();i++){
            menuModels.add(new MenuModel(schoolModel.getData().getIcon().get(i).getImg(),schoolModel.getData().getIcon().get(i).getName()));
        }
        homeMenuAdapter = new HomeMenuAdapter(menuModels);
        rcvActive.setAdapter(homeMenuAdapter);
        homeMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Activity_Home_Top_Second.actionStart(context,schoolModel.getData().getIcon().get(position).getName(),schoolModel.getData().getIcon().get(position).getFirstCategoryId());
            }
        });
    }

    private void initBanner() {
        // An empty banner list hides the banner entirely.
        if (schoolModel.getData().getBanner().size() > 0){
            banner.setVisibility(View.VISIBLE);

            //设置轮播背景颜色(有些窗口吸顶的时候背景色。)
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The header background follows the selected slide. The color field gets a "#"
                    // prefix and must be hex that Color.parseColor accepts, or parseColor throws.
                    ivBannerHeadBg.setBackgroundColor(Color.parseColor("#"+schoolModel.getData().getBanner().get(position).getColor()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // loadBanner below reads each image URL by position from schoolModel rather than from
            // its model argument.
            banner.setData(schoolModel.getData().getBanner(),null); //第二个参数为提示文字资源集合
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // Images are center-cropped with 10-pixel rounded corners, and the default
                    // banner image shows while loading and on error.
                    Glide.with(context).load(schoolModel.getData().getBanner().get(position).getImg())
                            .placeholder(R.mipmap.default_banner)
                            .error(R.mipmap.default_banner)
                            .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10)))
                            .into((ImageView) view);
                }
            });

        }else{
            banner.setVisibility(View.GONE);
        }

    }

    /**
     * Posts to "/school/member" and redraws the page from the reply. The refresh spinner stops
     * whatever the answer, so a failed pull can be tried again.
     */
    public void getData(){
        // Posts an empty parameter map, and both callbacks work directly on this fragment's views.
        new HttpRequest(context).doPost("/school/member", null, new HashMap<String, String>(), new HttpStringCallBack(){
            @Override
            public void onSuccess(Object result) {
                try {
                    String strResult = result.toString();
                    JSONObject jsonObject=new JSONObject(strResult);
                    // The value is discarded, but getString throws if "message" is missing, and
                    // the catch then skips the rest of the handling.
                    jsonObject.getString("message");
                    int code=jsonObject.getInt("code");

                    if(code==200){
                        // The raw reply is cached before mapping, so a code-200 reply is stored
                        // even if it does not map to SchoolModel.
                        addCache(jsonObject);
                        Object object=JsonUtils.fromJson(result.toString(),SchoolModel.class);
                        // Any other result type leaves the previous model and page in place.
                        if(object instanceof SchoolModel){
                            refresh.finishRefresh();
                            schoolModel = (SchoolModel) object;

                            initBanner();
                            setMenus();
                            setViewList();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                refresh.finishRefresh();

            }

            @Override
            public void onFailure(int i, String s) {
                refresh.finishRefresh();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered once per instance, with the view, in initView.
        if (myBroadcastReceiver != null) {
            // The null check covers a fragment destroyed before initView ran, when no receiver was
            // ever created.
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The cache gives an immediate page from the last saved reply, and the network reply then
        // replaces it. readCache runs synchronously on the calling thread.
        readCache();
        getData();
    }



    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                Toast.makeText(context,"此功能完善中，敬请期待！！！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivMsg:
                Activity_Message.actionStart(context);
                break;
        }
    }

    /**
     * 本地对象声明
     *
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // "action" defaults to 1 and "id" defaults to 0, so an intent carrying only the
                // action string opens course detail with id 0.
                if (LOCAL_BROADCAST.equals(intent.getAction()) && intent.getIntExtra("action",1)==1) {
                    CourseDetailsLuboActivity.actionStart(context,intent.getIntExtra("id",0));
                }
            }
            catch (Exception e){
                // Any exception from starting the activity is only logged.
                Log.e("aaa",e.getMessage());
            }

        }
    }

    //---------------缓存部分
    /**
     * 添加缓存
     */
    public void addCache(final JSONObject jsonObject) {

        // Runs off the main thread and opens the cache on each call, then closes it again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens with app version 1 and one value per entry, capped at 10 * 1024 * 1024
                    // = 10,485,760 bytes. readCache opens with the same version and value count so
                    // that it can see this entry.
                    DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
                    //缓存插入指定数据
                    DiskLruCache.Editor editor = diskLruCache.edit("schoolindex");
                    // edit returns null while another edit on the same key is still open, and in
                    // that case this write is skipped.
                    if (editor != null) {
                        OutputStream out = editor.newOutputStream(0);
                        // Stores the whole reply, including code and message, as JSON text in
                        // value index 0, which is the index readCache reads.
                        out.write(jsonObject.toString().getBytes());
                        out.close();
                        // commit publishes the entry, and flush and close then write the journal
                        // and release the cache before the thread ends.
                        editor.commit();

                    }
                    diskLruCache.flush();
                    diskLruCache.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * 读取缓存中的数据
     */
    public void readCache() {
        try {
            // Creates the cache directory on first use, before the cache is opened.
            if (!cacheDir.exists()) { // 如果不存在，就创建该目录
                cacheDir.mkdirs();
            }
            DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
            // DiskLruCache的get()函数接收一个参数,要获取数据的Key
            // 调用get()会返回一个Snapshot对象,我们从这个对象中获取到输入流
            DiskLruCache.Snapshot snapshot = diskLruCache.get("schoolindex");
            // A null snapshot means no reply has yet been committed under this key.
            if (snapshot != null) {

                try {
                    // The cached string is parsed and serialized again before mapping, so
                    // malformed text surfaces here as a JSONException.
                    JSONObject myJsonObject = new JSONObject(snapshot.getString(0));
                    Object object=JsonUtils.fromJson(myJsonObject.toString(),SchoolModel.class);
                    // Cached data drives the same three build methods as a network reply.
                    if(object instanceof SchoolModel){
                        schoolModel = (SchoolModel) object;
                        initBanner();
                        setMenus();
                        setViewList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("aaa", "缓存里面没有数据");
            }
            // Closes after both the hit and the miss path. An IOException from open skips building
            // the page and is only printed.
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
