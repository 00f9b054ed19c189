/*
 * Drives the login screens under Robolectric against TestBackend: password and SMS login,
 * registration, the forgotten-password flow, an expired token and the two web pages. A test builds
 * its first screen with open; when the app starts another screen, opened checks the next queued
 * intent's class, and started builds that screen from the same intent, so each flow is walked
 * screen by screen with the extras the app passed. next first waits for the intent, because those
 * starts follow an asynchronous reply. Login state is read from the "isLogin" shared-preferences
 * flag, and the user id and token from MethodUtils.
 */
package cn.fenbero.yjp.ui.login;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.tap;
import static cn.fenbero.yjp.TestBackend.text;
import static cn.fenbero.yjp.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.login.activity.CodeInput_Activity;
import cn.fenbero.yjp.ui.login.activity.ForgetPassword;
import cn.fenbero.yjp.ui.login.activity.HelpCenter_Deatil;
import cn.fenbero.yjp.ui.login.activity.LoginPasswordActivity;
import cn.fenbero.yjp.ui.login.activity.LoginVerificationCodeActivity;
import cn.fenbero.yjp.ui.login.activity.PrivacyActivity;
import cn.fenbero.yjp.ui.login.activity.RegisterActivity;
import cn.fenbero.yjp.ui.login.activity.ResetPwdActivity;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.ui.message.activity.Activity_Message_Detail;
import cn.fenbero.yjp.ui.my.activity.Activity_Helper_center;
import cn.fenbero.yjp.ui.my.activity.Activity_Password_modify;
import cn.fenbero.yjp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the screen through resume, so its views are ready for taps and typing.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app asked for (after a tap or a reply). */
    private static Intent opened(Class<? extends Activity> screen) {
        // Each call removes one intent from the queue; comparing class names checks which screen
        // the app asked for.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T started(Class<T> screen) {
        // The screen is built from the very intent the app sent, so the extras it received reach
        // it.
        return Robolectric.buildActivity(screen, opened(screen)).setup().get();
    }

    /** Waits for the screen the app opens after a reply, and builds it. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Peeking leaves the intent queued, so started can still take it.
        TestBackend.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return started(screen);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // The check is retried because the toast only appears after the reply.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the app's own popup toast (ToastUtil). */
    private static String popup() {
        // The app's toast carries its own view, so its text is read from the tvToast view inside
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    private static String webUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static boolean loggedIn() {
        return SPUtils.getSharedBooleanData(app(), "isLogin");
    }

    /**
     * Password login: empty fields and a wrong password show their toasts; the seeded user logs in and the app goes
     * to the main screen.
     */
    @Test
    public void passwordLogin() throws Exception {
        // An empty "phone" extra starts the phone field empty.
        Activity screen = open(LoginPasswordActivity.class, new Intent().putExtra("phone", ""));
        // The fields are checked in order: phone first, then password, each with its own toast.
        tap(screen, R.id.tvLogin);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etLoginPhone, "13800000000");
        tap(screen, R.id.tvLogin);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etLoginPassword, "654321");
        tap(screen, R.id.tvLogin);
        // A wrong password gets its toast from the reply, so the test waits for it, and the user
        // is still logged out.
        awaitToast("账号或密码错误");
        assertFalse(loggedIn());

        type(screen, R.id.etLoginPassword, "123456");
        tap(screen, R.id.tvLogin);
        TestBackend.await(LoginTest::loggedIn);
        // The seeded user has id "1", and a non-empty token is stored with it.
        assertEquals("1", MethodUtils.getUserId(screen));
        assertTrue(MethodUtils.getToken(screen).length() > 0);
        TestBackend.follow(screen, MainActivity.class);
    }

    /**
     * SMS login: a wrong number shows its toast; a valid one gets a code (type 02) and the code page, which hides the
     * 4th to 7th digits, and its timer takes no tap while it counts; a wrong code shows the server's message; "get
     * again" sends a new code, which logs in and goes to the main screen; a later request carries the token.
     */
    @Test
    public void smsLogin() throws Exception {
        Activity screen = open(LoginVerificationCodeActivity.class, new Intent().putExtra("phone", ""));
        // Ten digits are refused before any request is sent.
        type(screen, R.id.etLoginPhone, "1380000000");
        tap(screen, R.id.tvGetCode);
        assertEquals("手机号码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etLoginPhone, "13800000000");
        tap(screen, R.id.tvGetCode);
        Activity codePage = next(CodeInput_Activity.class);
        assertEquals("验证码发送成功，请稍后留意你的手机", popup());
        // hidden by position, not every "0000" of the number
        assertEquals("短信验证码已发送至+86 138****0000", text(codePage, R.id.tvPhone));
        // While the countdown runs, the timer cannot be tapped.
        assertFalse(codePage.findViewById(R.id.tvTimer).isClickable());
        type(codePage, R.id.etMsgCode, "0");
        tap(codePage, R.id.tvSure);
        awaitToast("验证码错误");
        // A wrong code leaves the user logged out.
        assertFalse(loggedIn());
        TestBackend.sms("13800000000", "02");
        tap(codePage, R.id.tvTimer);
        type(codePage, R.id.etMsgCode, TestBackend.sms("13800000000", "02"));
        tap(codePage, R.id.tvSure);
        TestBackend.await(LoginTest::loggedIn);
        assertEquals("1", MethodUtils.getUserId(codePage));
        opened(MainActivity.class);

        // a message only its user may read loads with the stored token
        Activity detail = open(Activity_Message_Detail.class, new Intent().putExtra("id", 1));
        // The detail loads only when the stored token is sent with the request.
        TestBackend.await(() -> text(detail, R.id.tvTitle).equals("课程更新"));
    }

    /**
     * Register: code type 01 (a taken number shows its toast), two different passwords keep the button off, the
     * invite code typed is sent, the user is logged in.
     */
    @Test
    public void register() throws Exception {
        tap(open(LoginVerificationCodeActivity.class, new Intent().putExtra("phone", "")), R.id.goRegister);
        Activity screen = started(RegisterActivity.class);
        // The register button starts off and turns on only once both passwords match.
        assertFalse(screen.findViewById(R.id.tvRegist).isClickable());
        tap(screen, R.id.tvGetCode);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etMobile, "13800000000");
        tap(screen, R.id.tvGetCode);
        awaitToast("该手机号已注册");

        String phone = "13900040006";
        type(screen, R.id.etMobile, phone);
        tap(screen, R.id.tvGetCode);
        // The button's text turns into a seconds countdown such as "59s" once the code is sent.
        TestBackend.await(() -> text(screen, R.id.tvGetCode).matches("\\d+s"));
        type(screen, R.id.etMsgCode, TestBackend.sms(phone, "01"));
        type(screen, R.id.etPassword, "abc123");
        type(screen, R.id.etPassword2, "abc124");
        assertFalse(screen.findViewById(R.id.tvRegist).isClickable());
        type(screen, R.id.etPassword2, "abc123");
        assertTrue(screen.findViewById(R.id.tvRegist).isClickable());
        // the invite code typed is the one sent, so an unknown one is refused (the reply closes the loading
        // dialog) and a real one taken
        type(screen, R.id.etInviteCode, "ZZZ999");
        tap(screen, R.id.tvRegist);
        // The loading dialog shown for the request closes when the refusing reply comes, which is
        // what the test waits for.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing());
        assertFalse(loggedIn());
        type(screen, R.id.etInviteCode, "YJP001");
        tap(screen, R.id.tvRegist);
        TestBackend.await(LoginTest::loggedIn);
        assertEquals("注册成功", popup());
        // The new account gets an id other than the seeded user's.
        assertFalse("1".equals(MethodUtils.getUserId(screen)));
        opened(MainActivity.class);
        // A direct password login against the backend with the new number and password.
        TestBackend.post("user/loginP", "account", phone, "password", "abc123");
    }

    /**
     * Forgotten password: a number not registered shows its toast; code type 03 is checked, two different new
     * passwords are refused, the new one is set, and password login then works with it.
     */
    @Test
    public void forgottenPassword() throws Exception {
        String phone = "13900040007";
        TestBackend.newUser(phone, "old123");
        tap(open(LoginPasswordActivity.class, new Intent().putExtra("phone", phone)), R.id.tvForgetPassword);
        Activity screen = started(ForgetPassword.class);
        // The number passed from the login screen is filled in.
        assertEquals(phone, text(screen, R.id.etLoginPhone));
        type(screen, R.id.etLoginPhone, "13900040008");
        tap(screen, R.id.tvNext);
        awaitToast("该手机号未注册");
        type(screen, R.id.etLoginPhone, phone);
        tap(screen, R.id.tvNext);

        Activity codePage = next(CodeInput_Activity.class);
        type(codePage, R.id.etMsgCode, TestBackend.sms(phone, "03"));
        tap(codePage, R.id.tvSure);
        Activity reset = next(ResetPwdActivity.class);
        type(reset, R.id.etPassword, "new123");
        type(reset, R.id.etPassword2, "new124");
        tap(reset, R.id.tvSure);
        // Mismatched new passwords are refused on the device, with the app's popup toast.
        assertEquals("密码不能为空,且两次密码要保持一致", popup());
        type(reset, R.id.etPassword2, "new123");
        tap(reset, R.id.tvSure);
        // After the reset succeeds, the app goes back to password login.
        Activity login = next(LoginPasswordActivity.class);
        assertEquals("修改成功", popup());

        // Logging in with the new password works.
        type(login, R.id.etLoginPassword, "new123");
        tap(login, R.id.tvLogin);
        TestBackend.await(LoginTest::loggedIn);
    }

    /** A reply with code 100105 (a call that needs the user, sent with an expired token) opens the SMS login. */
    @Test
    public void expiredLoginOpensSmsLogin() throws Exception {
        // Stores a login whose token is "expired"; the MainActivity start it triggers is consumed
        // next.
        MethodUtils.loginAfter(app(), "1", "expired");
        opened(MainActivity.class);
        Activity screen = open(Activity_Password_modify.class, new Intent());
        type(screen, R.id.etoldPassword, "123456");
        type(screen, R.id.etnewPassword, "654321");
        type(screen, R.id.etConfirmPwd, "654321");
        // Saving a password change needs the user, so the reply for the expired token opens the
        // SMS login.
        tap(screen, R.id.tvSave);
        Activity login = next(LoginVerificationCodeActivity.class);
        // That login screen opens with an empty phone field.
        assertEquals("", text(login, R.id.etLoginPhone));
    }

    /** The terms page and a help article load their address in the WebView under their title. */
    @Test
    public void webPages() {
        tap(open(LoginPasswordActivity.class, new Intent().putExtra("phone", "")), R.id.tvXieyi);
        // The terms link opens PrivacyActivity, whose WebView loads the terms address.
        Activity terms = started(PrivacyActivity.class);
        assertEquals("用户协议", text(terms, R.id._barTitle));
        assertEquals("http://terms.example", webUrl(terms));

        // The third help item opens the help detail page, which loads an address carrying that
        // item's help type and id.
        tap(open(Activity_Helper_center.class, new Intent()), R.id.llthree);
        Activity help = started(HelpCenter_Deatil.class);
        assertEquals("内容详情", text(help, R.id._barTitle));
        assertEquals("http://api.host1.example/tzyH5/protocol.html?helpType=0&id=2", webUrl(help));
    }
}
