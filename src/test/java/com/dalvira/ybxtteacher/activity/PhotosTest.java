/*
 * Tests the photo flows built on standIn.server's JSON data: PublishPhotoActivity choosing a
 * device and taking a camera shot, the album folder and picture pickers that upload to a device,
 * MyLoveListActivity's device page with paged photos, deletion and the nickname, and the viewer's
 * share window. State shared across calls includes the server's photos and devices tables, counted
 * by photosOf. Also shared are the Pictures provider standing in for MediaStore and the static
 * WXAPIFactory.SENT and Tencent.SHARED lists, which record outgoing shares and are cleared before
 * each test. Uploads finish on background threads, so results are observed through
 * StandIn.waitFor. Private views are reached by reflection through field.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.model.BabyHabit;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.model.PhotoItem;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.pulltorefresh.PullToRefreshLayout;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.google.gson.JsonElement;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The Robolectric application, used to build intents and reach the cache directory and content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs in 王老师 (classes 101, 102: devices 2001, 2002) as LoginActivity does. */
    @Before
    public void signIn() {
        StandIn.signIn("13800000001", "123456");
        // External storage is reported as mounted so that code checking it goes on to use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SENT and SHARED are static and would otherwise keep entries from earlier tests, which
        // breaks the exact size checks.
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
    }

    /**
     * Counts entries in photos.photos whose macid matches, so uploads and deletes can be checked
     * on the server side.
     */
    private int photosOf(String macid) {
        int n = 0;
        for (JsonElement e : standIn.server.data().getAsJsonObject("photos").getAsJsonArray("photos")) {
            n += e.getAsJsonObject().get("macid").getAsString().equals(macid) ? 1 : 0;
        }
        return n;
    }

    private ActivityController<PublishPhotoActivity> publishScreen() throws Exception {
        ActivityController<PublishPhotoActivity> c = Robolectric.buildActivity(PublishPhotoActivity.class,
                new Intent(app, PublishPhotoActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.content_views);
        // Two rows are expected, one per device of the signed-in teacher.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Robolectric does not lay out ListView children by itself; populateItems creates them so
        // getChildAt returns rows.
        shadowOf(list).populateItems();
        return c;
    }

    /** Opens the camera/album popup over the selected row and taps one of its items. */
    private static void popupItem(PublishPhotoActivity a, int item) {
        a.findViewById(R.id.img_camera).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // R.id.tv_share leads to the camera capture and R.id.tv_delete to the folder chooser, as
        // the tests show.
        pop.getContentView().findViewById(item).performClick();
    }

    /**
     * Writes an 8x8 JPEG into the cache directory, overwriting any earlier file of the same name,
     * and returns it.
     */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The phone's MediaStore pictures: what is inserted, listed back with the asked columns. */
    public static class Pictures extends ContentProvider {
        /**
         * Rows are held in insertion order and the whole list is returned on every query; the
         * selection arguments are ignored.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, in the requested order.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // A column absent from a row's values comes out as null.
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the position the row will take: the first insert gets "1", matching the
            // URI suffix returned below, computed after the add.
            values.put(MediaStore.Images.Media._ID, String.valueOf(rows.size() + 1));
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed or changed; both methods report zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture file put into the phone's MediaStore under a folder. */
    private void picture(String name, String folder) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, picture(name).getPath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Checks that the started intent targets the expected class before building that activity from
     * it.
     */
    private static <T extends Activity> T start(Class<T> c, Intent started) {
        assertEquals(c.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(c, started).setup().get();
    }

    /** J32: the second device is chosen, a camera photo is uploaded and published to it (the screen recreated meanwhile); the album button opens its page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the photo with ImageDecoder
    public void cameraPhotoIsPublishedToTheChosenDevice() throws Exception {
        ActivityController<PublishPhotoActivity> screen = publishScreen();
        PublishPhotoActivity a = screen.get();
        ListView list = a.findViewById(R.id.content_views);
        // Row 1 is the second device, 2002, which the count at the end of the test confirms.
        list.performItemClick(list.getChildAt(1), 1, 1);
        popupItem(a, R.id.tv_share);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider authority, not a plain file URI.
        assertEquals("com.dalvira.ybxtteacher.fileprovider", out.getAuthority());
        // the camera writes its picture where it was asked to
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        Files.copy(picture("shot.jpg").toPath(), shot.toPath());
        // the system recreates the screen while the camera is in front
        a = screen.recreate().get();
        ListView devices = a.findViewById(R.id.content_views);
        // The devices are awaited on the new instance before the camera result is delivered to it.
        StandIn.waitFor(() -> devices.getAdapter() != null);
        // Data is null, as a camera writing to EXTRA_OUTPUT returns it; the screen has to rely on
        // the path it saved.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> "照片发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photosOf("2002"));
        // The loading indicator must be dismissed once publishing succeeds.
        assertFalse(a.isShowLoading());

        a.findViewById(R.id.img_ablum).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MyLoveListActivity.class.getName(), page.getComponent().getClassName());
        // The album page receives the chosen device, 2002, rather than the first one.
        assertEquals("2002", ((StudentDeviceModel) page.getSerializableExtra("studentmodel")).machine_id);
        assertTrue(page.getBooleanExtra("isphoto", false));
    }

    /** J32: with no device bound, camera and album only say so. */
    @Test
    public void withoutDevicesNothingOpens() throws Exception {
        // Removing index 0 twice empties a two-entry table, because the second entry shifts to
        // index 0.
        standIn.server.table("devices").remove(0);
        standIn.server.table("devices").remove(0);
        PublishPhotoActivity a = Robolectric.buildActivity(PublishPhotoActivity.class,
                new Intent(app, PublishPhotoActivity.class)).setup().get();
        // A non-null but empty device list shows the load has finished.
        StandIn.waitFor(() -> a.mStudentDeviceModelList != null);
        a.findViewById(R.id.img_ablum).performClick();
        assertEquals("您还没有绑定的信息", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_camera).performClick();
        // With no devices the popup is not offered, so no activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** J33: album entry -> the phone's folders -> two pictures of one folder uploaded and published to the device. */
    @Test
    public void twoPicturesOfAFolderArePublished() throws Exception {
        // From here on, content resolver calls for MediaStore.AUTHORITY reach Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        // Three pictures in two folders, with two of them in Camera, so the folder list has 2
        // rows.
        picture("a.jpg", "Camera");
        picture("b.jpg", "Screenshots");
        picture("c.jpg", "Camera");

        PublishPhotoActivity a = publishScreen().get();
        popupItem(a, R.id.tv_delete);
        ImageBucketChooseActivity buckets = start(ImageBucketChooseActivity.class, shadowOf(a).getNextStartedActivity());
        ListView folders = buckets.findViewById(R.id.bucket_listview);
        assertEquals(2, folders.getAdapter().getCount());
        // Position 0 is the Camera folder, as the extra checked next confirms.
        folders.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(buckets).getNextStartedActivity();
        assertEquals("Camera", chosen.getStringExtra("buck_name"));
        assertTrue(chosen.getBooleanExtra("FromPublishPhotoActivity", false));
        ImageChooseActivity choose = start(ImageChooseActivity.class, chosen);

        choose.findViewById(R.id.photo_bt_share).performClick();
        // Sharing with nothing ticked is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        GridView grid = choose.findViewById(R.id.gridview);
        // Only the two Camera pictures are listed, not the Screenshots one.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The label counts ticked pictures against a limit of 9.
        assertEquals("完成(2/9)", ((TextView) choose.findViewById(R.id.finish_btn)).getText().toString());
        choose.findViewById(R.id.view_upload).performClick();
        StandIn.waitFor(() -> "上传完毕!".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(choose).getNextStartedActivity();
        assertEquals(PublishPhotoActivity.class.getName(), back.getComponent().getClassName());
        // Device 2001's photo count goes from 11 (the count the device page reaches after loading
        // more) plus the 2 uploaded, giving 13.
        assertEquals(13, photosOf("2001"));
    }

    /** J33: the limit, the return to AddHabitClockActivity, the share sheet, and a failed upload. */
    @Test
    public void pickedPicturesGoBackOrToTheShareSheet() throws Exception {
        ImageItem a = new ImageItem(), b = new ImageItem();
        a.imageId = "1";
        a.sourcePath = picture("a.jpg").getPath();
        b.imageId = "2";
        // gone.jpg is never written, so this picture cannot be read.
        b.sourcePath = new File(app.getCacheDir(), "gone.jpg").getPath();
        Intent it = new Intent(app, ImageChooseActivity.class)
                .putExtra("image_list", new ArrayList<>(Arrays.asList(a, b)))
                .putExtra("can_add_image_size", 1).putExtra("FromAddHabitClockActivity", true);
        ImageChooseActivity choose = start(ImageChooseActivity.class, it);
        GridView grid = choose.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Ticking a second picture beyond the limit of 1 is refused.
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        // In this mode the label shows no count, unlike the publish picker checked earlier.
        assertEquals("完成", ((TextView) choose.findViewById(R.id.finish_btn)).getText().toString());

        choose.findViewById(R.id.photo_bt_share).performClick();
        Intent sheet = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The share sheet wraps one SEND_MULTIPLE carrying only the single ticked picture.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        choose.findViewById(R.id.view_upload).performClick();
        Intent home = shadowOf(choose).getNextStartedActivity();
        assertEquals(AddHabitClockActivity.class.getName(), home.getComponent().getClassName());
        // In AddHabitClock mode the upload button uploads nothing; it returns the one ticked
        // picture to AddHabitClockActivity.
        assertEquals(1, ((ArrayList<?>) home.getSerializableExtra("image_list")).size());

        // a picture whose file is gone: its upload fails, says why and closes the loading while the other one
        // still uploads (the stand-in answers nothing meanwhile); tapped again, the upload counts only its own
        // replies, so the late one of the first tap does not end it as if both were done; without the gone one
        // it finishes
        a.isSelected = false; // a real intent hands the next screen copies, not the ticked picture
        // Copying the intent keeps the picture list while switching to publish mode for device
        // 2001 with a limit of 2.
        ImageChooseActivity publish = start(ImageChooseActivity.class, new Intent(it)
                .putExtra("FromAddHabitClockActivity", false).putExtra("FromPublishPhotoActivity", true)
                .putExtra("macid", "2001").putExtra("can_add_image_size", 2));
        GridView pictures = publish.findViewById(R.id.gridview);
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        // Both taps happen while this thread holds the server's lock, so the readable picture's
        // uploads from both taps are still pending when the gone picture's failure is reported.
        synchronized (standIn.server) {
            for (int tap = 0; tap < 2; tap++) {
                publish.findViewById(R.id.view_upload).performClick();
                assertTrue(publish.isShowLoading());
                StandIn.waitFor(() -> "文件读取失败".equals(ShadowToast.getTextOfLatestToast()) && !publish.isShowLoading());
                // Clearing the toast makes the second pass wait for a fresh failure message.
                ShadowToast.reset();
            }
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both held uploads of the readable picture land, 11 + 2 = 13, and no AsyncTask is still
        // running.
        StandIn.waitFor(() -> photosOf("2001") == 13 && tasks.getActiveCount() == 0);
        StandIn.waitFor(() -> true);
        // The private total still reads 1 and the screen is not finishing after both late replies.
        assertEquals(1, (int) field(publish, "total"));
        assertFalse(publish.isFinishing());
        // Unticks the gone picture, leaving only the readable one.
        pictures.performItemClick(null, 1, 1);
        publish.findViewById(R.id.view_upload).performClick();
        StandIn.waitFor(() -> "上传完毕!".equals(ShadowToast.getTextOfLatestToast()));
        // The single remaining upload takes the count from 13 to 14.
        assertEquals(14, photosOf("2001"));
    }

    private MyLoveListActivity devicePage(int id, String macid) {
        // The device row is read from the server table by id and deserialized, as the app would
        // receive it, then checked against the expected machine id.
        StudentDeviceModel d = JsonSerializer.getInstance().deserialize(
                standIn.server.find("devices", "id", String.valueOf(id)).toString(), StudentDeviceModel.class);
        assertEquals(macid, d.machine_id);
        return start(MyLoveListActivity.class, new Intent(app, MyLoveListActivity.class)
                .putExtra("studentmodel", d).putExtra("isphoto", true));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at fields declared by the object's runtime class, not at
        // inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked: a wrong T shows up as a ClassCastException where the caller uses
        // the value.
        return (T) f.get(o);
    }

    /** A page's pull (refreshLayout1 habits, refreshLayout2 photos): true = pulled down (refresh), false = pulled up (load more). */
    private static void pull(MyLoveListActivity a, String page, boolean down) throws Exception {
        PullToRefreshLayout refresh = field(a, page);
        // Calling the layout's listener directly runs the refresh or load-more without simulating
        // a gesture.
        PullToRefreshLayout.OnRefreshListener l = field(refresh, "mListener");
        if (down) {
            l.onRefresh(refresh);
        } else {
            l.onLoadMore(refresh);
        }
    }

    /** J34: profile, this month's habits, photos 9 a page plus more, the viewer, delete in edit mode, the nickname. */
    @Test
    public void devicePageShowsHabitsPhotosAndEdits() throws Exception {
        MyLoveListActivity a = devicePage(1, "2001");
        assertEquals("设备号: 2001", ((TextView) a.findViewById(R.id.tv_desc)).getText().toString());
        ListView habits = field(a, "listView1");
        GridView grid = field(a, "listView2");
        // The first page shows 9 of device 2001's photos, alongside its 3 habits.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9
                && habits.getAdapter() != null && habits.getAdapter().getCount() == 3);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The first habit falls on the first of the current month, formatted from the test
        // machine's clock.
        assertEquals(month + "-01", ((BabyHabit) habits.getAdapter().getItem(0)).date);
        grid.performItemClick(null, 2, 2);
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageZoomActivity2.class.getName(), zoom.getComponent().getClassName());
        // The viewer opens on the tapped position, 2.
        assertEquals(2, zoom.getIntExtra("current_img_position", -1));

        pull(a, "refreshLayout2", false);
        // Loading more appends the remaining 2 photos, giving 9 + 2 = 11.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 11);

        a.findViewById(R.id.tv_edittt).performClick();
        a.findViewById(R.id.delete).performClick();
        // Deleting in edit mode with nothing ticked is refused.
        assertEquals("未选中任何条目!", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Two photos are deleted after confirmation: 11 - 2 = 9, both in the grid and on the
        // server.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 9);
        assertEquals(9, photosOf("2001"));
        a.findViewById(R.id.select).performClick();
        // Select-all ticks every item, including the last of the 9, at index 8.
        assertTrue(((PhotoItem) grid.getAdapter().getItem(8)).isChecked);

        a.findViewById(R.id.parentAccountIdTextView).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dialog_positive).performClick();
        // Confirming with an empty name keeps the dialog open.
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("小乐");
        edit.findViewById(R.id.dialog_positive).performClick();
        StandIn.waitFor(() -> !edit.isShowing());
        assertEquals("小乐", ((TextView) a.findViewById(R.id.parentAccountIdTextView)).getText().toString());
        // The new nickname is both shown and stored in the server's device row.
        assertEquals("小乐", standIn.server.find("devices", "id", "1").get("nick_name").getAsString());
    }

    /** J34: pages first shown empty pick up photos and habits on a later refresh. */
    @Test
    public void emptyPagesShowLaterPhotosAndHabits() throws Exception {
        // The habit is removed before the page opens, so the page starts with none and the habit
        // can be restored later.
        JsonElement habit = standIn.server.data().getAsJsonObject("photos").getAsJsonArray("habits").remove(3); // 2002's one
        MyLoveListActivity a = devicePage(2, "2002");
        GridView grid = field(a, "listView2");
        ListView habits = field(a, "listView1");
        StandIn.waitFor(() -> grid.getAdapter() != null && habits.getAdapter() != null);
        assertEquals(0, habits.getAdapter().getCount());
        standIn.server.data().getAsJsonObject("photos").getAsJsonArray("habits").add(habit);
        pull(a, "refreshLayout1", true);
        StandIn.waitFor(() -> habits.getAdapter().getCount() == 1);
        // The photo page's empty layout stays visible, since 2002 still has no photos.
        assertEquals(View.VISIBLE, ((View) field(a, "emptylayout2")).getVisibility());
        HashMap<String, Object> p = new HashMap<>();
        p.put("sno", Tools.restoreLeUser().sno);
        p.put("macid", "2002");
        p.put("url", "http://x/p.jpg");
        // Adds a photo for 2002 straight through the app's HTTP helper, bypassing the page.
        assertTrue(HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/teacher/teacher_photo", p, "POST").isSuccess());
        pull(a, "refreshLayout2", true);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 1);
        // The empty layout is hidden once the refresh finds a photo.
        assertEquals(View.GONE, ((View) field(a, "emptylayout2")).getVisibility());
    }

    /** J35: the viewer shares a cloud photo: WeChat chat and moments, QQ, and the system share with its link. */
    @Test
    public void viewerSharesTheCloudPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PhotoItem photo = new PhotoItem();
        // The JPEG is stored on the server, and the address it returns becomes the photo's url.
        photo.url = standIn.server.putFile("p.jpg", jpeg.toByteArray());
        ImageZoomActivity2 zoom = start(ImageZoomActivity2.class, new Intent(app, ImageZoomActivity2.class)
                .putExtra("image_list", new ArrayList<>(Arrays.asList(new PhotoItem(), photo)))
                .putExtra("current_img_position", 1));
        // The index shows position plus one over the item count: 1 + 1 = 2 of 2.
        assertEquals("2/2", ((TextView) zoom.findViewById(R.id.zoom_index)).getText().toString());
        zoom.findViewById(R.id.zoom_share).performClick();
        Intent it = shadowOf(zoom).getNextStartedActivity();
        assertTrue(it.getBooleanExtra("sharepic", false));
        SharePopupWindow share = start(SharePopupWindow.class, it);

        share.findViewById(R.id.pop_layout).performClick();
        assertEquals("提示：点击窗口外部关闭窗口！", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.sharewx).performClick();
        // Each WeChat send is awaited, since the image reaches WXAPIFactory.SENT asynchronously.
        StandIn.waitFor(() -> WXAPIFactory.SENT.size() == 1);
        share.findViewById(R.id.sharepyq).performClick();
        StandIn.waitFor(() -> WXAPIFactory.SENT.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.SENT.get(0).scene);
        // Session is sent first and timeline second, matching the click order.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(1).scene);
        assertTrue(WXAPIFactory.SENT.get(0).message.mediaObject instanceof WXImageObject);
        share.findViewById(R.id.shareqq).performClick();
        // The QQ share carries the photo's url as its target.
        assertEquals(photo.url, Tencent.SHARED.get(0).getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        share.findViewById(R.id.sharesina).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The system share sends the url as plain text inside a chooser.
        assertEquals(photo.url, send.getStringExtra(Intent.EXTRA_TEXT));

        // A touch-down delivered to the activity closes the window.
        share.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(share.isFinishing());
    }

    /** J35: a photo on the phone goes to WeChat with its thumbnail; one that cannot be read sends nothing. */
    @Test
    public void phonePhotoIsSharedToWeChat() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no picture from a file it cannot read
        // A base intent marks the picture as a local file; each start copies it with its own path.
        Intent it = new Intent(app, SharePopupWindow.class).putExtra("sharepic", true).putExtra("localpic", true);
        start(SharePopupWindow.class, new Intent(it).putExtra("pic", picture("a.jpg").getPath()))
                .findViewById(R.id.sharewx).performClick();
        assertEquals(1, WXAPIFactory.SENT.size());
        // A readable phone picture is sent with non-empty thumbnail bytes.
        assertTrue(WXAPIFactory.SENT.get(0).message.thumbData.length > 0);
        start(SharePopupWindow.class, new Intent(it).putExtra("pic", new File(app.getCacheDir(), "gone.jpg").getPath()))
                .findViewById(R.id.sharewx).performClick();
        // The unreadable path sends nothing, so the count stays at 1.
        assertEquals(1, WXAPIFactory.SENT.size());
    }
}
