/*
 * Renders one personal-center section: a title, a label icon, a "more" link and an ImageRow of
 * items, configured by setTab and filled by setData. Items arrive through onItemsLoaded, the
 * MineItemCallback hook, which passes this view as the row's click listener so taps come back to
 * onClick. onClick dispatches on the tapped view's tag to a detail, preview or effect screen and
 * records an analytics event for the tab. onClickMore uses whether the row is hidden to choose
 * between a place to browse and the full list for the tab. setTab must run before setData or
 * either click handler, because each of them switches on the tab.
 */
package com.dalneno.videopaper.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.bean.BaseItem;
import com.dalneno.corelib.bean.TopicItem;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.event.EventBus;
import com.dalneno.corelib.util.ArrayUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.MyDiyActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.activity.effects.MyEffectsActivity;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.detail.DetailLauncher;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.ImageRow;

/**
 * 个人中心视频列表 View
 */
public class MineItemView extends RelativeLayout implements View.OnClickListener, MineItemCallback {

    /**
     * Chooses the section a view shows; the same value picks the query in MineItemLoader, the
     * texts in setTab and the destinations in both click handlers.
     */
    public enum MineTab {
        UPVOTE,     //喜欢的
        PUBLISH,    //我发表的
        DOWNLOAD,   //我下载的
        EFFECT,     //我的特效
        DIY         //我制作的
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. The tab goes in the
     * "startab" extra: the UPVOTE more-link passes 1 and PUBLISH passes 0.
     */
    public static void openPersonalCenter(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalCenterMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startab", tab);
        context.startActivity(intent);
    }

    @Bind(R.id.tv_mine_title)
    TextView tvMineTitle;

    @Bind(R.id.tv_mine_more)
    TextView tvMineMore;

    @Bind(R.id.mine_imagerow)
    ImageRow mineImagerow;

    @Bind(R.id.iv_mine_lable)
    ImageView ivMineLable;

    /**
     * Stays null until setTab; switching on a null enum throws NullPointerException.
     */
    private MineTab tab;

    public MineItemView(Context context) {
        super(context);
        initView();
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout is inflated into this view first so the bound views exist when ButterKnife
     * injects them; binding earlier would leave the fields null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_center_item, this);
        ButterKnife.bind(this);
    }

    public void setTab(MineTab tab) {
        this.tab = tab;

        switch (tab) {
            case UPVOTE:
                tvMineTitle.setText(R.string.mine_title_upvote);
                tvMineMore.setText(R.string.mine_go_upvote);
                ivMineLable.setImageResource(R.drawable.ic_mine_upvote);
                break;

            case PUBLISH:
                tvMineTitle.setText(R.string.mine_title_publish);
                tvMineMore.setText(R.string.mine_go_upload);
                ivMineLable.setImageResource(R.drawable.ic_mine_upload);
                break;

            case DOWNLOAD:
                tvMineTitle.setText(R.string.mine_title_download);
                tvMineMore.setText(R.string.mine_go_download);
                ivMineLable.setImageResource(R.drawable.ic_mine_download);
                break;

            case EFFECT:
                tvMineTitle.setText(R.string.mine_title_effect);
                tvMineMore.setText(R.string.mine_go_enable);
                ivMineLable.setImageResource(R.drawable.ic_mine_effect);
                // Only EFFECT changes the row's image rate; the other cases leave whatever rate
                // the ImageRow already has.
                mineImagerow.setImageRate(1.0f);
                break;

            case DIY:
                tvMineTitle.setText(R.string.mine_title_diy);
                tvMineMore.setText(R.string.mine_go_diy);
                ivMineLable.setImageResource(R.drawable.ic_mine_diy);
                break;
        }
    }

    /**
     * Null or empty items hide the row and re-run setTab so the link shows the tab's "go" prompt
     * again, undoing the more text set below on an earlier call. Otherwise the row is shown and
     * filled. The visibility set here is what isImageRowGone later reads.
     */
    public void setData(BaseItem[] items, OnClickListener listener) {
        if (ArrayUtils.isEmpty(items)) {
            mineImagerow.setVisibility(View.GONE);
            setTab(tab);
            return;
        }

        mineImagerow.setVisibility(View.VISIBLE);
        tvMineMore.setText(R.string.mine_go_more);

        mineImagerow.setItems(items, listener);
    }

    @Override
    public void onItemsLoaded(BaseItem[] items) {
        // Passing this view as the listener makes taps on row entries land in onClick.
        setData(items, this);
    }

