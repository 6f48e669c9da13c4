/*
 * Loads lazily: onFirstVisible and onCreateView each check whether the other has already happened,
 * so the first page is fetched once the view exists and the page has been shown, whichever comes
 * last. The anonymous adapter asks WallpaperRepository for the subclass's kind at its current
 * page, and binds each item as a thumbnail sized to the item's aspect ratio, with its title.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateListener;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.data.repository.WallpaperRepository;
import com.dalneno.videopaper.wallpaper.model.WallpaperItem;

/**
 * A page listing the wallpapers of one kind from the backend in two columns, page by page. It
 * loads when first shown; reload() (a pull to refresh, action 1 from the host) loads it again.
 */
public abstract class WallpaperListFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    private EnhanceRecyclerAdapter adapter;
    /**
     * Set once the page has first been shown. It outlives the view, so a rebuilt view loads at
     * once.
     */
    private boolean shown;

    /** The kind of wallpapers the page lists, as the backend names it. */
    protected abstract String getKind();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, container, false);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LoadStateView loadStateView = (LoadStateView) root.findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(this);
        // Two vertical columns whose cells each keep their own height, which is why the staggered
        // layout is used.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(DensityUtils.dip2px(getActivity(), 10f)));
        // Cell width is the screen width minus 30dp of gaps, halved: on a 1080px screen at density
        // 3, (1080 - 90) / 2 = 495px.
        final int itemWidth = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 30)) / 2;
        adapter = new EnhanceRecyclerAdapter(getActivity(), R.layout.wallaper_static_staggered_item) {
            @Override
            protected PageResult loadPage(Bundle args) {
                return WallpaperRepository.loadWallpapers(getKind(), currentPage, pageSize);
            }

            @Override
            public void onBindItemViewHolder(BaseRecyclerViewHolder vh, int position) {
                WallpaperItem item = (WallpaperItem) getItem(position);
                // Height follows the item's ratio: a 495px cell for a 1080x1920 item gets 495 *
                // 1920 / 1080 = 880px. The multiplication comes before the integer division, so
                // the ratio is not lost.
                vh.findView(R.id.iv_wallpaper_thumb).getLayoutParams().height = itemWidth * item.height / item.width;
                // Expects item.wallpaper to be set, which WallpaperRepository.toItem does for
                // types 1 and 5.
                vh.loadImage(R.id.iv_wallpaper_thumb, item.wallpaper.thumbUrl, DisplayOptions.VIDEO_ROUNDED_OPTIONS);
                vh.setText(R.id.tv_wallpaper_title, item.wallpaper.title);
            }
        };
        adapter.setLoadMoreEnabled(true);
        adapter.setStateListener(new LoadStateListener(loadStateView, swipeRefreshLayout));
        recyclerView.setAdapter(adapter);
        // The page was shown before this view existed, so the load that onFirstVisible skipped
        // happens now.
        if (shown) {
            reloadData();
        }
        return root;
    }

    @Override
    public void onFirstVisible() {
        // Without a view yet, only the flag is set, and onCreateView does the load later.
        shown = true;
        if (adapter != null) {
            reloadData();
        }
    }

    @Override
    public void onEvent(int event, String param) {
        // Action 1 is the host's refresh request; all other actions are ignored.
        if (event == 1) {
            reload();
        }
    }

    @Override
    public void reloadData() {
        // Restarts the list from its first page through the adapter.
        adapter.refresh(null);
    }
}
