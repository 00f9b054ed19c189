/*
 * Covers the kindergarten academy, the material lists reached from it, a material's detail page
 * and the download records, all against the test backend. Tests first read the academy data
 * straight from the backend and then compare each started intent's extras with it, so the checks
 * follow whatever the backend serves. Failures come either from pointing the yjp.api property at a
 * port that refuses connections or from queueing an error reply with TestBackend.serve. The class
 * runs in a tall window so the academy's lists lay out in full; the material list tests use a
 * normal height, where scrolling to the end loads more.
 */
package cn.fenbero.yjp.ui.my;

import static cn.fenbero.yjp.TestBackend.app;
import static cn.fenbero.yjp.TestBackend.idle;
import static cn.fenbero.yjp.TestBackend.login;
import static cn.fenbero.yjp.TestBackend.next;
import static cn.fenbero.yjp.TestBackend.tap;
import static cn.fenbero.yjp.TestBackend.text;
import static cn.fenbero.yjp.TestBackend.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.TestBackend;
import cn.fenbero.yjp.ui.course.activity.CourseDetailsLuboActivity;
import cn.fenbero.yjp.ui.home.activity.Activity_Home_Top_Second;
import cn.fenbero.yjp.ui.home.activity.Activity_Kindergarten_all;
import cn.fenbero.yjp.ui.my.activity.*;
import cn.fenbero.yjp.ui.my.view.NickNameDialog;

import com.cy.tablayoutniubility.TabLayoutScroll;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The kindergarten academy, the materials, their detail and the download records. */
@Config(qualifiers = "w360dp-h2000dp")
public class KindergartenTest extends Screens {

    private Activity_Kindergarten academy() throws Exception {
        Activity_Kindergarten.actionStart(start(Activity.class, null)); // nothing in the app opens it
        Activity_Kindergarten page = follow(Activity_Kindergarten.class);
        // Waits until the material list has items, which marks the academy answer as applied.
        TestBackend.await(() -> count(page, R.id.rcView) > 0);
        return page;
    }

    private Activity_Material openMaterials() throws Exception {
        tap(academy(), R.id.tvMaterial);
        return follow(Activity_Material.class);
    }

    /**
     * The same request the academy page makes, so assertions compare against what it was served.
     */
    private static JSONObject academyData() throws Exception {
        return TestBackend.post("school/childSchoolMember").getJSONObject("data");
    }

    /** The academy shows its menu, sections and materials, and each opens its page. */
    @Test
    public void academyOpensItsPages() throws Exception {
        JSONObject data = academyData();
        Activity_Kindergarten page = academy();
        // Three menu entries, two sections and four materials, as the backend serves them.
        assertEquals(3, count(page, R.id.rcvActive));
        assertEquals(2, count(page, R.id.rcParent));
        assertEquals(4, count(page, R.id.rcView));

        RecyclerView menu = page.findViewById(R.id.rcvActive);
        // In order, the menu opens the materials, all courses, and a second-level category page
        // with the fixed category 2; next checks each started class.
        item(menu, 0).performClick();
        next(Activity_Material.class);
        item(menu, 1).performClick();
        assertEquals("全部课程", next(Activity_Kindergarten_all.class).getStringExtra("title"));
        item(menu, 2).performClick();
        Intent second = next(Activity_Home_Top_Second.class);
        assertEquals("幼儿园管理", second.getStringExtra("title"));
        assertEquals(2, second.getIntExtra("firstCategoryId", 0));

        // Section 1's find-more opens its category with the section's name and first id; its first
        // course opens the course detail with that course's id.
        JSONObject section = data.getJSONArray("other").getJSONObject(1);
        View row = item(page.findViewById(R.id.rcParent), 1);
        tap(row, R.id.llFindMore);
        Intent more = next(Activity_Home_Top_Second.class);
        assertEquals(section.getString("name"), more.getStringExtra("title"));
        assertEquals(section.getInt("firstId"), more.getIntExtra("firstCategoryId", 0));
        item(row.findViewById(R.id.rcChildView), 0).performClick();
        // Lets queued main-thread work run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        int course = section.getJSONArray("list").getJSONObject(0).getInt("id");
        assertEquals(course, next(CourseDetailsLuboActivity.class).getIntExtra("id", 0));

        JSONObject doc = data.getJSONArray("dataCloud").getJSONObject(0);
        item(page.findViewById(R.id.rcView), 0).performClick();
        Intent detail = next(Activity_Material_Detail.class);
        assertEquals(doc.getInt("id"), detail.getIntExtra("id", 0));
        assertEquals(doc.getString("docUrl"), detail.getStringExtra("url"));
        tap(page, R.id.tvMaterial);
        next(Activity_Material.class);
    }

