/*
 * A side panel that slides in from the right and offers three text options, tvSD, tvLD and tvHD.
 * Tapping one calls the matching onSd, onLd or onHd method on the registered OnclickListener. The
 * constructor inflates the layout and sizes the panel 220 dp wide and as tall as the activity's
 * content area at the moment of construction. It leaves the panel unfocusable and lets touches
 * outside it register. showAtLocation then animates the content in from its own width to zero. The
 * context must be an Activity, because of the cast. setClicklistener must be called before any
 * option is tapped.
 */
package cn.fenbero.yjp.ui.course.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenbero.yjp.R;

/**
 * 类描述：侧边栏pop
 */

public class PopupWindowRight extends PopupWindow implements View.OnClickListener{
    private static final String TAG = "PopupWindowRight";
    /**
     * Each of these three options is bound to this class in initView, and onClick dispatches them
     * by view id.
     */
    private TextView tvSD,tvLD,tvHD;
    public OnclickListener listener;

    public PopupWindowRight(Context context){
        View rootview = LayoutInflater.from(context).inflate(R.layout.goods_type_popuwindow,null);
        setContentView(rootview);
        initView(rootview);
        // Casts to Activity to read the height of the android.R.id.content view.
        Activity activity = (Activity) context;
        View contentView = activity.findViewById(android.R.id.content);
        int contentHeight = contentView.getHeight();//内容区域的高度
        this.setWidth(dp2px(220));// 设置弹出窗体的宽、高
        this.setHeight(contentHeight);
        this.setFocusable(false);
        this.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        super.showAtLocation(parent, gravity, x, y);
        //用平移动画
        //后面2个参数表示X轴从右向左缩进 0,width这个范围
        ObjectAnimator.ofFloat(getContentView(), "translationX", getWidth(), 0)
                .setDuration(500)
                .start();
    }


    private static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Converts with the system display density and rounds by adding 0.5 before truncating. For
        // example, 220 dp at density 3.0 gives 660.5, which becomes 660.
        return (int) (dpValue * scale + 0.5f);
    }


    private void initView(View rootView) {
        tvHD = rootView.findViewById(R.id.tvHD);
        tvLD = rootView.findViewById(R.id.tvLD);
        tvSD = rootView.findViewById(R.id.tvSD);
        tvSD.setOnClickListener(this);
        tvLD.setOnClickListener(this);
        tvHD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvHD:
                // The listener is called without a null check, so it must already be set.
                listener.onHd();
                break;
            case R.id.tvLD:
                listener.onLd();
                break;
            case R.id.tvSD:
                listener.onSd();
                break;
            default:
                break;
        }
    }

    public void setClicklistener(OnclickListener listener) {
        this.listener = listener;
    }

    public interface OnclickListener {
        void onHd();

        void onLd();

        void onSd();
    }

}
