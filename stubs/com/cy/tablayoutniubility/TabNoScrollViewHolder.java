// Stand-in for TabLayoutNiubility's TabNoScrollViewHolder: gives access to the views of one inflated tab of a
// TabLayoutNoScroll.
package com.cy.tablayoutniubility;

import android.view.View;

public class TabNoScrollViewHolder extends TabViewHolder {

    public TabNoScrollViewHolder(View itemView) {
        super(itemView);
    }
}
