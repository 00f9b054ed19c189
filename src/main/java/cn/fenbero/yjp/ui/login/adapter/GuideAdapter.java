/*
 * Feeds a pager one GuideFragment per entry of the image list; each page gets its own position
 * plus the whole list, so the last page can tell that it is last.
 */
package cn.fenbero.yjp.ui.login.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.fenbero.yjp.ui.login.fragment.GuideFragment;

import java.util.List;

public class GuideAdapter extends FragmentPagerAdapter {

    private final List<Integer> imgs;

    public GuideAdapter(FragmentManager fm, List<Integer> imgs) {
        super(fm);
        this.imgs = imgs;
    }

    @Override
    public Fragment getItem(int position) {
        return new GuideFragment(position,imgs);
    }

    @Override
    public int getCount() {
        return imgs.size();
    }
}
