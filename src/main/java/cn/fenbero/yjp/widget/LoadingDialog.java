/*
 * Modal loading dialog; its optional message is fixed in the constructor and applied once in
 * onCreate.
 */
package cn.fenbero.yjp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.fenbero.yjp.R;

/**
 * 加载中弹窗, text 为空时只显示进度圈
 */
public class LoadingDialog extends Dialog {

    private String text;

    public LoadingDialog(Context context, String text) {
        super(context, R.style.custom_dialog_style);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        TextView tvLoading = findViewById(R.id.tvLoading);
        if (TextUtils.isEmpty(text)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setText(text);
        }
        // Taps outside do not close the dialog, but the back key still can, since cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }
}
