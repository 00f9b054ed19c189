// Stand-in for SmartRefreshLayout 1.x RefreshLayout: what the refresh/load-more listeners get back.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * Declares only getLayout; the real interface also declares the setters and finish calls, so code
 * here must cast to SmartRefreshLayout to reach them.
 */
public interface RefreshLayout {

    /** The layout view itself. */
    ViewGroup getLayout();
}
