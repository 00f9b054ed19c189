// Stand-in for TabLayoutNiubility's TabAdapterNoScroll: fills a TabLayoutNoScroll with one equal-width tab per
// bean (layout and binding from the page adapter). A tab tap shows its page; a page change re-binds the tabs.
package com.cy.tablayoutniubility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TabAdapterNoScroll<T> {

    private final TabStrip<T> strip;

    TabAdapterNoScroll(final TabLayoutNoScroll tabLayout, final ViewPager viewPager,
                       final FragPageAdapterVpNoScroll<T> pageAdapter) {
        strip = new TabStrip<T>(tabLayout.container, true, viewPager.getCurrentItem()) {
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
                pageAdapter.bindDataToTab(new TabNoScrollViewHolder(tab), position, bean, isSelected);
            }

            @Override
            void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        };
        tabLayout.strip = strip;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.select(position);
            }
        });
    }

    public TabAdapterNoScroll<T> add(List<T> beans) {
        strip.add(beans);
        return this;
    }
}
