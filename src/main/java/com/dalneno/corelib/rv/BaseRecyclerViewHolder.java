/*
 * Caches child views by id per holder, so repeated binds search the item view for each id only
 * once, and builds its setters on that cache, the image one through Universal Image Loader. It
 * also keeps the view type it was created for and the last item set on it.
 */
package com.dalneno.corelib.rv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A holder that finds (and keeps) its item's views by id.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final int viewType;
    protected Object item;

    public BaseRecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public View findView(int id) {
        View view = views.get(id);
        // An id missing from the layout gives null, which is searched again each time, and the
        // setters then throw a NullPointerException.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setVisibility(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void loadImage(int id, String uri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, (ImageView) findView(id), options);
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }
}
