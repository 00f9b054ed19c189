/*
 * Serves a fixed list of fragments to a ViewPager by position: getItem returns the fragment at
 * that index and getCount returns the list size.
 */
package cn.fenbero.yjp.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页 ViewPager 适配器(旧行为, 会调用 setUserVisibleHint)
 */
public class MainPageAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself, not a copy; positions outside it make getItem throw
     * IndexOutOfBoundsException.
     */
    private List<Fragment> fragments;

    public MainPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
