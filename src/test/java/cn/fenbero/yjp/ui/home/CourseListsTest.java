/*
 * Tests for the home screen's course lists: daily listening, the second- and third-level category
 * screens, and the free, boutique and all-course lists. Each screen is opened through its own
 * actionStart from a plain host activity. The shared checks, checkPaged and checkFailedLoadMore,
 * then run against the view that holds the list: the whole window, or a pager page found by its
 * fragment tag. Pages hold 10 rows; scrolling to the end loads the next page, and a pull refreshes
 * back to page 1. A failing network is simulated by pointing the "yjp.api" property at a closed
 * port, and TestBackend.start() is called before loads that must succeed.
 */
package cn.fenbero.yjp.ui.home;

import static cn.fenbero.yjp.TestBackend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsFMActivity;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Hearthearing;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_BotiqueList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_FreeList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Third;
import cn.fenbero.yjp.ui.home.activity.Activity_Kindergarten_all;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Daily listening, the second and third level course lists, and the free, boutique and all-course lists. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Starts the screen through its actionStart, from a plain screen. */
    private static <T extends Activity> T open(Class<T> screen, Consumer<Activity> actionStart) {
        // A plain activity is used as the host, so the screen is started the way it would be from
        // another screen. follow then hands back the opened screen as type T.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        actionStart.accept(host);
        T opened = TestBackend.follow(host, screen);
        idle(100);
        return opened;
    }

    private static RecyclerView list(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.rcView);
        // The adapter is set only once the first load is bound, so its presence is the sign that
        // the first page has arrived.
        TestBackend.await(() -> list.getAdapter() != null);
        idle(100);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        holder.itemView.performClick();
    }

    private static int opened(Class<?> detail) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // detail screen a tap opened. A missing "id" extra reads as 0 and fails the id check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return next.getIntExtra("id", 0);
    }

    /** Scrolls to the end of the list; true when that started loading more. */
    private static boolean scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        return loading(list);
    }

    /** Whether the list's footer shows that more is loading. */
    private static boolean loading(RecyclerView list) {
        // The list's parent is the refresh layout, and its footer is a direct child TextView that
        // reads "加载中..." while a page loads.
        ViewGroup refresh = (ViewGroup) list.getParent();
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && ((TextView) child).getText().toString().equals("加载中...")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A paged list: 10 rows first, a tap opens the first one's detail; scrolling to the end loads the rest, then
     * nothing more; pulling down starts again at the first page.
     */
    private static void checkPaged(View root, int total, int firstId, Class<?> detail) throws Exception {
        RecyclerView list = list(root);
        assertEquals(10, list.getAdapter().getItemCount());
        tap(list, 0);
        assertEquals(firstId, opened(detail));

        // The first page holds 10 of total rows. One trip to the end loads the remainder (for
        // example 2 more for a total of 12), and another trip must start nothing.
        assertTrue(scrollToEnd(list));
        // Advances the main looper 1 s so the work posted by the load-more runs, before the wait
        // for the row count.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> list.getAdapter().getItemCount() == total);
        idle(100);
        assertFalse(scrollToEnd(list));

        // autoRefresh returns true when it starts a refresh. The list must then fall back to the
        // first 10 rows.
        assertTrue(((SmartRefreshLayout) root.findViewById(R.id.refresh)).autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * A load-more that fails, first on the network, then with an error code from the server, stops loading; the
     * next one asks for the page again, so the list reaches its total.
     */
    private static void checkFailedLoadMore(View root, String path, int total) throws Exception {
        RecyclerView list = list(root);
        // Binding port 0 gets a free port, which is closed again when the try block ends. Nothing
        // listens there afterwards, so requests to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("yjp.api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        failLoadMore(list);
        TestBackend.serve(path, new JSONObject().put("code", 500).put("message", "服务器错误")).countDown();
        // Each failed load-more must end its footer and leave the list at its first 10 rows.
        failLoadMore(list);
        TestBackend.start();
        // After the backend is back in place, one more load-more must bring the page the failures
        // missed, up to the total.
        loadMore(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == total);
    }

    private static void failLoadMore(RecyclerView list) throws Exception {
        loadMore(list);
        TestBackend.await(() -> !loading(list));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Scrolls back a little and on to the end, which loads more, and lets the request go. */
    private static void loadMore(RecyclerView list) {
        // Scrolling back 100 px first makes the scroll to the end actually move the list. Without
        // it, a list already at its end would start no new load-more.
        list.scrollBy(0, -100);
        assertTrue(scrollToEnd(list));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
    }

    private static View tab(Activity screen, int position) {
        // toptab1's first child holds one view per tab, and the position indexes into it. The
        // tab's label is its child with id tv.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.toptab1)).getChildAt(0)).getChildAt(position);
    }

    private static String tabText(Activity screen, int position) {
        return ((TextView) tab(screen, position).findViewById(R.id.tv)).getText().toString();
    }

    private static View page(FragmentActivity screen, int position) throws Exception {
        // Pages are found by the fragment tag "f" plus their position. The wait covers pages the
        // pager has not yet added, for example right after a tab is clicked.
        TestBackend.await(() -> screen.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return screen.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id._barTitle)).getText().toString();
    }

    /** 每日一听: a tab per /listenCategory/list category, each page a paged list whose tap opens the listening. */
    @Test
    public void dailyListeningShowsATabAndAListPerCategory() throws Exception {
        Activity_Hearthearing screen = open(Activity_Hearthearing.class, Activity_Hearthearing::actionStart);
        assertEquals("每日一听", title(screen));
        // Tabs come from the categories the backend serves, so the test waits until a third tab
        // exists before reading labels.
        TestBackend.await(() -> tab(screen, 2) != null);
        assertEquals("早安故事", tabText(screen, 0));
        assertEquals("园长说", tabText(screen, 2));
        checkPaged(page(screen, 0), 12, 1, CourseDetailsFMActivity.class);

        tab(screen, 2).performClick();
        idle(100);
        RecyclerView third = list(page(screen, 2));
        // The third category holds a single item, and tapping it opens listening item 15.
        assertEquals(1, third.getAdapter().getItemCount());
        // The selected tab's label must show the highlight color 0xFFFF7E00.
        assertEquals(0xFFFF7E00, ((TextView) tab(screen, 2).findViewById(R.id.tv)).getCurrentTextColor());
        tap(third, 0);
        assertEquals(15, opened(CourseDetailsFMActivity.class));
    }

    /** Second level: a tab per second category of the first one, each page its paged /course/list. */
    @Test
    public void secondLevelShowsATabAndACourseListPerSecondCategory() throws Exception {
        Activity_Home_Top_Second screen = open(Activity_Home_Top_Second.class,
                host -> Activity_Home_Top_Second.actionStart(host, "名家讲坛", 1));
        assertEquals("名家讲坛", title(screen));
        TestBackend.await(() -> tab(screen, 1) != null);
        assertEquals("名师讲座", tabText(screen, 0));
        assertEquals("专家访谈", tabText(screen, 1));
        // The first second-category page lists 11 courses: 10 at first, then 1 more after loading
        // more.
        checkPaged(page(screen, 0), 11, 1, CourseDetailsLuboActivity.class);

        tab(screen, 1).performClick();
        idle(100);
        RecyclerView second = list(page(screen, 1));
        assertEquals(2, second.getAdapter().getItemCount());
        tap(second, 1);
        // The second tab's list holds two courses, and tapping the second row opens course 13.
        assertEquals(13, opened(CourseDetailsLuboActivity.class));
    }

    /** Third level: the paged /course/list of one second category; an empty one shows "no data", a failure its toast. */
    @Test
    public void thirdLevelListsItsCategoryShowsNoDataAndFailure() throws Exception {
        Activity_Home_Top_Third screen = open(Activity_Home_Top_Third.class,
                host -> Activity_Home_Top_Third.actionStart(host, "名师讲座", 1, 11));
        assertEquals("名师讲座", title(screen));
        // The third-level screen has no pager, so the whole window is searched for its list and
        // refresh layout.
        checkPaged(screen.getWindow().getDecorView(), 11, 1, CourseDetailsLuboActivity.class);

        Activity_Home_Top_Third empty = open(Activity_Home_Top_Third.class,
                host -> Activity_Home_Top_Third.actionStart(host, "空", 1, 99));
        // Category 99 has no courses. The no-data view must show and the list must be hidden.
        TestBackend.await(() -> empty.findViewById(R.id.llNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rcView).getVisibility());

        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("yjp.api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            open(Activity_Home_Top_Third.class, host -> Activity_Home_Top_Third.actionStart(host, "断网", 1, 11));
            TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
        } finally {
            // Runs even if the assertions fail, so the API is pointed back at the test backend for
            // later steps and tests.
            TestBackend.start();
        }
    }

    /** The free, boutique and all-course lists page through their endpoints; a tap opens the course. */
    @Test
    public void freeBoutiqueAndAllCourseListsPage() throws Exception {
        Activity free = open(Activity_Home_FreeList.class, host -> Activity_Home_FreeList.actionStart(host, "免费体验"));
        assertEquals("免费体验", title(free));
        // The free list's first row opens course 2, and its total is 12; the boutique list has 14
        // and the all-course list 17, each opening course 1 first.
        checkPaged(free.getWindow().getDecorView(), 12, 2, CourseDetailsLuboActivity.class);

        Activity boutique = open(Activity_Home_BotiqueList.class,
                host -> Activity_Home_BotiqueList.actionStart(host, "精品推荐"));
        checkPaged(boutique.getWindow().getDecorView(), 14, 1, CourseDetailsLuboActivity.class);

        Activity all = open(Activity_Kindergarten_all.class, host -> Activity_Kindergarten_all.actionStart(host, "全部课程"));
        assertEquals("全部课程", title(all));
        checkPaged(all.getWindow().getDecorView(), 17, 1, CourseDetailsLuboActivity.class);
    }

    /** In every course list a failed load-more stops spinning, and the next one brings the page it missed. */
    @Test
    public void failedLoadMoreStopsAndTheNextBringsTheMissedPage() throws Exception {
        // Each list is named with the endpoint path it loads, so the server-error step fails that
        // list's own request. The list totals match those in the paging test.
        checkFailedLoadMore(open(Activity_Home_FreeList.class,
                host -> Activity_Home_FreeList.actionStart(host, "免费体验")).getWindow().getDecorView(), "course/freeList", 12);
        checkFailedLoadMore(open(Activity_Home_BotiqueList.class,
                host -> Activity_Home_BotiqueList.actionStart(host, "精品推荐")).getWindow().getDecorView(), "course/botiqueList", 14);
        checkFailedLoadMore(open(Activity_Kindergarten_all.class,
                host -> Activity_Kindergarten_all.actionStart(host, "全部课程")).getWindow().getDecorView(), "course/allCourseList", 17);
        checkFailedLoadMore(open(Activity_Home_Top_Third.class,
                host -> Activity_Home_Top_Third.actionStart(host, "名师讲座", 1, 11)).getWindow().getDecorView(), "course/list", 11);
        checkFailedLoadMore(page(open(Activity_Home_Top_Second.class,
                host -> Activity_Home_Top_Second.actionStart(host, "名家讲坛", 1)), 0), "course/list", 11);
        checkFailedLoadMore(page(open(Activity_Hearthearing.class, Activity_Hearthearing::actionStart), 0),
                "listenEveryday/list", 12);
    }
}
