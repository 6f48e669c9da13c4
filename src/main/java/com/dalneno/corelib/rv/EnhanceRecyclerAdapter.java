/*
 * Paged loading rests on two counters: currentPage, advanced before each load and set back on
 * failure, and loadGeneration, which lets only the newest load's result be applied. loadPage runs
 * on a ThreadUtil background thread, and its result returns through a main-looper handler, where
 * items, flags and listeners change, so refresh and loadMore should also be called on the main
 * thread.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.util.ThreadUtil;

/**
 * A list loaded page by page. refresh(args) loads page 1 and replaces the items; loadMore(args)
 * loads the next page and appends it, while hasMore() (the last page wasn't empty). A subclass
 * answers loadPage(args) for {@link #currentPage} ({@link #pageSize} items) on a background
 * thread; onPageLoaded(result, reset) takes the result in on the main thread. Scrolling to the
 * end asks the {@link OnReloadListener} (else loadMore itself) for the next page when load more
 * is enabled. Loads are reported to the {@link OnDataLoadListener} and the state listener.
 */
public abstract class EnhanceRecyclerAdapter extends BaseRecyclerAdapter {

    protected int currentPage = 0;
    /**
     * Subclasses pass this to their backend; the adapter never compares a page with it and ends
     * paging only on an empty page.
     */
    protected int pageSize = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Raised by every load; a result whose generation no longer matches is dropped, so a refresh
     * started during a loadMore wins.
     */
    private int loadGeneration = 0;
    private boolean loadMoreEnabled = false;
    private ItemProvider itemProvider;
    private OnReloadListener onReloadListener;
    private OnDataLoadListener onDataLoadListener;
    private LoadStateListener stateListener;

    public EnhanceRecyclerAdapter(Context context, LayoutResolver layoutResolver) {
        super(context, layoutResolver);
    }

    public EnhanceRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** Loads page {@link #currentPage}; runs on a background thread. */
    protected abstract PageResult loadPage(Bundle args);

    public void refresh(Bundle args) {
        // Unlike loadMore, refresh ignores hasMore and loading, so it can start while another load
        // runs; the older result is then discarded.
        onReset(args);
        load(args, true);
    }

    public void loadMore(Bundle args) {
        if (hasMore && !loading) {
            load(args, false);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Called by refresh before page 1 loads; the items stay until it arrives. */
    public void onReset(Bundle resetArgs) {
        currentPage = 0;
        hasMore = true;
    }

    private void load(final Bundle args, final boolean reset) {
        // Example: after two pages currentPage is 2; loadMore sets it to 3 before loadPage runs,
        // and a failed page sets it back to 2 so a retry asks for 3 again.
        final int previousPage = currentPage;
        final int generation = ++loadGeneration;
        currentPage = previousPage + 1;
        loading = true;
        notifyStart(!reset);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                PageResult result = null;
                // Any exception becomes a null result, which onPageLoaded treats as a failure,
                // reported with code -1 and hasData false.
                try {
                    result = loadPage(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final PageResult pageResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has started; this result is dropped, and loading stays as
                        // the newer load set it.
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        int added = onPageLoaded(pageResult, reset);
                        if (added < 0) {
                            currentPage = previousPage;
                            notifyFail(!reset, pageResult != null,
                                    pageResult == null ? -1 : pageResult.getStatus().getCode(),
                                    pageResult == null ? null : pageResult.getStatus().msg);
                        } else if (isDataEmpty()) {
                            notifyFail(!reset, true, 0, null);
                        } else {
                            notifySuccess(!reset);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the page's items (those the item provider takes) and tells how many; -1 for a failed
     * page. reset: page 1, which replaces the items.
     */
    @SuppressWarnings("unchecked")
    protected int onPageLoaded(PageResult pageResult, boolean reset) {
        if (pageResult == null || !pageResult.getStatus().isSuccess()) {
            return -1;
        }
        // Clearing waits until the page is known to have succeeded, so a failed refresh keeps the
        // previous list on screen.
        if (reset) {
            items.clear();
        }
        int added = 0;
        for (Object item : pageResult.items) {
            // Null items are skipped; the provider sees the list as it grows, so it can also judge
            // items added earlier in this same page.
            if (item != null && (itemProvider == null || itemProvider.addUniqueWallpaper(items, item))) {
                items.add(item);
                added++;
            }
        }
        // hasMore follows the raw page, not what was kept: a page whose items were all filtered
        // out still allows another load while added is 0.
        hasMore = !pageResult.items.isEmpty();
        notifyDataSetChanged();
        return added;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Binding the last row schedules the next page; posting runs it after the current bind
        // instead of during it, and loadMore's checks run again then.
        if (position == getItemCount() - 1 && isLoadMoreEnabled() && hasMore && !loading
                && !isDataEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onReloadListener != null) {
                        onReloadListener.onReload();
                    } else {
                        loadMore(null);
                    }
                }
            });
        }
    }

    private void notifyStart(boolean upPull) {
        if (onDataLoadListener != null) {
            onDataLoadListener.onLoadStart(upPull);
        }
        if (stateListener != null) {
            stateListener.onLoadStart(upPull);
        }
    }

    private void notifyFail(boolean upPull, boolean hasData, int code, String msg) {
        if (onDataLoadListener != null) {
            onDataLoadListener.onLoadFail(upPull, hasData, code, msg);
        }
        if (stateListener != null) {
            stateListener.onLoadFail(upPull, hasData, code, msg);
        }
    }

    private void notifySuccess(boolean upPull) {
        if (onDataLoadListener != null) {
            onDataLoadListener.onLoadSuccess(upPull, currentPage);
        }
        if (stateListener != null) {
            stateListener.onLoadSuccess(upPull, currentPage);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setItemProvider(ItemProvider itemProvider) {
        this.itemProvider = itemProvider;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public void setOnDataLoadListener(OnDataLoadListener listener) {
        this.onDataLoadListener = listener;
    }

    public void setStateListener(LoadStateListener listener) {
        this.stateListener = listener;
    }
}
