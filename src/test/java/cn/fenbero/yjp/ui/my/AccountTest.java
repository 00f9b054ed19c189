/*
 * Tests of the account pages reached from the my tab: changing or setting a password, editing
 * personal info with an avatar upload, and how the info page treats a refused e-mail, broadcasts
 * after it closes and a refused profile reply. Screens supplies navigation and lookup helpers such
 * as myTab, follow, dialog and authed. TestBackend supplies users, logins and direct API calls,
 * which seed server state before a test and check afterwards what a save stored. Each test makes
 * its own phone number so users don't clash between tests.
 */
package cn.fenbero.yjp.ui.my;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.login;
import static cn.fenbero.yjp.TestBackend.root;
import static cn.fenbero.yjp.TestBackend.tap;
import static cn.fenbero.yjp.TestBackend.text;
import static cn.fenbero.yjp.TestBackend.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.common.UserData;
import cn.fenbero.yjp.ui.my.activity.*;
import cn.fenbero.yjp.ui.my.view.SexPickBottomDialog;
import cn.fenbero.yjp.widget.LoadingDialog;
import cn.fenbero.yjp.widget.PhotoPickBottomDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Changing and setting the password, and the personal info page. */
public class AccountTest extends Screens {

    /**
     * Which password page opens depends on whether the user has a password; the caller names the
     * page it expects, and follow checks that page.
     */
    private <T extends Activity> T passwordPage(Class<T> page) throws Exception {
        tap(myTab(), R.id.ivSet);
        tap(follow(Activity_Set.class), R.id.llLogPassword);
        return follow(page);
    }

    /**
     * The toast is read at once without waiting, so this helper suits only checks the page makes
     * locally before any request.
     */
    private static void save(Activity page, String toast) {
        tap(page, R.id.tvSave);
        assertEquals(toast, toast());
        assertFalse(page.isFinishing());
    }

    /** A user with a password changes it after the checks; the new password then logs in. */
    @Test
    public void changePassword() throws Exception {
        TestBackend.newUser("13900070011", "123456");
        login("13900070011", "123456");
        Activity_Password_modify page = passwordPage(Activity_Password_modify.class);
        // Empty fields are refused first.
        save(page, "请输入符合规定的密码");
        type(page, R.id.etoldPassword, "654321");
        type(page, R.id.etnewPassword, " abc12 ");
        type(page, R.id.etConfirmPwd, "abc12");
        // The rule toast comes here even though the two entries differ, so the rule is checked
        // before the match.
        save(page, "请输入符合规定的密码");
        type(page, R.id.etnewPassword, "abc123");
        save(page, "两次输入密码不一致");
        // A trailing space on the confirmation still counts as a match, since the request goes out
        // and the server's wrong-password reply comes back.
        type(page, R.id.etConfirmPwd, "abc123 ");
        tap(page, R.id.tvSave);
        TestBackend.await(() -> "原密码错误".equals(toast()));
        assertFalse(page.isFinishing());

        type(page, R.id.etoldPassword, "123456");
        tap(page, R.id.tvSave);
        TestBackend.await(page::isFinishing);
        assertEquals("密码修改成功", toast());
        // A direct password login with the new value must succeed.
        TestBackend.post("user/loginP", "account", "13900070011", "password", "abc123");
    }

    /** A user without a password (SMS login) sets one after the checks; it then logs in. */
    @Test
    public void setPassword() throws Exception {
        // SMS login needs a code of type "02" sent first; TestBackend.sms reads that code back for
        // the login call.
        TestBackend.post("sms/send", "account", "13900070012", "type", "02");
        JSONObject user = TestBackend.post("user/loginS", "account", "13900070012",
                "code", TestBackend.sms("13900070012", "02")).getJSONObject("data");
        MethodUtils.loginAfter(app(), user.getString("userId"), user.getString("token"));
        // Pops the screen loginAfter started, so the next lookup sees the pages opened from here
        // on.
        shadowOf(app()).getNextStartedActivity();
        Activity_Password_set page = passwordPage(Activity_Password_set.class);
        type(page, R.id.etnewPassword, "abc123");
        // On the set page etoldPassword is the confirmation field.
        type(page, R.id.etoldPassword, "abc12");
        save(page, "请输入符合规定的密码");
        type(page, R.id.etoldPassword, "abc124");
        save(page, "两次输入密码不一致");
        type(page, R.id.etoldPassword, "abc123");
        tap(page, R.id.tvSave);
        TestBackend.await(page::isFinishing);
        assertEquals("密码设置成功", toast());
        TestBackend.post("user/loginP", "account", "13900070012", "password", "abc123");
    }

