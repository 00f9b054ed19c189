/*
 * Plays one course section's video with an AliPlayer on a SurfaceView, shows the course header,
 * and hosts two fragments in tabs below it. No video loads when the screen opens. An EventBus
 * event 97 passes a section id and flag to getData, and its 200 reply sets model, fills the header
 * through setView and starts the stream through preparePlay. Player info callbacks keep
 * mCurrentPosition, seekBar and tvPlayTime in ms, and quality or track switches seek back to that
 * position. A casting mode, entered when REQUESTCODE returns RESULT_OK and left on event 81, swaps
 * myrlative for myrlative1, whose bar and labels follow event 85 in seconds while onResume keeps
 * the local player paused.
 */
package cn.fenbero.yjp.ui.course.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.fragment.CourseDetailsLuboFragment;
import cn.fenbero.yjp.ui.course.fragment.CourseDetailsMuluFragment;
import cn.fenbero.yjp.ui.course.model.CourseVideoDefault;
import cn.fenbero.yjp.ui.course.view.PopupWindowRight;
import cn.fenbero.yjp.utils.EventBusBean;
import cn.fenbero.yjp.utils.JsonUtils;
import cn.fenbero.yjp.utils.TimeFormater;
import cn.fenbero.yjp.widget.MyRelativeLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * State shared by the click handler, the player listeners, the EventBus callback and the lifecycle
 * methods (isPlaying, mCurrentPosition, model, isDevice) is declared near the end of the class,
 * not here.
 */
