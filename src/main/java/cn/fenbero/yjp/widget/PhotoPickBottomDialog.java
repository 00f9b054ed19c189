/*
 * Bottom dialog offering take photo, choose from album and cancel, with its layout id and view
 * binding supplied to BaseBottomDialog. Every tap first dismisses the dialog, then passes the
 * photo or album choice to the listener.
 */
package cn.fenbero.yjp.widget;

import android.view.View;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseBottomDialog;

/**
 * 选择头像: 拍照 / 从相册选择 / 取消. 选择后自己关闭
 */
public class PhotoPickBottomDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * May stay null; taps then only close the dialog.
     */
    private ClickListenerInterface clickListenerInterface;

    public PhotoPickBottomDialog() {
    }

    public interface ClickListenerInterface {
        void takePhoto();

        void selectFromAlbum();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_photo_pick;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.tvTakePhoto).setOnClickListener(this);
        v.findViewById(R.id.tvAlbum).setOnClickListener(this);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closing when takePhoto or selectFromAlbum
        // runs.
        dismiss();
        if (clickListenerInterface == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvTakePhoto:
                clickListenerInterface.takePhoto();
                break;
            case R.id.tvAlbum:
                clickListenerInterface.selectFromAlbum();
                break;
            // Cancel ends up here and only closes the dialog.
            default:
                break;
        }
    }
}
