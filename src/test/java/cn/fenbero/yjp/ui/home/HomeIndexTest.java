/*
 * Drives the home tab of MainActivity under Robolectric against TestBackend, checking the category
 * strip, the recommend page, the category pages, their disk caches, pull-to-refresh and which
 * screen each tap starts. Every test opens the activity through openHome, which records the
 * controller so tearDown can destroy it and drains intents already started, so next() only sees
 * what the test itself triggers. Replies arrive asynchronously, so recommend, strip and category
 * wait until the relevant adapters are set before returning a view. Tests that must not reach the
 * network first seed the DiskLruCache folders with cache(), then call offline(), and call
 * TestBackend.start again in a finally block so later tests get a reachable backend.
 */
package cn.fenbero.yjp.ui.home;

import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.next;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsFMActivity;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Hearthearing;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_BotiqueList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_FreeList;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Third;
import cn.fenbero.yjp.ui.home.adapter.HomeLikeChange_Adapter;
import cn.fenbero.yjp.ui.home.adapter.HomeLike_Adapter;
import cn.fenbero.yjp.ui.home.fragment.Fragment_HomeTop;
import cn.fenbero.yjp.ui.home.index.HomeChildIndex;
import cn.fenbero.yjp.ui.home.index.HomeIndex;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.ui.message.activity.Activity_Message;

