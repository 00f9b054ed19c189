/*
 * Tests for the daily-listening detail screen: its text, its audio playback, the play and pause
 * button, skipping, stepping to the previous and next items, and moving on when an item ends. Each
 * test opens the screen from a plain host activity, as the list screens do, and waits on
 * tvShortTitle before checking. The player's address is read through CourseDetailTest.playing, and
 * the playing clock is measured by advancing main-thread time with idle.
 */
package cn.fenbero.yjp.ui.course;

import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.text;
import static cn.fenbero.yjp.ui.course.CourseDetailTest.icon;
import static cn.fenbero.yjp.ui.course.CourseDetailTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsFMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Listening detail (CourseDetailsFMActivity): text, audio, play/pause, last/next. */
@RunWith(RobolectricTestRunner.class)
public class ListenDetailTest {

    @Before
    public void setUp() throws Exception {
        // Puts the test backend back in place before each test, so items 1 to 3 and their audio
        // files are served.
        TestBackend.start();
    }

    private static Activity open(int id, String title) throws Exception {
        // opened from a list screen (HomeChildIndex, HearFragment), an Activity
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity only records the intent. It is taken back and used to build the detail
        // screen, so the id reaches the screen the way the app passes it.
        CourseDetailsFMActivity.actionStart(list, id);
        Activity screen = Robolectric.buildActivity(CourseDetailsFMActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shown(screen, title);
        return screen;
    }

    private static void shown(Activity screen, String title) throws Exception {
        // Items load asynchronously, so every step that changes the item waits for its short title
        // before checking anything else.
        TestBackend.await(() -> text(screen, R.id.tvShortTitle).equals(title));
    }

    private static String audio(String name) {
        return System.getProperty("yjp.oss") + "/files/" + name;
    }

    /** The item's text shows and its audio plays; pause stops the clock, play goes on; ±15 s skip. */
    @Test
    public void showsAndPlays() throws Exception {
        Activity screen = open(2, "会唱歌的小溪");
        assertEquals("每日一听", text(screen, R.id._barTitle));
        WebView web = screen.findViewById(R.id.webView);
        // The item's HTML body is loaded into the WebView with a base URL, and the test checks
        // that the body's paragraph is part of the data that was loaded.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>小溪一路唱着歌流向大海。</p>"));
        assertEquals(audio("l2.mp3"), playing(screen));
        // While playing, the button shows icon_blue_paly; after a tap it shows icon_blue_pause.
        assertEquals(R.mipmap.icon_blue_paly, icon(screen, R.id.ivPlay));
        idle(2100);
        assertEquals("00:02", text(screen, R.id.tvCurrentTime));
        assertEquals("01:00", text(screen, R.id.tvTotalTime));

        screen.findViewById(R.id.ivPlay).performClick();
        assertEquals(R.mipmap.icon_blue_pause, icon(screen, R.id.ivPlay));
        idle(3000);
        assertEquals("00:02", text(screen, R.id.tvCurrentTime));
        screen.findViewById(R.id.ivPlay).performClick();
        assertEquals(R.mipmap.icon_blue_paly, icon(screen, R.id.ivPlay));
        idle(1100);
        assertEquals("00:03", text(screen, R.id.tvCurrentTime));

        // Skips move 15 s. From 00:03, forward gives 18 s and one more tick makes 00:19. Back
        // gives 4 s and a tick makes 00:05. Back again stops at 0 instead of going below, and a
        // tick gives 00:01.
        screen.findViewById(R.id.ivQianjin).performClick();
        idle(1100);
        assertEquals("00:19", text(screen, R.id.tvCurrentTime));
        screen.findViewById(R.id.ivDaotui).performClick();
        idle(1100);
        assertEquals("00:05", text(screen, R.id.tvCurrentTime));
        screen.findViewById(R.id.ivDaotui).performClick();
        idle(1100);
        assertEquals("00:01", text(screen, R.id.tvCurrentTime));
    }

    /** Next and last load the neighbours; at the first item "last" asks for nothing. */
    @Test
    public void lastAndNext() throws Exception {
        Activity screen = open(2, "会唱歌的小溪");
        screen.findViewById(R.id.ivNext).performClick();
        shown(screen, "月亮船");
        assertEquals(audio("l3.mp3"), playing(screen));
        screen.findViewById(R.id.ivLast).performClick();
        shown(screen, "会唱歌的小溪");
        screen.findViewById(R.id.ivLast).performClick();
        shown(screen, "小熊的早餐");
        assertEquals(audio("l1.mp3"), playing(screen));

        // Item 1 is the first item, so "last" does nothing there. The following "next" then shows
        // item 2, not item 1's predecessor, and no toast appears.
        screen.findViewById(R.id.ivLast).performClick();
        screen.findViewById(R.id.ivNext).performClick();
        shown(screen, "会唱歌的小溪");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** At the end of its audio the item hands on to the next one. */
    @Test
    public void endPlaysNext() throws Exception {
        Activity screen = open(1, "小熊的早餐");
        // The audio is 60 s long, so 63 s of main-thread time lets it reach its end.
        idle(63 * 1000); // the player's 1 s ticks run a little late
        shown(screen, "会唱歌的小溪");
        assertEquals(audio("l2.mp3"), playing(screen));
    }
}
