// Stand-in for TabLayoutNiubility's FragPageAdapterVp2: a ViewPager2 fragment adapter over a list of beans
// that also says how each bean's tab looks (layout + binding) for the TabLayoutScroll strip.
package com.cy.tablayoutniubility;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FragPageAdapterVp2<T> extends FragmentStateAdapter {

    private final List<T> list = new ArrayList<>();

    public FragPageAdapterVp2(FragmentActivity activity) {
        super(activity);
    }

    public abstract Fragment createFragment(T bean, int position);

    public abstract void bindDataToTab(TabViewHolder holder, int position, T bean, boolean isSelected);

    public abstract int getTabLayoutID(int position, T bean);

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return createFragment(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public FragPageAdapterVp2<T> add(List<T> beans) {
        int start = list.size();
        list.addAll(beans);
        notifyItemRangeInserted(start, beans.size());
        return this;
    }
}
