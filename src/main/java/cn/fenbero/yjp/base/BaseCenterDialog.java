/*
 * Base for dialog fragments: subclasses give a layout and fill its views in bindView, which runs
 * right after inflation. onStart sets a WRAP_CONTENT height, lets setupWindow choose background,
 * width and gravity, then writes the attributes back to the window, so subclasses override
 * setupWindow to change placement. The default is centred at 80% of the screen width on a
 * transparent background.
 */
package cn.fenbero.yjp.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 居中弹窗基类: 宽度为屏幕 80%, 无标题, 透明背景
 */
public abstract class BaseCenterDialog extends DialogFragment {

    private static final String TAG = "base_dialog";

    public BaseCenterDialog() {
    }

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the dialog title and keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is skipped when there is no dialog or window to size.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setupWindow(window, params);
        window.setAttributes(params);
    }

    protected void setupWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example a 1080-pixel-wide screen gives 864 pixels; the cast drops any fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        params.gravity = Gravity.CENTER;
    }

    /**
     * Every instance uses the same tag, so a tag lookup cannot tell two open dialogs apart.
     */
    public void show(FragmentManager fm) {
        show(fm, TAG);
    }
}
