/*
 * Shows a two-column staggered list of wallpaper feed items and routes taps by item type.
 * Wallpaper items open a multi-detail page seeded with the loaded list, ad items are shown through
 * AdController, and collection items open a list page. The adapter owns the paging and the data.
 * The fragment wires the adapter's click, reload and load-state listeners and starts the first
 * refresh while building the view. reload and reloadData both call adapter.refresh.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.rv.LoadStateListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnReloadListener;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.corelib.util.IntentUtil;
import com.dalneno.corelib.util.NetworkUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.ad.AdController;
import com.dalneno.videopaper.adapter.WallpaperQQWechatAdapter;
import com.dalneno.videopaper.wallpaper.model.WallpaperItem;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;

import java.util.ArrayList;

/**
 * QQ、微信壁纸列表
 */
public class WallpaperQQWechatFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    WallpaperQQWechatAdapter adapter;
    StaggeredGridLayoutManager layoutManager;

    private SwipeRefreshLayout refreshLayout;
    private int page;

    /**
     * 创建页面实例
     */
    public static WallpaperQQWechatFragment newInstance() {
        WallpaperQQWechatFragment fragment = new WallpaperQQWechatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's own layout params are dropped.
        // The views are bound before initRecyclerView uses them.
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, root);
        root.setBackgroundColor(getResources().getColor(R.color.shell_common_bg));
        initRecyclerView();
        return root;
    }

    private void initRecyclerView() {
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // With no item animator, updates such as the full rebind in the scroll listener redraw
        // without change animations.
        recyclerView.setItemAnimator(null);
        StaggeredDividerItemDecoration decoration = new StaggeredDividerItemDecoration(DensityUtils.dip2px(getActivity(), 10f));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // findFirstVisibleItemPositions(null) returns one position per column, and only
                // the first column's is checked. For example, a result of [0, 1] after scrolling
                // back to the top triggers a full notifyDataSetChanged on every scroll-state
                // change made there.
                int[] positions = ((StaggeredGridLayoutManager) recyclerView
                        .getLayoutManager()).findFirstVisibleItemPositions(null);
                if (positions != null && positions[0] == 0) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        adapter = new WallpaperQQWechatAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        //初始化加载状态
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNothingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        page = adapter.getCurrentPage() + 1;

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // Null items, unknown types and items whose matching sub-object is null are all
                // ignored.
                WallpaperItem wallpaperItem = adapter.getWallpaperItem(position);
                if (wallpaperItem != null) {
                    if (1 == wallpaperItem.type || 5 == wallpaperItem.type) {  //壁纸资源类型
                        if (wallpaperItem.wallpaper != null) {
                            // Only wallpaper items check the network first; ad and collection taps
                            // go ahead without a connection.
                            if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                                Intent intent = new Intent(AppContext.getContext(), QQWechatWallpaperMultiDetailActivity.class);
                                intent.putExtra("resId", wallpaperItem.wallpaper.id);
                                // The current page, the hasMore flag and a copy of every loaded
                                // bean let the detail page continue paging from where this list
                                // stands.
                                intent.putExtra("pageIndex", adapter.getCurrentPage());
                                intent.putExtra("hasNext", adapter.hasMore());
                                ArrayList<Parcelable> wallpapers = new ArrayList<>();
                                wallpapers.addAll(adapter.getWallpaperBeans());
                                intent.putParcelableArrayListExtra("initList", wallpapers);
                                intent.putExtra("fromSp", AnalyticsKeys.FROM_QQ_WECHAT_WALLPAPER_LIST);
                                IntentUtil.startActivity(AppContext.getContext(), intent);
                                Analytics.onEvent(AppContext.getContext(), 31000007, AppContext.getContext().getResources().getString(R.string.wallpaper_flow_click_detail));
                            } else {
                                ToastUtil.showLong(parent.getContext(), R.string.personal_center_no_network);
                            }
                        }
                    } else if (2 == wallpaperItem.type || 4 == wallpaperItem.type) {  //广告资源类型
                        if (wallpaperItem.advertInfo != null) {
                            // Any exception from building or showing the ad is caught and only
                            // printed, so bad ad data does not crash the tap. Type 4 items get
                            // style 2 before canShow is checked.
                            try {
                                AdController adController = new AdController(wallpaperItem.advertInfo.data);
                                if (4 == wallpaperItem.type) {
                                    adController.setStyle(2);
                                }
                                adController.adItem = wallpaperItem.advertInfo;
                                if (adController.canShow()) {
                                    adController.show();
                                } else {
                                    ToastUtil.show(R.string.unsupport_ad_type);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (3 == wallpaperItem.type) {  //合集资源类型
                        if (wallpaperItem.bannerItem != null) {
                            Intent intent = new Intent();
                            intent.setClass(AppContext.getContext(), QQWechatWallpaperCommonListActivity.class);
                            intent.putExtra("extra_title", wallpaperItem.bannerItem.title);
                            intent.putExtra("extra_page_type", 7);//合集列表
                            intent.putExtra("extra_res_id", wallpaperItem.bannerItem.id);
                            IntentUtil.startActivity(AppContext.getContext(), intent);
                            Analytics.onEvent(AppContext.getContext(), 31000007, AppContext.getContext().getResources().getString(R.string.wallpaper_flow_click_entrance_collection_id));
                        }
                    }
                }
            }
        });

        adapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // A reload request from the adapter calls loadMore with no arguments instead of
                // refreshing the list.
                adapter.loadMore((Bundle) null);
            }
        });

        // Captures refreshLayout as it is now. setSwipeRefreshLayout must be called before
        // onCreateView, or the listener gets null.
        adapter.setStateListener(new LoadStateListener(loadStateView, refreshLayout));
        // The first fetch starts as soon as the list is wired, during onCreateView.
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void reload() {
        // Both retry entry points restart the list through adapter.refresh, just as the initial
        // load does.
        adapter.refresh(null);
    }

    @Override
    public void reloadData() {
        adapter.refresh(null);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onVisibleChanged() {
        super.onVisibleChanged();
    }

    @Override
    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
