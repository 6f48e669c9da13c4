/*
 * Reads the device's videos, and optionally images, from the MediaStore files table, sorted by
 * date added, newest first. The constructor registers this presenter as the gallery adapter's
 * media source. loadMedia and loadMoreMedia pass the picker's query args to the adapter, which
 * calls back loadMedia(args, offset, limit) for each page. attachApplication builds the bucket
 * list on a worker thread and posts it, or a failure, to the picker on the main thread. Both paths
 * share one query helper and one row-to-item mapper, so COLUMNS, itemOf and the sort order must
 * change together.
 */
package com.dalneno.videopaper.presenter;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.fragment.MaterialPickFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.model.ErrorInfo;

/**
 * The device's images and videos from MediaStore, newest first, page by page into the gallery
 * adapter, following the picker's query args: images too when EXTRA_INCLUDE_ALBUM, one album
 * when "bucketId" is given. Its buckets (all, videos, each album with its count and the cover of
 * its newest file) go to the picker once the application is attached.
 */
public class MaterialPickPresenter extends BasePresenter<MaterialPickFragment>
        implements GalleryImageAdapter.MediaSource {

    /**
     * One content URI covers both images and videos, so a single query can mix them and filter by
     * MEDIA_TYPE.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    /**
     * itemOf reads these columns by position, so the order here is part of its contract: 0 path, 1
     * mime type, 3 bucket id, 4 bucket name. Index 2 is used only in the selection.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MEDIA_TYPE, MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    /**
     * Newest first matters beyond display: count() takes the first item it sees as a bucket's
     * cover, so this order makes every cover the newest file.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    private final GalleryImageAdapter adapter;

    public MaterialPickPresenter(GalleryImageAdapter adapter) {
        this.adapter = adapter;
        // Registers this presenter with the adapter, so the adapter's refresh and loadMore end in
        // loadMedia(Bundle, int, int) below.
        adapter.setMediaSource(this);
    }

    public void loadMedia(Bundle queryArgs) {
        adapter.refresh(queryArgs);
    }

    public void loadMoreMedia(Bundle queryArgs) {
        adapter.loadMore(queryArgs);
    }

    /**
     * Loads the buckets from the application's MediaStore and hands them to the picker.
     */
    public void attachApplication(final Application application) {
        // MediaStore is queried off the main thread; only the result is posted back.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<BucketInfo> buckets = null;
                // A failing query, including the IllegalStateException thrown by query() for a
                // null cursor, leaves buckets null, which is then reported as a failure instead of
                // crashing the worker.
                try {
                    buckets = loadBuckets(application);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final List<BucketInfo> result = buckets;
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialPickFragment view = getView();
                        // The picker may have detached while the query ran; the result is then
                        // dropped.
                        if (view == null)
                            return;
                        if (result == null)
                            view.onLoadBucketFail(new ErrorInfo(-1, "MediaStore"));
                        else
                            view.onBucketsLoaded(result);
                    }
                });
            }
        });
    }

    @Override
    public List<BucketInfo> loadMedia(Bundle args, int offset, int limit) {
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        // The selection is built up alongside its args, so each "?" gets the matching entry in
        // selectionArgs, in order.
        String selection = MEDIA_TYPE + "=?";
        if (args.getBoolean(MaterialPickFragment.EXTRA_INCLUDE_ALBUM)) {
            // The parentheses keep the OR together. Without them, "bucket_id=?" added below would
            // bind by AND to the image test only, and videos from every album would leak in. With
            // EXTRA_INCLUDE_ALBUM and bucketId 5, the selection is "(media_type=? OR media_type=?)
            // AND bucket_id=?" with args [video type, image type, "5"].
            selection = "(" + selection + " OR " + MEDIA_TYPE + "=?)";
            selectionArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (args.containsKey("bucketId")) {
            selection += " AND " + MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            selectionArgs.add(String.valueOf(args.getLong("bucketId")));
        }
        List<BucketInfo> items = new ArrayList<>();
        Cursor cursor = query(AppContext.getContext().getContentResolver(), selection,
                selectionArgs.toArray(new String[0]));
        try {
            // Paging walks the full sorted result: it jumps to row offset and reads up to limit
            // rows. If offset is at or past the row count, moveToPosition fails and an empty list
            // is returned.
            if (cursor.moveToPosition(offset)) {
                do {
                    items.add(itemOf(cursor));
                } while (items.size() < limit && cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even when itemOf throws.
            cursor.close();
        }
        return items;
    }

    private List<BucketInfo> loadBuckets(Application application) {
        // The two synthetic buckets get fixed negative ids and localized names. They are filled
        // from the same rows as the real albums.
        BucketInfo all = bucketOf(-100L, application.getString(R.string.diy_make_bucket_all));
        BucketInfo videos = bucketOf(-101L, application.getString(R.string.diy_make_bucket_video));
        Map<Long, BucketInfo> albums = new LinkedHashMap<>();
        Cursor cursor = query(application.getContentResolver(), MEDIA_TYPE + "=? OR " + MEDIA_TYPE + "=?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)});
        try {
            while (cursor.moveToNext()) {
                BucketInfo item = itemOf(cursor);
                // A real album is created the first time its bucket id appears. Because rows come
                // newest first, the LinkedHashMap lists albums in order of their newest file.
                BucketInfo album = albums.get(item.bucketId);
                if (album == null) {
                    album = bucketOf(item.bucketId, item.bucketName);
                    albums.put(item.bucketId, album);
                }
                count(all, item);
                count(album, item);
                // A row is counted into "all" and its own album, and also into "videos" when it is
                // a video. Counts therefore overlap across buckets.
                if (GalleryImageAdapter.isVideo(item))
                    count(videos, item);
            }
        } finally {
            cursor.close();
        }
        List<BucketInfo> buckets = new ArrayList<>();
        // "all" is always first, even with zero items. "videos" appears only when at least one
        // video exists, and real albums follow.
        buckets.add(all);
        if (videos.itemCount > 0)
            buckets.add(videos);
        buckets.addAll(albums.values());
        return buckets;
    }

    private static Cursor query(ContentResolver resolver, String selection, String[] selectionArgs) {
        Cursor cursor = resolver.query(FILES, COLUMNS, selection, selectionArgs, ORDER);
        // A null cursor becomes an exception, so callers can always close the returned cursor and
        // attachApplication can report a failure.
        if (cursor == null)
            throw new IllegalStateException("no MediaStore");
        return cursor;
    }

    private static BucketInfo itemOf(Cursor cursor) {
        BucketInfo item = new BucketInfo();
        item.path = cursor.getString(0);
        item.mimeType = cursor.getString(1);
        item.bucketId = cursor.getLong(3);
        // path and mimeType are set before isVideo is given the item.
        item.bucketName = cursor.getString(4);
        item.coverPath = (GalleryImageAdapter.isVideo(item) ? "videothumb://" : "file://") + item.path;
        return item;
    }

    private static BucketInfo bucketOf(long id, String name) {
        BucketInfo bucket = new BucketInfo();
        bucket.bucketId = id;
        bucket.bucketName = name;
        return bucket;
    }

    /** Counts the item into the bucket; the first (newest) item gives the cover. */
    private static void count(BucketInfo bucket, BucketInfo item) {
        // The post-increment compares the old count, so only the first item counted sets
        // coverPath. Later items only raise itemCount.
        if (bucket.itemCount++ == 0)
            bucket.coverPath = item.coverPath;
    }
}
