/*
 * Turns the several signals that show or hide a fragment into one visibility state: every
 * lifecycle and hint callback reruns checkVisible, which calls the subclass only when the combined
 * value flips.
 */
package cn.fenbero.yjp.base;

import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment 基类. 可见 = 已 resume、userVisibleHint 为真、未 hide、view 已创建;
 * 适用于 FragmentPagerAdapter(旧行为)、FragmentTransaction show/hide 和 ViewPager2.
 */
public abstract class BaseVPFragment extends Fragment {

    private boolean isFragmentVisible = false;
    private boolean isFirstVisible = true;

    /**
     * 第一次可见时调用一次
     */
    protected abstract void onFragmentFirstVisible();

    protected abstract void onFragmentVisibleChange(boolean isVisible);

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    private void checkVisible() {
        // getView() is null before onCreateView, so a hint that arrives early does not count; the
        // next onResume checks again.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden() && getView() != null;
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        // isFirstVisible is cleared before the callback, so onFragmentFirstVisible runs once per
        // instance and always just before the first onFragmentVisibleChange(true).
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }
}
