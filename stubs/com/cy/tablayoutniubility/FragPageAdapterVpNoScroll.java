// Stand-in for TabLayoutNiubility's FragPageAdapterVpNoScroll: a ViewPager fragment adapter over a list of
// beans that also says how each bean's tab looks (layout + binding) for the TabLayoutNoScroll strip.
package com.cy.tablayoutniubility;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FragPageAdapterVpNoScroll<T> extends FragmentPagerAdapter {

    private final List<T> list = new ArrayList<>();

    public FragPageAdapterVpNoScroll(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public abstract Fragment createFragment(T bean, int position);

    public abstract void bindDataToTab(TabNoScrollViewHolder holder, int position, T bean, boolean isSelected);

    public abstract int getTabLayoutID(int position, T bean);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(list.get(position), position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public FragPageAdapterVpNoScroll<T> add(List<T> beans) {
        list.addAll(beans);
        notifyDataSetChanged();
        return this;
    }
}
