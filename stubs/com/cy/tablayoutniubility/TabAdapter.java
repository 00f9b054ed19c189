// Stand-in for TabLayoutNiubility's TabAdapter: fills a TabLayoutScroll with one tab per bean (layout and
// binding from the page adapter). A tab tap shows its page; a page change re-binds the tabs and scrolls the
// selected one into view.
package com.cy.tablayoutniubility;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class TabAdapter<T> {

    private final TabStrip<T> strip;

    TabAdapter(final TabLayoutScroll tabLayout, final ViewPager2 viewPager2, final FragPageAdapterVp2<T> pageAdapter) {
        strip = new TabStrip<T>(tabLayout.container, false, viewPager2.getCurrentItem()) {
            @Override
            boolean isCurrent() {
                return tabLayout.strip == this;
            }

            @Override
            int tabLayoutId(int position, T bean) {
                return pageAdapter.getTabLayoutID(position, bean);
            }

            @Override
            void bindTab(View tab, int position, T bean, boolean isSelected) {
                pageAdapter.bindDataToTab(new TabViewHolder(tab), position, bean, isSelected);
            }

            @Override
            void onTabClick(int position) {
                viewPager2.setCurrentItem(position);
            }
        };
        tabLayout.strip = strip;
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (strip.select(position)) {
                    tabLayout.scrollToTab(position);
                }
            }
        });
    }

    public TabAdapter<T> add(List<T> beans) {
        strip.add(beans);
        return this;
    }
}
