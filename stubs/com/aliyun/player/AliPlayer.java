// Stand-in for the Aliyun player (AliPlayer): a player that decodes nothing. It keeps its source, state and
// position; prepare() reports onPrepared on the main thread with a fixed nominal length of DURATION_MS (nothing
// is read, so the real length is unknown); while started, a main-Looper tick every TICK_MS advances the position
// and reports it (CurrentPosition, plus BufferedPosition = the whole length) through onInfo; at the end it reports
// onCompletion, or, when looping, plays again from 0 without reporting it. release() only stops it (it holds no
// native resources). Display, redraw and scale mode are only kept.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {

    static final long DURATION_MS = 60 * 1000;
    static final long TICK_MS = 1000;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5, STOPPED = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlSource source;
    private int state = IDLE;
    private boolean startWhenPrepared;
    private boolean loop;
    private long duration;
    private long position;
    private SurfaceHolder display;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;

    /**
     * The size, track and loading listeners are only stored and never called here; the Aliyun
     * player reports the video size through OnVideoSizeChangedListener after preparing.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnTrackChangedListener onTrackChangedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnLoadingStatusListener onLoadingStatusListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            position = Math.min(duration, position + TICK_MS);
            info(InfoCode.BufferedPosition, duration);
            info(InfoCode.CurrentPosition, position);
            if (position >= duration && loop) {
                position = 0;
            } else if (position >= duration) {
                state = COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
            if (state == STARTED) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    AliPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(UrlSource source) {
        handler.removeCallbacksAndMessages(null);
        this.source = source;
        state = IDLE;
        startWhenPrepared = false;
        duration = 0;
        position = 0;
    }

    public void prepare() {
        handler.removeCallbacksAndMessages(null);
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || TextUtils.isEmpty(source.getUri())) {
                    state = IDLE;
                    if (onErrorListener != null) {
                        ErrorInfo error = new ErrorInfo();
                        error.setMsg("no source");
                        onErrorListener.onError(error);
                    }
                    return;
                }
                state = PREPARED;
                duration = DURATION_MS;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (startWhenPrepared && state == PREPARED) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state == PREPARING) {
            startWhenPrepared = true;
        } else if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            if (state == COMPLETED) {
                position = 0;
            }
            state = STARTED;
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (state == PREPARING) {
            startWhenPrepared = false;
        } else if (state == STARTED) {
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        state = STOPPED;
        startWhenPrepared = false;
    }

    public void release() {
        stop();
    }

    /**
     * This only moves the position, with no callback or info report; the Aliyun player reports a
     * finished seek through its OnSeekCompleteListener, which this stub lacks.
     */
    public void seekTo(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(duration, positionMs) : positionMs);
    }

    public long getDuration() {
        return duration;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void redraw() {
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    private void info(InfoCode code, long value) {
        if (onInfoListener != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(code);
            bean.setExtraValue(value);
            onInfoListener.onInfo(bean);
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        onTrackChangedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }
}
