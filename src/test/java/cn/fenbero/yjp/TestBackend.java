/*
 * Test helpers shared by the app tests. They launch the node backend once per sandbox, point the
 * app's URL system properties at it, and drive the app from outside with form posts, captured SMS
 * codes, looper pumping and view lookups. start is the anchor: post calls it on every request, so
 * the backend is running and the properties point at it. serve temporarily points the API property
 * at a server the test owns, until the next start. The screen helpers accept an activity, dialog
 * or view and resolve it through root.
 */
package cn.fenbero.yjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.fenbero.yjp.common.MethodUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' one shared helper: starts the backend stand-in (stubs/backend/server.js) on a free port, points the
 * app's HttpRequest and OssUtils at it, and reads the SMS codes it prints. Each Robolectric sandbox has its own copy
 * of this class, so each starts its own server; start() points the app at the current one.
 */
public final class TestBackend {

    /**
     * Zero until the backend prints its listening line; it is also the flag that makes start
     * launch only one process.
     */
    private static int port;
    /**
     * SMS codes keyed by account and type joined by one space; the reader thread writes them and
     * the test thread reads them, so a concurrent map is needed.
     */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private TestBackend() {
    }

    /**
     * Synchronized so two callers cannot both see port 0 and launch two processes.
     */
    public static synchronized String start() throws Exception {
        if (port == 0) {
            Process process = new ProcessBuilder("node", "stubs/backend/server.js", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Kills the node process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            CountDownLatch ready = new CountDownLatch(1);
            Thread reader = new Thread(() -> {
                try {
                    // Parses output lines of two shapes, listening PORT and SMS ACCOUNT TYPE CODE
                    // with exactly four fields; all other lines are ignored.
                    for (String line; (line = out.readLine()) != null; ) {
                        String[] f = line.trim().split(" ");
                        if (f[0].equals("listening")) {
                            port = Integer.parseInt(f[1]);
                            ready.countDown();
                        } else if (f[0].equals("SMS") && f.length == 4) {
                            SMS.put(f[1] + " " + f[2], f[3]);
                        }
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread, so blocking on the process output never keeps the JVM from exiting.
            reader.setDaemon(true);
            reader.start();
            // Throws AssertionError if no listening line arrives within 20 seconds.
            assertTrue("backend did not start", ready.await(20, TimeUnit.SECONDS));
        }
        String base = "http://127.0.0.1:" + port;
        // Set on every call, so calling start again undoes a serve redirect; the api and cdn bases
        // end in a slash, the oss base does not.
        System.setProperty("yjp.api", base + "/");
        System.setProperty("yjp.oss", base);
        System.setProperty("yjp.cdn", base + "/");
        return base;
    }

    /** Logs in as the given user through the stand-in, then stores the login as the app does (MethodUtils). */
    public static void login(Context context, String account, String password) throws Exception {
        // Throws JSONException if the reply's data object lacks userId or token.
        JSONObject data = post("user/loginP", "account", account, "password", password).getJSONObject("data");
        MethodUtils.loginAfter(context, data.getString("userId"), data.getString("token"));
    }

    /** Logs in as the app does and drops the main screen start that comes with it. */
    public static void login(String account, String password) throws Exception {
        login(app(), account, password);
        // Pops the main screen start that logging in records, so later next or follow calls see
        // only screens the test itself caused.
        shadowOf(app()).getNextStartedActivity();
    }

    /** Registers a new user with this phone and password on the stand-in. */
    public static void newUser(String account, String password) throws Exception {
        post("sms/send", "account", account, "type", "01");
        // Blocks until the reader thread has captured the code printed for this account and type.
        String code = sms(account, "01");
        post("user/register", "account", account, "code", code, "password", password, "parentRecommendCode", "");
    }

    /**
     * Points the app at a server of the test's own: it answers requests for this path (as "course/list") with this
     * reply once the returned latch is counted down, and any other path with HTTP 404 at once. start() points back.
     */
    public static CountDownLatch serve(String path, JSONObject reply) throws IOException {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a held request wait without delaying the immediate 404 replies to
        // other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Matched by suffix, so course/list matches any URI ending in /course/list; a query
            // string after the path breaks the match.
            boolean asked = exchange.getRequestURI().toString().endsWith("/" + path);
            try {
                // Other paths wait zero seconds; the matched path waits for the latch, but still
                // gets an answer after 15 seconds if the test never counts down.
                answer.await(asked ? 15 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            // The 404 reply carries the same body.
            exchange.sendResponseHeaders(asked ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("yjp.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return answer;
    }

    /** A form POST to the stand-in, as the app's HttpRequest sends it; returns the reply, which must be code 200. */
    public static JSONObject post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Calling start here also points the app's properties back at the node backend, undoing
        // any serve in effect.
        Request request = new Request.Builder().url(start() + "/" + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            assertEquals(reply.toString(), 200, reply.getInt("code"));
            return reply;
        }
    }

    /** The last SMS code the stand-in printed for this phone and type, waiting for it while the main looper runs. */
    public static String sms(String account, String type) throws InterruptedException {
        await(() -> SMS.containsKey(account + " " + type));
        // Removing the code means a second sms call for the same pair waits for a newly printed
        // code.
        return SMS.remove(account + " " + type);
    }

    /** Runs the main looper until the condition holds, while OkHttp's threads post their results. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Has a 15-second deadline; the looper is idled before the first check so work already
        // posted counts, then the condition is polled every 5 ms.
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Consumes the intent, so each started activity can be followed only once.
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        // Built with the recorded intent, so its extras reach the new activity, and taken through
        // setup to the resumed state.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Draws the activity's window into a PNG file. */
    public static void shot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent parts of the window come out white in the PNG
        // instead of clear.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** How many files under this folder the process holds open. */
    public static long openFiles(File folder) {
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so this
        // works only on Linux.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            Path inside = folder.getCanonicalFile().toPath();
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).startsWith(inside);
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has due within the next ms milliseconds. */
    public static void idle(long ms) {
        // Runs tasks posted with delays of up to ms from now, moving the looper clock forward by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The next activity the app started, which must be of this class. */
    public static Intent next(Class<?> screen) {
        // Pops the intent, so a second next call needs a second activity start.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The view tree of an activity, a dialog or a view. */
    public static View root(Object screen) {
        // Anything other than an Activity or a Dialog is cast to View, which throws
        // ClassCastException for other types.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
    }

    public static void tap(Object screen, int id) {
        // performClick runs the view's click listener at once; the id must exist in that tree.
        root(screen).findViewById(id).performClick();
    }

    public static String text(Object screen, int id) {
        return ((TextView) root(screen).findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events, though TextWatchers still see the change.
     */
    public static void type(Object screen, int id, String text) {
        ((TextView) root(screen).findViewById(id)).setText(text);
    }
}
