// Stand-in for TabLayoutNiubility's TabMediatorVp2: links a TabLayoutScroll strip with a ViewPager2.
package com.cy.tablayoutniubility;

import androidx.viewpager2.widget.ViewPager2;

public class TabMediatorVp2<T> {

    private final TabLayoutScroll tabLayout;
    private final ViewPager2 viewPager2;

    public TabMediatorVp2(TabLayoutScroll tabLayout, ViewPager2 viewPager2) {
        this.tabLayout = tabLayout;
        this.viewPager2 = viewPager2;
    }

    /**
     * Sets the page adapter on the pager and returns the adapter that fills the tab strip.
     */
    public TabAdapter<T> setAdapter(FragPageAdapterVp2<T> pageAdapter) {
        viewPager2.setAdapter(pageAdapter);
        return new TabAdapter<>(tabLayout, viewPager2, pageAdapter);
    }
}
