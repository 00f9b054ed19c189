// Stand-in for TabLayoutNiubility's TabLayoutNoScroll: a strip of tabs (filled by a TabAdapterNoScroll) that
// share the width equally.
package com.cy.tablayoutniubility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TabLayoutNoScroll extends FrameLayout {

    final LinearLayout container;
    /** The strip that currently owns the tabs; an older mediator's strip stops reacting. */
    TabStrip<?> strip;

    public TabLayoutNoScroll(Context context) {
        this(context, null);
    }

    public TabLayoutNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
