/*
 * Backs a grid of kept videos. Cells are built in code as a thumbnail with a delete badge on top,
 * and binding fills them from the items list. Edit mode shows the badges and turns a tap into
 * removal, from both the shared list and LocalVideoManager. The list given to the constructor is
 * changed in place.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.corelib.util.FileUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.DetailLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The user's kept videos as a grid; in edit mode each shows "delete" and a tap removes it.
 */
public class MySubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What a list shows; passed between screens as its ordinal. */
    public enum ItemType {
        TYPE_DOWNLOAD_VIDEO,
        TYPE_DOWNLOAD_DIY_VIDEO
    }

    /** Opens a subscribed video (type 3) in the detail screen. */
    public static void openSubscribed(Context context, VideoItem item) {
        // The video id must be decimal text, or Long.parseLong throws NumberFormatException.
        DetailLauncher.launch(context, new long[]{Long.parseLong(item.videoId)}, 0);
    }

    /** Opens a subscribed topic's video (type 5) in the detail screen. */
    public static void openSubscribedTopic(Context context, VideoItem item) {
        DetailLauncher.launch(context, new long[]{Long.parseLong(item.videoId)}, 0);
    }

    /**
     * Held by reference, so removals here change the caller's list too.
     */
    private final List<VideoItem> items;
    private boolean editMode;

    public MySubscribeAdapter(List<VideoItem> items) {
        this.items = items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every visible cell is rebound, so all badges and click listeners follow the new mode at
        // once.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * parent.getResources().getDisplayMetrics().density)));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(0xFFE0E0E0);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so onBindViewHolder finds it at child index 1 and the thumbnail at 0.
        TextView delete = new TextView(parent.getContext());
        delete.setText(R.string.mine_delete);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xFFE53935);
        cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        VideoItem item = items.get(position);
        // Local paths become file URIs so the image loader can read them; other values pass
        // through as they are.
        String thumb = FileUtils.isFilePath(item.videoThumb) ? Uri.fromFile(new File(item.videoThumb)).toString() : item.videoThumb;
        ImageLoader.getInstance().displayImage(thumb, (ImageView) cell.getChildAt(0));
        cell.getChildAt(1).setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Outside edit mode the listener is cleared, so a tap does nothing.
        cell.setOnClickListener(!editMode ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is used because the bound position goes stale once
                // earlier cells are removed; NO_POSITION means the cell is already on its way out.
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    LocalVideoManager.getInstance().remove(items.remove(at));
                    notifyItemRemoved(at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
