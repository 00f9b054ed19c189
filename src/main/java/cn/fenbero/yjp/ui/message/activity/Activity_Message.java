/*
 * Shows a two-tab message screen in which a tab bar and a ViewPager are kept in step by a
 * mediator, so tapping a tab switches the page and swiping moves the highlight. The page adapter
 * builds a personal message list (type 1) for the first tab and a system message list (type 2) for
 * the second. The same label list is given to both the page adapter and the tab adapter, so the
 * number of tabs and the number of pages stay equal.
 */
package cn.fenbero.yjp.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.message.fragment.MessageFragment;
import cn.fenbero.yjp.ui.message.fragment.MessageSystemFragment;

import com.cy.tablayoutniubility.FragPageAdapterVpNoScroll;
import com.cy.tablayoutniubility.TabAdapterNoScroll;
import com.cy.tablayoutniubility.TabLayoutNoScroll;
import com.cy.tablayoutniubility.TabMediatorVpNoScroll;
import com.cy.tablayoutniubility.TabNoScrollViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Activity_Message extends BaseActivity{

    private TabLayoutNoScroll top_bar;
    private ViewPager viewpager;

    /**
     * Starts this screen from any context, with no extras.
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, Activity_Message.class);
        context.startActivity(i);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mycollect;
    }

    @Override
    protected void init(Bundle paramBundle) {
        setAndroidNativeLightStatusBar( true);
    }

    @Override
    protected void initView() {
        setTitleText("消息");
        top_bar=findViewById(R.id.top_bar);
        viewpager=findViewById(R.id.viewpager);


        // Fragments are created per position on demand; only positions 0 and 1 are mapped, and the
        // two labels added below keep positions within that range.
        FragPageAdapterVpNoScroll<String> pageAdapter = new FragPageAdapterVpNoScroll<String>(
                getSupportFragmentManager(), 7) {
            @Override
            public Fragment createFragment(String data, int pos) {
                switch (pos){
                    case 0:
                        return MessageFragment.newInstance(1);
                    case 1:
                        return MessageSystemFragment.newInstance(2);

                }
                return null;
            }

            @Override
            public int getTabLayoutID(int arg0, String arg1) {
                return R.layout.tab_item;
            }

            // Runs for each tab whenever the selection changes: the selected tab is drawn orange
            // and bold, the others dark grey and normal weight, and the label comes from the data
            // list.
            @Override
            public void bindDataToTab(TabNoScrollViewHolder holder, int pos, String data, boolean isChecked) {

                TextView tv = holder.getView(R.id.tv);

                if (isChecked) {
                    tv.setTextColor(0xffff7e00);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv.setTextColor(0xff444444);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                tv.setText(data);
            }
        };
        // The mediator connects top_bar to viewpager using pageAdapter and returns the tab adapter
        // that draws the tabs.
        TabAdapterNoScroll tabAdapter = new TabMediatorVpNoScroll<String>(
                top_bar, viewpager).setAdapter(pageAdapter);

        List<String> trDatas = new ArrayList<String>();
        trDatas.add("我的消息");
        trDatas.add("系统消息");
        // Both adapters get the same list so their positions line up; feeding only one would leave
        // tabs without pages or pages without tabs.
        pageAdapter.add(trDatas);
        tabAdapter.add(trDatas);


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
