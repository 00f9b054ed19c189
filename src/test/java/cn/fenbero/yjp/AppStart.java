/*
 * JUnit entry that runs the app's launch under Robolectric. It starts the test backend, builds
 * StartActivity, lets the splash delay pass, then follows whichever screen was launched, guide or
 * main. On the guide it jumps to the last page and swipes past it to reach main, then waits until
 * the rcFree list has an adapter. show numbers, prints and saves a screenshot of each screen along
 * the way.
 */
package cn.fenbero.yjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.ui.login.activity.GuideActivity;
import cn.fenbero.yjp.ui.login.activity.StartActivity;
import cn.fenbero.yjp.ui.main.MainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app under Robolectric from its launcher as a phone would, against the
 * backend stand-in. It waits out the splash, follows the screens the app opens, prints each screen's name and
 * writes a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.start());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(screen);
        // Moves the main looper's clock forward two seconds, so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        screen = TestBackend.follow(screen, nextClass(screen));
        show(screen);
        if (screen instanceof GuideActivity) {
            ViewPager guide = screen.findViewById(R.id.vpGuide);
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
            swipeLeft(guide);
            screen = TestBackend.follow(screen, MainActivity.class);
        }
        Activity main = screen;
        TestBackend.await(() -> {
            RecyclerView free = main.findViewById(R.id.rcFree);
            return free != null && free.getAdapter() != null;
        });
        // Gives background threads time to post their results before the last idle and screenshot.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        show(screen);
    }

    private static Class<? extends Activity> nextClass(Activity from) {
        // Peeks instead of popping, so follow can still consume the same intent and check its
        // class.
        String name = shadowOf(from.getApplication()).peekNextStartedActivity().getComponent().getClassName();
        return name.equals(GuideActivity.class.getName()) ? GuideActivity.class : MainActivity.class;
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down at 90% of the width, move to 50%, up at 10%, all within 100 ms: a right-to-left
        // fling across the vertical middle.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared by every show call, so files are numbered in order (1-StartActivity.png, then 2-...)
     * and sort in the order the screens appeared.
     */
    private static int count;

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("screen: " + name);
        TestBackend.shot(screen, new File("target/screens/" + (++count) + "-" + name + ".png"));
    }
}
