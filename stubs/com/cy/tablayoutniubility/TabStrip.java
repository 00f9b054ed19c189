// Stand-in helper for TabLayoutNiubility (not a library class): the tabs of one strip. Inflates one view per
// bean, binds each with isSelected = (position == selected page), and reports tab taps.
package com.cy.tablayoutniubility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

abstract class TabStrip<T> {

    private final LinearLayout container;
    private final boolean equalWidth;
    private final List<T> data = new ArrayList<>();
    private int selected;

    TabStrip(LinearLayout container, boolean equalWidth, int selected) {
        this.container = container;
        this.equalWidth = equalWidth;
        this.selected = selected;
        container.removeAllViews();
    }

    abstract boolean isCurrent();

    abstract int tabLayoutId(int position, T bean);

    abstract void bindTab(View tab, int position, T bean, boolean isSelected);

    abstract void onTabClick(int position);

    void add(List<T> beans) {
        if (!isCurrent()) {
            return;
        }
        for (T bean : beans) {
            final int position = data.size();
            data.add(bean);
            View tab = LayoutInflater.from(container.getContext())
                    .inflate(tabLayoutId(position, bean), container, false);
            if (equalWidth) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            container.addView(tab);
        }
        bindAll();
    }

    /** Returns false when this strip no longer owns the tabs (a newer mediator took the layout). */
    boolean select(int position) {
        if (!isCurrent()) {
            return false;
        }
        selected = position;
        bindAll();
        return true;
    }

    private void bindAll() {
        for (int i = 0; i < data.size() && i < container.getChildCount(); i++) {
            bindTab(container.getChildAt(i), i, data.get(i), i == selected);
        }
    }
}