    /** Personal info shows the user; nickname, sex, birthday, address, e-mail and a picked photo change it, the
     *  photo is uploaded (its loading dialog showing meanwhile) and saving keeps it all on the stand-in; the new
     *  avatar then shows on the my tab and the settings page. */
    @Test
    public void personalInfo() throws Exception {
        TestBackend.newUser("13900070013", "123456");
        login("13900070013", "123456");
        // The profile is seeded on the server before the page opens; gender 1 shows as male.
        authed("user/updateUser", "gender", "1", "birth", "1990-01-02", "province", "广东省", "city", "广州市",
                "district", "天河区", "email", "old@example.com");
        View tab = myTab();
        tap(tab, R.id.llPerson);
        Activity_MyselfInfo info = follow(Activity_MyselfInfo.class);
        // The profile loads asynchronously, so the test waits for a seeded field before reading
        // the others.
        TestBackend.await(() -> text(info, R.id.tvSex).equals("男"));
        // The default nickname ends in the last four digits of the user's number.
        assertEquals("用户0013", text(info, R.id.tvNickName));
        assertEquals("1990-01-02", text(info, R.id.tvbirth));
        assertEquals("广东省 广州市 天河区", text(info, R.id.tvAddressSelect));
        assertEquals("old@example.com", text(info, R.id.tvEmail));

        tap(info, R.id.llNickName);
        Activity_NickName_Modify nick = follow(Activity_NickName_Modify.class);
        // The spaces around the nickname are dropped when it is saved, as the check below shows.
        type(nick, R.id.etNickName, " 小林老师 ");
        tap(nick, R.id._barTvRight);
        assertTrue(nick.isFinishing());
        tap(info, R.id.llSex);
        tap(dialog(info, SexPickBottomDialog.class), R.id.tvWomen);
        tap(info, R.id.llBirth);
        // The date dialog's root is searched for its DatePicker; updateDate takes a zero-based
        // month, so 4 sets May and the page shows 1995-05-20.
        View picker = root(ShadowDialog.getLatestDialog());
        ((DatePicker) find(picker, v -> v instanceof DatePicker)).updateDate(1995, 4, 20);
        find(picker, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定")).performClick();
        tap(info, R.id.llAddressSelect);
        // Setting the area picker to index 2 picks the address checked below.
        Dialog city = ShadowDialog.getLatestDialog();
        ((NumberPicker) city.findViewById(R.id.npArea)).setValue(2);
        tap(city, R.id.tvConfirm);
        tap(info, R.id.llEmail);
        Dialog mail = ShadowDialog.getLatestDialog();
        // An address with no dot in the domain is refused with a toast, and the dialog stays open.
        type(mail, R.id.etName, "t7@example");
        tap(mail, R.id.tvConfirm);
        assertEquals("请输入正确格式的邮箱", toast());
        assertTrue(mail.isShowing());
        type(mail, R.id.etName, "t7@example.com");
        tap(mail, R.id.tvConfirm);
        assertFalse(mail.isShowing());
        // Idling lets the edits posted by the dialogs and the nickname page reach the info page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小林老师", text(info, R.id.tvNickName));
        assertEquals("女", text(info, R.id.tvSex));
        assertEquals("1995-05-20", text(info, R.id.tvbirth));
        assertEquals("浙江省 杭州市 西湖区", text(info, R.id.tvAddressSelect));
        assertEquals("t7@example.com", text(info, R.id.tvEmail));

        File photo = File.createTempFile("head", ".png");
        Files.write(photo.toPath(), "a head photo".getBytes());
        tap(info, R.id.rl_headphone);
        tap(dialog(info, PhotoPickBottomDialog.class), R.id.tvAlbum);
        // Choosing the album must open the picker with PictureConfig.CHOOSE_REQUEST, the code the
        // page's result handling expects.
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, album.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // Both the original and the cut path point at the temp file, so whichever path the page
        // reads is the photo.
        media.setCut(true);
        media.setCutPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Glide's model string carries the picked file's path before anything is uploaded.
        assertTrue(glideModel(info.findViewById(R.id.nivHeadPhoto)).contains("[model=" + photo.getPath() + ","));

        // Saving shows the loading dialog for the upload, and the dialog is gone once the page
        // finishes.
        tap(info, R.id.tvSave);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals("头像上传中", text(loading, R.id.tvLoading));
        TestBackend.await(info::isFinishing);
        assertFalse(loading.isShowing());
        JSONObject user = authed("user/getUserInfo").getJSONObject("data");
        // The fields are joined into one string so a failure shows all of them at once; gender 2
        // is the female choice made above.
        assertEquals("小林老师 2 1995-05-20 浙江省 杭州市 西湖区 t7@example.com", user.getString("nickname") + " "
                + user.getInt("gender") + " " + user.getString("birth") + " " + user.getString("province") + " "
                + user.getString("city") + " " + user.getString("district") + " " + user.getString("email"));
        String head = user.getString("headLink");
        // The link stored locally must equal the server's.
        assertEquals(head, UserData.create(app()).get("headLink"));
        // TestBackend.start() is called here for its return value, the backend's base address,
        // under which uploads go in /tzy/.
        assertTrue(head, head.startsWith(TestBackend.start() + "/tzy/"));
        // The uploaded bytes must equal the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(head));
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh)).autoRefresh();
        // The my tab reloads after the autoRefresh above, and the test waits for it to show the
        // new avatar.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> glideModel(tab.findViewById(R.id.nivHeadPhoto)).contains("[model=" + head + ","));
        tap(tab, R.id.ivSet);
        Activity_Set set = follow(Activity_Set.class);
        TestBackend.await(() -> glideModel(set.findViewById(R.id.nivHeadPhoto)).contains("[model=" + head + ","));
    }

    /** An e-mail the dialog refused is not saved once the dialog is cancelled; once the page is gone, it
     *  hears no more broadcasts. */
    @Test
    public void refusedEmailIsNotSavedAndGonePageHearsNothing() throws Exception {
        TestBackend.newUser("13900190001", "123456");
        login("13900190001", "123456");
        authed("user/updateUser", "email", "old@example.com");
        tap(myTab(), R.id.llPerson);
        Activity_MyselfInfo info = follow(Activity_MyselfInfo.class);
        TestBackend.await(() -> text(info, R.id.tvEmail).equals("old@example.com"));
        tap(info, R.id.llEmail);
        Dialog mail = ShadowDialog.getLatestDialog();
        type(mail, R.id.etName, "t19@example");
        tap(mail, R.id.tvConfirm);
        // Cancelling after the refused address must leave the old e-mail on the server once the
        // page is saved.
        tap(mail, R.id.tvCancel);
        tap(info, R.id.tvSave);
        TestBackend.await(info::isFinishing);
        assertEquals("old@example.com", authed("user/getUserInfo").getJSONObject("data").getString("email"));

        close();
        // After close(), a nickname broadcast (action 2) must leave the page's default nickname
        // unchanged.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent(Activity_MyselfInfo.LOCAL_BROADCAST).putExtra("action", 2).putExtra("value", "新昵称"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户0001", text(info, R.id.tvNickName));
    }

    /** A profile the server refuses (an error code, no data) leaves the page as it is. */
    @Test
    public void refusedProfileLeavesPage() throws Exception {
        // The profile reply is scripted as an error code with no data.
        TestBackend.serve("user/getUserInfo", new JSONObject().put("code", 500).put("message", "服务器错误")).countDown();
        Activity_MyselfInfo info = start(Activity_MyselfInfo.class, new Intent(app(), Activity_MyselfInfo.class));
        // Waiting until OkGo has no running calls, then idling, makes sure the refused reply has
        // been handled before the e-mail field is read; it must still show its placeholder.
        TestBackend.await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未设置", text(info, R.id.tvEmail));
    }
}
