/*
 * A RecyclerView adapter over an untyped items list: each holder is inflated from the resolver's
 * layout for its view type, and clicks on its item view go to the listener. Subclasses fill items
 * and override onBindItemViewHolder to draw rows, since the base bind does nothing. When attached
 * to a GridLayoutManager, it installs a span lookup that gives each row its view type's span.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown with the layout its {@link LayoutResolver} gives for each view type;
 * item clicks go to the {@link OnItemClickListener}.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LayoutResolver {
        /** The layout of a view type. */
        int getLayoutId(int viewType);

        /** The columns of a grid the view type takes; 0 for one. */
        int getSpan(int viewType);
    }

    protected Context hostContext;
    /**
     * Filled by subclasses and read directly by getItemCount and getItem, so changes show only
     * after a notify call.
     */
    protected final List<Object> items = new ArrayList<>();
    private final LayoutResolver layoutResolver;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, LayoutResolver layoutResolver) {
        this.hostContext = context;
        this.layoutResolver = layoutResolver;
    }

    /** One layout for all items. */
    public BaseRecyclerAdapter(Context context, final int layoutId) {
        // This resolver answers the same layout for every view type and span 0, which the grid
        // lookup turns into one column.
        this(context, new LayoutResolver() {
            @Override
            public int getLayoutId(int viewType) {
                return layoutId;
            }

            @Override
            public int getSpan(int viewType) {
                return 0;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder onCreateItemViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(hostContext)
                .inflate(layoutResolver.getLayoutId(viewType), parent, false);
        final BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view, viewType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a click after items shifted reports the
                // current index; NO_POSITION, as for a holder being removed, is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(parent, v, position, holder.getViewType());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come from onCreateItemViewHolder; a subclass that creates
        // other holder types must override this too.
        onBindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    public void onBindItemViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is set only if the grid manager is already on the RecyclerView when the
        // adapter attaches.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Spans below 1 become 1, e.g. getSpan 3 in a four-column grid gives a
                            // three-column row, and 0 gives one column.
                            return Math.max(1, layoutResolver.getSpan(getItemViewType(position)));
                        }
                    });
        }
    }

    /** The item at the position; null outside the items. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
