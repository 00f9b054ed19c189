/*
 * Center dialog with four tappable texts (cancel, update, user agreement, privacy) that hands each
 * tap to a callback the caller sets before showing it. One listener class maps the clicked view's
 * id to the matching callback method. When the dialog is created without a callback, it dismisses
 * itself.
 */
package cn.fenbero.yjp.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseCenterDialog;

public class AppUpdateDialog extends BaseCenterDialog {
    TextView tvUpdate, tvUser, tvPrivi;
    private TextView tvCancel;
    private Context context;

    public AppUpdateDialog() {
    }

    public AppUpdateDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One that the system makes again has no listener; the screen shows a new one with it.
        if (clickListenerInterface == null) {
            dismiss();
        }
    }

    @Override
    public void bindView(View view) {
        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new clickListener());

        tvUpdate = view.findViewById(R.id.tvUpdate);
        tvUpdate.setOnClickListener(new clickListener());

        tvUser = view.findViewById(R.id.tvUser);
        tvUser.setOnClickListener(new clickListener());

        tvPrivi = view.findViewById(R.id.tvPrivi);
        tvPrivi.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the dialog is shown: onCreate dismisses the dialog when this is null, and
     * every click handler calls through it.
     */
    private ClickListenerInterface clickListenerInterface;
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * No handler here dismisses the dialog; each implementation decides whether to close it,
     * finish the screen or open another page.
     */
    public interface ClickListenerInterface {
        void confirm();
        void cancle();
        void user();
        void priv();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_updateapp;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids other than the four bound views fall through with no action.
            switch (v.getId()) {
                case R.id.tvCancel:
                    clickListenerInterface.cancle();
                    break;
                case R.id.tvUpdate:
                    clickListenerInterface.confirm();
                    break;
                case R.id.tvUser:
                    clickListenerInterface.user();
                    break;
                case R.id.tvPrivi:
                    clickListenerInterface.priv();
                    break;
            }
        }
    }

}
