/*
 * Tests the material picker by registering a ContentProvider under the media authority, backed by
 * an in-memory SQLite files table. The picker's gallery queries, inserts and file opens all run
 * against rows the tests add. add writes a real file (a 40x30 PNG for images) along with its row.
 * Tests start the activity, wait for background loading while idling the looper, then check the
 * grid, the bucket menu, taps that open the crop screen, and the camera flow through permissions,
 * capture, media scan and crop. Results come back through receiveResult, in the same order the
 * real activity-result flow uses.
 */
package com.dalneno.videopaper.activity.diymake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.dalneno.corelib.config.PathConfig;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MaterialPickActivityTest {

    /** The device's MediaStore: one files table. */
    public static class Media extends ContentProvider {
        /**
         * Static so add can insert rows directly. onCreate replaces it, so each test's provider
         * starts with an empty table.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri is ignored, so every query reads the single files table with the caller's
            // projection, selection and order.
            return db.query("files", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts keep only path, mime type and date, so columns missing from this table
            // cannot fail the insert. The new row id is appended to the uri.
            values.keySet().retainAll(Arrays.asList("_data", "mime_type", "date_added"));
            return uri.buildUpon().appendPath("" + db.insert("files", null, values)).build();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by the row id at the end of the uri and ignores the selection.
            return db.delete("files", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing but reports one row as updated.
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the cache-dir file named by the uri's last segment.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void setUp() {
        // Registers the provider under "media", the authority of MediaStore uris.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** A MediaStore row (and its file); media_type 1 image, 3 video. */
    private String add(String name, String mime, long bucket, int date) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Images get a real PNG so decoders read a 40x30 size, while videos get a single byte.
            if (mime.startsWith("image/"))
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else
                out.write(1);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("mime_type", mime);
        v.put("media_type", mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        v.put("bucket_id", bucket);
        // Bucket names are "B" plus the id, which the menu assertions match.
        v.put("bucket_display_name", "B" + bucket);
        v.put("date_added", date);
        // Inserted straight into the table, skipping the provider's column filter, so media type
        // and bucket are kept.
        Media.db.insert("files", null, v);
        return file.getPath();
    }

    /**
     * Ten-second poll that sleeps before idling, giving loader threads time to post their results.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private Activity start() {
        return Robolectric.buildActivity(MaterialPickActivity.class).setup().get();
    }

    @Test
    public void opensGridWithCameraTileNewestFirstAndLoadsMoreAtTheEnd() throws Exception {
        // 25 rows in bucket 1 dated 0 to 24, with p3 as the only video.
        for (int i = 0; i < 25; i++)
            add("p" + i + ".png", i == 3 ? "video/mp4" : "image/png", 1, i);
        // recreate checks that rebuilding keeps a single fragment in the container instead of
        // adding a second one.
        Activity activity = Robolectric.buildActivity(MaterialPickActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_fragment_container)).getChildCount());
        final RecyclerView list = activity.findViewById(R.id.rv_material_list_view);
        final GalleryImageAdapter adapter = (GalleryImageAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() > 1);
        assertEquals("选择素材", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The first page holds 20 items plus the camera tile at position 0, with the newest, p24,
        // at position 1.
        assertEquals(21, adapter.getItemCount());
        assertEquals("camera", adapter.getItem(0).type);
        assertTrue(adapter.getItem(1).path.endsWith("p24.png"));

        // Scrolling to the last loaded item loads the remaining 5, making 26 with the oldest, p0,
        // at the end.
        list.scrollToPosition(20);
        waitFor(() -> adapter.getItemCount() == 26);
        assertTrue(adapter.getItem(25).path.endsWith("p0.png"));
        // Position n holds p(25 - n), so position 22 is p3, the video.
        assertEquals("video/mp4", adapter.getItem(22).mimeType);
    }

    @Test
    public void bucketMenuListsBucketsAndPicksOne() throws Exception {
        add("a.png", "image/png", 1, 1);
        add("b.png", "image/png", 1, 2);
        String video = add("c.mp4", "video/mp4", 2, 3);
        Activity activity = start();
        GalleryImageAdapter adapter = (GalleryImageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_material_list_view)).getAdapter();
        View list = activity.findViewById(R.id.rv_material_list_view);
        TextView name = activity.findViewById(R.id.tv_bucket_name);
        View menu = activity.findViewById(R.id.abmv_album_folder_view);
        ViewGroup buckets = activity.findViewById(R.id.ll_bucket_list);
        // The bucket list loads in the background, so keep clicking the name until the menu shows.
        waitFor(() -> {
            if (menu.getVisibility() != View.VISIBLE) name.performClick();
            return menu.getVisibility() == View.VISIBLE;
        });
        // Two summary rows plus one row per bucket.
        assertEquals(4, buckets.getChildCount());
        int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.diy_make_album_bucket_item_height);
        // The top padding leaves room for exactly the four rows at the bottom of the list's area.
        assertEquals(list.getHeight() - 4 * itemHeight, menu.getPaddingTop());
        // All media (3), all videos (1), then the per-bucket rows B2 (1) and B1 (2).
        assertEquals("图片和视频 3项 所有视频 1项 B2 1项 B1 2项", texts(buckets));
        assertEquals(View.VISIBLE, buckets.getChildAt(1).findViewById(R.id.img_video_mask).getVisibility());
        assertEquals(View.GONE, buckets.getChildAt(3).findViewById(R.id.img_video_mask).getVisibility());
        // A video cover loads through a videothumb URI built from the video's path.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(
                (ImageView) buckets.getChildAt(2).findViewById(R.id.iv_bucket_cover)).startsWith("videothumb://" + video));

        // Choosing B1 closes the menu, renames the header and reloads as the camera tile plus two
        // images, with the newer b first.
        buckets.getChildAt(3).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("B1", name.getText().toString());
        waitFor(() -> adapter.getItemCount() == 3);
        assertTrue(adapter.getItem(1).path.endsWith("b.png"));

        // A row added after the load. Picking the already chosen bucket again does not reload, so
        // the count stays 3.
        add("d.png", "image/png", 1, 4);
        ShadowLooper.idleMainLooper();
        name.performClick();
        buckets.getChildAt(3).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, adapter.getItemCount());

        // The name toggles the menu, with idles between taps.
        name.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ShadowLooper.idleMainLooper();
        name.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        ShadowLooper.idleMainLooper();
        name.performClick();
        ShadowLooper.idleMainLooper();
        // Back closes an open menu first and only finishes the activity on the next press.
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Joins each row's name and count texts with spaces.
     */
    private static String texts(ViewGroup buckets) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buckets.getChildCount(); i++) {
            View item = buckets.getChildAt(i);
            sb.append(i == 0 ? "" : " ").append(((TextView) item.findViewById(R.id.tv_bucket_name)).getText())
                    .append(" ").append(((TextView) item.findViewById(R.id.tv_pic_counts)).getText());
        }
        return sb.toString();
    }

    /**
     * Waits until the position exists, idles so its holder is laid out, clicks it, and returns the
     * intent the picker started.
     */
    private Intent tap(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_material_list_view);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the crop screen on the request, accepts the default crop, and returns its parcelable
     * result.
     */
    private CropResult crop(Intent intent) {
        Activity crop = Robolectric.buildActivity(DiyCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.btn_crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
    }

    @Test
    public void tappedMaterialIsCroppedAndHandedToTheCaller() throws Exception {
        // Grid order by date is camera, b (2), a (1), c (0).
        String image = add("a.png", "image/png", 1, 1);
        String video = add("b.mp4", "video/mp4", 1, 2);
        String gone = add("c.png", "image/png", 1, 0);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Activity activity = start();

        // An untouched crop keeps the whole 320x240 frame and the whole 5000 ms span.
        CropResult result = crop(tap(activity, 1));
        assertEquals(CropResult.MediaType.VIDEO, result.type);
        assertEquals(video, result.path);
        assertEquals(new RectF(0, 0, 320, 240), result.cropArea);
        assertEquals(0 + " " + 5000, result.startTime + " " + result.endTime);

        // c's file is deleted after its row was listed, so its crop screen fails with
        // RESULT_CROP_ERROR.
        new File(gone).delete();
        Intent request = tap(activity, 3);
        Activity failed = Robolectric.buildActivity(DiyCropActivity.class, request).setup().get();
        assertEquals(DiyCropActivity.RESULT_CROP_ERROR, shadowOf(failed).getResultCode());
        // Passing that error back shows a toast and keeps the picker open.
        shadowOf(activity).receiveResult(request, DiyCropActivity.RESULT_CROP_ERROR, null);
        assertEquals("裁剪出错", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        request = tap(activity, 2);
        // An image crop returns the file URI, the path and the full 40x30 area.
        result = crop(request);
        assertEquals(CropResult.MediaType.PIC, result.type);
        assertEquals(Uri.fromFile(new File(image)) + " " + image, result.uri + " " + result.path);
        assertEquals(new RectF(0, 0, 40, 30), result.cropArea);
        Intent data = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        // Passing the result back finishes the picker with that same intent as its result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraTileAsksPermissionsCapturesAndCrops() throws Exception {
        Activity activity = start();
        // Without camera and storage permissions, the first tap requests both.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(activity, 0).getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(ask.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(ask.requestedPermissions);
        // Granting both continues straight to the capture intent.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // With permissions held, a tap captures directly. The output is a file provider URI whose
        // last segment names a file in SOURCE_TEMP_DIR.
        capture = tap(activity, 0);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalneno.videopaper.fileProvider", photo.getAuthority());
        String path = new File(PathConfig.SOURCE_TEMP_DIR, photo.getLastPathSegment()).getAbsolutePath();
        // Write a JPEG at that path, as the camera would.
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A successful capture broadcasts a media scan for the file, adds one row through the
        // provider, and starts crop on the photo as a picture.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " " + Uri.fromFile(new File(path)), scan.getAction() + " " + scan.getData());
        assertEquals(1, Media.db.query("files", null, null, null, null, null, null).getCount());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(path, crop.getStringExtra(DiyCropActivity.EXTRA_PATH));
        assertEquals(CropResult.MediaType.PIC, crop.getSerializableExtra(DiyCropActivity.EXTRA_TYPE));

        // Cancelling the crop finishes the picker as cancelled.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
