/*
 * Modal confirm dialog. The title, message and both button labels are fixed by the constructor and
 * written into the views in onCreate. Each button only passes the click to the listener, so the
 * caller decides when to dismiss.
 */
package cn.fenbero.yjp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.fenbero.yjp.R;

/**
 * 提示弹窗: 标题(为空时隐藏)、内容、取消、确定. 按钮只回调, 由调用方 dismiss
 */
public class WarningDialog extends Dialog {

    private String content;
    private String cancelText;
    private String confirmText;
    private String title;

    /**
     * Read at click time, so it can be set before or after show; while it is null, both buttons do
     * nothing and the dialog stays open.
     */
    private ClickListenerInterface clickListenerInterface;

    public WarningDialog(Context context, String content, String cancelText, String confirmText, String title) {
        super(context, R.style.custom_dialog_style);
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.title = title;
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which throws if a window feature is requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        // The width is 80% of the screen's pixel width, truncated, so 1080 px gives 864 px; the
        // height wraps the content.
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);

        // A null or empty title hides the title row, while null texts for the other views show as
        // empty.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
    }
}
