// Stand-in for TabLayoutNiubility's TabNoScrollViewHolder: gives access to the views of one inflated tab of a
// TabLayoutNoScroll.
package com.cy.tablayoutniubility;

import android.view.View;

public class TabNoScrollViewHolder {

    private final View itemView;

    public TabNoScrollViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }
}
