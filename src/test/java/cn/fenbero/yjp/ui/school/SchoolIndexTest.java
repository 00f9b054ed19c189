/*
 * Robolectric tests of the school tab, run against TestBackend, which setUp starts before each
 * test. openSchoolTab starts MainActivity the way the app does and taps the tab, then returns the
 * SchoolIndex fragment's view. item() lays out a list so one of its rows can be read or tapped,
 * and started() checks which screen a tap opened. Every main screen a test opens is kept in mains
 * so tearDown can destroy it. keptInDiskCache points the system property yjp.api at an unreachable
 * address and calls TestBackend.start() again in its finally block.
 */
package cn.fenbero.yjp.ui.school;

import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.ui.message.activity.Activity_Message;
import cn.fenbero.yjp.ui.school.index.index.SchoolIndex;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The school tab (SchoolIndex, page 1 of MainActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SchoolIndexTest {

    /**
     * The application context; its shadow records every activity started through it, and the tests
     * read those starts back in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The main screens a test opened, destroyed after it, as leaving the app does. */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // keptInDiskCache also calls this from its finally block, after it has changed yjp.api.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : mains) {
            // showsAndOpens destroys its own main screen part way through, so screens that are
            // already destroyed are skipped here.
            if (!main.get().isDestroyed()) {
                main.destroy();
            }
        }
    }

    /** Opens the main screen as the app does and taps the school tab; returns the tab's page. */
    private View openSchoolTab() {
        // The intent that actionStart sends is read back and used to build the controller, so the
        // screen gets exactly the extras the app would give it.
        MainActivity.actionStart(app, 0);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        mains.add(main);
        main.get().findViewById(R.id.navigation_heart).performClick();
        // Runs the main-looper work the tap posts, so the fragment manager lists the school page
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof SchoolIndex) {
                return page.getView();
            }
        }
        throw new AssertionError("no school tab");
    }

    /**
     * Measures the list at exactly 1080 px wide with no height limit, so the layout manager binds
     * every row and not only the rows that fit a screen. Without this,
     * findViewHolderForAdapterPosition finds no holder and the call throws a NullPointerException.
     * It works on nested lists too: item(row, R.id.rcChildView, 1) reads the second course of a
     * category row.
     */
    private static View item(View page, int list, int position) {
        RecyclerView rows = page.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idles first because a click may only post its start. The name of the activity that was
     * actually started must equal screen. If nothing was started, next is null and the test fails;
     * the intent is returned so its extras can be checked.
     */
    private Intent started(Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Banner, menu and category rows show; a course, a category, a menu entry and the message icon open their pages.
     * Once the main screen is gone, a course tap opens nothing.
     */
    @Test
    public void showsAndOpens() throws Exception {
        View page = openSchoolTab();
        RecyclerView rows = page.findViewById(R.id.rcParent);
        // Data comes from the backend asynchronously, so this waits until the category list has an
        // adapter.
        TestBackend.await(() -> rows.getAdapter() != null);

        View banner = page.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is its ViewPager, which holds 2 pages.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // After moving to the second banner page, the head background must be the colour
        // 0xFF3A7BD5.
        assertEquals(0xFF3A7BD5, ((ColorDrawable) page.findViewById(R.id.iv_banner_head_bg).getBackground()).getColor());

        // The menu row shows 3 entries and the category list shows 3 rows. Category row 0 holds 4
        // courses: course 1 is marked free and course 0 is marked vip free.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rcvActive)).getAdapter().getItemCount());
        assertEquals("名家讲坛", text(item(page, R.id.rcvActive, 0), R.id.tvActiveName));
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = item(page, R.id.rcParent, 0);
        assertEquals("名家讲坛", text(row, R.id.tvItemtitle));
        assertEquals(4, ((RecyclerView) row.findViewById(R.id.rcChildView)).getAdapter().getItemCount());
        View course = item(row, R.id.rcChildView, 1);
        assertEquals("绘本阅读的五个方法", text(course, R.id.tvTitle));
        assertEquals("免费", text(course, R.id.tvFree));
        assertEquals("vip免费", text(item(row, R.id.rcChildView, 0), R.id.tvFree));

        // Drops MainActivity's own start and any earlier starts, so started() sees only what the
        // click opens.
        shadowOf(app).clearNextStartedActivities();
        course.performClick();
        // The course at position 1 opens with id 2.
        assertEquals(2, started(CourseDetailsLuboActivity.class).getIntExtra("id", 0));

        // The "more" link of category row 1 opens the second-level page with the category's title
        // and id 2, and menu entry 2 opens the same page for category 3.
        item(page, R.id.rcParent, 1).findViewById(R.id.llFindMore).performClick();
        Intent second = started(Activity_Home_Top_Second.class);
        assertEquals("幼儿园管理", second.getStringExtra("title"));
        assertEquals(2, second.getIntExtra("firstCategoryId", 0));

        item(page, R.id.rcvActive, 2).performClick();
        second = started(Activity_Home_Top_Second.class);
        assertEquals("保教实务", second.getStringExtra("title"));
        assertEquals(3, second.getIntExtra("firstCategoryId", 0));

        page.findViewById(R.id.ivMsg).performClick();
        started(Activity_Message.class);

        // The course view is still held after the screen is destroyed; tapping it must start
        // nothing, so the next started activity is null.
        mains.get(0).destroy();
        course.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The last reply is kept on disk, which is closed again after use: with the server unreachable, the tab shows
     * it, and a pull ends without an answer.
     */
    @Test
    public void keptInDiskCache() throws Exception {
        View page = openSchoolTab();
        TestBackend.await(() -> ((RecyclerView) page.findViewById(R.id.rcParent)).getAdapter() != null);
        // The file is named schoolindex.0 and sits under yjp/cache/schoolindex on external
        // storage.
        File cached = new File(Environment.getExternalStorageDirectory(), "yjp/cache/schoolindex/schoolindex.0");
        TestBackend.await(cached::exists);
        // Waits until no file in the cache folder is open, which shows the writer has closed it
        // before the cache is read back.
        TestBackend.await(() -> TestBackend.openFiles(cached.getParentFile()) == 0);

        // Nothing listens on port 1 of the local host, so requests to this base address fail.
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        try {
            // The first screen stays in mains and tearDown destroys it with this one.
            View offline = openSchoolTab();
            assertEquals(3, ((RecyclerView) offline.findViewById(R.id.rcParent)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, offline.findViewById(R.id.banner).getVisibility());
            assertEquals(3, ((RecyclerView) offline.findViewById(R.id.rcvActive)).getAdapter().getItemCount());
            SmartRefreshLayout refresh = offline.findViewById(R.id.refresh);
            // autoRefresh() returns true only when it starts a refresh. The loop idles 1 s at a
            // time until a new pull can start again, which shows the previous pull has ended
            // without an answer.
            assertTrue(refresh.autoRefresh());
            TestBackend.await(() -> {
                idle(1000);
                return refresh.autoRefresh();
            });
        } finally {
            // Runs in finally so the backend is started again even when an assertion above fails.
            TestBackend.start();
        }
    }
}
