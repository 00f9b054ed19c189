package cn.fenbero.yjp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.login.activity.LoginPasswordActivity;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static boolean loggedIn() {
        return SPUtils.getSharedBooleanData(RuntimeEnvironment.getApplication(), "isLogin");
    }

    /** Password login: empty fields show their toasts; the seeded user logs in and the app goes to the main screen. */
    @Test
    public void passwordLogin() throws Exception {
        Activity screen = open(LoginPasswordActivity.class, new Intent().putExtra("phone", ""));
        tap(screen, R.id.tvLogin);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etLoginPhone, "13800000000");
        tap(screen, R.id.tvLogin);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());

        type(screen, R.id.etLoginPassword, "123456");
        tap(screen, R.id.tvLogin);
        TestBackend.await(LoginTest::loggedIn);
        assertEquals("1", MethodUtils.getUserId(screen));
        assertTrue(MethodUtils.getToken(screen).length() > 0);
        TestBackend.follow(screen, MainActivity.class);
    }
}
