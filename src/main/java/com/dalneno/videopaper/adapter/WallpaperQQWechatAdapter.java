/*
 * Shows a staggered two-column wallpaper grid whose first row is a header with an ad-fed banner,
 * and pages list data in through the base adapter. Position 0 is reserved for the header, so item
 * lookups, bind positions and the item count are all shifted by one. On the first page, loadPage
 * also fetches banner ads on a worker thread and posts them to the main thread, where they replace
 * bannerItems and the header row is redrawn. After each load, onPageLoaded fills or drops ad
 * placeholders before handing the page to the base class, and loadPage keeps a de-duplicated list
 * of the loaded wallpaper beans.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.util.ListUtils;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemProvider;
import com.dalneno.corelib.webview.AdListLoader;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.banner.BannerItem;
import com.dalneno.videopaper.banner.BannerView;
import com.dalneno.videopaper.data.repository.WallpaperRepository;
import com.dalneno.videopaper.payment.PriceFormatter;
import com.dalneno.videopaper.wallpaper.WallpaperHeaderView;
import com.dalneno.videopaper.wallpaper.model.WallpaperItem;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingData;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpaperQQWechatAdapter extends EnhanceRecyclerAdapter implements ItemProvider<WallpaperItem> {
    /**
     * Pixel width of one grid column, set once in the constructor and used to scale each
     * thumbnail's height.
     */
    private int itemWidth;
    private Context context;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * adapter, so posted banner updates run there.
     */
    private Handler mainHandler = new Handler();
    /**
     * Ids recorded by addUniqueWallpaper; cleared only in onReset.
     */
    private Set<String> shownWallpaperIds = new HashSet<>();
    private ArrayList<WallpaperQQWechatBean> wallpaperBeans = new ArrayList<>();
    /**
     * Ids of the beans already added to wallpaperBeans, so a wallpaper repeated across pages is
     * kept once; cleared only in onReset.
     */
    private Set<String> loadedWallpaperIds = new HashSet<>();
    /**
     * Stays null until the first banner fetch posts its result; bindHeaderView passes it to the
     * banner as it is.
     */
    private ArrayList<SlidingData> bannerItems;
    /**
     * Created once, when the header view holder is created, and reused on every header bind.
     */
    private BannerView bannerView;

    /**
     * Maps view type 1 to the header layout and 2 to the grid item layout; any other type gets
     * layout 0, and every type gets span 0.
     */
    private static BaseRecyclerAdapter.LayoutResolver itemLayoutResolver = new BaseRecyclerAdapter.LayoutResolver() {
        @Override
        public int getSpan(int viewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int layout = 0;
            switch (viewType) {
                case 1:
                    layout = R.layout.wallpaper_header_item;
                    break;
                case 2:
                    layout = R.layout.wallaper_static_staggered_item;
                    break;
                default:
                    layout = 0;
                    break;
            }

            return layout;
        }
    };

    @Override
    public Object getItem(int position) {
        // Goes through getWallpaperItem so callers of getItem get the same header offset.
        return getWallpaperItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes creation through onCreateItemViewHolder so the header setup below also runs for
        // holders created here.
        return onCreateItemViewHolder(parent,viewType);
    }

    public WallpaperQQWechatAdapter(Context context) {
        super(context, itemLayoutResolver);
        this.context = context;
        // The adapter supplies its own items to the base class as the ItemProvider.
        setItemProvider(this);
        setLoadMoreEnabled(true);

        // Two columns share the screen width minus 30dp; for example, 1080px at density 3 gives
        // (1080 - 90) / 2 = 495px, using integer division.
        itemWidth = (ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil.dip2px(context, 30)) / 2;
    }

    public ArrayList<WallpaperQQWechatBean> getWallpaperBeans() {
        return wallpaperBeans;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder vh = super.onCreateItemViewHolder(parent, viewType);

        if (1 == viewType) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
            // Full span makes the header cover both grid columns instead of taking one cell.
            lp.setFullSpan(true);
            vh.itemView.setLayoutParams(lp);

            LinearLayout layout = (LinearLayout) vh.findView(R.id.banner_layout);

            // The banner is the screen width minus 20dp with a 2:1 ratio; 1080px at density 3
            // gives 1020 by 510.
            int w = ScreenUtil.getCurrentScreenWidth(hostContext) - ScreenUtil.dip2px(hostContext, 20);
            int h = w / 2;
            
            bannerView = new BannerView(context, w, h);
            bannerView.setClickEvent(31000005);
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(w, h);
            layout.addView(bannerView, bannerParams);
        }
        return vh;
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        super.onBindItemViewHolder(viewHolder, position);
        WallpaperItem item = getWallpaperItem(position);

        switch (viewHolder.getViewType()) {
            case 1:
                // The header is rebound whenever notifyItemChanged(0) is called after a banner
                // fetch, which pushes the new list into the banner.
                bindHeaderView(viewHolder);
                break;
            case 2:
                // The grid position passed here is shifted by one to skip the header.
                bindWallpaperItem(viewHolder, position - 1, item);
                break;
            default:
                break;
        }
    }

    private void bindHeaderView(BaseRecyclerViewHolder vh) {
        vh.setVisibility(R.id.entrance_layout, View.VISIBLE);
        if (bannerView != null) {
            // Before the first fetch completes this passes null; afterwards it passes the same
            // list instance, which the fetch clears and refills.
            bannerView.setBannerData(bannerItems);
            bannerView.start();
        }

        WallpaperHeaderView headerView = (WallpaperHeaderView) vh.findView(R.id.header_view);
        headerView.setWallpaperType(3);
    }

    private ArrayList<SlidingData> toBannerItems(Context context, List<AdvertSDKManager.AdvertInfo> list) {
        // Returns null for a null or empty list, otherwise one BannerItem per advert, copying its
        // fields and keeping the advert itself.
        ArrayList<SlidingData> bannerItems = null;
        if (list != null && list.size() > 0) {
            bannerItems = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                AdvertSDKManager.AdvertInfo advertInfo = list.get(i);
                BannerItem bannerItem = new BannerItem();
                bannerItem.id = advertInfo.id;
                bannerItem.title = advertInfo.title;
                bannerItem.tag = advertInfo.tag;
                bannerItem.imageUrl = advertInfo.imageUrl;
                bannerItem.advertInfo = advertInfo;
                bannerItems.add(bannerItem);
            }
        }
        return bannerItems;
    }

    private void bindWallpaperItem(BaseRecyclerViewHolder vh, int position, WallpaperItem item) {
        // Every optional view is hidden first, because recycled holders may still show tags, ad
        // flags or masks from an earlier item.
        vh.setItem(item);
        vh.setVisibility(R.id.tv_tag, View.GONE);
        vh.setVisibility(R.id.tv_ad_flag, View.GONE);
        vh.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);
        vh.setVisibility(R.id.ad_container, View.GONE);


        ViewGroup.LayoutParams lp = vh.findView(R.id.iv_wallpaper_thumb).getLayoutParams();
        // The thumbnail keeps the item's aspect ratio at column width; a 1080x1920 item in a 495px
        // column gets 495 * 1920 / 1080 = 880px of height.
        lp.height = itemWidth * item.height / item.width;
        vh.findView(R.id.iv_wallpaper_thumb).setLayoutParams(lp);


        // Types 1 and 5 show a wallpaper with its title and price, type 3 shows a banner item, and
        // types 2 and 4 show only an advert image.
        if (1 == item.type || 5 == item.type) {
            vh.loadImage(R.id.iv_wallpaper_thumb, item.wallpaper.thumbUrl, DisplayOptions.VIDEO_ROUNDED_OPTIONS);

            vh.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
            vh.loadImage(R.id.iv_wallpaper_text_mask, "drawable://2130838981", DisplayOptions.VIDEO_ROUNDED_OPTIONS);

            vh.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
            vh.setText(R.id.tv_wallpaper_title, item.wallpaper.title);

            if (item.wallpaper.free) {
                vh.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            } else {
                vh.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                // Price comes from the first positive value among priceInfo.amount, salePrice and
                // listPrice, in that order.
                if (item.wallpaper.priceInfo != null && item.wallpaper.priceInfo.amount > 0) {
                    vh.setText(R.id.tv_wallpaper_price, PriceFormatter.format(item.wallpaper.priceInfo.amount));
                } else if (item.wallpaper.salePrice > 0) {
                    vh.setText(R.id.tv_wallpaper_price, PriceFormatter.format(item.wallpaper.salePrice));
                } else if (item.wallpaper.listPrice > 0) {
                    vh.setText(R.id.tv_wallpaper_price, PriceFormatter.format(item.wallpaper.listPrice));
                }
            }
        } else if (3 == item.type) {
            vh.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
            vh.loadImage(R.id.iv_wallpaper_text_mask, "drawable://2130838981", DisplayOptions.VIDEO_ROUNDED_OPTIONS);
            vh.loadImage(R.id.iv_wallpaper_thumb, item.bannerItem.imageUrl, DisplayOptions.VIDEO_ROUNDED_OPTIONS);

            vh.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
            vh.setText(R.id.tv_wallpaper_title, item.bannerItem.title);

            vh.setVisibility(R.id.tv_wallpaper_price, View.GONE);

            // The tag is shown with a leading '#' only when the banner item has one.
            if (!TextUtils.isEmpty(item.bannerItem.tag)) {
                vh.setVisibility(R.id.tv_tag, View.VISIBLE);
                vh.setText(R.id.tv_tag, "#" + item.bannerItem.tag);
            }
        } else if (4 == item.type || 2 == item.type) {
            vh.loadImage(R.id.iv_wallpaper_thumb, item.advertInfo.imageUrl, DisplayOptions.VIDEO_ROUNDED_OPTIONS);
            vh.setVisibility(R.id.tv_wallpaper_title, View.GONE);
            vh.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            // Only type 2 placeholders, which filterAdItems fills with a loaded ad, show the ad
            // flag.
            if (2 == item.type) {
                vh.setVisibility(R.id.tv_ad_flag, View.VISIBLE);
            }
        }
    }


    private int getAdPositionId(){
        return 316;
    }

    @Override
    protected PageResult<WallpaperItem> loadPage(Bundle args) {
        // Only the first page refreshes the ad position and starts a background banner fetch;
        // later pages load only list data.
        if (1 == currentPage) {
            AdManager.getInstance(context).preload(getAdPositionId());
            AdManager.getInstance(context).refresh(getAdPositionId());
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // The fetch and the conversion run off the main thread, and only the finished
                    // list is handed back through mainHandler.
                    List<AdvertSDKManager.AdvertInfo> advertInfos = AdListLoader.fetchAds(context, "");
                    final ArrayList<SlidingData> items = toBannerItems(context, advertInfos);

                    // The header reads the list on the main thread, so it is filled there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerItems == null) {
                                bannerItems = new ArrayList<>();
                            }
                            bannerItems.clear();
                            if (items != null && items.size() > 0) {
                                bannerItems.addAll(items);
                            }
                            // Position 0 is the header, so only that row is redrawn with the new
                            // banner data.
                            notifyItemChanged(0);
                        }
                    });
                }
            });
        }


        // The page is loaded synchronously here, while the banner fetch above runs on its own
        // thread.
        PageResult<WallpaperItem> pageResult = WallpaperRepository.loadWallpapers(currentPage, pageSize);
        if (wallpaperBeans == null) {
            wallpaperBeans = new ArrayList<>();
        }

        // Page 1 restarts the bean list, but loadedWallpaperIds keeps its ids until onReset, so a
        // bean is added again only after a reset.
        if (1 == currentPage) {
            wallpaperBeans.clear();
        }

        if (pageResult != null && pageResult.items != null && !pageResult.items.isEmpty()) {
            for (int i = 0; i < pageResult.items.size(); i++) {
                // Only type 1 items with a wallpaper whose id has not been seen are kept, so a
                // wallpaper repeated across pages appears once in wallpaperBeans.
                if (pageResult.items.get(i) != null && 1 == pageResult.items.get(i).type
                        && pageResult.items.get(i).wallpaper != null
                        && !loadedWallpaperIds.contains(pageResult.items.get(i).wallpaper.id)) {
                    loadedWallpaperIds.add(pageResult.items.get(i).wallpaper.id);
                    wallpaperBeans.add(pageResult.items.get(i).wallpaper);
                }
            }
        }

        // The unfiltered page is returned; ad placeholders are handled later in onPageLoaded.
        return pageResult;
    }

    private void filterAdItems(PageResult<WallpaperItem> pageResult){
        // A null page, a failed status or an empty item list is left unchanged.
        if (pageResult == null
                || pageResult.getStatus().isSuccess() == false
                || !ListUtils.isNotEmpty(pageResult.items)) {
            return;
        }

        // Ad placeholders get a loaded ad; those without an ad image are dropped
        ArrayList<WallpaperItem> newItems = new ArrayList<>();

        for (WallpaperItem item : pageResult.items) {
            if (2 != item.type) {
                newItems.add(item);
            } else {
                // Each type 2 placeholder asks the ad manager for an ad at the same position id;
                // with no ad available, a page of [wallpaper, ad, wallpaper] becomes [wallpaper,
                // wallpaper].
                AdvertSDKManager.AdvertInfo adInfo = AdManager.getInstance(hostContext)
                        .getAdInfo(getAdPositionId());

                if (adInfo != null && !TextUtils.isEmpty(adInfo.imageUrl)) {
                    item.advertInfo = adInfo;
                    newItems.add(item);
                }
            }
        }

        // Replacing the list here means the base class only counts and stores the filtered items.
        pageResult.items = newItems;
    }

    @Override
    protected int onPageLoaded(PageResult pageResult, boolean reset) {
        // Filtering must happen before the base class adds the page, or unfilled ad placeholders
        // would reach the grid.
        filterAdItems(pageResult);

        return super.onPageLoaded(pageResult, reset);
    }

    // Position 0 is the header, so list items are shifted by one
    public WallpaperItem getWallpaperItem(int position) {
        // Position 5 in the grid maps to list index 4.
        return (WallpaperItem) super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the header, so an empty list still shows position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0 == position ? 1 : 2;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onReset(Bundle resetArgs) {
        // Both id sets are cleared before the base reset, so the reloaded first page is not
        // de-duplicated against the previous data.
        shownWallpaperIds.clear();
        loadedWallpaperIds.clear();
        super.onReset(resetArgs);
    }

    /**
     * Returns false for a null item or for a type 1 item whose wallpaper id is already in
     * shownWallpaperIds, and records new type 1 ids; any non-null item of another type returns
     * true and nothing is recorded.
     */
    public boolean addUniqueWallpaper(List<WallpaperItem> items, WallpaperItem item) {
        boolean isNew = true;
        if (item != null) {
            if (1 == item.type) {
                if (!shownWallpaperIds.contains(item.wallpaper.id)) {
                    shownWallpaperIds.add(item.wallpaper.id);
                } else {
                    isNew = false;
                }
            }
        } else {
            isNew = false;
        }
        return isNew;
    }



}
