/*
 * Shows one topic: a collapsing header with the topic picture, title, participant and play counts
 * and description, above two tabbed lists (hottest and newest) in a ViewPager, plus a record
 * button. onCreate reads the tag id, name and source type from the intent, builds the two
 * fragments and starts a background load of the topic; if the tag id is empty it finishes instead
 * and skips all view setup. When the topic arrives, UI-thread runnables fill the header, and the
 * record button with its one-time tip bubble appears only while the current time lies inside the
 * topic's start and end window. Scrolling the app bar switches icon styles, the toolbar title and
 * the scrim, and it allows pull-to-refresh only when the header is fully expanded; a refresh
 * reloads the fragment on the current page. Tapping record first queries the user's status on a
 * worker thread and, unless the returned status carries flag 8, stores the topic in AppSettings
 * and opens StartRecordActivity.
 */
package com.dalneno.videopaper.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.bean.TopicBean;
import com.dalneno.corelib.net.response.ListResponse;
import com.dalneno.corelib.time.DateUtil;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.corelib.util.IntentUtil;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.util.prefs.FlagStore;
import com.dalneno.corelib.widget.ReadMoreTextView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.base.AppSettings;
import com.dalneno.videopaper.bean.UserStatus;
import com.dalneno.videopaper.callback.LoadCallback;
import com.dalneno.videopaper.callback.ResultCallback;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.fragment.HottestFragment;
import com.dalneno.videopaper.fragment.NewestFragment;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.net.TopicApi;
import com.dalneno.videopaper.net.TopicDataSource;
import com.dalneno.videopaper.service.plugin.ShareHelper;
import com.dalneno.videopaper.viewexplosion.ExplosionField;
import com.dalneno.videopaper.viewexplosion.factory.ExplodeParticleFactory;
import com.dalneno.videopaper.widget.ToolbarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * 话题详情页面
 */

public class TopicListActivity extends BaseActivity {