    @Override
    public void onClick(View v) {
        // A null tag does nothing, not even analytics; a tag of any other type skips navigation
        // but still records the tab's event.
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof VideoItem) {
                // VideoItem types 3 and 5 open subscribed content through MySubscribeAdapter, type
                // 4 opens the DIY preview with the item's video URL and identifier, and any other
                // type opens the detail screen for that single video.
                if (((VideoItem) tag).type == 3) {
                    MySubscribeAdapter.openSubscribed(getContext(), (VideoItem) tag);

                } else if (((VideoItem) tag).type == 4) {
                    DiyMakePreviewActivity.start(getContext(), true, ((VideoItem) tag).videoUrl,
                            false, ((VideoItem) tag).identifier);

                } else if (((VideoItem) tag).type == 5) {
                    MySubscribeAdapter.openSubscribedTopic(getContext(), (VideoItem) tag);

                } else {
                    // videoId must parse as a long; Long.parseLong throws NumberFormatException
                    // otherwise.
                    DetailLauncher.launch(getContext(), new long[]{Long.parseLong(((VideoItem) tag).videoId)}, 0);
                }
            } else if (tag instanceof TopicItem) {
                // The source passed to the list defaults to the generic mine source and is
                // narrowed for the PUBLISH and UPVOTE tabs.
                int source = AnalyticsKeys.SOURCE_MINE;
                if (tab == MineTab.PUBLISH) {
                    source = AnalyticsKeys.SOURCE_MINE_PUBLISH;

                } else if (tab == MineTab.UPVOTE) {
                    source = AnalyticsKeys.SOURCE_MINE_UPVOTE;
                }
                DetailLauncher.launchList(getContext(), new long[]{}, 0, 10, source);

            } else if (tag instanceof EffectInfo) {
                EffectDetailsActivity.start(getContext(), (EffectInfo) tag);
            }

            // One event per tab; DIY uses the overload that takes a string resource id instead of
            // a resolved string.
            if (tab == MineTab.PUBLISH) {
                Analytics.onEvent(getContext(), 30000018, getContext().getResources().getString(R.string.mine_tab_click_publish));
            } else if (tab == MineTab.UPVOTE) {
                Analytics.onEvent(getContext(), 30000017, getContext().getResources().getString(R.string.mine_tab_click_upvote));
            } else if (tab == MineTab.DOWNLOAD) {
                Analytics.onEvent(getContext(), 30000019, getContext().getResources().getString(R.string.mine_tab_click_download));
            } else if (tab == MineTab.EFFECT) {
                Analytics.onEvent(getContext(), 31000016, getContext().getResources().getString(R.string.mine_tab_click_effect));
            } else if (tab == MineTab.DIY) {
                Analytics.onEvent(getContext(), 31100005, R.string.mine_tab_click_diy);
            }
        }
    }

    /**
     * True when the last setData call got no items, which marks the empty state.
     */
    private boolean isImageRowGone() {
        return mineImagerow.getVisibility() == View.GONE;
    }

    private void openDownloads() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Asks the host through the "event_jump_tab" EventBus event to switch to main tab index 1,
     * sub-index 0; jumpToSecondTab does the same with index 2.
     */
    private void jumpToFirstTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        bundle.putInt("sub-index", 0);
        EventBus.getDefault().post("event_jump_tab", bundle);
    }

    private void jumpToSecondTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 2);
        bundle.putInt("sub-index", 0);
        EventBus.getDefault().post("event_jump_tab", bundle);
    }

    /**
     * Empty sections lead somewhere to find content, non-empty ones to the full list. For example,
     * UPVOTE goes to main tab 1 when empty or personal center tab 1 otherwise, EFFECT goes to the
     * effects catalogue or the user's effects, and DIY goes to main tab 2 or the DIY list.
     */
    @OnClick(R.id.tv_mine_more)
    public void onClickMore() {
        switch (tab) {
            case UPVOTE:
                if (isImageRowGone()) {
                    jumpToFirstTab();
                } else {
                    openPersonalCenter(getContext(), 1);
                }
                Analytics.onEvent(getContext(), 30000017, getContext().getResources().getString(R.string.mine_tab_click_upvote_more));
                break;

            case PUBLISH:
                // PUBLISH ignores the row state and needs a login instead; without one, the
                // personal center opens only when the login callback reports code 0. The analytics
                // event below is recorded before login finishes.
                if (LoginManager.getInstance().isLoggedIn()) {
                    openPersonalCenter(getContext(), 0);
                } else {
                    LoginHelper.login(getContext(), new LoginHelper.LoginCallback(getContext()) {
                        @Override
                        public void onResult(int code, int loginType) {
                            super.onResult(code, loginType);
                            switch (code) {
                                case 0:
                                    openPersonalCenter(MineItemView.this.getContext(), 0);
                                    break;
                            }
                        }
                    });
                }
                Analytics.onEvent(getContext(), 30000018, getContext().getResources().getString(R.string.mine_tab_click_publish_more));
                break;

            case DOWNLOAD:
                if (isImageRowGone()) {
                    jumpToFirstTab();
                } else {
                    openDownloads();
                }
                Analytics.onEvent(getContext(), 30000019, getContext().getResources().getString(R.string.mine_tab_click_download_more));
                break;

            case EFFECT:
                if (isImageRowGone()) {
                    EffectsListActivity.start(getContext());
                } else {
                    MyEffectsActivity.start(getContext());
                }

                Analytics.onEvent(getContext(), 31000016, getContext().getResources().getString(R.string.mine_tab_click_effect_more));
                break;

            case DIY:
                if (isImageRowGone()) {
                    jumpToSecondTab();
                    // DIY records separate events for the empty and non-empty paths, while the
                    // other tabs record one event for both.
                    Analytics.onEvent(getContext(), 31100005, R.string.mine_tab_click_diy_tab);

                } else {
                    MyDiyActivity.start(getContext());
                    Analytics.onEvent(getContext(), 31100005, R.string.mine_tab_click_diy_list);
                }
                break;
        }
    }
}
