/*
 * Main screen: a pager of three tabs driven by a bottom navigation bar, with the first tab taken
 * from the "from" extra. The field from tracks the current tab and is kept in step by the
 * navigation listener and the back key; tab 2 is the only one that clears the light status bar
 * flag. While the stored KEY_FIRST flag is false it shows an update dialog. On the home tab, back
 * must be pressed twice within two seconds to exit, and every pause posts an event to EventBus.
 */
package cn.fenbero.yjp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.login.activity.PrivacyActivity;
import cn.fenbero.yjp.utils.EventBusBean;
import cn.fenbero.yjp.utils.SPUtils;
import cn.fenbero.yjp.widget.NoScrollViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    private NoScrollViewPager vpContent;
    private BottomNavigationView navigation;

    /**
     * Index of the shown tab, 0 to 2. It picks the back key behaviour in onKeyDown and is updated
     * by every branch of the selection listener.
     */
    private int from = 0;

    /**
     * Set by the first back press on the home tab and cleared by a timer two seconds later; a
     * second press while it is set exits.
     */
    boolean isExit = false;

    private static final int REQUEST_CODE = 101;
    private static final int REQUSETCODE = 102;
    private String apkUrl = "";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        switch (from){
            case 0:
                setAndroidNativeLightStatusBar(true);
                break;
            case 1:
                setAndroidNativeLightStatusBar(true);
                break;
            case 2:
                setAndroidNativeLightStatusBar(false);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(){
        // The extra defaults to 0, so a launch without it opens the home tab.
        from = getIntent().getIntExtra("from", 0);
        vpContent = findViewById(R.id.vpContent);
        pageController = new MainPageController(this, vpContent);
        navigation = findViewById(R.id.navigation);
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting an item behaves like tapping it, so the listener above also changes the page
        // and status bar; the two calls after the switch do the same for the same tab.
        switch (from){
            case 0:
                navigation.setSelectedItemId(R.id.navigation_home);
                break;
            case 1:
                navigation.setSelectedItemId(R.id.navigation_heart);
                break;
            case 2:
                navigation.setSelectedItemId(R.id.navigation_my);
                break;
        }
        pageController.ChangePage(from);
        setAndroidNativeLightStatusBar(from != 2);

        //update
        boolean isFirst = SPUtils.getSharedBooleanData(this,"KEY_FIRST");
        // Shown whenever KEY_FIRST reads false. Only confirm stores true; cancel stores false and
        // finishes the screen, so after a cancel the check fails again on the next start.
        if(!isFirst){
            AppUpdateDialog dialog = new AppUpdateDialog(this);
            dialog.setClicklistener(new AppUpdateDialog.ClickListenerInterface() {
                @Override
                public void confirm() {
                    dialog.dismiss();
                    SPUtils.setSharedBooleanData(MainActivity.this,"KEY_FIRST",true);
                }

                @Override
                public void cancle() {
                    finish();
                    SPUtils.setSharedBooleanData(MainActivity.this,"KEY_FIRST",false);
                }

                @Override
                public void priv() {
                    // Both agreement links open PrivacyActivity, and neither one dismisses the
                    // dialog.
                    PrivacyActivity.actionStart(MainActivity.this,"隐私政策","http://privacy-policy.example");
                }

                @Override
                public void user() {
                    PrivacyActivity.actionStart(MainActivity.this,"用户服务协议","http://user-agreement.example");
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    private MainPageController pageController;

    @Override
    public int getTitleBarType() {
        return -1;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each branch records the tab in from before switching, so the back key always sees
            // the current tab.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    from = 0;
                    pageController.ChangePage(0);
                    setAndroidNativeLightStatusBar(true);
                    return true;
                case R.id.navigation_heart:
                    from = 1;
                    pageController.ChangePage(1);
                    setAndroidNativeLightStatusBar(true);
                    return true;
                case R.id.navigation_my:
                    from = 2;
                    pageController.ChangePage(2);
                    setAndroidNativeLightStatusBar(false);
                    return true;
            }
            // Returning false for unknown items leaves the current selection unchanged.
            return false;
        }
    };


    /**
     * CLEAR_TASK together with NEW_TASK removes every other activity in the task, so earlier
     * screens such as the guide are gone and back leaves the app from here.
     */
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on tab 1 or 2 returns to home instead of leaving; the explicit from and status
            // bar updates match what the selection listener also does.
            switch (from) {
                case 0:
                    exitByDoubleClick();
                    break;
                case 1:
                case 2:
                    from = 0;
                    navigation.setSelectedItemId(R.id.navigation_home);
                    setAndroidNativeLightStatusBar(true);
                    break;
            }
        }
        return false;
    }

    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再返回一次退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            };
            // The Timer runs the task on its own thread, and the task only resets the flag.
            new Timer().schedule(task, 2000); // 2秒后重置退出标志
        } else {
            finish();
            // After finish, System.exit(0) also ends the whole process.
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause posts an EventBusBean with code 88 to the default bus for whatever
        // subscribers are registered.
        EventBusBean bus = new EventBusBean();
        bus.setCode(88);
        EventBus.getDefault().post(bus);
    }
}
