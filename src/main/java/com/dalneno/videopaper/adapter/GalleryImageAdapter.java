/*
 * Feeds the media picker's grid through the base adapter's paging. loadPage asks the MediaSource
 * for each page by offset and limit, adding a camera tile at the head of page one when asked to.
 * Tiles are square, sized from the parent's width. Binding tells camera, video and image tiles
 * apart by the item's type and MIME type.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.videopaper.R;

import java.util.List;

/**
 * The picker's grid of images and videos (square tiles, 3 a row), page by page from its
 * {@link MediaSource}; with showCamera a "camera" tile comes first.
 */
public class GalleryImageAdapter extends EnhanceRecyclerAdapter {

    /** One page of media for the query args. Runs on a background thread. */
    public interface MediaSource {
        List<BucketInfo> loadMedia(Bundle args, int offset, int limit);
    }

    private static final int COLUMNS = 3;
    private final boolean showCamera;
    private MediaSource mediaSource;

    public GalleryImageAdapter(Context context, int layoutId, boolean showCamera) {
        super(context, layoutId);
        this.showCamera = showCamera;
        // Paging is switched on, so loadPage runs again for each further page.
        setLoadMoreEnabled(true);
    }

    /**
     * A null MIME type counts as not a video.
     */
    public static boolean isVideo(BucketInfo item) {
        return item.mimeType != null && item.mimeType.startsWith("video/");
    }

    /**
     * Must be set before the first page loads, since loadPage calls it without a check.
     */
    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    protected PageResult loadPage(Bundle args) {
        PageResult<BucketInfo> result = new PageResult<>();
        // The camera tile is an extra item, so page one holds up to pageSize + 1 entries.
        if (currentPage == 1 && showCamera) {
            BucketInfo camera = new BucketInfo();
            camera.type = "camera";
            result.items.add(camera);
        }
        // Offsets count only media, e.g. page 3 with pageSize 30 asks for 30 items from offset 60.
        result.items.addAll(mediaSource.loadMedia(args, (currentPage - 1) * pageSize, pageSize));
        return result;
    }

    @Override
    public BucketInfo getItem(int position) {
        return (BucketInfo) super.getItem(position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = super.onCreateItemViewHolder(parent, viewType);
        // A third of the parent's width makes each tile square in a three-column grid, e.g. 1080
        // px wide gives 360 px tall tiles.
        holder.itemView.getLayoutParams().height = parent.getWidth() / COLUMNS;
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder holder, int position) {
        BucketInfo item = getItem(position);
        boolean camera = "camera".equals(item.type);
        // The camera tile has no cover, so a null path is loaded for it.
        holder.loadImage(R.id.iv_gallery_image, camera ? null : item.coverPath,
                DisplayOptions.IMAGE_UNIT_ITEM_OPTIONS);
        // The label shows only on the camera tile and on videos; plain images hide it.
        holder.setVisibility(R.id.tv_gallery_label, camera || isVideo(item) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_gallery_label, hostContext.getString(camera
                ? R.string.diy_make_camera : R.string.diy_make_video_label));
    }
}
