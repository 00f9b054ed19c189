/*
 * Drives the feedback page end to end under Robolectric: each test logs in, opens the page from
 * the my tab and works it through taps and typed text. The reason dialog, the picker result and
 * the text fields fill one form. After submit the test waits for the page to finish, then reads
 * the last entry of the backend's feedback list to check what was stored. Uploaded photos are
 * compared byte for byte by fetching their stored addresses from the backend.
 */
package cn.fenbero.yjp.ui.my;

import static cn.fenbero.yjp.TestBackend.login;
import static cn.fenbero.yjp.TestBackend.tap;
import static cn.fenbero.yjp.TestBackend.text;
import static cn.fenbero.yjp.TestBackend.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.ui.my.activity.Activity_Feedback;
import cn.fenbero.yjp.ui.my.view.FeedbackBottomDialog;
import cn.fenbero.yjp.widget.LoadingDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The feedback page. */
public class FeedbackTest extends Screens {

    /**
     * Logs in first, so the my tab's feedback entry opens this page rather than the SMS login.
     */
    private Activity_Feedback open() throws Exception {
        login("13800000000", "123456");
        tap(myTab(), R.id.llFeedBack);
        return follow(Activity_Feedback.class);
    }

    /** The picker's result as PictureSelector builds it. */
    private static ArrayList<LocalMedia> picked(File... files) {
        // Path and real path are both set to the file's path, so whichever one the page reads
        // names the same file.
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            list.add(media);
        }
        return list;
    }

    private static boolean reasonsShown(Activity_Feedback page) {
        // Runs queued main-looper work first, so a dialog dismissed by the last tap is already
        // gone from the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FeedbackBottomDialog);
    }

    /** A reason, the text and up to three photos (uploaded through OssUtils) are sent and kept by the stand-in. */
    @Test
    public void feedbackIsSentAndKept() throws Exception {
        Activity_Feedback page = open();
        tap(page, R.id.llType);
        View reasons = dialog(page, FeedbackBottomDialog.class);
        tap(reasons, R.id.llreason3);
        tap(reasons, R.id.tvSure);
        // The sure button closes the dialog and writes the chosen reason into the type field.
        assertFalse(reasonsShown(page));
        assertEquals("功能异常", text(page, R.id.tvType));
        // A reason alone, with no text, is refused with a toast and nothing is sent.
        tap(page, R.id.tvSubmit);
        assertEquals("请将信息填写完整后再提交", toast());

        // Four photos are offered to a grid that keeps three; each file gets different bytes so
        // the later comparison can tell which ones were kept.
        File[] photos = new File[4];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = File.createTempFile("feedback", ".png");
            Files.write(photos[i].toPath(), ("photo " + i).getBytes());
        }
        RecyclerView cells = page.findViewById(R.id.rcImg);
        tap(item(cells, 0), R.id.ivBgImage);
        // The add image launched the picker for a result; the shadow recorded that intent so a
        // result can be fed back to it.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked(photos)));
        // Three cells after four picks means three photos are kept. Removing the first leaves two
        // photos plus an add cell, which has no clear button, so the count stays three.
        assertEquals(3, count(cells, R.id.rcImg));
        tap(item(cells, 0), R.id.ivClear);
        assertEquals(3, count(cells, R.id.rcImg));
        assertNull(item(cells, 2).findViewById(R.id.ivClear));

        type(page, R.id.etContent, " 播放时画面卡顿 ");
        type(page, R.id.etPhone, "13800000000");
        tap(page, R.id.tvSubmit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        TestBackend.await(page::isFinishing);
        JSONArray kept = TestBackend.post("feedback/list").getJSONArray("data");
        JSONObject feedback = kept.getJSONObject(kept.length() - 1);
        // Stored without the spaces typed around the text.
        assertEquals("播放时画面卡顿", feedback.getString("content"));
        assertEquals("13800000000", feedback.getString("mobile"));
        // The third reason row is stored as type 2.
        assertEquals(2, feedback.getInt("type"));
        assertEquals(MethodUtils.getUserId(page), feedback.getString("userId"));
        // Two addresses, for photos 1 and 2: photo 0 was removed and photo 3 was never kept, hence
        // i + 1 in the byte comparison.
        String[] urls = feedback.getString("photo").split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < urls.length; i++) {
            assertTrue(urls[i], urls[i].startsWith(TestBackend.start() + "/tzy/"));
            assertArrayEquals(Files.readAllBytes(photos[i + 1].toPath()), fetch(urls[i]));
        }
    }

    /** A failed upload (code 101 from OssUtils) closes the loading dialog and shows why; nothing is sent. A
     *  new submit sends only the address of the photo it uploaded. */
    @Test
    public void failedUploadClosesLoading() throws Exception {
        Activity_Feedback page = open();
        // Created and then deleted, the file gives a picked path that cannot be read, so its
        // upload fails.
        File gone = File.createTempFile("gone", ".png");
        assertTrue(gone.delete());
        // Delivers the pick straight to onActivityResult, without launching the picker.
        shadowOf(page).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked(gone)));
        type(page, R.id.etContent, "上传失败的反馈");
        type(page, R.id.etPhone, "13800000000");
        tap(page, R.id.tvSubmit);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waits for the failure toast; by then the loading dialog must be dismissed and the page
        // still open.
        TestBackend.await(() -> toast() != null);
        assertFalse(loading.isShowing());
        assertFalse(page.isFinishing());

        // Writing the file back makes the same path uploadable, so the second submit succeeds.
        Files.write(gone.toPath(), "photo".getBytes());
        tap(page, R.id.tvSubmit);
        TestBackend.await(page::isFinishing);
        JSONArray kept = TestBackend.post("feedback/list").getJSONArray("data");
        String[] urls = kept.getJSONObject(kept.length() - 1).getString("photo").split(",");
        // One address only: the failed attempt left nothing in the photo list.
        assertEquals(1, urls.length);
        assertArrayEquals("photo".getBytes(), fetch(urls[0]));
    }

    /** The reason dialog's close icon closes it. */
    @Test
    public void reasonDialogCloses() throws Exception {
        Activity_Feedback page = open();
        tap(page, R.id.llType);
        tap(dialog(page, FeedbackBottomDialog.class), R.id.ivClose);
        assertFalse(reasonsShown(page));
    }
}
