/*
 * Maps an adapter's load events to a LoadStateView state and to the optional SwipeRefreshLayout's
 * spinner; every end of a load stops the spinner.
 */
package com.dalneno.corelib.rv;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalneno.corelib.widget.LoadStateView;

/**
 * Shows an adapter's page loads: the spinner of the refresh layout (if any) for a first page,
 * the load state view for the rest (loading, failed with retry, nothing there).
 */
public class LoadStateListener implements OnDataLoadListener {

    private final LoadStateView stateView;
    private final SwipeRefreshLayout refreshLayout;

    public LoadStateListener(LoadStateView stateView, SwipeRefreshLayout refreshLayout) {
        this.stateView = stateView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onLoadStart(boolean upPull) {
        // Without a refresh layout a first page shows the state view's loading state instead, and
        // later pages always use the state view.
        if (!upPull && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        } else {
            stateView.showState(LoadStateView.STATE_LOADING);
        }
    }

    @Override
    public void onLoadFail(boolean upPull, boolean hasData, int errorCode, String errorMsg) {
        stopRefreshing();
        // hasData with code 0 is the adapter's empty-list report; everything else, including no
        // answer at all (code -1), shows the failed state with its code.
        if (hasData && errorCode == 0) {
            stateView.showState(LoadStateView.STATE_EMPTY);
        } else {
            stateView.setErrorCode(errorCode);
            stateView.showState(LoadStateView.STATE_FAILED);
        }
    }

    @Override
    public void onLoadSuccess(boolean upPull, int currentPage) {
        stopRefreshing();
        stateView.showState(LoadStateView.STATE_HIDDEN);
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
