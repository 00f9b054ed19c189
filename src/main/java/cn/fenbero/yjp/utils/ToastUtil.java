/*
 * Builds a centered Toast around an inflated custom layout whose tvToast shows the given text;
 * show then displays it.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbero.yjp.R;

/**
 * Toast with a custom layout (popu_success / popu_resetsuccess, text in tvToast).
 * duration Toast.LENGTH_LONG (1) is long, any other value short.
 */
public class ToastUtil {
    private Toast toast;

    public ToastUtil(Context context, int layoutResId, String text, int duration) {
        // With a null parent, the root view's layout_ attributes are dropped when inflating.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        TextView tvToast = view.findViewById(R.id.tvToast);
        tvToast.setText(text);
        // Using the application context keeps the toast from holding on to the calling screen.
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
    }

    public void show() {
        toast.show();
    }
}
