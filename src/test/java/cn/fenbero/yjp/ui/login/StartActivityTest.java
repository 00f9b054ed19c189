/*
 * Robolectric tests of the launch path: the splash screen's timed hand-off to the guide or the
 * main screen, and how the guide's pager leaves from its last page. Time passes only by idling the
 * main looper for set spans, so the 2 s delay is checked to the edge without real waiting. Swipes
 * are built as touch sequences, and the pager's settle animation is stepped frame by frame. In the
 * first test the second launch depends on what the first launch left behind, so its two halves
 * cannot be swapped.
 */
package cn.fenbero.yjp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;

import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.login.activity.GuideActivity;
import cn.fenbero.yjp.ui.login.activity.StartActivity;
import cn.fenbero.yjp.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The splash waits 2 s, then opens the guide on a first launch and the main screen on a later one. */
    @Test
    public void launchOpensGuideFirstThenMain() throws Exception {
        TestBackend.start();
        Activity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 1900 ms is just short of the delay, so nothing may have started yet; an early timer
        // fails here.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(first.getApplication()).getNextStartedActivity());
        // The last 100 ms brings the total to exactly 2000 ms, which must fire the hand-off to the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        TestBackend.follow(first, GuideActivity.class);

        Activity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The same test already ran a first launch, so this one must skip the guide.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TestBackend.follow(second, MainActivity.class);
    }

    /**
     * The guide has four pages; a left swipe on the last one (or a tap on it) opens the main screen, also after the
     * system has made the guide again.
     */
    @Test
    public void guideLeavesFromItsLastPage() throws Exception {
        TestBackend.start();
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        Activity guide = controller.get();
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        assertEquals(4, pager.getAdapter().getCount());
        // a tap on the first page, and swipes on the first three pages, only turn the pages
        tapPage(guide, 0);
        // Each swipe turns one page, so three swipes go 0→1→2→3 and each step is checked before
        // the next.
        for (int page = 1; page < 4; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        assertNull(shadowOf(guide.getApplication()).getNextStartedActivity());
        assertFalse(guide.isFinishing());
        // The restored pager must still stand on page 3; otherwise the swipe below would only turn
        // a page rather than finish the guide.
        guide = controller.recreate().get();
        pager = guide.findViewById(R.id.vpGuide);
        swipeLeft(pager);
        assertTrue(guide.isFinishing());
        TestBackend.follow(guide, MainActivity.class);
        // a tap on the last page opens the main screen too
        tapPage(guide, 3);
        TestBackend.follow(guide, MainActivity.class);
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
     * page fragment is found without the adapter; requireView throws if that page's view was never
     * made.
     */
    private static void tapPage(Activity guide, int page) {
        ((FragmentActivity) guide).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpGuide + ":" + page).requireView()
                .findViewById(R.id.image).performClick();
    }

    /** A finger drags from the right edge over most of the pager's width to the left. */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // With a width of 1000 px the finger starts at 950, then ten 80 px steps reach 150, 10 ms
        // apart, and the tenth event lifts the finger.
        float x = pager.getWidth() * 0.95f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i,
                    i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
        // Robolectric draws no frames: run the pager's page animation as 60 frames would
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms give about 960 ms; computeScroll moves the pager's scroller once
            // per frame, so getCurrentItem reads the settled page.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }
}
