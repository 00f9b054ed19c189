/*
 * Tests of the message centre, whose two tabs each hold a paged RecyclerView in a
 * SmartRefreshLayout fed by the backend's userMessage/list. Each test logs in through TestBackend
 * when needed, opens Activity_Message, and waits with TestBackend.await for replies before reading
 * rows. Load-more is driven by scrolling to the end and is seen through the footer's text. The
 * failure test sends requests to a dead port, scripts error replies with serve, then calls
 * TestBackend.start() so the next load reaches the backend again. The fixed screen size decides
 * which rows are laid out, which the row lookups after scrolling depend on.
 */
package cn.fenbero.yjp.ui.message;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.login;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import cn.fenbero.yjp.ui.message.activity.Activity_Message;
import cn.fenbero.yjp.ui.message.activity.Activity_Message_Detail;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Opens the message centre (the home, school and my pages open it with no extras). */
    private static Activity openMessages() {
        Activity screen = Robolectric.buildActivity(Activity_Message.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The view of the given tab's page. */
    private static View page(Activity screen, int tab) {
        // Tab pages carry FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tag;
        // requireView throws if the tab's page has no view yet.
        return ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).requireView();
    }

    private static RecyclerView awaitList(Activity screen, int tab, int rows) throws InterruptedException {
        RecyclerView list = page(screen, tab).findViewById(R.id.rcView);
        // Both checks are needed: the adapter stays null until a reply arrives, as
        // loggedOutAndEmpty shows, and the count tells which page has landed.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Idling lets the list lay out and bind the rows before any row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // ask only for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end, as the user does to load more. */
    private static void scrollToEnd(RecyclerView list) {
        // The small step up moves off the end first, so the large step down always scrolls and
        // reaches the end, even when the list already sat there; 100000 px is clamped to the end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // One second lets the refresh layout start its load-more and run its footer animation.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Whether the tab's refresh layout shows its "loading more" footer. */
    private static boolean loadingMore(Activity screen, int tab) {
        ViewGroup refresh = page(screen, tab).findViewById(R.id.refresh);
        // Only direct children are searched; the footer counts as shown when it is a visible
        // TextView with the loading text.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof TextView
                    && ((TextView) child).getText().toString().equals("加载中...")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two tabs, each a list of the user's messages, newest first, ten a page: scrolling to the end appends the next
     * page until there is no more, also while a second message centre is open; a refresh goes back to the first page;
     * a tap opens the message; a "%" in a message is shown as written.
     */
    @Test
    public void messageLists() throws Exception {
        login("13800000000", "123456");
        Activity screen = openMessages();
        assertEquals("消息", ((TextView) screen.findViewById(R.id._barTitle)).getText().toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.top_bar)).getChildAt(0);
        assertEquals("我的消息", text(tabs.getChildAt(0), R.id.tv));
        assertEquals("系统消息", text(tabs.getChildAt(1), R.id.tv));

        // The first page brings ten rows, newest first.
        RecyclerView mine = awaitList(screen, 0, 10);
        assertEquals("【课程更新】", text(row(mine, 0), R.id.tvMsgTitle));
        // The row with a "%" must show it as written, so the text is not treated as a format
        // pattern.
        assertEquals("您已连续学习7天，超过了90%的老师 点击查看详情", text(row(mine, 1), R.id.tvMSgContent));
        assertEquals("您学习的《幼儿语言发展的关键期》更新了第12讲 点击查看详情", text(row(mine, 0), R.id.tvMSgContent));
        // The first scroll appends the second page, here two rows (10 → 12); the next scroll finds
        // no more, so no footer shows.
        scrollToEnd(mine);
        awaitList(screen, 0, 12);
        scrollToEnd(mine);
        assertEquals("【欢迎加入】", text(row(mine, 11), R.id.tvMsgTitle));
        assertFalse(loadingMore(screen, 0));

        ((SmartRefreshLayout) page(screen, 0).findViewById(R.id.refresh)).autoRefresh();
        // autoRefresh needs the looper to run its animation before the list reloads to its first
        // ten rows.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        mine = awaitList(screen, 0, 10);
        row(mine, 0).performClick();
        // The tap records an intent for the detail screen, which is built from it.
        Intent next = shadowOf(app()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Activity_Message_Detail.class, next).setup().get();
        // The detail title comes without the brackets the list row shows around it.
        TestBackend.await(() -> text(detail.getWindow().getDecorView(), R.id.tvTitle).equals("课程更新"));
        assertEquals("2024-05-12 09:00:00", text(detail.getWindow().getDecorView(), R.id.tvCreateTime));
        assertEquals("您学习的《幼儿语言发展的关键期》更新了第12讲", text(detail.getWindow().getDecorView(), R.id.tvContent));

        tabs.getChildAt(1).performClick();
        RecyclerView system = awaitList(screen, 1, 10);
        assertEquals("版本更新", text(row(system, 0), R.id.tvMsgTitle));
        // A second centre loads its own first system page; the first screen's system list must
        // still grow to 12, so the two screens keep separate paging.
        Activity other = openMessages();
        ((ViewGroup) ((ViewGroup) other.findViewById(R.id.top_bar)).getChildAt(0)).getChildAt(1).performClick();
        awaitList(other, 1, 10);
        scrollToEnd(system);
        awaitList(screen, 1, 12);
        scrollToEnd(system);
        assertEquals("开学季精品课程限时5折，立省50% 点击查看详情", text(row(system, 11), R.id.tvMSgContent));
    }

    /**
     * A load-more that fails, on the network or with an error code, stops its footer and gives its page back, so the
     * next load-more brings that page.
     */
    @Test
    public void failedLoadMoreStopsAndTheNextBringsTheMissedPage() throws Exception {
        login("13800000000", "123456");
        Activity screen = openMessages();
        RecyclerView mine = awaitList(screen, 0, 10);
        // Requests now go to port 1 on the local host and fail on the network.
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        scrollToEnd(mine);
        // The footer must stop after the failed request rather than spin.
        TestBackend.await(() -> !loadingMore(screen, 0));
        // The next userMessage/list reply is scripted as an error code whose message must show as
        // a toast.
        TestBackend.serve("userMessage/list", new JSONObject().put("code", 100500).put("message", "服务繁忙"))
                .countDown();
        scrollToEnd(mine);
        TestBackend.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingMore(screen, 0));
        // After two failed loads the backend is back in use, and this load must still bring page
        // two: 10 → 12 rows, none skipped.
        TestBackend.start();
        scrollToEnd(mine);
        awaitList(screen, 0, 12);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.top_bar)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView system = awaitList(screen, 1, 10);
        // The system tab is checked only with the error-code failure.
        TestBackend.serve("userMessage/list", new JSONObject().put("code", 100500).put("message", "服务繁忙"))
                .countDown();
        scrollToEnd(system);
        TestBackend.await(() -> !loadingMore(screen, 1));
        TestBackend.start();
        scrollToEnd(system);
        awaitList(screen, 1, 12);
    }

    /** Logged out, the list shows the reply's message; a user without messages sees the empty view. */
    @Test
    public void loggedOutAndEmpty() throws Exception {
        Activity screen = openMessages();
        // Logged out, the reply's message shows as a toast, and the list never gets an adapter.
        TestBackend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) page(screen, 0).findViewById(R.id.rcView)).getAdapter());

        // A fresh user has no messages, so the empty view shows and the list is hidden.
        TestBackend.newUser("13900040010", "abc123");
        login("13900040010", "abc123");
        View mine = page(openMessages(), 0);
        TestBackend.await(() -> mine.findViewById(R.id.llNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.rcView).getVisibility());
    }
}
