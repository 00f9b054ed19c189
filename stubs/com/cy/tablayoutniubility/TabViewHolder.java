// Stand-in for TabLayoutNiubility's TabViewHolder: gives access to the views of one inflated tab.
package com.cy.tablayoutniubility;

import android.view.View;

public class TabViewHolder {

    private final View itemView;

    public TabViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }
}
