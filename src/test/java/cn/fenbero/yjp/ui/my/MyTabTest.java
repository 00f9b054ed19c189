/*
 * Checks the my tab of the main screen and the pages it opens: the user shown after login,
 * pull-to-refresh under failures, settings and logout, contact service, the help centre and about
 * us. User fields are changed straight on the backend through authed, so the tab must show data it
 * did not write itself. Login state is the isLogin flag in SPUtils; tests read it and clear it to
 * reach the logged-out paths.
 */
package cn.fenbero.yjp.ui.my;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.login;
import static cn.fenbero.yjp.TestBackend.next;
import static cn.fenbero.yjp.TestBackend.tap;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.login.activity.HelpCenter_Deatil;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.ui.my.activity.*;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.utils.SPUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The my tab, settings, contact service, help centre and about us. */
public class MyTabTest extends Screens {

    /** Logged in, the tab shows the user's nickname and avatar and the cooperation entry; pulling down reloads. */
    @Test
    public void loggedInShowsUserAndReloads() throws Exception {
        // The renamed nickname and avatar go to a new user, so 13800000000 keeps the nickname the
        // other tests expect.
        TestBackend.newUser("13900070001", "123456");
        login("13900070001", "123456");
        String head = TestBackend.start() + "/files/head7.png";
        authed("user/updateUser", "nickname", "李老师", "headLink", head);
        View tab = myTab();
        assertEquals("李老师", text(tab, R.id.tvNickName));
        // Glide's target tag describes its request; the model address appears in it followed by a
        // comma.
        assertTrue(glideModel(tab.findViewById(R.id.nivHeadPhoto)).contains("[model=" + head + ","));
        // The cooperation entry turns visible after the tab is shown, so it is waited for.
        TestBackend.await(() -> tab.findViewById(R.id.llCooperate).getVisibility() == View.VISIBLE);

        // Renamed on the backend only; the tab shows the new name once the pull reloads user info.
        authed("user/updateUser", "nickname", "赵老师");
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> text(tab, R.id.tvNickName).equals("赵老师"));
    }

    /** A pull ends whatever the answer, offline, with an error code or logged out; once the main screen is
     *  gone, the tab hears no more broadcasts. */
    @Test
    public void pullEndsAndGoneTabHearsNothing() throws Exception {
        login("13800000000", "123456");
        View tab = myTab();
        SmartRefreshLayout refresh = tab.findViewById(R.id.refresh);
        // Three pulls in turn, offline, with an error code from user info, and logged out; each
        // must end.
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        assertTrue(refresh.autoRefresh());
        ends(refresh);
        TestBackend.serve("user/getUserInfo", new JSONObject().put("code", 500).put("message", "服务器错误")).countDown();
        assertTrue(refresh.autoRefresh());
        ends(refresh);
        TestBackend.start();
        // Clearing the flag sends the third pull down the logged-out path.
        SPUtils.setSharedBooleanData(app(), "isLogin", false);
        assertTrue(refresh.autoRefresh());
        ends(refresh);

        // With the main screen destroyed, a local broadcast must leave the tab untouched, still
        // showing the user's earlier nickname.
        close();
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(MyIndex.LOCAL_BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王老师", text(tab, R.id.tvNickName));
    }

    /** Settings shows the user and opens its pages; logging out clears the login, and then each entry of the tab
     *  that needs a user opens the SMS login. */
    @Test
    public void settingsAndLogout() throws Exception {
        login("13800000000", "123456");
        View tab = myTab();
        tap(tab, R.id.ivSet);
        Activity_Set set = follow(Activity_Set.class);
        // The settings page fills in after it opens, so the phone number is awaited.
        TestBackend.await(() -> text(set, R.id.tvPhone).equals("13800000000"));
        assertEquals("王老师", text(set, R.id.tvNickName));
        tap(set, R.id.llPersonal);
        next(Activity_MyselfInfo.class);
        tap(set, R.id.llLogPassword);
        next(Activity_Password_modify.class);
        tap(set, R.id.llLogOff);
        next(Activity_LogOff.class);

        tap(set, R.id.tvExit);
        // Exit asks for confirmation; confirming finishes settings, clears the login flag and
        // token, and resets the tab to its logged-out look.
        tap(ShadowDialog.getLatestDialog(), R.id.tvConfirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        assertFalse(SPUtils.getSharedBooleanData(app(), "isLogin"));
        assertEquals("", MethodUtils.getToken(app()));
        assertEquals("登录/注册", text(tab, R.id.tvNickName));
        assertEquals(View.GONE, tab.findViewById(R.id.ivPersonalInfo).getVisibility());
        // Each entry that needs a user now opens the SMS login with an empty phone extra.
        for (int id : new int[]{R.id.ivMsg, R.id.ivSet, R.id.llCooperate, R.id.llFeedBack, R.id.llPerson}) {
            tap(tab, id);
            assertEquals("", next(LoginVerificationCodeActivity.class).getStringExtra("phone"));
        }
    }

    /** Contact service dials; the help centre opens its five articles; about us shows the version, clears the
     *  cache (not when empty) and offers the newer version. */
    @Test
    public void serviceHelpAndAbout() throws Exception {
        // Runs without logging in.
        View tab = myTab();
        tap(tab, R.id.llCallUs);
        tap(follow(Activity_Call_Service.class), R.id.llCall);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it needs no call
        // permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        tap(tab, R.id.llHelpCenter);
        Activity_Helper_center help = follow(Activity_Helper_center.class);
        int[] rows = {R.id.llone, R.id.lltwo, R.id.llthree, R.id.llfour, R.id.llfive};
        for (int i = 0; i < rows.length; i++) {
            tap(help, rows[i]);
            WebView page = follow(HelpCenter_Deatil.class).findViewById(R.id.web_view);
            // Rows 0 to 4 load URLs whose id parameter is the row's index.
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&id=" + i));
        }

        File cached = new File(app().getCacheDir(), "cached.bin");
        // A 4096-byte cache file makes the shown cache size non-zero.
        Files.write(cached.toPath(), new byte[4096]);
        tap(tab, R.id.llRelativeUs);
        RelativeUs about = follow(RelativeUs.class);
        assertEquals("版本：1.0.0", text(about, R.id.tvVersion));
        assertNotEquals("0K", text(about, R.id.caech_size));
        // After confirmation the cache file is deleted and the size reads 0K.
        tap(about, R.id.llClearCache);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask, R.id.tvConfirm);
        assertEquals("0K", text(about, R.id.caech_size));
        assertFalse(cached.exists());
        assertEquals("清除成功", toast());
        tap(about, R.id.llClearCache);
        // With the cache empty the tap opens no new dialog: the latest dialog is still the first.
        assertSame(ask, ShadowDialog.getLatestDialog());

        // Check update finds a newer version and shows an alert; its positive button opens the
        // store page for the app's package.
        tap(about, R.id.llCheckUpdate);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=cn.fenbero.yjp", shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
