/*
 * Dialog for editing one text value; it shows a title and initial text given by the caller and
 * passes the result to a ClickListenerInterface. onCreate builds the window in init, where a
 * TextWatcher keeps the content field equal to the trimmed text after every edit. Confirm hands
 * that field to doConfirm and cancel calls doCancel; neither tap dismisses the dialog, which is
 * left to the listener.
 */
package cn.fenbero.yjp.ui.my.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbero.yjp.R;

/**
 * 更改昵称dialog
 */


public class NickNameDialog extends Dialog {


    private Context context;
    private String title;
    /**
     * Holds the initial text until the first edit, then the trimmed edited text; this value is
     * what doConfirm receives.
     */
    private String content="";

    public NickNameDialog(Context context, String title, String content) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取Dialog布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialog_person_info_edit);

        TextView tvTitle = this.findViewById(R.id.tvTitle);
        EditText et = this.findViewById(R.id.etName);
        TextView tvCancel = this.findViewById(R.id.tvCancel);
        TextView tvConfirm = this.findViewById(R.id.tvConfirm);

        tvTitle.setText(title);
        // The text is set before the watcher is attached, so the initial value is not trimmed:
        // confirming "  Tom " untouched returns "  Tom ", while any edit trims it.
        et.setText(content);

        // 后两个TextView设置OnClickListener
        tvCancel.setOnClickListener(new clickListener());
        tvConfirm.setOnClickListener(new clickListener());

        // 设置dialog属性
        setCancelable(false);
        // Closing by an outside tap is a cancel, not a click, so it never reaches doCancel.
        setCanceledOnTouchOutside(true);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    content = editable.toString().trim();
                } catch (Exception e) {
                    content = "";
                }
            }
        });
    }

    /**
     * 定义接口
     */
    public interface ClickListenerInterface {

        void doConfirm(String content);

        void doCancel();
    }

    private ClickListenerInterface clickListenerInterface;


    /**
     * 设置监听
     *
     * @param clickListenerInterface
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 设置监听
     *
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvConfirm:
                    // Requires a listener from setClicklistener; without one this call throws.
                    clickListenerInterface.doConfirm(content);
                    break;
                case R.id.tvCancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
}
