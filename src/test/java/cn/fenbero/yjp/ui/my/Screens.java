/*
 * Base for the my-area tests: it starts the test backend before each test, starts activities
 * through Robolectric with the intents the app itself issued, and destroys them after each test.
 * Every activity goes through start, which records its controller in open so close can tear it
 * down; a test may call close midway to end one visit before the next. The static helpers read the
 * UI from outside (toasts, RecyclerView rows and counts, dialog windows, Glide targets, the end of
 * refresh animations), while authed and fetch call the backend over OkHttp directly.
 */
package cn.fenbero.yjp.ui.my;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.next;
import static cn.fenbero.yjp.TestBackend.root;
import static cn.fenbero.yjp.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.ui.my.index.MyIndex;
import cn.fenbero.yjp.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the my-area tests share: the stand-in, screens opened as the app opens them (destroyed after each test, so
 * their EventBus subscriptions and local receivers do not reach later tests), taps, and calls to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Controllers of every activity started since the last close, in start order.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // comes back shown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Starts the activity the app asked for last, which must be of this class. */
    <T extends Activity> T follow(Class<T> screen) {
        // The intent next returns becomes the new activity's intent, so its extras arrive as they
        // would in the app.
        return start(screen, next(screen));
    }

    @After
    public void close() {
        // Skips activities already destroyed, which a test may have done itself.
        open.stream().filter(c -> !c.get().isDestroyed()).forEach(ActivityController::destroy);
        open.clear();
    }

    /** The my tab of the main screen; for a logged-in user, once it shows the user. */
    View myTab() throws InterruptedException {
        SPUtils.setSharedBooleanData(app(), "KEY_FIRST", true); // a returning user: no first-run notice
        // Asks for tab 2; the wait below finds the MyIndex fragment and its view.
        MainActivity.actionStart(app(), 2);
        MainActivity main = follow(MainActivity.class);
        View[] tab = new View[1];
        // The one-element array lets the lambda keep the view of the MyIndex fragment it found.
        TestBackend.await(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyIndex && (tab[0] = f.getView()) != null));
        if (SPUtils.getSharedBooleanData(app(), "isLogin")) {
            // Until user info arrives the nickname field holds the logged-out text, so a logged-in
            // caller gets the tab only after it changes.
            TestBackend.await(() -> !text(tab[0], R.id.tvNickName).equals("登录/注册"));
        }
        return tab[0];
    }

    /** The text of the latest toast, plain or ToastUtil's own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view is read from that view's tvToast text; otherwise the shadow's
        // plain toast text is returned.
        return toast != null && toast.getView() != null ? text(toast.getView(), R.id.tvToast)
                : ShadowToast.getTextOfLatestToast();
    }

    /** The item at this position of a laid-out list. */
    static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // An unbound row forces a measure and layout 1080 px wide and up to 20000 px tall, enough
        // for the row to get a view holder.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Object screen, int listId) {
        // root turns the activity or view given into a view to search; the count is -1 while the
        // list has no adapter.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root(screen).findViewById(listId)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The first view in a view tree that passes the test (dialogs without ids). */
    static View find(View root, Predicate<View> test) {
        // Depth-first, each parent before its children; the first match wins, and null means none
        // matched.
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits out a pull or load-more of this refresh layout (its 1000 ms delay and the answer) until it ends. */
    static void ends(ViewGroup refresh) throws InterruptedException {
        TestBackend.await(() -> {
            // Each attempt advances the main looper by 1000 ms, then passes once no visible direct
            // text child of the layout ends in 中..., the header or footer's in-progress text.
            idle(1000);
            return find(refresh, v -> v instanceof TextView && v.getParent() == refresh
                    && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().endsWith("中...")) == null;
        });
    }

    /** The window of the dialog fragment of this class that the screen shows. */
    static View dialog(FragmentActivity screen, Class<? extends DialogFragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The decor view is the root of the dialog's window, so taps can search it by id.
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** What Glide was asked to load into this view. */
    static String glideModel(ImageView view) {
        // String.valueOf turns a missing tag into the text "null".
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    /** A form POST to the stand-in as the logged-in user; the reply must be code 200. */
    static JSONObject authed(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Parameters come as name, value pairs, so their count must be even.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The token of the app's saved login goes into a Bearer header, so the call acts as
        // whoever the app has logged in.
        Request request = new Request.Builder().url(TestBackend.start() + "/" + path).post(form.build())
                .header("Authorization", "Bearer " + MethodUtils.getToken(app())).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            // The reply text is the assertion message, so a failure shows the backend's error.
            assertEquals(reply.toString(), 200, reply.getInt("code"));
            return reply;
        }
    }

    /** The bytes the stand-in serves at this URL (an uploaded object or a file). */
    static byte[] fetch(String url) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 fails with the URL as message.
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }
}