    /** After several visits a course tap opens its detail once. */
    @Test
    public void courseOpensOnceAfterSeveralVisits() throws Exception {
        academy();
        // The first visit is closed before the second; the final check proves the tap started
        // exactly one activity.
        close();
        Activity_Kindergarten page = academy();
        View row = item(page.findViewById(R.id.rcParent), 0);
        item(row.findViewById(R.id.rcChildView), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(CourseDetailsLuboActivity.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static View list(Activity_Material screen, int position) throws InterruptedException {
        Fragment[] page = new Fragment[1];
        // The one-element array lets the lambda hand out the fragment it found under the
        // f-plus-position tag; the wait also needs its view built and its list filled.
        TestBackend.await(() -> (page[0] = screen.getSupportFragmentManager().findFragmentByTag("f" + position)) != null
                && page[0].getView() != null && count(page[0].getView(), R.id.rcView) > 0);
        return page[0].getView();
    }

    /** A pull that fails, offline or with an error code, ends and says so, and the page keeps what it shows. */
    @Test
    public void academyPullEndsOnFailure() throws Exception {
        Activity_Kindergarten page = academy();
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        // Port 1 on the loopback address refuses connections, so the next request fails as if
        // offline.
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        assertTrue(refresh.autoRefresh());
        ends(refresh);
        assertEquals("网络异常", toast());
        // Second failure: the academy request gets an error code instead of no connection.
        TestBackend.serve("school/childSchoolMember", new JSONObject().put("code", 500).put("message", "服务器错误"))
                .countDown();
        assertTrue(refresh.autoRefresh());
        ends(refresh);
        // Both failed pulls leave the four materials from the first load on screen.
        assertEquals(4, count(page, R.id.rcView));
    }

    /** Scrolls the list back a little and on to its end, which loads more, and waits until that has ended. */
    private static void loadMore(View list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rcView);
        // Moving back first means a list already at its end still scrolls to it again and sets off
        // another load-more.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        ends(list.findViewById(R.id.refresh));
    }

    /** A failed load-more, offline or with an error code, ends, and the next brings the page it missed, also
     *  after the list's view was made again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void materialsLoadMoreAfterFailureAndNewView() throws Exception {
        Activity_Material screen = openMaterials();
        View first = list(screen, 0);
        // Lets the first page settle before the network is cut.
        idle(100);
        System.setProperty("yjp.api", "http://127.0.0.1:1/");
        // An offline load-more, then one with an error code; both must end, and the list still
        // holds the first page's ten items.
        loadMore(first);
        TestBackend.serve("dataCloud/list", new JSONObject().put("code", 500).put("message", "服务器错误")).countDown();
        loadMore(first);
        assertEquals(10, count(first, R.id.rcView));
        TestBackend.start();
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f0");
        // Detaching and attaching the fragment makes it build its view again; the next load-more
        // must still bring the missed page, twelve items in all.
        screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        loadMore(first);
        assertEquals(12, count(first, R.id.rcView));
        item(first.findViewById(R.id.rcView), 11).performClick();
        // The twelfth item carries id 12.
        assertEquals(12, next(Activity_Material_Detail.class).getIntExtra("id", 0));
    }

    /** Category tabs, each a material list that loads more when scrolled to its end and reloads when pulled
     *  down; an item opens its detail and the bar's right button the download records. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void materials() throws Exception {
        Activity_Material screen = openMaterials();
        // The tab strip's first child holds one view per category; the wait is for the three
        // categories to arrive.
        ViewGroup tabs = (ViewGroup) ((TabLayoutScroll) screen.findViewById(R.id.toptab1)).getChildAt(0);
        TestBackend.await(() -> tabs.getChildCount() == 3);
        assertEquals("园所管理", text(tabs.getChildAt(1), R.id.tv));
        View first = list(screen, 0);
        assertEquals(10, count(first, R.id.rcView));
        // Idling before the scroll lets the list lay out; idling after lets the load-more's 1000
        // ms delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ((RecyclerView) first.findViewById(R.id.rcView)).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // The scroll to the end loads a second page, ten items becoming twelve; the pull-down
        // after it reloads only the first ten.
        TestBackend.await(() -> count(first, R.id.rcView) == 12);
        ((SmartRefreshLayout) first.findViewById(R.id.refresh)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> count(first, R.id.rcView) == 10);
        item(first.findViewById(R.id.rcView), 1).performClick();
        Intent detail = next(Activity_Material_Detail.class);
        // The second item is id 2 and points at a file the backend serves.
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals(TestBackend.start() + "/files/sample.doc", detail.getStringExtra("url"));

        tabs.getChildAt(2).performClick();
        // The third tab's list has one item.
        assertEquals(1, count(list(screen, 2), R.id.rcView));
        tap(screen, R.id._barTvRight);
        next(Activity_Load.class);
    }

    /** The detail shows the document; download saves its file and offers to open it in the viewer; sending it by
     *  e-mail first asks for an address (checked), then sends. */
    @Test
    public void materialDetail() throws Exception {
        // A fresh user, so the e-mail saved at the end belongs to this test alone.
        TestBackend.newUser("13900070031", "123456");
        login("13900070031", "123456");
        JSONObject doc = academyData().getJSONArray("dataCloud").getJSONObject(0);
        item(academy().findViewById(R.id.rcView), 0).performClick();
        Activity_Material_Detail page = follow(Activity_Material_Detail.class);
        WebView preview = page.findViewById(R.id.ivDocImg);
        TestBackend.await(() -> shadowOf(preview).getLastLoadDataWithBaseURL() != null);
        // The preview is HTML loaded with a base URL that shows the document address as an image.
        assertTrue(shadowOf(preview).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + doc.getString("docUrl")));

        // Permission granted and storage mounted, so download goes straight to saving.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(page, R.id.llDownLoad);
        TestBackend.await(() -> "原文件已经存至手机，请打开".equals(toast()));
        assertEquals(View.GONE, page.findViewById(R.id.llDownLoad).getVisibility());
        // The saved name is the title plus a suffix indexed by docType: docType 1 gives .pdf, 5
        // gives .doc, and 0 adds nothing.
        String suffix = new String[]{"", ".pdf", ".docx", ".pptx", ".xlsx", ".doc"}[doc.getInt("docType")];
        // Saved under scorers/material on external storage, the folder the download records list.
        File saved = new File(Environment.getExternalStorageDirectory(), "scorers/material/" + doc.getString("title") + suffix);
        // The saved bytes must equal what the backend serves at the document address.
        assertArrayEquals(fetch(doc.getString("docUrl")), Files.readAllBytes(saved.toPath()));
        tap(page, R.id.llOpenMaterial);
        WebView viewer = page.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // Open shows the in-page web view, loading an online viewer with the encoded document
        // address as its src parameter.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(doc.getString("docUrl")),
                shadowOf(viewer).getLastLoadedUrl());

        tap(page, R.id.llSendEmail);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof NickNameDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        type(ask, R.id.etName, "t7mail");
        tap(ask, R.id.tvConfirm);
        // An address with no @ part is refused with a toast and the dialog closes.
        assertEquals("请输入正确格式的邮箱", toast());
        assertFalse(ask.isShowing());
        tap(page, R.id.llSendEmail);
        // The wait checks that the dialog is a new one, not the closed first one.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof NickNameDialog
                && ShadowDialog.getLatestDialog() != ask);
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.etName, "t7@example.com");
        tap(again, R.id.tvConfirm);
        TestBackend.await(() -> "已经发送到邮箱".equals(toast()));
        // Sending also stores the address on the user, read back through the user info call.
        assertEquals("t7@example.com", authed("user/getUserInfo").getJSONObject("data").getString("email"));
    }

    /** Without the storage permission, download asks for it and waits; once it is granted, it downloads. */
    @Test
    public void downloadWaitsForPermission() throws Exception {
        login("13800000000", "123456");
        item(academy().findViewById(R.id.rcView), 0).performClick();
        Activity_Material_Detail page = follow(Activity_Material_Detail.class);
        TestBackend.await(() -> shadowOf((WebView) page.findViewById(R.id.ivDocImg)).getLastLoadDataWithBaseURL() != null);
        // Storage is mounted but the permission is not granted, so download asks for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(page, R.id.llDownLoad);
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // A real second plus an idle shows the download did not start on its own: the button stays
        // visible.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.llDownLoad).getVisibility());

        shadowOf(app()).grantPermissions(asked);
        // Granting the permission and delivering the result with request code 100 lets the waiting
        // download run.
        page.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        TestBackend.await(() -> "原文件已经存至手机，请打开".equals(toast()));
        assertEquals(View.GONE, page.findViewById(R.id.llDownLoad).getVisibility());
    }

    /** The download records list the saved files; selected files are deleted. */
    @Test
    public void downloadRecords() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "scorers/material");
        // mkdirs must create the folder, so it holds only the two one-byte files written next.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "大班数学教案.pdf").toPath(), new byte[]{1});
        Files.write(new File(dir, "中班科学教案.doc").toPath(), new byte[]{2});
        tap(openMaterials(), R.id._barTvRight);
        Activity_Load page = follow(Activity_Load.class);
        RecyclerView files = page.findViewById(R.id.rcView);
        assertEquals(2, count(files, R.id.rcView));

        // The bar's right button enters edit mode and shows the bottom bar with select-all and
        // delete.
        tap(page, R.id._barTvRight);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llBottom).getVisibility());
        // Delete with nothing selected only shows a toast.
        tap(page, R.id.tvDelete);
        assertEquals("请选择要删除的文件", toast());
        View row = item(files, 0);
        tap(row, R.id.ivSelect);
        tap(page, R.id.tvDelete);
        // The row's shown name is the file name, so that file must be gone.
        assertFalse(new File(dir, text(row, R.id.tvName)).exists());
        assertEquals(1, count(files, R.id.rcView));
        // Select all and delete empty the folder and show the no-data view.
        tap(page, R.id.tvSelectAll);
        tap(page, R.id.tvDelete);
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNodata).getVisibility());
    }
}
