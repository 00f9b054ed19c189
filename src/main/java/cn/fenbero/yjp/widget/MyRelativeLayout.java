/*
 * A RelativeLayout with no added behaviour; its two constructors let it be created in code or
 * inflated from XML.
 */
package cn.fenbero.yjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 播放器容器
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
