package cn.fenbero.yjp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The tests' one shared helper: starts the backend stand-in (stubs/backend/server.js) on a free port, points the
 * app's HttpRequest and OssUtils at it, and reads the SMS codes it prints. Each Robolectric sandbox has its own copy
 * of this class, so each starts its own server; start() points the app at the current one.
 */
public final class TestBackend {

    private static int port;
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private TestBackend() {
    }

    public static synchronized String start() throws Exception {
        if (port == 0) {
            Process process = new ProcessBuilder("node", "stubs/backend/server.js", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            CountDownLatch ready = new CountDownLatch(1);
            Thread reader = new Thread(() -> {
                try {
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
            reader.setDaemon(true);
            reader.start();
            assertTrue("backend did not start", ready.await(20, TimeUnit.SECONDS));
        }
        String base = "http://127.0.0.1:" + port;
        System.setProperty("yjp.api", base + "/");
        System.setProperty("yjp.oss", base);
        return base;
    }

    /** The last SMS code the stand-in printed for this phone and type, waiting for it while the main looper runs. */
    public static String sms(String account, String type) throws InterruptedException {
        await(() -> SMS.containsKey(account + " " + type));
        return SMS.remove(account + " " + type);
    }

    /** Runs the main looper until the condition holds, while OkHttp's threads post their results. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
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
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Draws the activity's window into a PNG file. */
    public static void shot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
