/*
 * Bottom sheet that lets the user pick a feedback reason and reports each pick to
 * Activity_Feedback over a local broadcast. bindView finds the views, routes every row and both
 * buttons to onClick, and shows the first reason as selected before any tap. A row tap calls
 * setStatus to clear the icons, marks one, and broadcasts the reason index and label together with
 * the action given to the constructor.
 */
package cn.fenbero.yjp.ui.my.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseBottomDialog;
import cn.fenbero.yjp.ui.my.activity.Activity_Feedback;

/**
 * 用于反馈dialog
 */
public class FeedbackBottomDialog extends BaseBottomDialog implements View.OnClickListener {


    private Context context;
    /**
     * Caller-supplied code, copied unchanged into every broadcast as the "action" extra.
     */
    private int action;

    private ImageView ivreason1;
    private ImageView ivreason2;
    private ImageView ivreason3;
    private ImageView ivreason4;
    private RelativeLayout llreason1;
    private RelativeLayout llreason2;
    private RelativeLayout llreason3;
    private RelativeLayout llreason4;
    private RelativeLayout llreason5;
    private ImageView ivClose;
    private TextView tvSure;//确认

    public FeedbackBottomDialog(Context context, int action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_feedback_reason;
    }

    @Override
    public void bindView(View v) {
        ivreason1 = v.findViewById(R.id.ivreason1);
        ivreason2 = v.findViewById(R.id.ivreason2);
        ivreason3 = v.findViewById(R.id.ivreason3);
        ivreason4 = v.findViewById(R.id.ivreason4);
        llreason1 = v.findViewById(R.id.llreason1);
        llreason2 = v.findViewById(R.id.llreason2);
        llreason3 = v.findViewById(R.id.llreason3);
        llreason4 = v.findViewById(R.id.llreason4);
        llreason5 = v.findViewById(R.id.llreason5);
        ivClose = v.findViewById(R.id.ivClose);

        llreason1.setOnClickListener(this);
        llreason2.setOnClickListener(this);
        llreason3.setOnClickListener(this);
        llreason4.setOnClickListener(this);
        llreason5.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        tvSure = v.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        // Clearing first and then marking reason one makes it the default that is shown, but
        // nothing is broadcast for it until a row is tapped.
        setStatus();
        ivreason1.setImageResource(R.mipmap.kj_icon_selected);
    }

    /**
     * Extras: "action" is the constructor value, "value" the reason index from 0 to 4, and
     * "content" the label text. The intent goes out through the static manager held by
     * Activity_Feedback.
     */
    private void sendBroadcast(int type, String postContent) {
        Intent intent = new Intent(Activity_Feedback.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", type);
        intent.putExtra("content", postContent);
        Activity_Feedback.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Picking a reason broadcasts at once and leaves the dialog open. Only tvSure and ivClose
        // dismiss it.
        switch (v.getId()) {
            case R.id.llreason1:
                // Resetting all icons before marking one leaves at most one lit; for example,
                // tapping row 2 after row 1 leaves only ivreason2 selected.
                setStatus();
                ivreason1.setImageResource(R.mipmap.kj_icon_selected);
                sendBroadcast(0, "商品相关");
                break;
            case R.id.llreason2:
                setStatus();
                ivreason2.setImageResource(R.mipmap.kj_icon_selected);
                sendBroadcast(1, "客户相关");
                break;
            case R.id.llreason3:
                setStatus();
                ivreason3.setImageResource(R.mipmap.kj_icon_selected);
                sendBroadcast(2, "功能异常");
                break;
            case R.id.llreason4:
                setStatus();
                ivreason4.setImageResource(R.mipmap.kj_icon_selected);
                sendBroadcast(3, "产品建议");
                break;
            case R.id.llreason5:
                setStatus();
                //待确认*****
                ivreason4.setImageResource(R.mipmap.kj_icon_selected);
                sendBroadcast(4, "其他");
                break;
            case R.id.ivClose:
            case R.id.tvSure:
                dismiss();
                break;
        }
    }

    /**
     * Puts the four reason icons back to the unselected image; it runs once in bindView and before
     * each new mark.
     */
    public void setStatus () {
        ivreason1.setImageResource(R.mipmap.kj_icon_unselected);
        ivreason2.setImageResource(R.mipmap.kj_icon_unselected);
        ivreason3.setImageResource(R.mipmap.kj_icon_unselected);
        ivreason4.setImageResource(R.mipmap.kj_icon_unselected);
    }
}
