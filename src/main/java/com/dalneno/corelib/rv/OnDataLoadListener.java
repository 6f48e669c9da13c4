/*
 * Fail and success come through the adapter's main-thread handler, while start comes on the thread
 * that called refresh or loadMore; currentPage on success is the page just loaded.
 */
package com.dalneno.corelib.rv;

/**
 * Hears an {@link EnhanceRecyclerAdapter}'s page loads. upPull: a next page (loadMore), not the
 * first one (refresh). hasData on a failure: the backend answered (an error code, or an empty
 * first page with code 0) rather than not at all.
 */
public interface OnDataLoadListener {

    void onLoadStart(boolean upPull);

    void onLoadFail(boolean upPull, boolean hasData, int errorCode, String errorMsg);

    void onLoadSuccess(boolean upPull, int currentPage);
}