    public static final String INTENT_TAG_TOPIC_NAME = "TOPIC_NAME";
    /**
     * These are the intent extra keys read in initFragments. start() fills only the id and the
     * name, so EXTRA_FROM_TYPE falls back to 10 for activities launched through it.
     */
    public static final String EXTRA_TAG_NAME = "extra_tag_name";
    public static final String EXTRA_TAG_ID = "extra_tag_id";
    public static final String EXTRA_FROM_TYPE = "extra_from_type";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_content_rl)
    RelativeLayout toolbarContentRl;
    @Bind(R.id.enhance_tab_layout)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.topic_tablayout_tv)
    TextView mTabLayoutTv;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.activity_topic_release)
    ImageView releaseIv;
    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.activity_topic_release_tip)
    ImageView releaseTipIv;
    @Bind(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.toolbar_rl)
    RelativeLayout toolbarRl;
    @Bind(R.id.toolbar_share)
    ImageView toolbarShare;
    @Bind(R.id.toolbar_back)
    ImageView toolbarBack;
    @Bind(R.id.picurl)
    ImageView picUrlIv;
    @Bind(R.id.picurl_flag)
    ImageView picurlFlag;
    @Bind(R.id.topic_title)
    TextView topic_title;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.res_user_num)
    TextView resUserNum;
    @Bind(R.id.play_num)
    TextView playNum;
    @Bind(R.id.topic_des)
    ReadMoreTextView topicDesc;
    @Bind(R.id.topic_detail_rl)
    RelativeLayout topicDetailRl;
    @Bind(R.id.topic_detail_ll)
    LinearLayout topicDetailLL;
    @Bind(R.id.toolbar_back_rl)
    RelativeLayout topicBackRl;
    @Bind(R.id.toolbar_share_rl)
    RelativeLayout topicShareRl;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page order matters: index 0 is hottestFragment and index 1 is newestFragment. The tab
     * labels, the pager adapter and the refresh lookup by currentPage all rely on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private HottestFragment hottestFragment;
    private NewestFragment newestFragment;

    // 录制提示气泡的浮动动画
    private AnimatorSet tipAnimatorSet;
    /**
     * This message code is both sent with a delay by showReleaseTip and matched in
     * tipHandler.handleMessage.
     */
    private int tipMessageId = 2000;
    /**
     * The handler is created with the default constructor while the activity is built on the main
     * thread, so it runs there. Three seconds after the tip appears, it hides the bubble and sets
     * the flag that showReleaseTip checks, so later calls keep the bubble hidden.
     */
    private Handler tipHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tipMessageId) {
                releaseTipIv.setVisibility(View.GONE);
                FlagStore.set("tag_first_topic_video_30_tip");
            }
        }
    };

    /**
     * Holds the index of the selected page. onPageSelected updates it and the refresh listener
     * reads it. It starts at 0, matching selectTab(0).
     */
    private int currentPage = 0;
    private String tagName;
    private String tagId;
    private int fromType;
    /**
     * Assigned on a worker thread in loadTopicInfo and read on the main thread by the header
     * runnables and the share click. It stays null until a load succeeds, so a share tap before
     * then does nothing.
     */
    private TopicBean topicInfo;

    /**
     * Only the tag id and name are passed. A null or empty tagId makes the new activity finish
     * itself in initFragments.
     */
    public static void start(Context context, String tagId, String tagName) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        IntentUtil.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // Binding happens first so the view fields are filled before initViews and before the
        // topic loader's posted runnables touch them.
        ButterKnife.bind(this);
        initFragments();
        // 没有话题id时页面已关闭, 不再初始化
        if (!isFinishing()) {
            // This guard is required because initRefresh dereferences hottestFragment and
            // newestFragment, and initFragments creates them only for a non-empty tagId.
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release tip floats forever until the page is gone.
        if (tipAnimatorSet != null) {
            // The set is still null here if showReleaseTip never reached its first-time branch.
            tipAnimatorSet.cancel();
        }
    }

    /**
     * Besides building the fragments, this method reads the intent extras and starts the topic
     * load. finish() only marks the activity as finishing and does not stop onCreate, which is why
     * onCreate checks isFinishing() afterwards.
     */
    private void initFragments() {
        Intent intent = this.getIntent();
        tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        tagId = intent.getStringExtra(EXTRA_TAG_ID);
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 10);
        if (TextUtils.isEmpty(tagId)) {
            finish();
        } else {
            fragments.clear();
            // Both fragments get the same tag id, name and source type. The titles set here become
            // the tab labels in initViews.
            hottestFragment = HottestFragment.newInstance(tagId, tagName, fromType);
            hottestFragment.setTitle("最热");
            newestFragment = NewestFragment.newInstance(tagId, tagName, fromType);
            newestFragment.setTitle("最新");
            fragments.add(hottestFragment);
            fragments.add(newestFragment);

            // The topic loads on a worker thread. The header views are filled later by runnables
            // posted to the UI thread.
            loadTopicInfo(tagId);
        }
    }

    private void initViews() {
        ToolbarHelper.setTitle(toolbar, tagName);
        initRefresh();
        // offset is 0 when the header is fully expanded and falls to -getTotalScrollRange() when
        // it is fully collapsed. Full expansion gets dark icons, white unselected tab text, no
        // scrim and refresh enabled. Full collapse gets light icons, gray tab text, the
        // colorPrimary scrim and a visible title. Anything in between blends by how far the header
        // has scrolled. Refresh is off in every state but full expansion, so a downward drag
        // mid-collapse scrolls the app bar instead.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // distance is the header height minus the toolbar height and scales the
                // intermediate state. If the two heights are equal, distance is 0 and the float
                // division at alphaPercent gives Infinity for any non-zero offset, so both
                // thresholds count as passed.
                int distance = topicDetailRl.getHeight()
                        - toolbarRl.getHeight();
                // Despite its name, this holds the absolute scroll offset in pixels, not an alpha
                // value.
                int alpha = Math.abs(offset);
                if (offset == 0) { // 展开状态
                    toolbarTitle.setVisibility(View.GONE);
                    toolbarShare.setBackgroundResource(R.drawable.activity_topic_share_dark);
                    toolbarBack.setBackgroundResource(R.drawable.activity_topic_back_dark);
                    mTabLayout.setUnSelectColor(1, getResources().getColor(R.color.white));
                    collapsingToolbarLayout.setContentScrim(null);
                    setRefreshEnabled(true);
                } else if (Math.abs(offset) >= appBarLayout
                        .getTotalScrollRange()) { // 折叠状态, 显示标题
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarShare.setBackgroundResource(R.drawable.activity_topic_share);
                    toolbarBack.setBackgroundResource(R.drawable.activity_topic_back);
                    mTabLayout.setUnSelectColor(1, getResources().getColor(R.color.topic_tablayout_gray));
                    collapsingToolbarLayout
                            .setContentScrimResource(R.color.colorPrimary);
                    setRefreshEnabled(false);
                } else {
                    // 中间状态
                    toolbarTitle.setVisibility(View.GONE);
                    setRefreshEnabled(false);
                    // Example: header 600 px and toolbar 200 px give distance 400. An offset of
                    // -250 gives 0.625, which is above 0.5, so the icons turn light and the
                    // unselected tab turns gray. It is not above 0.9, so the title stays hidden
                    // and the scrim is cleared.
                    float alphaPercent = alpha * 1.0f / distance;
                    try {
                        if (alphaPercent > 0.5) {
                            toolbarShare.setBackgroundResource(R.drawable.activity_topic_share);
                            toolbarBack.setBackgroundResource(R.drawable.activity_topic_back);
                            mTabLayout.setUnSelectColor(1, getResources().getColor(R.color.topic_tablayout_gray));
                        } else {
                            toolbarShare.setBackgroundResource(R.drawable.activity_topic_share_dark);
                            toolbarBack.setBackgroundResource(R.drawable.activity_topic_back_dark);
                            mTabLayout.setUnSelectColor(1, getResources().getColor(R.color.white));
                        }

                        if (alphaPercent > 0.9) {
                            toolbarTitle.setVisibility(View.VISIBLE);
                            collapsingToolbarLayout
                                    .setContentScrimResource(R.color.colorPrimary);
                        } else {
                            toolbarTitle.setVisibility(View.GONE);
                            collapsingToolbarLayout.setContentScrim(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The title starts hidden before the first offset callback arrives.
        toolbarTitle.setVisibility(View.GONE);

        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This is the only place currentPage changes. onPageScrolled just delegates to the
                // base class.
                currentPage = position;
            }
        });

        // The record button and its tip start hidden. The topic loader reveals them only when the
        // topic is inside its release window.
        releaseIv.setVisibility(View.GONE);
        releaseTipIv.setVisibility(View.GONE);

        // One tab is added per fragment, in list order, using the titles set in initFragments.
        int fragmentCount = fragments.size();
        for (int i = 0; i < fragmentCount; i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(fragment.getTitle().toString());
        }

        MainPageAdapter adapter = new MainPageAdapter(getFragmentManager(),
                fragments);
        mViewPager.setAdapter(adapter);

        // ViewPager滑动时同步TabLayout指示器
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        // Selects the first tab, the hottest list, in line with the initial value of currentPage.
        mTabLayout.selectTab(0);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    default:
                        break;
                }
            }
        });

        // This listener runs once after the first layout pass, when the tab strip and toolbar
        // content have real heights. It removes itself first so that its own layout changes do not
        // trigger it again.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tabLayoutHeight = mTabLayout.getHeight();
                int toolbarContentHeight = toolbarContentRl.getHeight();
                // The toolbar height is the tab strip plus the toolbar content plus 15 dp.
                // Example: a 120 px tab strip and 150 px of content at density 3 give 120 + 150 +
                // 45 = 315 px.
                int toolbarHeight = tabLayoutHeight + toolbarContentHeight + DensityUtils.dip2px(
                        getApplicationContext(), 15);
                Toolbar.LayoutParams toolbarParams = (Toolbar.LayoutParams) toolbarRl
                        .getLayoutParams();
                toolbarParams.height = toolbarHeight;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 透明状态栏的高度
                    // The 25 dp is applied as top padding inside the height computed above. On
                    // these versions the content area therefore shrinks by that much; the toolbar
                    // does not grow.
                    toolbarRl.setPadding(
                            0,
                            DensityUtils.dip2px(getApplicationContext(),
                                    25), 0, 0);
                }
                toolbarRl.setLayoutParams(toolbarParams);

                LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) mTabLayoutTv
                        .getLayoutParams();
                // The tab label view is made 5 dp taller than the measured tab strip.
                tabLayoutParams.height = tabLayoutHeight + DensityUtils
                        .dip2px(getApplicationContext(), 5);
                mTabLayoutTv.setLayoutParams(tabLayoutParams);

                RelativeLayout.LayoutParams topicDetailLLParams = (RelativeLayout.LayoutParams) topicDetailLL
                        .getLayoutParams();
                // The detail block is pushed down by half the toolbar content height.
                topicDetailLLParams.topMargin = toolbarContentHeight / 2;
                topicDetailLLParams.addRule(RelativeLayout.RIGHT_OF);
                topicDetailLL.setLayoutParams(topicDetailLLParams);
            }
        });
    }

    /**
     * Refresh starts disabled; the offset listener turns it on once the app bar reports full
     * expansion. Both fragments are handed the same SwipeRefreshLayout.
     */
    private void initRefresh() {
        setRefreshEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // Only the fragment on the current page reloads, and the instanceof checks
                    // pick which field to call. Any exception, such as currentPage falling outside
                    // the list, is only printed.
                    BaseFragment baseFragment = fragments.get(currentPage);
                    if (baseFragment instanceof HottestFragment && hottestFragment != null) {
                        hottestFragment.refresh();
                    } else if (baseFragment instanceof NewestFragment && newestFragment != null) {
                        newestFragment.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both fragments must already exist here, or these calls throw NullPointerException.
        hottestFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        newestFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    private void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    @OnClick({R.id.toolbar_back_rl, R.id.toolbar_share_rl,
            R.id.activity_topic_release})
    public void onViewClicked(View view) {
        // Dispatch is by view id: back, share or release. The back case falls back to finish() if
        // onBackPressed throws.
        switch (view.getId()) {
            case R.id.toolbar_back_rl:
                try {
                    this.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.toolbar_share_rl:
                // Share works only after the topic has loaded. The numeric topic id is turned into
                // a string by concatenation, and exceptions from the share call are only printed.
                if (topicInfo != null) {
                    try {
                        String token = LoginManager.getInstance().getToken();
                        ShareHelper.share(
                                getApplicationContext(), 1,
                                topicInfo.description,
                                topicInfo.picUrl,
                                token,
                                topicInfo.id + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.activity_topic_release:
                // The release tap first checks the user's status. If the first returned item has
                // flag 8, recording is refused with a toast. A null result, which comes from an
                // empty item list, counts as allowed.
                checkReleasePermission(new ResultCallback<UserStatus>() {
                    @Override
                    public void onSuccess(UserStatus result) {
                        super.onSuccess(result);
                        boolean forbidReleaseVideo = result != null
                                && result.hasFlag(8);
                        if (forbidReleaseVideo) {
                            ToastUtil.show(
                                    AppContext.getAppContext(),
                                    "您已被禁言，暂时无法使用该功能");
                        } else {
                            // The topic name and id are stored in the AppSettings singleton before
                            // the recorder screen is started from the application context.
                            AppSettings.getInstance()
                                    .setTopicName(tagName);
                            AppSettings.getInstance()
                                    .setTopicId(tagId);

                            StartRecordActivity.start(
                                    getApplicationContext(),
                                    5);
                        }
                    }

                    // A failed status query gets no handling beyond the base callback, so the user
                    // sees no message here.
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This static is reset to 0 each time the page returns to the foreground.
        RecorderActivity.sourceType = 0;
    }

    /**
     * Set when a status query starts and cleared 1200 ms after its result is delivered. While it
     * is set, new calls return without invoking the callback at all.
     */
    private volatile boolean isLoading = false;

    public void checkReleasePermission(
            final LoadCallback<UserStatus> callback) {
        if (callback == null) {
            return;
        }

        if (!isLoading) {
            isLoading = true;
            callback.onStart();
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // On a worker thread, TopicApi is asked for the user's status, passing code 8
                    // and the logged-in user id as a string.
                    final ListResponse<UserStatus> response = TopicApi
                            .queryUserStatus(8,
                                    LoginManager.getInstance().getUserId(
                                            AppContext.getContext())
                                            + "");
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A success with an empty item list delivers null. Any failure
                            // delivers the server status code, or -1 when no response came back.
                            if (response != null && response.getStatus().isSuccess()) {
                                UserStatus status = null;
                                if (!response.items.isEmpty()) {
                                    status = response.items.get(0);
                                }
                                if (callback != null) {
                                    callback.onSuccess(status);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(response == null ? -1
                                            : response.getStatus().getCode());
                                }
                            }
                            // The 1200 ms delay keeps the guard up after the result arrives, so a
                            // second tap within that window is ignored even though the first query
                            // has finished.
                            AppContext.runOnUiThreadDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    isLoading = false;
                                }
                            }, 1200);
                        }
                    });
                }
            });
        }
    }

    private void loadTopicInfo(final String tagId) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // If loadTopic returns null, nothing is posted: the header keeps its layout
                // defaults and the record button stays hidden.
                topicInfo = TopicDataSource.loadTopic(tagId);
                if (topicInfo != null) {
                    // 当前时间在话题的开始和结束时间内
                    String startTime = topicInfo.startTime;
                    String endTime = topicInfo.endTime;
                    // The release window check runs on the worker thread, comparing the current
                    // time against the parsed start and end times of the topic.
                    final boolean inRelease = DateUtil.isBetween(new Date(),
                            DateUtil.parse(startTime), DateUtil.parse(endTime));
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The record button needs both the release window and API level 18
                                // (JELLY_BEAN_MR2) or higher. The tip is then shown with no start
                                // delay and without forcing.
                                if (inRelease && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    releaseIv.setVisibility(View.VISIBLE);
                                    showReleaseTip(releaseTipIv, 0, false);
                                } else {
                                    releaseIv.setVisibility(View.GONE);
                                }

                                topic_title.setText(tagName);
                                resUserNum.setText(topicInfo.userCount
                                        + "参与");
                                playNum.setText(NumberFormatUtil.format(topicInfo.playCount)
                                        + "播放量");

                                String topicDescString = topicInfo.description;
                                // The two-character sequence backslash-n in the description
                                // becomes a real line break. A null description throws here, and
                                // the catch only prints the exception.
                                topicDesc.setString(topicDescString.replace(
                                        "\\n", "\n"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Picture loading is posted in its own runnable, separate from the
                            // text updates. A failed load hides both the picture and its flag
                            // overlay; a completed load clears the view's background drawable.
                            ImageLoader.getInstance().displayImage(topicInfo.picUrl, picUrlIv,
                                    DisplayOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS,
                                    new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    picUrlIv.setVisibility(View.GONE);
                                    picurlFlag.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    picUrlIv.setBackgroundDrawable(null);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    // 显示录制按钮提示气泡
    private void showReleaseTip(final View targetView, int delayTime,
                                boolean force) {
        // The bubble is shown only while the first-tip flag is unset. The flag is set either by
        // tipHandler three seconds later or by tapping the bubble, and any call after that just
        // hides the bubble.
        try {
            if (!FlagStore.isSet("tag_first_topic_video_30_tip")) {
                releaseTipIv.setVisibility(View.VISIBLE);
                tipHandler.sendEmptyMessageDelayed(tipMessageId, 3000);
                // The animator set is built once per activity and then reused. The translationY
                // values -3, 3, -3 move targetView 3 px up and down around its place once per
                // second, repeating without end until onDestroy cancels the set.
                if (tipAnimatorSet == null) {
                    // 上下浮动动画
                    List<Animator> animatorList = new ArrayList<>();
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                            targetView, "translationY", -3f, 3f, -3f);
                    objectAnimator.setDuration(1000);
                    objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimator.start();
                    animatorList.add(objectAnimator);

                    tipAnimatorSet = new AnimatorSet();
                    tipAnimatorSet.playTogether(animatorList);
                    // delayTime affects only when the set starts; the caller in loadTopicInfo
                    // passes 0.
                    tipAnimatorSet.setStartDelay(delayTime);
                }
                // force cancels the floating instead of starting it; the caller in loadTopicInfo
                // passes false.
                if (force) {
                    tipAnimatorSet.cancel();
                } else {
                    tipAnimatorSet.start();
                    // Tapping the bubble plays the explosion effect on it, sets the flag so the
                    // bubble does not return, and reports an analytics event.
                    final ExplosionField explosionField = new ExplosionField(this, new ExplodeParticleFactory());
                    explosionField.attach(releaseTipIv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            explosionField.explode(v);
                            FlagStore.set("tag_first_topic_video_30_tip");
                            Analytics.onEvent(AppContext.getContext(), 25700003);
                        }
                    });
                }
            } else {
                releaseTipIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