public class CourseDetailsLuboActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivBack1;
    private TextView tvCourseTitle;
    private TextView tvIntroduce;
    private TextView tvStudyNum;
    private TextView tvLimit;
    private SurfaceView surfaceView;
    private ImageView ivPlay;
    private ImageView ivLayoutSwitch;
    /**
     * Views without a suffix belong to the local player frame myrlative. Those ending in 1 belong
     * to the casting frame myrlative1, which event 85 drives in seconds rather than ms.
     */
    private TextView tvTotalTime, tvPlayTime, tvTotalTime1, tvPlayTime1;
    private TextView tvUpdate, tvCheck;
    private LinearLayout llControlView;
    private RelativeLayout rlTopTitleBar;
    /**
     * seekBar's range is set in ms when the player is prepared. seekBar1's range is set in seconds
     * from event 85.
     */
    private SeekBar seekBar, seekBar1;
    private LinearLayout llOpenVip;
    private AliPlayer aliyunVodPlayer;
    private MyRelativeLayout myrlative;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private TextView tvCourse;
    /**
     * Matched in onActivityResult, where a RESULT_OK return for this code switches the screen into
     * casting mode.
     */
    public final int REQUESTCODE = 101;
    private MyRelativeLayout myrlative1;
    private ImageView ivPlay1;

    /**
     * Both fragments are created once in initView from the intent id and are served by
     * CoursePagerAdapter.
     */
    CourseDetailsLuboFragment luboFragment;
    CourseDetailsMuluFragment muluFragment;
    private CoursePagerAdapter mAdapter;

    @Override
    public void onClick(View v) {
        // The two back buttons act differently: ivBack closes the screen, while ivBack1, shown
        // only in landscape, calls changeScreenMode to leave full screen.
        switch (v.getId()) {
            case R.id.ivBack:   //返回键
                finish();
                break;
            case R.id.ivBack1://返回 键（手机横屏）
                changeScreenMode();
                break;
            case R.id.ivLayoutSwitch://播放全屏按钮状态切换
                changeScreenMode();
                break;
            case R.id.ivPlay://播放或暂停按钮点击
                switchPlayerState();
                break;
            case R.id.surfaceView:  //视频播放界面，点击事件监听
                // Each bar flips its own visibility, so a tap shows or hides both together only
                // while they start in the same state.
                llControlView.setVisibility(llControlView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                rlTopTitleBar.setVisibility(rlTopTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tvCheck:  //切换视频清晰度
                // Each choice reads model, which only a successful detail request sets.
                if (model == null) {
                    break;
                }
                // A new popup is built on every tap. Each choice relabels tvCheck, loads the
                // matching URL of the current section through switchQuality and dismisses the
                // popup.
                final PopupWindowRight popupWindowRight = new PopupWindowRight(this);
                popupWindowRight.setClicklistener(new PopupWindowRight.OnclickListener() {
                    @Override
                    public void onHd() {
                        // plx keeps the choice as a number: 2 for this option, 1 for onSd and 3
                        // for onLd.
                        plx=2;
                        tvCheck.setText("高清");
                        switchQuality(model.getData().getCourseSection().getHdUrl());
                        popupWindowRight.dismiss();
                    }

                    @Override
                    public void onSd() {
                        plx=1;
                        tvCheck.setText("标清");
                        switchQuality(model.getData().getCourseSection().getSdUrl());
                        popupWindowRight.dismiss();
                    }

                    @Override
                    public void onLd() {
                        plx=3;
                        tvCheck.setText("超清");
                        switchQuality(model.getData().getCourseSection().getLdUrl());
                        popupWindowRight.dismiss();
                    }
                });
                // 显示在屏幕的右下角
                popupWindowRight.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
                break;
        }
    }

    /**
     * The branch is chosen from the live configuration, not from isLandscape, which is only
     * toggled alongside it. A configuration that is neither portrait nor landscape leaves
     * everything unchanged.
     */
    public void changeScreenMode() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Going to portrait hides the quality switch and ivBack1, restores ivBack, swaps the
            // button to the enlarge icon and brings the status bar back.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tvCheck.setVisibility(View.GONE);
            ivLayoutSwitch.setImageResource(R.mipmap.icon_large);
            isLandscape = !isLandscape;
            ivBack.setVisibility(View.VISIBLE);
            ivBack1.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //显示状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Going to landscape shows the quality switch and ivBack1 and hides the status and
            // navigation bars. With the sticky immersive flag, a swipe reveals the bars only
            // briefly.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandscape = !isLandscape;
            ivBack1.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            tvCheck.setVisibility(View.VISIBLE);
            ivLayoutSwitch.setImageResource(R.mipmap.icon_small);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        // The cast assumes myrlative sits in a RelativeLayout. The same params object is then set
        // on myrlative1, so both frames always get the same size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myrlative.getLayoutParams();
        params.width = width;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = height;
        } //否则是竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = (width / 16) * 9;
        }
        myrlative.setLayoutParams(params);
        myrlative1.setLayoutParams(params);
    }

    /**
     * Swaps in another quality of the section: preparing the new source and seeking to
     * mCurrentPosition (the last CurrentPosition value, in ms) resumes it near the old point; it
     * plays on only if the old one was playing.
     */
    private void switchQuality(String url) {
        UrlSource source = new UrlSource();
        source.setUri(url);
        aliyunVodPlayer.setDataSource(source);
        aliyunVodPlayer.prepare();
        // The seek uses the last position the old source reported, so the new quality resumes
        // within one info interval of where the old one stopped.
        aliyunVodPlayer.seekTo(mCurrentPosition);
        if (isPlaying) {
            aliyunVodPlayer.start();
        }
    }

    /**
     * Decides from the isPlaying flag, not from the player. The flag therefore has to be set at
     * every other start or stop as well, which preparePlay, onCompletion and event 81 do.
     */
    private void switchPlayerState() {
        if (isPlaying) {
            aliyunVodPlayer.pause();
            ivPlay.setImageResource(R.mipmap.icon_play_white);
        } else {
            aliyunVodPlayer.start();
            ivPlay.setImageResource(R.mipmap.icon_pause);
        }
        isPlaying = !isPlaying;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_course_details_lubo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Asks the base class for dark status-bar icons on a light bar.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy. onPlayEvent receives no events before this line.
        EventBus.getDefault().register(this); //注册EventBus
        // Hides both system bars when the screen opens, before any switch to landscape.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);//隐藏虚拟导航栏和状态栏

        // Defaults to 0 when the extra is missing; actionStart always supplies it. Here the id
        // only seeds the two fragments; no request is made with it.
        id = getIntent().getIntExtra("id", 0);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack1 = findViewById(R.id.ivBack1);
        ivBack1.setOnClickListener(this);
        tvCourseTitle = findViewById(R.id.tvCourseTitle);
        tvIntroduce = findViewById(R.id.tvIntroduce);
        tvStudyNum = findViewById(R.id.tvStudyNum);
        myrlative = findViewById(R.id.myrlative);
        tvLimit = findViewById(R.id.tvLimit);
        surfaceView = findViewById(R.id.surfaceView);
        tvUpdate = findViewById(R.id.tvUpdate);
        llControlView = findViewById(R.id.llControlView);
        ivPlay = findViewById(R.id.ivPlay);
        ivLayoutSwitch = findViewById(R.id.ivLayoutSwitch);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvPlayTime = findViewById(R.id.tvPlayTime);
        llOpenVip = findViewById(R.id.llOpenVip);
        tvCourse = findViewById(R.id.tvCourse);
        llOpenVip.setOnClickListener(this);
        rlTopTitleBar = findViewById(R.id.rlTopTitleBar);
        seekBar = findViewById(R.id.seekBar);
        // Starts the buffered mark at 1 until the first BufferedPosition info replaces it.
        seekBar.setSecondaryProgress(1);
        tvCheck = findViewById(R.id.tvCheck);
        tvCheck.setOnClickListener(this);
        myrlative1 = findViewById(R.id.myrlative1);
        ivPlay1 = findViewById(R.id.ivPlay1);
        ivPlay1.setOnClickListener(this);
        tvTotalTime1 = findViewById(R.id.tvTotalTime1);
        tvPlayTime1 = findViewById(R.id.tvPlayTime1);
        seekBar1 = findViewById(R.id.seekBar1);
        // The casting bar uses the field listener, which only refreshes its seconds label while
        // the user drags.
        seekBar1.setOnSeekBarChangeListener(mProgressChangeListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {    //进度条状态变化监听
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write the label here. Progress set by the CurrentPosition
                // info already updates tvPlayTime itself.
                if (fromUser) {
                    tvPlayTime.setText(TimeFormater.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in ms because onPrepared sets the max from getDuration, so it goes
                // to seekTo unchanged.
                aliyunVodPlayer.seekTo(seekBar.getProgress());
            }
        });
        surfaceView.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivLayoutSwitch.setOnClickListener(this);

        mTabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        tvPlayTime.setText(TimeFormater.formatMs(0));

        luboFragment = CourseDetailsLuboFragment.newInstance(id);
        muluFragment = CourseDetailsMuluFragment.newInstance(id);
        mAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(viewPager);
        // Opens on the second tab, index 1 (muluFragment), instead of the first.
        mTabLayout.getTabAt(1).select();

        // The player is created last. No source is loaded until an event 97 leads getData to
        // preparePlay.
        initPlayer();
    }

    /**
     * Posts the section id, the isSingle flag and the stored user id. The callback parses the
     * reply, and on code 200 it replaces model and starts playback of the section.
     */
    private void getData(int sectionId, int isSingle) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("isSingle", String.valueOf(isSingle));
        infoMap.put("sectionId", String.valueOf(sectionId));
        infoMap.put("userId", MethodUtils.getUserId(getContext()));
        new HttpRequest(getContext()).doPost("/courseSection/detail", "", infoMap, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    String str = obj.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    // The listed 1010xx codes return silently. 101006 is not among them, so it
                    // falls to the default case, as does every code other than 200, and shows the
                    // server message as a toast.
                    switch (code) {
                        case 101001:
                        case 101002:
                        case 101003:
                        case 101004:
                        case 101005:
                        case 101007:
                        case 101008:
                        case 101009:
                        case 101010:

                            break;
                        case 200:   //请求成功
                            // Reading data first means a 200 reply without a data object throws
                            // JSONException. The catch swallows it before model is replaced or
                            // playback changes.
                            jsonObject.getJSONObject("data");
                            // The whole reply is mapped onto CourseVideoDefault. model must be set
                            // before setView and preparePlay, which both read it, and the quality
                            // popup reads it later.
                            model = JsonUtils.fromJson(str, CourseVideoDefault.class);
                            setView();
                            preparePlay(model);
                            break;
                        default:
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    // A parse failure, or an exception thrown inside setView or preparePlay, ends
                    // up here and only prints a stack trace. The user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EventBus的回调，在主线程中执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(EventBusBean message) {
        // Codes not listed here are ignored.
        switch (message.getCode()) {
            case 85:    //投屏播放进度
                // solveId carries the total length and position the current point, both in
                // seconds, since formatS and seekBar1's range treat them that way.
                tvTotalTime1.setText(TimeFormater.formatS(message.getSolveId()));
                tvPlayTime1.setText(TimeFormater.formatS(message.getPosition()));
                seekBar1.setMax(message.getSolveId());
                seekBar1.setProgress(message.getPosition());
                deviceCureentposition=message.getPosition();
                break;
            case 97:    //切换小节
                // For code 97, solveId is the section id and position is the isSingle flag. The
                // flag is also kept in isSingleCourse for preparePlay.
                getData(message.getSolveId(), message.getPosition());
                isSingleCourse = message.getPosition();
                break;
            case 82:
                // Codes 82 and 83 only change the casting play icon and isPause. The local player
                // is not touched.
                ivPlay1.setImageResource(R.mipmap.icon_pause);
                isPause = false;
                break;
            case 83:
                ivPlay1.setImageResource(R.mipmap.icon_play);
                isPause = true;
                break;
            case 81:
                // Code 81 ends casting: local playback restarts from 0 and the casting view is hidden.
                isDevice = false;
                // isPlaying and the pause icon are set to match the start call below, so the next
                // ivPlay tap goes through the pause branch of switchPlayerState.
                isPlaying = true;
                ivPlay.setImageResource(R.mipmap.icon_pause);
                aliyunVodPlayer.start();
                // seekBar is reset to 0 directly so the bar matches the seek before the next
                // CurrentPosition info arrives.
                aliyunVodPlayer.seekTo(0);
                seekBar.setProgress(0);
                myrlative.setVisibility(View.VISIBLE);
                myrlative1.setVisibility(View.GONE);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Fills the header texts from model and hands model to luboFragment. It dereferences model
     * without a check, so it may run only after getData has set it.
     */
    public void setView() {
        tvCourseTitle.setText(model.getData().getCourseSection().getName());
        tvIntroduce.setText(model.getData().getCourse().getIntroduce());
        tvStudyNum.setText(model.getData().getCourse().getLearnNum() + "人学习");
        tvUpdate.setText("共" + model.getData().getCourse().getSectionNumNow() + "节");
        // isFree 0 and 1 set the price label; any other value leaves the previous text in place.
        switch (model.getData().getCourse().getIsFree()) {
            case 0:
                tvLimit.setText("VIP可学习");
                break;
            case 1:
                tvLimit.setText("免费");
                break;
        }
        tvCourse.setText(model.getData().getCourseSection().getName());
        luboFragment.setCourse(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player created in initPlayer before the activity goes away.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Creates the one player every other method uses. None of them checks aliyunVodPlayer for
        // null, so this must run before any of them is reached.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());
        // Aspect fit scales the video to fit inside the surface without cropping and leaves bars
        // on the spare sides.
        aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        // Two callbacks are registered: the field callback and the anonymous one below. Each
        // attaches the holder on creation, detaches it on destruction and redraws on size change.
        surfaceView.getHolder().addCallback(callback);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });
        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            }
        });
        aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                Log.e("aaa", "成功" + trackInfo.getIndex() + trackInfo.getVodDefinition());
                // After a track change, the player is moved back to mCurrentPosition, the last
                // position it reported.
                aliyunVodPlayer.seekTo(mCurrentPosition);
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                Log.e("aaa", "失败" + errorInfo.getMsg() + ":" + trackInfo.getIndex());
            }
        });
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {//播放结束监听
            @Override
            public void onCompletion() {
                //播放完毕
                isPlaying = false;
                // Completion clears isPlaying, resets the icon, the bar and the player to 0, so
                // the next ivPlay tap calls start.
                ivPlay.setImageResource(R.mipmap.icon_play_white);
                seekBar.setProgress(0);
                aliyunVodPlayer.seekTo(0);
            }
        });
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {                  //播放失败监听
            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {            //准备完成监听
            @Override
            public void onPrepared() {
                // The duration in ms is narrowed to int for the bar. This makes seekBar's unit ms,
                // which onStopTrackingTouch relies on.
                seekBar.setMax((int) aliyunVodPlayer.getDuration());
                tvTotalTime.setText(TimeFormater.formatMs(aliyunVodPlayer.getDuration()));
            }
        });
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {                    //信息返回的回调
            @Override
            public void onInfo(InfoBean infoBean) {
                switch (infoBean.getCode()) {
                    case AutoPlayStart:                     //自动播放事件

                        break;
                    case BufferedPosition:                  //缓存播放的进度

                        // BufferedPosition feeds the secondary progress. CurrentPosition feeds the
                        // main progress, the time label and mCurrentPosition. All values are ms,
                        // and mCurrentPosition is where quality and track switches seek back to.
                        mVideoBufferedPosition = infoBean.getExtraValue();
                        seekBar.setSecondaryProgress((int) mVideoBufferedPosition);
                        break;
                    case CurrentPosition:                   // 指当前播放进度

                        mCurrentPosition = infoBean.getExtraValue();
                        seekBar.setProgress((int) mCurrentPosition);
                        tvPlayTime.setText(TimeFormater.formatMs(mCurrentPosition));
                        break;
                    default:
                        break;
                }
            }
        });
        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {  //视频加载监听
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
            }

            @Override
            public void onLoadingEnd() {
            }
        });
    }

    /**
     * 加载一个播放地址
     */
    private void preparePlay(CourseVideoDefault cvd) {
        UrlSource source = new UrlSource();
        // isSingleCourse == 1 plays the course-level SD URL; any other value plays the section's
        // SD URL. A new source always starts in SD.
        if (isSingleCourse == 1) {
            source.setUri(cvd.getData().getCourse().getSdUrl());
        } else {
            source.setUri(cvd.getData().getCourseSection().getSdUrl());
        }
        aliyunVodPlayer.setDataSource(source);
        aliyunVodPlayer.prepare();
        // Looping is turned on for every new source.
        aliyunVodPlayer.setLoop(true);
        // The flag and the pause icon are set before start, so the first ivPlay tap pauses.
        isPlaying = true;
        ivPlay.setImageResource(R.mipmap.icon_pause);
        aliyunVodPlayer.start();
    }

    /**
     * 设置SeekBar改变监听器
     */
    private SeekBar.OnSeekBarChangeListener mProgressChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Used by seekBar1. Its values are seconds from event 85, hence formatS here and formatMs
        // on seekBar.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                tvPlayTime1.setText(TimeFormater.formatS(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * surfaceview的状态变化监听器,用于处理surface的状态改变的事件
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        /**
         * 输出画面尺寸发生变化
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Repaints the current frame after the surface size changes, for example after a
            // rotation resizes the frames.
            aliyunVodPlayer.redraw();
        }

        /**
         * surface被销毁了
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Detaching stops the player from drawing to a surface that no longer exists.
            // surfaceCreated attaches the new holder when the view comes back.
            aliyunVodPlayer.setDisplay(null);
        }

        /**
         * surface创建后调用
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            //新创建surface后调用，设置Player显示的画面
            aliyunVodPlayer.setDisplay(surfaceHolder);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The local player pauses whenever the screen leaves the foreground. isPlaying is not
        // changed here.
        aliyunVodPlayer.pause();            // 播放器暂停。
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isDevice is set only after a device choice returns RESULT_OK, and cleared when casting
        // ends (event 81). While it is set, the local player stays paused on resume.
        if (isDevice) {
            aliyunVodPlayer.pause();
        } else {
            aliyunVodPlayer.start();
            //应用回到前台，继续播放。
        }

    }


    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void initData() {
    }

    /**
     * Serves the two fragments built in initView: position 0 returns luboFragment and position 1
     * returns muluFragment. The page count is mTitle's length, 2, so the null branch is never
     * requested while mTitle holds two titles.
     */
    class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return luboFragment;
            } else if (position == 1) {

                return muluFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from mTitle, in the same order as getItem's positions.
            return mTitle[position];
        }
    }

    /**
     * Taken from the intent extra in initView and used only to create both fragments.
     */
    private int id = 0;
    /**
     * Null until the first code 200 reply in getData; each later 200 reply replaces it.
     */
    private CourseVideoDefault model = null;
    private String[] mTitle = new String[]{"课程详情", "课程目录"};

    /**
     * Tracks whether the local player was last started or stopped through this class;
     * switchPlayerState and switchQuality read it.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    /**
     * Both in ms, from the player's BufferedPosition and CurrentPosition infos.
     */
    private long mVideoBufferedPosition = 0, mCurrentPosition = 0;
    private float triplespeed = 1.0f;

    /**
     * Display size in pixels, read in onConfigurationChanged to size the player frames.
     */
    private int width = 0, height = 0;
    private boolean isLandscape = false;// 是否是横屏
    /**
     * Opens the screen for a course id. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity start it.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, CourseDetailsLuboActivity.class);
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Set from the position value of event 97. A value of 1 makes preparePlay use the course-level
     * URL.
     */
    private int isSingleCourse = 0;
    private int plx=1;
    /**
     * The last casting position in seconds, taken from event 85.
     */
    private int deviceCureentposition=0;
PopupWindow popupWindow;
    private boolean isDevice = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE://如果是电视选集进来的
                    isDevice=true;
                    myrlative1.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps myrlative's space in the layout, while event 81 uses GONE to
                    // remove myrlative1 when casting ends.
                    myrlative.setVisibility(View.INVISIBLE);
                    // In landscape, it reapplies the same controls, icon and full-screen flags
                    // that changeScreenMode sets when it enters landscape.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果在横屏的情况下
                        Log.e("aaa", "横屏");
                        ivBack1.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.GONE);
                        tvCheck.setVisibility(View.VISIBLE);
                        ivLayoutSwitch.setImageResource(R.mipmap.icon_small);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                    }
                    break;
            }
        }
    }
}
