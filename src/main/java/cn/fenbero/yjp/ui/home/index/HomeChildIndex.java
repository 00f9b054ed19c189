/*
 * Builds a home tab as a fragment that shows a banner, an icon menu and several course lists from
 * one server response. The first time it becomes visible it draws whatever response was last
 * cached on disk, then posts to "/home/member" and, on code 200, caches the raw JSON and redraws.
 * The parsed HomeModel is kept in the shared model field, which every set method reads and which
 * item-click listeners read again at click time. Views used by the set methods are found in
 * initView, so onCreateView must have run before any data arrives. EventBus registration in
 * initView is paired with unregistering in onDestroy.
 */
package cn.fenbero.yjp.ui.home.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsFMActivity;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Hearthearing;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_BotiqueList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_FreeList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.adapter.HomeFamousAdapter;
import cn.fenbero.yjp.ui.home.adapter.HomeFreeAdapter;
import cn.fenbero.yjp.ui.home.adapter.HomeHear_Adapter;
import cn.fenbero.yjp.ui.home.adapter.HomeHot_Adapter;
import cn.fenbero.yjp.ui.home.adapter.HomeLikeChange_Adapter;
import cn.fenbero.yjp.ui.home.adapter.HomeLike_Adapter;
import cn.fenbero.yjp.ui.home.adapter.HomeMenuAdapter;
import cn.fenbero.yjp.ui.home.model.HomeFree;
import cn.fenbero.yjp.ui.home.model.HomeLikeChange;
import cn.fenbero.yjp.ui.home.model.HomeModel;
import cn.fenbero.yjp.ui.menus.MenuModel;
import cn.fenbero.yjp.utils.EventBusBean;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh, the "change" button and EventBus events all feed back into the same set methods
 * or open other screens.
 */
public class HomeChildIndex extends BaseVPFragment implements View.OnClickListener {

