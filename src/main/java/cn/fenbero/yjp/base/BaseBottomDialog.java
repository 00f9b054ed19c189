/*
 * Bottom-sheet variant of BaseCenterDialog: only setupWindow is replaced, so the height stays
 * WRAP_CONTENT from onStart while the window spans the full width at the bottom on white.
 */
package cn.fenbero.yjp.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹窗基类: 贴底, 全屏宽, 无标题, 白色背景
 */
public abstract class BaseBottomDialog extends BaseCenterDialog {

    @Override
    protected void setupWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }
}
