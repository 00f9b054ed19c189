// Stand-in for TabLayoutNiubility's TabMediatorVpNoScroll: links a TabLayoutNoScroll strip with a ViewPager.
package com.cy.tablayoutniubility;

import androidx.viewpager.widget.ViewPager;

public class TabMediatorVpNoScroll<T> {

    private final TabLayoutNoScroll tabLayout;
    private final ViewPager viewPager;

    public TabMediatorVpNoScroll(TabLayoutNoScroll tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Sets the page adapter on the pager and returns the adapter that fills the tab strip.
     */
    public TabAdapterNoScroll<T> setAdapter(FragPageAdapterVpNoScroll<T> pageAdapter) {
        viewPager.setAdapter(pageAdapter);
        return new TabAdapterNoScroll<>(tabLayout, viewPager, pageAdapter);
    }
}