    /**
     * Taken from getActivity in onCreateView and used for adapters, layout managers, toasts and
     * starting screens.
     */
    private Context context;
    /**
     * Inflated once and kept, so a later onCreateView returns the same view instead of inflating
     * and registering again.
     */
    private View view;
    /**
     * Latest parsed home data, from the cache or the network; each load replaces it and the set
     * methods read only this field.
     */
    private HomeModel model;
    private RecyclerView rcvActive;
    private List<MenuModel> menuModels;
    private HomeMenuAdapter homeMenuAdapter;
    private LinearLayoutManager manager, managerLike, managerHear;
    private RecyclerView rcFree;
    private RecyclerView rcHearning;
    /**
     * Free courses regrouped into pairs by splitList; each inner list is one column of the
     * horizontal free list.
     */
    private List<List<HomeFree>> datas;
    private HomeFreeAdapter freeAdapter;
    private HomeFamousAdapter famousAdapter;
    private RecyclerView rcFamous;
    private HomeHot_Adapter homeHotAdapter;
    private RecyclerView rvTuijian;
    private LinearLayoutManager managerTuijian;
    private RecyclerView rcLike;
    private HomeLike_Adapter homeLikeAdapter;
    private HomeHear_Adapter hearAdapter;
    private TextView tvChange;
    private LinearLayout llFamous, llLike, llhot, llfree, llMore_Hear;
    private TextView tvHot;
    private HomeLikeChange_Adapter changeadapter;
    private XBanner banner;
    private SmartRefreshLayout refresh;
    /**
     * Cache directory under the external storage root at yjp/cache/homechildindex; one entry,
     * keyed "homechildindex", holds the whole response.
     */
    File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "yjp" + File.separator + "cache" + File.separator + "homechildindex");

    /**
     * 传入参数
     *
     * @param id id
     * @return
     */
    public static HomeChildIndex newInstance(int id) {
        // The id is stored in the argument bundle under key "id".
        Bundle args = new Bundle();
        args.putInt("id", id);
        HomeChildIndex fragment = new HomeChildIndex();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guard so the layout is inflated and initView runs only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_homechild_index, container, false);
            context = getActivity();
            initView();
        }

        return view;
    }

    private void initView() {
        // Registered here and unregistered in onDestroy; because initView runs once, registration
        // happens once.
        EventBus.getDefault().register(this);

        refresh = view.findViewById(R.id.refresh);
        // Only pull-down refresh is used; there is no paging on this screen.
        refresh.setEnableLoadMore(false);
        refresh.setEnableNestedScroll(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Loading starts 1000 ms after the pull; getData closes the header when the answer
                // comes, whether it loads or fails.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1000);

            }
        });
        tvChange = view.findViewById(R.id.tvChange);
        // Every clickable header routes through onClick, which picks the action by view id.
        tvChange.setOnClickListener(this::onClick);
        tvHot = view.findViewById(R.id.tvHot);
        tvHot.setOnClickListener(this::onClick);
        banner = view.findViewById(R.id.banner);
        rcvActive = view.findViewById(R.id.rcvActive);
        // Icon menu laid out five per row; its adapter is attached later in setMenus.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        rcvActive.setLayoutManager(gridLayoutManager);
        rcFree = view.findViewById(R.id.rcFree);
        rcFamous = view.findViewById(R.id.rcFamous);
        llfree = view.findViewById(R.id.llfree);
        llfree.setOnClickListener(this::onClick);
        llFamous = view.findViewById(R.id.llFamous);
        llFamous.setOnClickListener(this::onClick);

        llMore_Hear = view.findViewById(R.id.llMore_Hear);
        llMore_Hear.setOnClickListener(this::onClick);

        llhot = view.findViewById(R.id.llhot);
        // These two headers are only shown or hidden by the set methods and get no click listener.
        llLike = view.findViewById(R.id.llLike);
    }

    /**
     * Needs model to be set; shows the free section as a horizontal list of two-course columns, so
     * 3 courses give 2 columns, and hides the header when the list is empty.
     */
    public void setFree() {
        if (model.getData().getFreeCourseList().size() > 0) {
            llfree.setVisibility(View.VISIBLE);
            datas = splitList(model.getData().getFreeCourseList());
            freeAdapter = new HomeFreeAdapter(datas);
            manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rcFree.setAdapter(freeAdapter);
            // A new adapter and layout manager replace the old ones on every load.
            rcFree.setLayoutManager(manager);
        } else {
            llfree.setVisibility(View.GONE);
        }
    }

    /**
     * 2个一集合分割
     *
     * @param list
     * @return
     */
    public List<List<HomeFree>> splitList(List<HomeModel.DataBean.FreeCourseListBean> list) {
        // Items are grouped into pairs for the horizontal free list. Each subset is added to the
        // result when it is created at an even index, so 5 courses give [[0, 1], [2, 3], [4]].
        List<List<HomeFree>> result = new ArrayList<List<HomeFree>>();
        List<HomeFree> subset = null;
        // Index 0 is even, so a subset always exists before the first odd index appends to it.
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                subset = new ArrayList<HomeFree>();
                result.add(subset);

                // Copies the same 13 fields from the server bean into the HomeFree type the
                // adapter expects; the odd branch copies the same fields.
                HomeFree free = new HomeFree();
                free.setCollectNum(list.get(i).getCollectNum());
                free.setCoverImg(list.get(i).getCoverImg());
                free.setId(list.get(i).getId());
                free.setCreateTime(list.get(i).getCreateTime());
                free.setDetail(list.get(i).getDetail());
                free.setIsCollect(list.get(i).getIsCollect());
                free.setIsFree(list.get(i).getIsFree());
                free.setLearnNum(list.get(i).getLearnNum());
                free.setTitle(list.get(i).getTitle());
                free.setFirstCategoryId(list.get(i).getFirstCategoryId());
                free.setSecondCategoryId(list.get(i).getSecondCategoryId());
                free.setLikeNum(list.get(i).getLikeNum());
                free.setPrice(list.get(i).getPrice());

                subset.add(free);
            } else {
                HomeFree free = new HomeFree();
                free.setCollectNum(list.get(i).getCollectNum());
                free.setCoverImg(list.get(i).getCoverImg());
                free.setId(list.get(i).getId());
                free.setCreateTime(list.get(i).getCreateTime());
                free.setDetail(list.get(i).getDetail());
                free.setIsCollect(list.get(i).getIsCollect());
                free.setIsFree(list.get(i).getIsFree());
                free.setLearnNum(list.get(i).getLearnNum());
                free.setTitle(list.get(i).getTitle());
                free.setFirstCategoryId(list.get(i).getFirstCategoryId());
                free.setSecondCategoryId(list.get(i).getSecondCategoryId());
                free.setLikeNum(list.get(i).getLikeNum());
                free.setPrice(list.get(i).getPrice());
                subset.add(free);
            }
        }
        return result;
    }

    /**
     * Posts firstCategoryId "0"; on code 200 it finishes the refresh, caches the response and
     * redraws, and otherwise hands the server message to onFailure.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("firstCategoryId", String.valueOf(0));
        new HttpRequest(context).doPost("/home/member", null, params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    // The value is not kept, but getString throws if "message" is absent, which
                    // sends the response to the catch block.
                    object.getString("message");
                    int code = object.getInt("code");
                    if (code == 200) {
                        refresh.finishRefresh();
                        // The raw response is written to disk on a background thread before
                        // parsing, so readCache later gets the same JSON.
                        addCache(object);
                        Object json = JsonUtils.fromJson(o.toString(), HomeModel.class);
                        // fromJson returns Object; the type check means the screen is redrawn only
                        // when parsing yields a HomeModel.
                        if (json instanceof HomeModel) {
                            model = (HomeModel) json;
                            // Each set method reads the model just assigned and shows or hides its
                            // own section.
                            setBanner();
                            setMenus();
                            setFree();
                            setHomeHot();
                            setHearning();
                            setHomeLike();
                            setFamousCourse();
                        }
                    } else {
                        // Server errors reuse the failure path, which ends the refresh animation
                        // and shows the message.
                        onFailure(code, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Ends the refresh header on network failure too, so it does not keep spinning.
                refresh.finishRefresh();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the boutique course list vertically; tapping a row opens CourseDetailsLuboActivity
     * with that course's id.
     */
    public void setHomeHot() {
        // Looked up on each call, unlike rcFree, which is found once in initView.
        rvTuijian = view.findViewById(R.id.rvTuijian);
        if (model.getData().getBotiqueCourseList().size() > 0) {
            llhot.setVisibility(View.VISIBLE);
            rvTuijian.setVisibility(View.VISIBLE);
            managerTuijian = new LinearLayoutManager(context);
            homeHotAdapter = new HomeHot_Adapter(model.getData().getBotiqueCourseList());
            rvTuijian.setLayoutManager(managerTuijian);
            rvTuijian.setAdapter(homeHotAdapter);
            homeHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the list from the current model at click time; after a reload that is
                    // the same list the new adapter shows.
                    CourseDetailsLuboActivity.actionStart(context, model.getData().getBotiqueCourseList().get(position).getId());
                }
            });
        } else {
            llhot.setVisibility(View.GONE);
            rvTuijian.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal famous-teacher row; it has no item-click handler here, only the header click in
     * onClick.
     */
    public void setFamousCourse() {
        if (model.getData().getFamousList().size() > 0) {
            llFamous.setVisibility(View.VISIBLE);
            famousAdapter = new HomeFamousAdapter(model.getData().getFamousList());
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rcFamous.setLayoutManager(manager);
            rcFamous.setAdapter(famousAdapter);
        } else {
            llFamous.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the guess-like list and opens CourseDetailsLuboActivity by course id on tap; also sets
     * rcLike, which likeChange reuses.
     */
    public void setHomeLike() {
        rcLike = view.findViewById(R.id.rcLike);

        if (model.getData().getGuessLikeList().size() > 0) {
            llLike.setVisibility(View.VISIBLE);
            rcLike.setVisibility(View.VISIBLE);
            managerLike = new LinearLayoutManager(context);
            homeLikeAdapter = new HomeLike_Adapter(model.getData().getGuessLikeList());
            rcLike.setLayoutManager(managerLike);
            rcLike.setAdapter(homeLikeAdapter);
            //点击item
            homeLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CourseDetailsLuboActivity.actionStart(context, model.getData().getGuessLikeList().get(position).getId());
                }
            });
        } else {
            rcLike.setVisibility(View.GONE);
            llLike.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the daily listen list; tapping opens the FM course detail screen instead of the Lubo
     * one.
     */
    public void setHearning() {
        rcHearning = view.findViewById(R.id.rcHearning);
        if (model.getData().getListenEverydayList().size() > 0) {
            llMore_Hear.setVisibility(View.VISIBLE);
            rcHearning.setVisibility(View.VISIBLE);
            managerHear = new LinearLayoutManager(context);
            hearAdapter = new HomeHear_Adapter(model.getData().getListenEverydayList());
            rcHearning.setLayoutManager(managerHear);
            rcHearning.setAdapter(hearAdapter);
            //FM复播列表详情
            hearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CourseDetailsFMActivity.actionStart(context, model.getData().getListenEverydayList().get(position).getId());
                }
            });
        } else {
            llMore_Hear.setVisibility(View.GONE);
            rcHearning.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each server icon into a MenuModel (image, page name, first category id) and routes
     * taps by position.
     */
    public void setMenus() {
        // A fresh list on each load, so reloads do not add icons on top of the old ones.
        menuModels = new ArrayList<>();
        if (model.getData().getIcon().size() > 0) {
            rcvActive.setVisibility(View.VISIBLE);
            for (int i = 0; i < model.getData().getIcon().size(); i++) {
                menuModels.add(new MenuModel(model.getData().getIcon().get(i).getImg(), model.getData().getIcon().get(i).getPageName(), model.getData().getIcon().get(i).getFirstCategoryId()));
            }
            homeMenuAdapter = new HomeMenuAdapter(menuModels);
            rcvActive.setAdapter(homeMenuAdapter);
            homeMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Routing depends only on position, so slots 0 to 2 always open the same three
                    // screens; position 4, for example, opens Activity_Home_Top_Second with icon
                    // 4's page name and firstCategoryId.
                    switch (position) {
                        case 0:
                            Activity_Hearthearing.actionStart(context);
                            break;
                        case 1:
                            Activity_Home_FreeList.actionStart(context, "免费体验");
                            break;
                        case 2:
                            Activity_Home_BotiqueList.actionStart(context, "精品推荐");
                            break;
                        default:
                            Activity_Home_Top_Second.actionStart(context, menuModels.get(position).getActiveName(), menuModels.get(position).getFirstCategoryId());
                            break;
                    }
                }
            });
        } else {
            rcvActive.setVisibility(View.GONE);
        }

    }

    /**
     * Sends through HomeIndex's static local broadcast manager, so HomeIndex must have created it
     * before a banner is shown.
     */
    private void sendBroadcast(int action, String toolbarColor) {
        Intent intent = new Intent(HomeIndex.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("color", toolbarColor);
        HomeIndex.localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcasts the first banner's color right away and the selected banner's color on every page
     * change, so the listener always gets the visible page's color.
     */
    private void setBanner() {
        if (model.getData().getBanner().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            sendBroadcast(1, model.getData().getBanner().get(0).getColor());

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    sendBroadcast(1, model.getData().getBanner().get(position).getColor());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The data list only gives the banner its page count; the images come from the model
            // in loadImage.
            banner.setData(model.getData().getBanner(), null);
            //设置XBanner的适配器
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object bannerModel, View view, int position) {
                    // Loads by position from the model rather than from bannerModel; the default
                    // image shows while loading and on error, then it is center-cropped with 10 px
                    // rounded corners.
                    Glide.with(context).load(model.getData().getBanner().get(position).getImg()).
                            placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).
                            apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).
                            into((ImageView) view);
                }

            });

            //XBanner的点击事件
            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object bannerModel, View view, int position) {
                    Log.e("action", model.getData().getBanner().get(position).getAction() + "");
                    // Only action 0 is handled: its target string is parsed as an integer course
                    // id, and other actions do nothing on tap.
                    if (model.getData().getBanner().get(position).getAction() == 0) {
                        CourseDetailsLuboActivity.actionStart(context, Integer.parseInt((model.getData().getBanner().get(position).getTarget())));
                    }
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a new guess-like list with empty params and swaps it into rcLike, the view found in
     * setHomeLike.
     */
    public void likeChange() {
        Map<String, String> params = new HashMap<>();

        new HttpRequest(context).doPost("/home/guessLikeReload", "", params, HomeLikeChange.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof HomeLikeChange) {
                    // This local model hides the field, so the field keeps the old guess-like list
                    // and the next full load brings back HomeLike_Adapter.
                    HomeLikeChange model = (HomeLikeChange) o;
                    changeadapter = new HomeLikeChange_Adapter(model.getData());
                    rcLike.setLayoutManager(new LinearLayoutManager(context));
                    rcLike.setAdapter(changeadapter);
                    changeadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Reads ids from this response's list, which is the list the change
                            // adapter shows.
                            CourseDetailsLuboActivity.actionStart(context, model.getData().get(position).getId());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes on a new thread so disk input and output stay off the caller; the cache opens with
     * app version 1, one value per key and a 100 MB limit.
     */
    public void addCache(final JSONObject object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiskLruCache.Editor editor;
                try {
                    DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 100 * 1024 * 1024);
                    editor = diskLruCache.edit("homechildindex");
                    if (null != editor) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        // The whole response is stored as one string under the single key,
                        // replacing any earlier entry.
                        byte[] buffer = object.toString().getBytes();
                        outputStream.write(buffer);
                        outputStream.close();
                        // Commit publishes the new value; flush and close then write the journal
                        // and release the cache.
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
     * Runs on the caller's thread and draws from the saved response through the same set methods
     * that getData uses.
     */
    public void readCache() {
        try {
            if (!cacheDir.exists()) {
                // Creates the directory on first use before the cache is opened.
                cacheDir.mkdirs();
            }
            DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 100 * 1024 * 1024);
            DiskLruCache.Snapshot snapShot = diskLruCache.get("homechildindex");
            if (null != snapShot) {
                try {
                    // The stored string is parsed into a JSONObject and turned back into text
                    // before fromJson, so bad JSON is caught here.
                    JSONObject jo = new JSONObject(snapShot.getString(0));
                    Object json = JsonUtils.fromJson(jo.toString(), HomeModel.class);
                    if (json instanceof HomeModel) {
                        model = (HomeModel) json;
                        setBanner();
                        setMenus();
                        setFree();
                        setHomeHot();
                        setHearning();
                        setHomeLike();
                        setFamousCourse();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty cache leaves the screen as it is until getData answers.
                Log.e("aaa","缓存里面没有数据");
            }
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        readCache();
        getData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMore_Hear:
                Activity_Hearthearing.actionStart(context);
                break;
            case R.id.tvChange:
                likeChange();
                break;
            case R.id.tvHot:
                Activity_Home_BotiqueList.actionStart(context, "精品推荐");
                break;
            case R.id.llfree:
                Activity_Home_FreeList.actionStart(context, "免费体验");
                break;
            case R.id.llFamous:
                // The famous header opens the category screen with a fixed title and category id
                // 1.
                Activity_Home_Top_Second.actionStart(context, "名家讲坛", 1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadSuccess(EventBusBean eventBusBean) {
        int code = eventBusBean.getCode();
        if (code == 98 || code == 99) {
            CourseDetailsLuboActivity.actionStart(context, eventBusBean.getSolveId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so the bus stops sending events to this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
