/*
 * Bottom sheet with two gender choices and a cancel button that reports the choice to
 * Activity_MyselfInfo over a local broadcast. bindView attaches the same listener class to all
 * three text views. A gender tap dismisses the sheet and then broadcasts, while cancel only
 * dismisses.
 */
package cn.fenbero.yjp.ui.my.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseBottomDialog;
import cn.fenbero.yjp.ui.my.activity.Activity_MyselfInfo;

public class SexPickBottomDialog extends BaseBottomDialog {


    private Context context;
    /**
     * Copied into each broadcast as the "action" extra.
     */
    private int action;

    private TextView tvMan;
    private TextView tvWomen;
    private TextView tvCancel;

    public SexPickBottomDialog(Context context, int action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void bindView(View v) {
        tvMan = v.findViewById(R.id.tvMan);
        tvWomen = v.findViewById(R.id.tvWomen);
        tvCancel = v.findViewById(R.id.tvCancel);

        tvMan.setOnClickListener(new clickListener());
        tvWomen.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
    }

    /**
     * "value" and "sex" go out as separate extras; both calls here pass "1" as the value, with sex
     * set to 0 or 1.
     */
    private void sendBroadcast(String item, int sex) {
        Intent intent = new Intent(Activity_MyselfInfo.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", item);
        intent.putExtra("sex", sex);

        Activity_MyselfInfo.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sex_pick;
    }

    /**
     * 设置监听
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvMan:
                    SexPickBottomDialog.this.dismiss();
                    // Man maps to sex 0 and woman to sex 1. Dismissing first does not stop the
                    // broadcast, which only reads fields that are already set.
                    sendBroadcast("1", 0);
                    break;
                case R.id.tvWomen:
                    SexPickBottomDialog.this.dismiss();
                    sendBroadcast("1", 1);
                    break;
                case R.id.tvCancel:
                    SexPickBottomDialog.this.dismiss();
                    break;
            }
        }
    }
}
