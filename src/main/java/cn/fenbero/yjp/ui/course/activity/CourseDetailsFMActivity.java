/*
 * Plays one daily-listening audio item at a time: the id from the launch intent is posted to the
 * detail endpoint. The parsed reply fills the title, cover images and article web view, and its
 * audio URL goes to a single AliPlayer that starts playing at once. Player callbacks keep the seek
 * bar and time labels in milliseconds. Button clicks pause, resume, jump 15 seconds, or switch to
 * the previous or next item by replacing id and fetching again, and on completion the player moves
 * itself to the next item when one exists. initPlayer must create the player before getData runs,
 * since the reply handler prepares and starts it.
 */
package cn.fenbero.yjp.ui.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.course.model.CourseDetailFM;
import cn.fenbero.yjp.utils.JsonUtils;
import cn.fenbero.yjp.utils.TimeFormater;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CourseDetailsFMActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last buffered position reported by the player, in the same millisecond units as the seek
     * bar, where it is shown as the secondary progress.
     */
    private long mVideoBufferedPosition = 0;
    /**
     * Position from the latest CurrentPosition report; the 15-second jump buttons start from this
     * value rather than asking the player.
     */
    private long mCurrentPosition = 0;
    /**
     * Checked in the completion listener, which moves to the next item only while this equals 2.
     */
    private int loop = 2;
    private AliPlayer aliyunVodPlayer;
    private float speed = 1.0f;
    private TextView tvShortTitle;
    /**
     * Duration in milliseconds, read from the player only when jumping forward, so preparePlay may
     * show 0 or the previous item's length until onPrepared writes the real total.
     */
    private long mDuration = 0;
    /**
     * Decides whether switchPlayerState pauses or starts, and which play-button icon is shown.
     */
    private boolean isPlaying = false;

    private ImageView ivPlay, ivDaotui, ivQianjin, ivCover, ivBg, ivLast, ivNext;
    private SeekBar seekBar;
    private TextView tvTotalTime, tvCurrentTime;

    private int id;
    private CourseDetailFM model;
    private WebView webView;

    /**
     * Launches the screen for one item; initView reads the id extra back, and a missing extra
     * becomes 0.
     */
    public static void actionStart(Context context, int id) {
        Intent starter = new Intent(context, CourseDetailsFMActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_course_details_fm;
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

        setTitleText("每日一听");
        id = getIntent().getIntExtra("id", 0);
        tvShortTitle = findViewById(R.id.tvShortTitle);
        ivPlay = findViewById(R.id.ivPlay);
        ivDaotui = findViewById(R.id.ivDaotui);
        ivQianjin = findViewById(R.id.ivQianjin);
        ivCover = findViewById(R.id.ivCover);
        ivBg = findViewById(R.id.ivBg);
        ivLast = findViewById(R.id.ivLast);
        ivNext = findViewById(R.id.ivNext);
        ivPlay.setOnClickListener(this);
        ivDaotui.setOnClickListener(this);
        ivQianjin.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivLast.setOnClickListener(this);

        seekBar = findViewById(R.id.seekBar);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);

        // 拖动条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            //触发操作，拖动
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here, because the info listener sets it during
                // playback; the text follows the thumb, and no seek happens until release.
                if (fromUser) {
                    tvCurrentTime.setText(TimeFormater.formatMs(progress));
                }
            }

            //表示进度条刚开始拖动，开始拖动时候触发的操作
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //停止拖动时候
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once on release, using the progress directly as a position in milliseconds
                // because onPrepared made the bar's max the duration.
                aliyunVodPlayer.seekTo(seekBar.getProgress());
            }
        });

        webView = findViewById(R.id.webView);

        // The player has to exist before getData, whose success handler prepares and starts it.
        initPlayer();

        getData();
    }

    /**
     * Wraps the server's HTML fragment in a page with a device-width viewport and a rule capping
     * images at 100% width, so wide pictures shrink to the screen instead of scrolling sideways.
     */
    private String getHtmlData(String wordContent) {
        StringBuilder builder = new StringBuilder("<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>" +
                "img{" +
                "max-width: 100%; width:auto; height:auto;" +
                "}" +
                "</style>" +
                "</head><body>");
        builder.append(wordContent);
        builder.append("</body></html>");

        return builder.toString();
    }

    /**
     * 网络请求 详情
     */
    private int lastid = 0;
    /**
     * Neighbouring item ids from the last reply (lastid above, nextid here); 0 means there is no
     * neighbour in that direction, which the buttons and the completion listener check before
     * fetching.
     */
    private int nextid = 0;
    /**
     * Posts the current id and the user id to the detail endpoint. On code 200 the whole reply is
     * parsed into CourseDetailFM, the views are filled and playback starts; any other code shows
     * the server message as a toast, and parsing errors are only printed, leaving the screen
     * unchanged.
     */
    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        param.put("userId", MethodUtils.getUserId(getContext()));

        new HttpRequest(getContext())
                .doPost("/listenEveryday/detail", null, param, new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object s) {

                        String json = s.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("message");
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Object info = JsonUtils.fromJson(s.toString(), CourseDetailFM.class);
                                if (info instanceof CourseDetailFM) {
                                    model = (CourseDetailFM) info;
                                    // setView must run first because it sets audioUrl, which
                                    // preparePlay hands to the player.
                                    setView();
                                    preparePlay(2);
                                }
                            } else {
                                Toast.makeText(CourseDetailsFMActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        Toast.makeText(CourseDetailsFMActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private String shareUrl = "";
    private String audioUrl = "";

    /**
     * Copies the share URL, audio URL and neighbour ids out of the parsed data before drawing,
     * then loads the cover twice: center-cropped with rounded corners for the cover view, and
     * plain for the background view, each with its own placeholder.
     */
    public void setView() {

        shareUrl = model.getData().getShareUrl();
        audioUrl = model.getData().getVoiceContent();
        lastid = model.getData().getLastId();
        nextid = model.getData().getNextId();

        tvShortTitle.setText(model.getData().getTitle());
        Glide.with(getContext()).load(model.getData().getCoverImg())
                .placeholder(R.mipmap.default_hearthing)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                .error(R.mipmap.default_hearthing)
                .into(ivCover);

        Glide.with(getContext()).load(model.getData().getCoverImg())
                .placeholder(R.mipmap.default_hearthing_bg)
                .error(R.mipmap.default_hearthing_bg)
                .into(ivBg);

        String html_data = getHtmlData(model.getData().getWordContent());
        // Loaded as an HTML string rather than from a URL, so the article shown is exactly what
        // the reply carried.
        webView.loadDataWithBaseURL(null, html_data, "text/html", "utf-8", null);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Stopping the player here keeps audio from continuing after the screen is gone; releasing it
     * frees the player itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //重要：调用stop
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();

    }


    /**
     * Creates the one player used for every item and wires its listeners; later items reuse it
     * through setDataSource and prepare in preparePlay.
     */
    private void initPlayer() {
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());
        // No looping: a looping player starts the same item again and never reports completion,
        // which is what moves on to the next item below.
        aliyunVodPlayer.setLoop(false);
        // 设置视频播放完成监听
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 获取循环播放的次数
                if (loop == 2) {
                    // 看看除了循环播放外还有没有其他视频
                    if (nextid == 0) {
                        // With no next item, playback just stops: the icon and flag switch to the
                        // paused state so the next tap on play calls start.
                        ivPlay.setImageResource(R.mipmap.icon_blue_pause);
                        isPlaying = false;
                    } else {
                        // 再放下一个
                        id = nextid;
                        // Fetching the next item runs the whole load path again, so setView and
                        // preparePlay(2) redraw the screen and start playing it.
                        getData();
                    }
                }

            }
        });

        // 设置错误监听
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });

        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The duration in milliseconds becomes the seek bar's max, so progress values map
                // one-to-one onto seek positions.
                seekBar.setMax((int) aliyunVodPlayer.getDuration());
                tvTotalTime.setText(TimeFormater.formatMs(aliyunVodPlayer.getDuration()));
            }
        });

        // 播放信息监听：缓冲进度和当前播放进度
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                switch (infoBean.getCode()) {
                    case BufferedPosition:
                        mVideoBufferedPosition = infoBean.getExtraValue();
                        seekBar.setSecondaryProgress((int) mVideoBufferedPosition);
                        break;
                    case CurrentPosition:
                        // Each position report moves the bar and the current-time label, and also
                        // becomes the base for the jump buttons.
                        mCurrentPosition = infoBean.getExtraValue();
                        seekBar.setProgress((int) mCurrentPosition);
                        tvCurrentTime.setText(TimeFormater.formatMs(mCurrentPosition));
                        Log.e("aaaaa",""+aliyunVodPlayer.getDuration());
                        break;
                    case AutoPlayStart:
                        break;
                    default:
                        break;
                }
            }
        });

        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });
    }

    // playerState: 1 暂停, 2 开始播放
    private void preparePlay(int playerState) {
        //启动播放
        UrlSource urlSource = new UrlSource();
        // The same player gets a new URL source and is prepared again for each item; playerState 1
        // leaves it paused, and 2 starts it right after prepare.
        urlSource.setUri(audioUrl);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();

        // Shows mDuration for now; onPrepared replaces the text with the new item's length once
        // the source is ready.
        tvTotalTime.setText(TimeFormater.formatMs(mDuration));

        switch (playerState) {
            case 1:
                isPlaying = false;
                // icon_blue_pause is the paused-state icon here and icon_blue_paly the playing
                // one, matching switchPlayerState and the completion listener.
                ivPlay.setImageResource(R.mipmap.icon_blue_pause);
                break;
            case 2:
                isPlaying = true;
                ivPlay.setImageResource(R.mipmap.icon_blue_paly);
                aliyunVodPlayer.start();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLast:
                // An id of 0 means there is no previous item, so nothing is requested.
                if (lastid != 0) {
                    id = lastid;
                    getData();
                }
                break;
            case R.id.ivNext:
                if (nextid != 0) {
                    id = nextid;
                    getData();
                }
                break;
            case R.id.ivPlay:
                switchPlayerState();
                break;
            case R.id.ivDaotui:
                // Jumps back 15000 ms from the last reported position, clamped at 0: from 10000 ms
                // the value becomes -5000 and is reset to 0 before seeking.
                mCurrentPosition -= 15 * 1000;
                if (mCurrentPosition > 0) {
                    aliyunVodPlayer.seekTo(mCurrentPosition);
                } else {
                    mCurrentPosition = 0;
                    aliyunVodPlayer.seekTo(mCurrentPosition);
                }
                break;
            case R.id.ivQianjin:
                mCurrentPosition += 15 * 1000;
                // The duration is read fresh so the clamp fits the current item: at 170000 ms of
                // 180000, adding 15000 gives 185000, which is cut to 180000.
                mDuration = aliyunVodPlayer.getDuration();
                if (mCurrentPosition > mDuration) {
                    mCurrentPosition = mDuration;
                    aliyunVodPlayer.seekTo(mCurrentPosition);
                } else {
                    aliyunVodPlayer.seekTo(mCurrentPosition);
                }
                break;
            default:
        }
    }

    /**
     * Pauses or starts according to isPlaying and swaps the icon, then inverts the flag after
     * acting, so the next tap does the opposite.
     */
    private void switchPlayerState() {

        if (isPlaying) {
            aliyunVodPlayer.pause();
            ivPlay.setImageResource(R.mipmap.icon_blue_pause);
        } else {
            aliyunVodPlayer.start();
            ivPlay.setImageResource(R.mipmap.icon_blue_paly);
        }

        isPlaying = !isPlaying;
    }

}
