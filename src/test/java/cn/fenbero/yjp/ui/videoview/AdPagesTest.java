/*
 * Robolectric tests of the two ad pages. setUp starts TestBackend and registers a receiver on
 * ActivityStackUtil.localBroadcastManager for LOCAL_BROADCAST. The receiver checks that each
 * broadcast carries "value" 1 and records its "action" in broadcasts. The tests then move the
 * main-looper clock forward with idle(ms). They check when broadcasts arrive, which activities
 * start, and with what result each page ends.
 */
package cn.fenbero.yjp.ui.videoview;

import static cn.fenbero.yjp.TestBackend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.utils.ActivityStackUtil;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ad pages, with the ad stand-in: full-screen video (ActivityVideoFullScreen) and splash (ActivityVideoOpen). */
@RunWith(RobolectricTestRunner.class)
public class AdPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** "action" of each broadcast the ad pages send. */
    private final List<Integer> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ActivityStackUtil.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast whose "value" is not 1 fails this assertion.
                assertEquals(1, intent.getIntExtra("value", 0));
                broadcasts.add(intent.getIntExtra("action", 0));
            }
        }, new IntentFilter(ActivityStackUtil.LOCAL_BROADCAST));
    }

    /** Logged in, the my tab's cooperation entry opens the page; the ad shows, and when it ends the page returns its result. */
    @Test
    public void fullScreenAdFromCooperation() throws Exception {
        TestBackend.login(app, "13800000000", "123456");
        // login leaves MainActivity as the next started activity, and the main screen is built
        // from that intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        main.findViewById(R.id.navigation_my).performClick();
        View cooperate = main.findViewById(R.id.llCooperate);
        // The cooperation entry is only shown once the my tab's data has loaded, so the click
        // waits for it.
        TestBackend.await(() -> cooperate.getVisibility() == View.VISIBLE);
        // Clears earlier starts, so the intent read next is the one the click starts.
        shadowOf(app).clearNextStartedActivities();
        cooperate.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityVideoFullScreen.class.getName(), intent.getComponent().getClassName());

        ActivityController<ActivityVideoFullScreen> page = Robolectric.buildActivity(ActivityVideoFullScreen.class,
                intent).setup();
        assertEquals("全屏", ((TextView) page.get().findViewById(R.id._barTitle)).getText().toString());
        // idle(0) runs the work already posted without moving the clock. That is enough for the ad
        // to load, show its toast and start the ad's activity.
        idle(0);
        assertEquals("FullVideoAd video cached", ShadowToast.getTextOfLatestToast());
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TTFullScreenVideoActivity.class.getName(), adIntent.getComponent().getClassName());

        // the ad's own activity covers the page, plays, and closes
        page.pause().stop();
        Activity ad = Robolectric.buildActivity(TTFullScreenVideoActivity.class, adIntent).setup().get();
        idle(3000);
        assertTrue(ad.isFinishing());
        // When the page comes back to the front it finishes with RESULT_OK and "idDownLoad" false.
        // Its default is true, so false must have been set.
        page.restart().resume();
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertFalse(shadowOf(page.get()).getResultIntent().getBooleanExtra("idDownLoad", true));
        // The broadcast is not sent on finishing; it comes once, within the next 3 s.
        assertEquals(0, broadcasts.size());
        idle(3000);
        assertEquals(List.of(1), broadcasts);
    }

    /**
     * The splash page shows its ad, which stays when the page comes back to the front; 3 s after the ad's time is
     * over it broadcasts action 1 (and, when asked, ends with its result).
     */
    @Test
    public void splashAd() throws Exception {
        // A plain host activity is enough to call actionStart; the intent is read back from the
        // host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoOpen.actionStart(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ActivityVideoOpen> shown = Robolectric.buildActivity(ActivityVideoOpen.class, intent).setup();
        Activity page = shown.get();
        // Runs the posted ad load. The container then shows a single child, a TextView with the ad
        // text.
        idle(0);
        ViewGroup container = page.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertEquals("广告", ((TextView) ad).getText().toString());
        // After a full background and foreground cycle, assertSame proves the same ad view is kept
        // rather than loaded again.
        shown.pause().stop().restart().resume();
        idle(0);
        assertSame(ad, container.getChildAt(0));

        // No broadcast at 5.9 s and one at 6.1 s, so the broadcast falls between those times after
        // the ad showed. Without the extra, the page does not finish.
        idle(5900);
        assertEquals(0, broadcasts.size());
        idle(200);
        assertEquals(List.of(1), broadcasts);
        assertFalse(page.isFinishing());

        // a caller that has finished a download asks the page to end itself
        Activity asked = Robolectric.buildActivity(ActivityVideoOpen.class,
                new Intent(intent).putExtra("isDownLoadFinish", true)).setup().get();
        // After 6.1 s this page sends the second broadcast and, because of the extra, also
        // finishes with RESULT_OK and "idDownLoad" false.
        idle(6100);
        assertEquals(List.of(1, 1), broadcasts);
        assertTrue(asked.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
        assertFalse(shadowOf(asked).getResultIntent().getBooleanExtra("idDownLoad", true));
    }
}
