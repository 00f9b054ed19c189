// Stand-in for SmartRefreshLayout 1.x: a FrameLayout around one content view (its single XML child).
// Pulling down while the content is at its top starts a refresh; pulling up while it is at its bottom (or, with
// auto load-more on, scrolling it to its bottom) starts a load-more. Only one of them runs at a time, until the
// matching finish call; "WithNoMoreData" stops load-more until the next refresh starts. A plain text header /
// footer ("刷新中..." / "加载中..." / "没有更多了") is drawn over the content while active. With nested scroll on, a
// touch starts a vertical nested scroll, so a scrolling parent (a NestedScrollView) leaves the drag to this layout:
// pulling down refreshes only while that parent is at its top too, and other drags the content cannot take are
// handed to the parent to scroll.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View content;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;

    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private float downY;
    /** Raw y of the last move handed to the nested parent. */
    private float lastY;
    /** 1 pulling down, -1 pulling up, 2 scrolling the nested parent, 0 not dragging. */
    private int dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollChanged =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkAutoLoadMore();
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (80 * density);
        // Plain TextViews stand in for the header and footer; the real layout draws its header and
        // footer views in the pulled space and animates them.
        header = newBar(context, Gravity.TOP, density);
        footer = newBar(context, Gravity.BOTTOM, density);
    }

    private static TextView newBar(Context context, int gravity, float density) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF999999);
        bar.setTextSize(14);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        bar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density), gravity));
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(header);
        addView(footer);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkAutoLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content != null && !(content instanceof RecyclerView)) {
            getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
        super.onDetachedFromWindow();
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh now, as if pulled down; false when one is not possible. */
    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        show(header, "刷新中...");
        // The listener runs at once, inside this call; the real autoRefresh plays the header
        // opening animation first and calls the listener after a short delay.
        refreshListener.onRefresh(this);
        return true;
    }

    private boolean autoLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        loading = true;
        show(footer, "加载中...");
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        // The header is hidden at once; the real finishRefresh closes it with an animation after a
        // short delay.
        refreshing = false;
        header.setVisibility(GONE);
        return this;
    }

    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        noMoreData = true;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    private boolean canRefresh() {
        return isEnabled() && refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return isEnabled() && enableLoadMore && loadMoreListener != null && !noMoreData && !refreshing && !loading;
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    /** Whether a view this layout sits in, while it has a nested scrolling parent, can still scroll that way. */
    private boolean parentCanScroll(int direction) {
        if (hasNestedScrollingParent()) {
            for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
                if (((View) p).canScrollVertically(direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkAutoLoadMore() {
        if (enableAutoLoadMore && canScroll(-1) && !canScroll(1)) {
            autoLoadMore();
        }
    }

    private static void show(TextView bar, String text) {
        bar.setText(text);
        bar.setVisibility(VISIBLE);
        bar.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return false;
    }

    private void touchDown(MotionEvent ev) {
        downY = ev.getY();
        lastY = ev.getRawY();
        dragging = 0;
        startNestedScroll(SCROLL_AXIS_VERTICAL);
    }

    /** Decides whether a move of dy from the touch-down point becomes a pull of this layout. */
    private boolean startDrag(float dy) {
        if (dragging == 0) {
            if (dy > touchSlop && canRefresh() && !canScroll(-1) && !parentCanScroll(-1)) {
                dragging = 1;
            } else if (dy < -touchSlop && !canScroll(1) && !parentCanScroll(1) && isEnabled() && enableLoadMore
                    && loadMoreListener != null && !refreshing && !loading) {
                dragging = -1;
            } else if (Math.abs(dy) > touchSlop && hasNestedScrollingParent() && !canScroll(dy > 0 ? -1 : 1)) {
                dragging = 2;
            }
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return canRefresh() || canLoadMore() || hasNestedScrollingParent();
            case MotionEvent.ACTION_MOVE:
                if (startDrag(dy) && dragging == 2) {
                    int delta = (int) (lastY - ev.getRawY());
                    lastY -= delta;
                    int[] consumed = new int[2];
                    dispatchNestedPreScroll(0, delta, consumed, null);
                    dispatchNestedScroll(0, 0, 0, delta - consumed[1], null);
                } else if (dragging != 0 && content != null) {
                    float offset = dragging > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    content.setTranslationY(offset / 2);
                    if (dragging > 0) {
                        show(header, offset >= threshold ? "释放立即刷新" : "下拉可以刷新");
                    } else {
                        show(footer, noMoreData ? "没有更多了"
                                : -offset >= threshold ? "释放立即加载" : "上拉加载更多");
                    }
                }
                return dragging != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                int was = dragging;
                dragging = 0;
                stopNestedScroll();
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (was == 1) {
                    header.setVisibility(GONE);
                    if (released && dy >= threshold) {
                        autoRefresh();
                    }
                } else if (was < 0) {
                    footer.setVisibility(GONE);
                    if (released && -dy >= threshold) {
                        autoLoadMore();
                    }
                }
                return was != 0;
            default:
                return dragging != 0;
        }
    }
}
