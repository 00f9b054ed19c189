/*
 * Tests of the main screen: tab switching, the consent dialog held by an AppUpdateDialog fragment,
 * and back-key handling with a two-press exit. Each test starts the backend in setUp and launches
 * through MainActivity.actionStart. The intent it records is taken and used to build the activity,
 * so the extras are those a real caller sets. The helpers read state from the fragment manager,
 * the pager adapter and the toast shadow. Only the exit check reads the screen's own isExit field,
 * and the exit test swaps the JVM security manager so System.exit becomes an exception.
 */
package cn.fenbero.yjp.ui.main;

import static cn.fenbero.yjp.TestBackend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.home.index.HomeIndex;
import cn.fenbero.yjp.ui.login.activity.PrivacyActivity;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.ui.school.index.index.SchoolIndex;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Starts the main screen as the splash, the guide and the logins do. */
    private static MainActivity launch() {
        // Under Robolectric this start is only recorded; getNextStartedActivity pops it, so each
        // launch must take its own intent before the next one.
        MainActivity.actionStart(app(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // Idling runs work the screen posted in its start-up, such as showing the consent dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The consent dialog on the screen, or null. */
    private static Dialog consent(MainActivity main) {
        // The first AppUpdateDialog found wins; null when there is none, which the last check of
        // consentDialogUntilConfirmed relies on.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialog) {
                return ((AppUpdateDialog) f).getDialog();
            }
        }
        return null;
    }

    private static void tapTab(MainActivity main, int index) {
        // The tab item views sit inside the navigation view's first child, in tab order: 0 home, 1
        // school, 2 my.
        ViewGroup navigation = main.findViewById(R.id.navigation);
        ((ViewGroup) navigation.getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page on show. */
    private static Fragment page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vpContent);
        // The assertion below holds only if this adapter's getItem hands back the instance the
        // pager shows rather than a new one.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The shown page must be both resumed and hinted visible, so a switch that leaves the hint
        // on the old page fails here.
        assertTrue(page.isResumed() && page.getUserVisibleHint());
        return page;
    }

    private static void back(MainActivity main) {
        // Only a key-down is sent, so the screen must act on the down event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Presses back; returns the number of toasts it showed. */
    private static int backToasts(MainActivity main) {
        // Counting the difference keeps toasts from earlier steps out of the result.
        int shown = ShadowToast.shownToastCount();
        back(main);
        return ShadowToast.shownToastCount() - shown;
    }

    private static void assertOpens(String title, String url) {
        // Pops the intent a link tap recorded and checks its target class and its title and URL
        // extras.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(url, next.getStringExtra("URL"));
    }

    /** The three tabs switch the pages: home, school, my. */
    @Test
    public void tabsSwitchPages() {
        MainActivity main = launch();
        assertTrue(page(main) instanceof HomeIndex);
        tapTab(main, 1);
        assertTrue(page(main) instanceof SchoolIndex);
        tapTab(main, 2);
        assertTrue(page(main) instanceof MyIndex);
        tapTab(main, 0);
        assertTrue(page(main) instanceof HomeIndex);
    }

    /**
     * The consent dialog shows on each launch until it is confirmed, once also after the system has made the screen
     * again; its two links open their web pages.
     */
    @Test
    public void consentDialogUntilConfirmed() {
        MainActivity main = launch();
        Dialog dialog = consent(main);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvPrivi).performClick();
        assertOpens("隐私政策", "http://privacy-policy.example");
        dialog.findViewById(R.id.tvUser).performClick();
        assertOpens("用户服务协议", "http://user-agreement.example");
        // Cancelling the consent must close the main screen.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(main.isFinishing());

        MainActivity.actionStart(app(), 0);
        // The screen is made again before the dialog is answered; the count below must be 1, so
        // the restored dialog fragment and a fresh one must not both be added.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup()
                .recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppUpdateDialog).count());
        dialog = consent(main);
        assertTrue(dialog.isShowing());
        // Confirming dismisses the dialog and keeps the screen open.
        dialog.findViewById(R.id.tvUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A later launch shows no dialog, so the confirmation is remembered across launches.
        assertNull(consent(launch()));
    }

    /** Back on a side tab returns to home; on home a back only warns, and a second one within 2 s leaves. */
    @Test
    public void backReturnsHomeThenTwoBacksLeave() throws Exception {
        MainActivity main = launch();
        tapTab(main, 2);
        // On a side tab, back returns home without a toast.
        assertEquals(0, backToasts(main));
        assertTrue(page(main) instanceof HomeIndex);

        assertEquals(1, backToasts(main));
        assertEquals("再返回一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2 s later the warning is forgotten: the next back warns again
        TestBackend.await(() -> !main.isExit);
        assertEquals(1, backToasts(main));
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so installing and later restoring the manager is allowed;
        // checkExit throws and carries the status, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The second back within the window must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }
}
