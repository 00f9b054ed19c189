/*
 * Robolectric tests that drive the recorded-course detail screen through its real entry point and
 * check what it shows, what it plays and how its contents list pages and refreshes. Each test
 * starts the test backend, opens a course with open or start, then inspects views and reads the
 * player's current address by reflection through playing. The static helpers open, icon and
 * playing are also used by ListenDetailTest. A failing network is simulated by pointing the
 * "yjp.api" property elsewhere, and TestBackend.start() is called again before later loads that
 * must succeed.
 */
package cn.fenbero.yjp.ui.course;

import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.course.fragment.CourseDetailsLuboFragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course detail (CourseDetailsLuboActivity): detail, tabs, contents paging, sections, player, quality. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each one starts from the backend's own responses,
        // whatever a previous test did to the "yjp.api" property.
        TestBackend.start();
    }

    /** Opens a course as the app does and waits until its contents tab has made the first section play. */
    static Activity open(int courseId) throws Exception {
        Activity screen = start(courseId);
        // The title only fills in once the contents tab has loaded and picked its first section,
        // so waiting on it makes later assertions about rows and the player meaningful.
        TestBackend.await(() -> text(screen, R.id.tvCourseTitle).length() > 0);
        return screen;
    }

    /** Opens a course as the app does and lets its contents tab start loading. */
    private static Activity start(int courseId) {
        Application app = RuntimeEnvironment.getApplication();
        // actionStart only records an intent on the application, and Robolectric does not launch
        // it. The intent is taken back with getNextStartedActivity and handed to buildActivity, so
        // the screen receives exactly the extras the app would pass.
        CourseDetailsLuboActivity.actionStart(app, courseId);
        Activity screen = Robolectric.buildActivity(CourseDetailsLuboActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs one second of queued main-thread work so that the contents request can start.
        // Callers that need the loaded result must still wait for it, as open does.
        idle(1000);
        return screen;
    }

    static int icon(Activity screen, int id) {
        // Compares drawables by the resource they were created from, because two drawables built
        // from the same resource are not equal objects.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The address the activity's player was last given (no view shows it). */
    static String playing(Activity screen) throws Exception {
        // The player and its source are private fields, read by reflection because no view shows
        // the address. The lookups throw if either field is renamed.
        Object player = get(screen, "aliyunVodPlayer");
        Object source = get(player, "source");
        // Returns null before any source has been set. Otherwise getUri is called reflectively, so
        // the player's source type never has to be imported.
        return source == null ? null : (String) source.getClass().getMethod("getUri").invoke(source);
    }

    private static Object get(Object owner, String name) throws Exception {
        // getDeclaredField only searches the runtime class itself, so a field declared in a
        // superclass would fail with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static View row(Activity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.rcView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here. The tall screens set in the tests' qualifiers keep the rows they use
        // on screen.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String base() {
        // Expected media addresses are built from the "yjp.oss" property plus "/files/" and a file
        // name, for example s101_sd.mp4 for section 1 at standard quality.
        return System.getProperty("yjp.oss") + "/files/";
    }

    /** Detail, both tabs, the first section playing, play/pause, and a tap on another section. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void detailShowsAndSectionsPlay() throws Exception {
        Activity screen = open(1);
        assertEquals("第1讲 什么是语言敏感期", text(screen, R.id.tvCourseTitle));
        assertEquals("第1讲 什么是语言敏感期", text(screen, R.id.tvCourse));
        assertEquals("把握三到六岁的语言敏感期", text(screen, R.id.tvIntroduce));
        assertTrue(text(screen, R.id.tvStudyNum).matches("\\d+人学习"));
        assertEquals("共12节", text(screen, R.id.tvUpdate));
        assertEquals("VIP可学习", text(screen, R.id.tvLimit));

        // contents tab opened first; the introduction tab shows the course
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Index 1 is the contents tab. It is selected on opening, and index 0 is the introduction.
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).view.performClick();
        idle(10);
        View intro = null;
        // The introduction page is found by type among the activity's fragments rather than by id.
        // If several matched, the last one would win.
        for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (page instanceof CourseDetailsLuboFragment) {
                intro = page.getView();
            }
        }
        assertTrue(intro.isShown());
        assertEquals("幼儿语言发展的关键期", text(intro, R.id.tvTitle));
        tabs.getTabAt(1).view.performClick();
        idle(10);
        RecyclerView rows = screen.findViewById(R.id.rcView);
        // The header says the course has 12 sections, but only the first page of 10 rows is loaded
        // at first.
        assertEquals(10, rows.getAdapter().getItemCount());
        View first = row(screen, 0);
        assertEquals("1", text(first, R.id.tvNumber));
        assertEquals("授课老师：李敏", text(first, R.id.tvTeacherName));
        assertEquals("视频时长：5分0秒", text(first, R.id.tvTime));
        assertEquals("免费", text(first, R.id.tvTryStudy));

        // the first section plays
        assertEquals(base() + "s101_sd.mp4", playing(screen));
        // The pause icon shows while playing. Playback starts without a tap once the first section
        // is chosen.
        assertEquals(R.mipmap.icon_pause, icon(screen, R.id.ivPlay));
        // Because 2.1 s of main-thread time passes, the clock has ticked twice and reads 00:02
        // against a 60-second total.
        idle(2100);
        assertEquals("00:02", text(screen, R.id.tvPlayTime));
        assertEquals("01:00", text(screen, R.id.tvTotalTime));

        // pause and play
        screen.findViewById(R.id.ivPlay).performClick();
        assertEquals(R.mipmap.icon_play_white, icon(screen, R.id.ivPlay));
        // After the pause, 3 s pass with the clock still at 00:02, which proves that the ticks
        // stopped. Resuming and waiting 1.1 s brings it to 00:03.
        idle(3000);
        assertEquals("00:02", text(screen, R.id.tvPlayTime));
        screen.findViewById(R.id.ivPlay).performClick();
        assertEquals(R.mipmap.icon_pause, icon(screen, R.id.ivPlay));
        idle(1100);
        assertEquals("00:03", text(screen, R.id.tvPlayTime));

        // a tap on the second section plays it
        row(screen, 1).performClick();
        // Tapping a row reloads the detail, so the test waits for the title of section 2 before
        // checking the new source, the restarted clock at 00:01 and the orange title that marks
        // only the selected row.
        TestBackend.await(() -> text(screen, R.id.tvCourseTitle).startsWith("第2讲"));
        assertEquals(base() + "s102_sd.mp4", playing(screen));
        idle(1100);
        assertEquals("00:01", text(screen, R.id.tvPlayTime));
        int orange = screen.getResources().getColor(R.color.orange_bg);
        assertEquals(orange, ((TextView) row(screen, 1).findViewById(R.id.tvTitle)).getCurrentTextColor());
        assertFalse(orange == ((TextView) row(screen, 0).findViewById(R.id.tvTitle)).getCurrentTextColor());
    }

    /** A trial section plays; a locked one shows its lock and, tapped, plays nothing and says nothing. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void lockedAndTrialSections() throws Exception {
        Activity screen = open(1);
        View trial = row(screen, 2);
        View locked = row(screen, 3);
        assertEquals(View.VISIBLE, trial.findViewById(R.id.tvTryStudy).getVisibility());
        assertEquals("试学", text(trial, R.id.tvTryStudy));
        assertEquals(View.GONE, trial.findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.tvTryStudy).getVisibility());

        // The wait below expects that tapping a locked row shows a dialog, and it waits until that
        // dialog is closed. After that there must be no toast, and the title and source must still
        // belong to section 1.
        locked.performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("第1讲 什么是语言敏感期", text(screen, R.id.tvCourseTitle));
        assertEquals(base() + "s101_sd.mp4", playing(screen));

        row(screen, 2).performClick();
        // Row 2 is the trial section: unlike the locked row, tapping it loads and plays s103.
        TestBackend.await(() -> text(screen, R.id.tvCourseTitle).startsWith("第3讲"));
        assertEquals(base() + "s103_sd.mp4", playing(screen));
    }

    /**
     * The contents tab pages by 10 as the list is scrolled to its end, stops at the total, and a pull reloads page 1.
     * A load-more that fails ends and is asked again; a course the server no longer has ends its first load. Rows
     * keep their own label as the list scrolls.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void contentsPageAndRefresh() throws Exception {
        Activity screen = open(1);
        RecyclerView rows = screen.findViewById(R.id.rcView);
        ViewGroup refresh = screen.findViewById(R.id.refresh);
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        assertEquals(10, adapter.getItemCount());

        // Points the API at port 1 on the local host, so the load-more started by the scroll below
        // fails. The footer must then hide again without adding rows.
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        rows.scrollBy(0, 100000);
        assertTrue(footer(refresh, "加载中..."));
        idle(1000);
        TestBackend.await(() -> !footer(refresh, "加载中..."));
        // Restores the backend before the retry. Scrolling back 200 px first makes the following
        // scroll actually move the list, so a new load-more fires; it asks for the page again, and
        // 10 + 2 rows reach the total of 12.
        TestBackend.start();
        rows.scrollBy(0, -200);
        rows.scrollBy(0, 100000);
        assertTrue(footer(refresh, "加载中..."));
        idle(1000);
        TestBackend.await(() -> adapter.getItemCount() == 12);
        assertFalse(footer(refresh, "加载中..."));

        // all 12 shown: no more loading
        idle(100);
        // With all 12 rows loaded, another trip to the end must not show the loading footer.
        rows.scrollBy(0, -200);
        rows.scrollBy(0, 100000);
        assertFalse(footer(refresh, "加载中..."));

        rows.scrollBy(0, -100000);
        // Tapping the trial row changes what is playing. Its label must still read "试学"
        // afterwards, so rows must not take another row's label when rebound.
        row(screen, 2).performClick();
        idle(10);
        assertEquals("试学", text(row(screen, 2), R.id.tvTryStudy));
        pullDown(refresh);
        idle(1000);
        // A pull-down refresh installs a new adapter instance, which is how the wait detects that
        // page 1 has been reloaded with 10 rows.
        TestBackend.await(() -> rows.getAdapter() != adapter);
        assertEquals(10, rows.getAdapter().getItemCount());

        // Course 999 is unknown to the backend. Its first load has to end, which the test sees
        // when the "刷新中..." footer goes away, rather than spinning forever.
        ViewGroup gone = start(999).findViewById(R.id.refresh);
        TestBackend.await(() -> !footer(gone, "刷新中..."));
    }

    /**
     * Looks for a visible TextView among the refresh layout's direct children whose text matches.
     * contentEquals is used because getText returns a CharSequence that may not be a String.
     */
    private static boolean footer(ViewGroup refresh, String text) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && text.contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Converts a 200 dp pull into pixels, so the gesture covers the same distance at any
        // screen density.
        float dy = 200 * view.getResources().getDisplayMetrics().density;
        // Down, two moves (halfway, then the full distance) and up, 20 ms apart, form a drag that
        // the refresh layout treats as a pull-down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 10 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 10 + dy, 0));
    }

    /**
     * In landscape the quality picker switches the player to the chosen quality's address, and it plays on; with
     * no section detail (a locked single-video course) there is nothing to pick.
     */
    @Test
    public void qualityPickerSwitchesSource() throws Exception {
        Activity screen = open(1);
        // Switching layout goes to landscape. This is the only mode in which the quality label
        // tvCheck is visible, and the switch button shows icon_small.
        screen.findViewById(R.id.ivLayoutSwitch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCheck).getVisibility());
        assertEquals(R.mipmap.icon_small, icon(screen, R.id.ivLayoutSwitch));

        // Each entry holds a popup view id name, the label tvCheck should then show, and the
        // suffix that replaces "sd" in the file name, for example tvHD gives 高清 and s101_hd.mp4.
        String[][] choices = {{"tvHD", "高清", "hd"}, {"tvLD", "超清", "ld"}, {"tvSD", "标清", "sd"}};
        for (String[] choice : choices) {
            screen.findViewById(R.id.tvCheck).performClick();
            PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // The popup's item ids are resolved by name at run time so that one table can drive
            // all three picks.
            int id = screen.getResources().getIdentifier(choice[0], "id", screen.getPackageName());
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
            assertEquals(choice[1], text(screen, R.id.tvCheck));
            assertEquals(base() + "s101_" + choice[2] + ".mp4", playing(screen));
            String at = text(screen, R.id.tvPlayTime);
            idle(1100);
            // The clock must move on within 1.1 s of the switch, which shows that the new source
            // plays rather than stalls.
            assertNotEquals(at, text(screen, R.id.tvPlayTime));
        }

        Activity locked = start(9);
        RecyclerView lockedRows = locked.findViewById(R.id.rcView);
        // Course 9 has no section detail. The wait lasts until its list adapter exists and its
        // loading dialog has closed, then tapping tvCheck must leave no popup showing.
        TestBackend.await(() -> lockedRows.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        locked.findViewById(R.id.ivLayoutSwitch).performClick();
        locked.findViewById(R.id.tvCheck).performClick();
        assertFalse(shadowOf(locked.getApplication()).getLatestPopupWindow().isShowing());
    }
}
