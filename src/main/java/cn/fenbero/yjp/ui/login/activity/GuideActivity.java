/*
 * Shows a four-image onboarding pager and leaves for MainActivity once the user swipes past the
 * last page. onPageSelected records the current page and sets isMove on reaching the last one. A
 * touch listener on the pager measures the horizontal drag and calls goToMainActivity when a
 * leftward drag on the last page is long enough. goToMainActivity acts only while isMove is set
 * and then clears it, so MainActivity is opened once.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.login.adapter.GuideAdapter;
import cn.fenbero.yjp.ui.main.MainActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private int currentItem = 0;
    /**
     * Set when the last page is selected and cleared only in goToMainActivity, so it stays set if
     * the user pages back.
     */
    private boolean isMove = false;
    private ViewPager vpGuide;

    @Override
    public int getTitleBarType() {
        return -1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }


    @Override
    protected void initView() {
        //引导页VP
        vpGuide=findViewById(R.id.vpGuide);
        setData();
    }

    private void setData(){
        List<Integer> imgs=new ArrayList<>();
        imgs.add(R.mipmap.guide1);
        imgs.add(R.mipmap.guide2);
        imgs.add(R.mipmap.guide3);
        imgs.add(R.mipmap.guide4);
        vpGuide.setAdapter(new GuideAdapter(getSupportFragmentManager(),imgs));
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentItem=i;
                if(currentItem==imgs.size()-1){
                    isMove=true;
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        vpGuide.setOnTouchListener(new View.OnTouchListener() {
            // Touch positions kept across the events of a gesture. startX starts at 0 and is never
            // reset to it.
            float startX  = 0;
            float endX;
            float moveX;
            float startY ;
            float endY;
            float moveY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Point size = new Point();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Fallback for when no down position has been recorded yet, so the drag is
                        // measured from the first move event.
                        if(startX==0){
                            startX=event.getX();
                        }
                        moveX= event.getX();
                        moveY= event.getY();
                        wm.getDefaultDisplay().getSize(size);
                        if (currentItem==(imgs.size()-1)) {
                            // The drag must go left by at least a fifth of the screen width, using
                            // integer division. On a display 1080 pixels wide that is 216, so a
                            // start at 900 and a move to 650 (a drag of 250) triggers it.
                            if(size.x>0 && (startX - moveX) >=size.x/5){
                                goToMainActivity();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        wm.getDefaultDisplay().getSize(size);
                        if(currentItem==(imgs.size()-1)){
                            // The same test on release catches a drag that reaches the threshold
                            // only at its final position.
                            if(size.x>0 && (startX - endX) >=size.x/5){
                                goToMainActivity();
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so normal paging keeps working.
                return false;
            }
        });
    }

    /**
     * to activity_main
     */
    public void goToMainActivity(){
        // Move events keep arriving once the threshold is passed; clearing the flag first keeps
        // later calls from opening MainActivity again.
        if(isMove){
            isMove = false;
            MainActivity.actionStart(getContext(), 0);
            finish();
            overridePendingTransition(R.anim.activity_open, R.anim.activity_puse);

        }
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        vpGuide.setCurrentItem(position);
        // Position 3 is the fourth and last image.
        if(position==3){
            goToMainActivity();
        }
    }

    @Override
    protected void initData() {

    }
}
