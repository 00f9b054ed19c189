package cn.fenbero.yjp.ui.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.login.activity.GuideActivity;
import cn.fenbero.yjp.ui.login.activity.StartActivity;
import cn.fenbero.yjp.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The splash waits 2 s, then opens the guide on a first launch and the main screen on a later one. */
    @Test
    public void launchOpensGuideFirstThenMain() throws Exception {
        TestBackend.start();
        Activity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(first.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        TestBackend.follow(first, GuideActivity.class);

        Activity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TestBackend.follow(second, MainActivity.class);
    }
}