import com.jakewharton.disklrucache.DiskLruCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab (HomeIndex, page 0 of MainActivity), its recommend page and its category pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeIndexTest {

    /**
     * Controllers of every MainActivity a test opens, destroyed in order by tearDown; a test that
     * destroys one early removes it first so it is not destroyed twice.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // LocalBroadcastManager keeps the first test's application in a static; each test has a new one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the static by reflection makes the next getInstance build a manager bound to
        // this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Destroyed screens leave EventBus and hide their pages from the shared broadcast manager.
        for (ActivityController<MainActivity> c : opened) {
            // Moves each screen down through pause, stop and destroy in lifecycle order so the
            // destroy callbacks run.
            c.pause().stop().destroy();
        }
    }

    private HomeIndex openHome() {
        // setup() carries the activity through create, start and resume, so its fragments exist
        // before they are searched.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        // The empty body is deliberate: each call removes one queued intent and returns null once
        // the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what started before the test acts
        }
        // Only top-level fragments are searched; if no HomeIndex is among them, the AssertionError
        // below ends the test.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeIndex) {
                return (HomeIndex) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The view of the page of this class shown under the strip, or null. */
    private static View page(HomeIndex home, Class<? extends Fragment> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Pages switched away from stay in the child manager but hidden, so this check is what
            // makes page() return null for them.
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        return null;
    }

    private static View recommend(HomeIndex home) throws Exception {
        // An adapter on the guess-like list is taken as the sign that the recommend reply has been
        // bound; idle then lets pending layout run.
        TestBackend.await(() -> page(home, HomeChildIndex.class) != null
                && list(page(home, HomeChildIndex.class), R.id.rcLike).getAdapter() != null);
        idle(100);
        return page(home, HomeChildIndex.class);
    }

    private static RecyclerView strip(HomeIndex home) throws Exception {
        RecyclerView strip = list(home.getView(), R.id.rv_topbar);
        // Four is the tab count the tests assert for the strip, so a strip still being built is
        // not returned.
        TestBackend.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
        idle(100);
        return strip;
    }

    private static View category(HomeIndex home, int position) throws Exception {
        // Tapping a tab only posts the switch; the wait below holds until the category page has
        // bound its section list.
        tap(strip(home), position);
        TestBackend.await(() -> page(home, Fragment_HomeTop.class) != null
                && list(page(home, Fragment_HomeTop.class), R.id.rcView).getAdapter() != null);
        idle(100);
        return page(home, Fragment_HomeTop.class);
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first gets the item laid out; findViewHolderForAdapterPosition returns null
        // for positions that are not bound, which assertNotNull then reports.
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static void tap(RecyclerView list, int position) {
        item(list, position).performClick();
        // Idling the main looper runs work the click posted, such as a fragment transaction or an
        // activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int nextCourse() {
        // Yields 0 when the intent has no "id" extra, which no asserted course id equals.
        return next(CourseDetailsLuboActivity.class).getIntExtra("id", 0);
    }

    private static File cacheDir(String name) {
        // Each cache has its own folder named after its key; cache() writes there and the journal
        // checks read from it.
        return new File(Environment.getExternalStorageDirectory() + "/yjp/cache/" + name);
    }

    /** Points the app at a port where nothing listens, so no reply comes. */
    private static void offline() throws Exception {
        // Binding port 0 gets a free port from the system; closing the socket when the try block
        // ends leaves it unbound, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("yjp.api", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** The category strip comes from /home/tableTags, is cached, and shows from the cache when no reply comes. */
    @Test
    public void categoryStripShowsFromTheCacheOnTheNextOpen() throws Exception {
        RecyclerView strip = strip(openHome());
        assertEquals("推荐", text(item(strip, 0), R.id.tvGroupName));
        assertEquals("保教实务", text(item(strip, 3), R.id.tvGroupName));
        // DiskLruCache writes a CLEAN line for a key once an edit of it is committed, so waiting
        // for it ensures the reply is stored before the screen closes.
        File journal = new File(cacheDir("homeindex"), "journal");
        TestBackend.await(() -> journal.exists() && read(journal).contains("CLEAN homeindex"));
        // Removed before destroying so tearDown does not destroy this controller a second time.
        opened.remove(0).pause().stop().destroy();

        offline();
        try {
            HomeIndex home = openHome();
            // There is nothing to await here, since no reply comes; the strip can only be filled
            // from the cache.
            idle(100);
            RecyclerView cached = list(home.getView(), R.id.rv_topbar);
            assertEquals(4, cached.getAdapter().getItemCount());
            assertEquals("名家讲坛", text(item(cached, 1), R.id.tvGroupName));
            // The recommend page must also appear, although its own request gets no reply.
            assertNotNull(page(home, HomeChildIndex.class));
        } finally {
            // Restores a reachable backend even when an assertion above fails.
            TestBackend.start();
        }
    }

    private static String read(File file) {
        // On any read failure, such as a journal not yet written, this returns an empty string, so
        // the await conditions simply try again.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The recommend page shows each section from /home/member and every tap opens its screen. */
    @Test
    public void recommendPageShowsItsSectionsAndOpensThem() throws Exception {
        HomeIndex home = openHome();
        View p = recommend(home);

        // The banner view's first child is the ViewPager; its adapter count is the number of
        // banner pages in the reply.
        ViewPager banner = (ViewPager) ((ViewGroup) p.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(0xFFE31D1A, ((ColorDrawable) home.getView().findViewById(R.id.iv_banner_head_bg).getBackground()).getColor());
        // Tapping the first banner page opens course 1 in CourseDetailsLuboActivity.
        banner.getChildAt(0).performClick();
        assertEquals(1, nextCourse());

        RecyclerView menu = list(p, R.id.rcvActive);
        assertEquals(5, menu.getAdapter().getItemCount());
        tap(menu, 0);
        next(Activity_Hearthearing.class);
        tap(menu, 1);
        assertEquals("免费体验", next(Activity_Home_FreeList.class).getStringExtra("title"));
        tap(menu, 2);
        assertEquals("精品推荐", next(Activity_Home_BotiqueList.class).getStringExtra("title"));
        tap(menu, 4);
        // The fifth button opens the second-level list for the category with id 3, under that
        // category's title.
        Intent second = next(Activity_Home_Top_Second.class);
        assertEquals("保教实务", second.getStringExtra("title"));
        assertEquals(3, second.getIntExtra("firstCategoryId", 0));

        // free courses 2,3,4,5,6,8: two to a cell
        RecyclerView free = list(p, R.id.rcFree);
        // Six courses at two per cell gives three cells: [2,3], [4,5], [6,8].
        assertEquals(3, free.getAdapter().getItemCount());
        // Second cell, second course: 5 in the pairing above.
        tap(list(item(free, 1), R.id.rcView), 1);
        assertEquals(5, nextCourse());

        RecyclerView hot = list(p, R.id.rvTuijian);
        assertEquals(4, hot.getAdapter().getItemCount());
        tap(hot, 2);
        assertEquals(3, nextCourse());

        RecyclerView listen = list(p, R.id.rcHearning);
        assertEquals(3, listen.getAdapter().getItemCount());
        tap(listen, 2);
        assertEquals(2, next(CourseDetailsFMActivity.class).getIntExtra("id", 0));

        RecyclerView like = list(p, R.id.rcLike);
        assertEquals(4, like.getAdapter().getItemCount());
        tap(like, 0);
        assertEquals(7, nextCourse());

        RecyclerView famous = list(p, R.id.rcFamous);
        assertEquals(3, famous.getAdapter().getItemCount());
        assertEquals("陈静", text(item(famous, 2), R.id.tvNickName));
        // The course list inside the third lecturer row is tapped, not the row itself.
        tap(list(item(famous, 2), R.id.rcChild), 1);
        assertEquals(13, nextCourse());

        // The "more" links open the same screens and titles as the matching menu buttons.
        p.findViewById(R.id.llMore_Hear).performClick();
        next(Activity_Hearthearing.class);
        p.findViewById(R.id.tvHot).performClick();
        assertEquals("精品推荐", next(Activity_Home_BotiqueList.class).getStringExtra("title"));
        p.findViewById(R.id.llfree).performClick();
        assertEquals("免费体验", next(Activity_Home_FreeList.class).getStringExtra("title"));
        p.findViewById(R.id.llFamous).performClick();
        second = next(Activity_Home_Top_Second.class);
        assertEquals("名家讲坛", second.getStringExtra("title"));
        assertEquals(1, second.getIntExtra("firstCategoryId", 0));
    }

    /** "换一换" brings other guess-like courses (/home/guessLikeReload); a finger pulling down reloads the page. */
    @Test
    public void guessLikeChangesAndPullDownReloads() throws Exception {
        HomeIndex home = openHome();
        View p = recommend(home);
        RecyclerView like = list(p, R.id.rcLike);
        p.findViewById(R.id.tvChange).performClick();
        // The adapter is replaced by a HomeLikeChange_Adapter, so its class shows that the reload
        // reply has been bound.
        TestBackend.await(() -> like.getAdapter() instanceof HomeLikeChange_Adapter);
        idle(100);
        // The id is read from the new adapter's data rather than fixed, and the tap on position 3
        // must open that same course.
        int id = ((HomeLikeChange_Adapter) like.getAdapter()).getData().get(3).getId();
        tap(like, 3);
        assertEquals(id, nextCourse());

        // The current adapter is kept so that a reload can be detected when it is replaced.
        RecyclerView.Adapter<?> hot = list(p, R.id.rvTuijian).getAdapter();
        View refresh = p.findViewById(R.id.refresh);
        drag(refresh, 200);
        // One second of idle lets the refresh header finish its animation and send the reload.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // The rebuilt page sets a new adapter on the hot list, and guess-like goes back to its
        // plain adapter.
        TestBackend.await(() -> list(p, R.id.rvTuijian).getAdapter() != hot);
        assertTrue(like.getAdapter() instanceof HomeLike_Adapter);

        // pushed up, the home page scrolls instead
        drag(refresh, -200);
        // An upward drag moves the scroll view instead of pulling the header.
        assertTrue(home.getView().findViewById(R.id.scrollview).getScrollY() > 0);
    }

    /** A finger drags dy dp down (up when negative) from the middle of the view's shown part, through its window. */
    private static void drag(View view, float dy) {
        // The touch events go through the activity, so they reach whichever view the layout puts
        // under the finger, as a real drag would.
        Activity activity = (Activity) view.getContext();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        // y is halfway between the view's top and the lower of its bottom and the window's bottom,
        // so the finger lands on the shown part. For example, top 300, height 3000 and window 2000
        // give (300 + 2000) / 2 = 1150.
        float y = (at[1] + Math.min(at[1] + view.getHeight(), activity.getWindow().getDecorView().getHeight())) / 2f;
        // dy is given in dp and turned into pixels by the screen density.
        dy *= view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten steps 10 ms apart move the finger a tenth of dy each time; the tenth step is the UP
        // event, at the full distance.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i,
                    i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y + dy * i / 10, 0));
        }
    }

    /** With an odd number of free courses the last one shows in a cell of its own. */
    @Test
    public void lastOfAnOddNumberOfFreeCoursesShowsInItsOwnCell() throws Exception {
        // The edited reply never reaches a server; it is written to the cache and read back while
        // offline.
        JSONObject member = TestBackend.post("home/member", "firstCategoryId", "0");
        JSONArray free = member.getJSONObject("data").getJSONArray("freeCourseList");
        // Removing course 8 leaves five, so the cells become [2,3], [4,5] and [6]: still three
        // cells, the last holding one course.
        free.remove(free.length() - 1);
        cache("homeindex", TestBackend.post("home/tableTags"));
        cache("homechildindex", member);
        offline();
        try {
            View p = recommend(openHome());
            RecyclerView cells = list(p, R.id.rcFree);
            assertEquals(3, cells.getAdapter().getItemCount());
            RecyclerView last = list(item(cells, 2), R.id.rcView);
            assertEquals(1, last.getAdapter().getItemCount());
            tap(last, 0);
            assertEquals(6, nextCourse());
        } finally {
            TestBackend.start();
        }
    }

    /** Saves a reply as the app's cache does, under the key named like its folder. */
    private static void cache(String name, JSONObject reply) throws Exception {
        // One value per key, at index 0, holding the reply's JSON text; the size limit is only a
        // ceiling.
        DiskLruCache cache = DiskLruCache.open(cacheDir(name), 1, 1, 100 * 1024 * 1024);
        DiskLruCache.Editor editor = cache.edit(name);
        try (OutputStream out = editor.newOutputStream(0)) {
            out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Commit marks the entry CLEAN in the journal, and close releases the cache's files before
        // the app opens the same folder.
        editor.commit();
        cache.close();
    }

    /** A category tab switches the page to its banner, buttons and sections; each opens its screen. */
    @Test
    public void categoryTabShowsItsPageWhichOpensListsAndCourses() throws Exception {
        HomeIndex home = openHome();
        recommend(home);
        View p = category(home, 1);
        // Switching to a category hides the recommend page, so page() no longer finds it.
        assertNull(page(home, HomeChildIndex.class));

        ViewPager banner = (ViewPager) ((ViewGroup) p.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // The category's single banner page opens course 12.
        assertEquals(12, nextCourse());

        RecyclerView buttons = list(p, R.id.rcvActive);
        assertEquals(2, buttons.getAdapter().getItemCount());
        assertEquals("专家访谈", text(item(buttons, 1), R.id.text));
        tap(buttons, 1);
        Intent second = next(Activity_Home_Top_Second.class);
        assertEquals("名家讲坛", second.getStringExtra("title"));
        // The second button opens the second-level list for the category with id 1.
        assertEquals(1, second.getIntExtra("firstCategoryId", 0));

        RecyclerView sections = list(p, R.id.rcView);
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("名师讲座", text(item(sections, 0), R.id.tvItemtitle));
        // Each section's "find more" opens the third level with both ids: first category 1 and
        // second category 12 for the second section.
        item(sections, 1).findViewById(R.id.llFindMore).performClick();
        Intent third = next(Activity_Home_Top_Third.class);
        assertEquals("专家访谈", third.getStringExtra("title"));
        assertEquals(1, third.getIntExtra("firstId", 0));
        assertEquals(12, third.getIntExtra("secondId", 0));

        RecyclerView courses = list(item(sections, 0), R.id.rcChildView);
        assertEquals(4, courses.getAdapter().getItemCount());
        tap(courses, 2);
        assertEquals(3, nextCourse());

        // Tapping the first tab again swaps back: recommend is shown and the category page is
        // hidden.
        tap(strip(home), 0);
        assertNotNull(page(home, HomeChildIndex.class));
        assertNull(page(home, Fragment_HomeTop.class));
    }

    /** After visiting two category pages, one course tap opens the course once. */
    @Test
    public void courseTapOpensItOnceAfterVisitingSeveralCategories() throws Exception {
        HomeIndex home = openHome();
        recommend(home);
        category(home, 1);
        View p = category(home, 2);
        tap(list(item(list(p, R.id.rcView), 0), R.id.rcChildView), 0);
        // The first course of the first section on the second category page is course 14.
        assertEquals(14, nextCourse());
        // Any second start of the same course would still be queued here; an empty queue proves
        // the tap opened the course only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The message icon opens the SMS login when logged out and the messages when logged in. */
    @Test
    public void messageIconOpensLoginOrMessages() throws Exception {
        HomeIndex home = openHome();
        View icon = home.getView().findViewById(R.id.ivMsg);
        icon.performClick();
        next(LoginVerificationCodeActivity.class);
        // After login the app starts a screen of its own; that intent is discarded so the next
        // check sees only the icon's target.
        TestBackend.login(home.getActivity(), "13800000000", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        icon.performClick();
        next(Activity_Message.class);
    }

    /** An empty cached strip shows no tab; tabs rebuilt by a late reply, after a tap on a cached one, switch pages. */
    @Test
    public void categoryStripTakesNoTabsAndTabsRebuiltAfterATap() throws Exception {
        JSONObject tabs = TestBackend.post("home/tableTags");
        // The cached copy keeps the reply's fields but has an empty tab list; tabs itself is left
        // unchanged for the later steps.
        cache("homeindex", new JSONObject(tabs.toString()).put("data", new JSONArray()));
        offline();
        try {
            HomeIndex empty = openHome();
            idle(100);
            assertEquals(0, list(empty.getView(), R.id.rv_topbar).getAdapter().getItemCount());

            cache("homeindex", tabs);
            // serve holds this reply until the latch is counted down, so the strip is first built
            // from the cache alone.
            CountDownLatch reply = TestBackend.serve("home/tableTags", tabs);
            HomeIndex home = openHome();
            RecyclerView strip = strip(home);
            RecyclerView.Adapter<?> cached = strip.getAdapter();
            // The tab is tapped on the adapter built from the cache, before any reply.
            tap(strip, 2);
            assertNotNull(page(home, Fragment_HomeTop.class));
            // Releasing the reply makes the app rebuild the strip; a new adapter shows it has done
            // so.
            reply.countDown();
            TestBackend.await(() -> strip.getAdapter() != cached);
            idle(100);
            // The rebuilt strip must also switch pages when its tab is tapped.
            tap(strip, 2);
            assertNotNull(page(home, Fragment_HomeTop.class));
        } finally {
            TestBackend.start();
        }
    }

    /** The home tab keeps no cache file open after its loads, and its pages leave the broadcast manager with it. */
    @Test
    public void homeTabKeepsNoCacheFileOpenAndLeavesNoReceiver() throws Exception {
        HomeIndex home = openHome();
        recommend(home);
        category(home, 1);
        category(home, 2);
        File journal = new File(cacheDir("homechildindex"), "journal");
        // The recommend page's cache must be committed before the check that no file is left open.
        TestBackend.await(() -> read(journal).contains("CLEAN homechildindex"));
        // Counts the files still open under the cache root, which must drop to zero once every
        // load has finished.
        TestBackend.await(() -> TestBackend.openFiles(cacheDir("")) == 0);

        opened.remove(0).pause().stop().destroy();
        // The manager's receiver map is read by reflection; its keys are the receivers still
        // registered.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (Object receiver : ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(home.getContext()))).keySet()) {
            // Neither of the two category pages may leave its receiver registered after the screen
            // is destroyed.
            assertFalse(receiver instanceof Fragment_HomeTop.MyBroadcastReceiver);
        }
    }

    /** Pulling down stops when the reload fails on the network or with an error code; no banners hide it. */
    @Test
    public void pullDownStopsOnFailureAndAReplyWithoutBannersHidesTheBanner() throws Exception {
        JSONObject member = TestBackend.post("home/member", "firstCategoryId", "0");
        // The reply without banners is built here but only served in the last step.
        member.getJSONObject("data").put("banner", new JSONArray());
        View p = recommend(openHome());
        SmartRefreshLayout refresh = p.findViewById(R.id.refresh);
        try {
            offline();
            // While offline the reload fails on the network, and its toast starts with the network
            // error text.
            pull(refresh);
            TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));

            // The latch is counted down at once, so this error reply is sent as soon as it is
            // asked for; its message must show as the toast.
            TestBackend.serve("home/member", new JSONObject().put("code", 500).put("message", "服务器错误")).countDown();
            pull(refresh);
            TestBackend.await(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));

            TestBackend.serve("home/member", member).countDown();
            pull(refresh);
            // A reply with an empty banner list hides the banner view.
            TestBackend.await(() -> p.findViewById(R.id.banner).getVisibility() == View.GONE);
        } finally {
            TestBackend.start();
        }
    }

    /** Pulls the page down, which must start a reload, so any before it has stopped; lets the request go. */
    private static void pull(SmartRefreshLayout refresh) {
        // autoRefresh returns false when a refresh cannot start, so this assertion also shows that
        // the reload before it stopped.
        assertTrue(refresh.autoRefresh());
        // Idling lets the header animate and the reload request go out.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
    }

    /** A lecturer row without courses, reused for a lecturer with courses, shows that one's courses. */
    @Test
    public void reusedLecturerRowShowsItsCourses() throws Exception {
        JSONObject member = TestBackend.post("home/member", "firstCategoryId", "0");
        JSONArray famous = member.getJSONObject("data").getJSONArray("famousList");
        for (int i = 0; i < 3; i++) {
            // Copies of the first three rows are appended, giving six rows; the list holds the
            // same objects, not clones.
            famous.put(famous.getJSONObject(i));
        }
        // Only index 0 is replaced by a copy without courses; its twin at index 3 is the original
        // object and keeps its courses.
        famous.put(0, new JSONObject(famous.getJSONObject(0).toString()).put("courses", new JSONArray()));
        cache("homeindex", TestBackend.post("home/tableTags"));
        cache("homechildindex", member);
        offline();
        try {
            RecyclerView rows = list(recommend(openHome()), R.id.rcFamous);
            // Scrolling 3000 px sideways in steps recycles the row views, so the view that showed
            // the empty row is reused for a row with courses.
            for (int i = 0; i < 30; i++) {
                rows.scrollBy(100, 0);
                idle(16);
            }
            // After the scroll, every attached row must show its course list.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                assertEquals(View.VISIBLE, row.findViewById(R.id.rcChild).getVisibility());
            }
        } finally {
            TestBackend.start();
        }
    }
}
