/*
 * Builds HomeIndex, SchoolIndex and MyIndex in a fixed order and attaches them to the main pager,
 * so pager indices 0, 1 and 2 follow the order of the adds. ChangePage only moves the pager to an
 * index and leaves navigation state to the caller.
 */
package cn.fenbero.yjp.ui.main;

import androidx.fragment.app.Fragment;

import cn.fenbero.yjp.ui.home.index.HomeIndex;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.ui.school.index.index.SchoolIndex;
import cn.fenbero.yjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页切换
 */
public class MainPageController {

    private MainActivity context;
    private NoScrollViewPager vpContent;
    /**
     * 导航页面集合
     */
    private List<Fragment> fragments;

    public MainPageController(MainActivity context, NoScrollViewPager vpContent) {
        this.context = context;
        this.vpContent = vpContent;
        fragments = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        fragments.add(HomeIndex.newInstance("首页"));
        fragments.add(SchoolIndex.newInstance("状元学堂"));
        fragments.add(MyIndex.newInstance("我的"));
        MainPageAdapter adapter = new MainPageAdapter(context.getSupportFragmentManager(), fragments);
        // A limit of 7 is above the three pages, so the pager keeps all of them alive instead of
        // rebuilding them on tab switches.
        vpContent.setOffscreenPageLimit(7);
        vpContent.setAdapter(adapter);
    }

    public void ChangePage(int page) {
        vpContent.setCurrentItem(page);
    }
}
