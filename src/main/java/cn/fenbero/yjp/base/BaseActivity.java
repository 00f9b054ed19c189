/*
 * Template for activities: onCreate calls init with the saved state, builds the content view, then
 * calls initView and initData, so subclasses can use their views in both. When getTitleBarType is
 * not -1, the subclass layout is placed under a shared title bar in a vertical LinearLayout, and
 * the bar's back button finishes the activity. setTitleText and setBackVisible act on that bar and
 * do nothing when there is none.
 */
package cn.fenbero.yjp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.fenbero.yjp.R;

/**
 * Activity 基类: init -> 布局(按 getTitleBarType 加标题栏) -> initView -> initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    private ImageView barBack;
    private TextView barTitle;

    protected abstract int setLayoutResourceID();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    /**
     * -1 没有标题栏; 0 和 2 内容上方加 base_title_bar
     */
    protected abstract int getTitleBarType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before any content view exists, so it must not look up views, but state it
        // sets can still steer getTitleBarType and setLayoutResourceID.
        init(savedInstanceState);
        // Any value other than -1, not only 0 and 2, takes the title bar branch.
        if (getTitleBarType() == -1) {
            setContentView(setLayoutResourceID());
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.base_title_bar, root, true);
            // Inflated without attaching, then added with height 0 and weight 1, so the content
            // fills whatever height the title bar leaves.
            View content = inflater.inflate(setLayoutResourceID(), root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            // Both ids must exist in base_title_bar; barBack is used at once and a missing view
            // would throw on setOnClickListener.
            barTitle = findViewById(R.id._barTitle);
            barBack = findViewById(R.id._barBack);
            barBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView();
        initData();
    }

    public Context getContext() {
        return this;
    }

    /**
     * @param dark true: 状态栏深色图标(浅色背景)
     */
    public void setAndroidNativeLightStatusBar(boolean dark) {
        // Reads the current flags and flips only the light-status-bar bit, so other system UI
        // flags set earlier are kept.
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setTitleText(String title) {
        // barTitle stays null when getTitleBarType returned -1, so the call is then ignored.
        if (barTitle != null) {
            barTitle.setText(title);
        }
    }

    public void setBackVisible(boolean visible) {
        if (barBack != null) {
            barBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
