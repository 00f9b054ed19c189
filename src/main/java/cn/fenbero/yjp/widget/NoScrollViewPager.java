/*
 * ViewPager that ignores swipes and jumps between pages without a scroll animation.
 */
package cn.fenbero.yjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止滑动翻页的 ViewPager, 切页不带动画
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because the pager neither handles nor intercepts touches, it never drags, while its
        // child views still receive their touches.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form is rerouted; setCurrentItem(item, true) still animates.
        super.setCurrentItem(item, false);
    }
}
