/*
 * Shows a single-column list backed by MyBalanceAdapter, where a showType integer from the
 * fragment arguments decides what the adapter shows and whether taps open details. onCreateView
 * binds the views, reads showType, builds the list and starts the first load. The adapter reports
 * progress back through the OnDataLoadListener methods, which drive the refresh spinner and
 * loadStateView. loggedIn and needsReload let a login change seen by onEvent trigger a refresh
 * either at once or when the page next becomes visible through setUserVisibleHint.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.NetworkUtil;
import com.dalneno.corelib.rv.OnDataLoadListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnReloadListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MyBalanceAdapter;
import com.dalneno.videopaper.detail.DetailLauncher;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceRewardFragment extends BaseFragment implements OnDataLoadListener, LoadStateView.OnRetryListener {

    /**
     * 列数
     */
    private static final int SPAN_COUNT = 1;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    MyBalanceAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Set when a login change arrives while the page is hidden; setUserVisibleHint clears it and
     * refreshes.
     */
    private boolean needsReload = false;
    /**
     * Last login state seen by onEvent; it starts false, so the first event 2 while logged in
     * counts as a change.
     */
    private boolean loggedIn = false;
    /**
     * 0 is the only value for which tapping an item opens its details.
     */
    private int showType;

    public static MyBalanceRewardFragment newInstance(int showType) {
        MyBalanceRewardFragment fragment = new MyBalanceRewardFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("showType", showType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.my_balance_reward_swipe_list_netscroll, null);
        ButterKnife.bind(this, contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, showType stays 0.
            showType = bundle.getInt("showType");
        }
        // showType must be read first, since setupRecyclerView passes it to the adapter and the
        // tap handler checks it.
        setupRecyclerView();
        configureViews();
        return contentView;
    }

    private void configureViews() {
        // The user cannot pull to refresh; the spinner is shown only from onLoadStart.
        swipeRefreshLayout.setEnabled(false);
        loadStateView.setNothingButtonVisibility(View.GONE);
    }


    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);
        adapter = new MyBalanceAdapter(getActivity(), R.layout.activity_my_balance_item);
        adapter.setShowType(showType);
        recyclerView.setAdapter(adapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                // With a network connection, the tapped item opens alone, wrapped in a one-element
                // list; without one, a toast is shown instead.
                if (showType == 0) {
                    if (NetworkUtil.isNetworkAvailable(parent.getContext())) {
                        BucketInfo info = adapter.getItem(position);
                        List<BucketInfo> list = new ArrayList<BucketInfo>();
                        list.add(info);
                        DetailLauncher.launch(AppContext.getContext(), list, info, AnalyticsKeys.itemClick);
                    } else {
                        ToastUtil.show(parent.getContext(), R.string.personal_center_no_network);
                    }
                }
            }
        });
        adapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // Paging loads the next page, while refresh below starts the first load as soon as
                // the list is set up.
                adapter.loadMore(null);
            }
        });
        adapter.setOnDataLoadListener(this);
        adapter.refresh(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null until onCreateView, so a hint set before then loads nothing here; the
        // first load comes from setupRecyclerView instead.
        if (isVisibleToUser && adapter != null && (adapter.isDataEmpty() || needsReload)) {
            needsReload = false;
            adapter.refresh(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onLoadStart(boolean upPull) {
        // upPull false is the initial or refresh load and shows the spinner. Any other load shows
        // the loading state in loadStateView.
        if (!upPull) {
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.measure(0, 0);
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }, 10);
        } else {
            loadStateView.showState(LoadStateView.STATE_LOADING);
        }
    }

    @Override
    public void onLoadFail(boolean upPull, boolean hasData, int errorCode, String errorMsg) {
        // The spinner is hidden 1200 ms after the result, not at once.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        // upPull with data shows EMPTY; upPull without data shows FAILED with the error code; a
        // failed refresh shows EMPTY with data and hides the view without.
        if (upPull) {
            if (hasData) {
                loadStateView.showState(LoadStateView.STATE_EMPTY);
            } else {
                loadStateView.setErrorCode(errorCode);
                loadStateView.showState(LoadStateView.STATE_FAILED);
            }
        } else {
            if (hasData) {
                loadStateView.showState(LoadStateView.STATE_EMPTY);
            } else {
                loadStateView.showState(LoadStateView.STATE_HIDDEN);
            }
        }
    }

    @Override
    public void onLoadSuccess(boolean upPull, int currentPage) {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        // Success hides the state view whichever kind of load it was.
        loadStateView.showState(LoadStateView.STATE_HIDDEN);
    }

    @Override
    public void reload() {
        adapter.refresh(null);
    }

    @Override
    public void onNothingButtonClick() {

    }

    @Override
    public void onEvent(int event, String param) {
        super.onEvent(event, param);
        // Event 1 returns the list to its first item.
        if (event == 1) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } else if (event == 2) {
            // reload once the login state has changed
            if (loggedIn != LoginManager.getInstance().isLoggedIn()) {
                // Flipping keeps loggedIn equal to isLoggedIn, since the two differed. A visible
                // page refreshes now with its arguments bundle; otherwise needsReload stays true
                // for setUserVisibleHint.
                loggedIn = !loggedIn;
                needsReload = true;
                if (getUserVisibleHint() && adapter != null) {
                    needsReload = false;
                    adapter.refresh(getArguments());
                }
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }
}
