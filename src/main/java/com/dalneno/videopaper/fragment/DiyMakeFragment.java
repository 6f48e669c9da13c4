/*
 * Drives the screen where a user picks a template, previews it and turns it into a video. The
 * arguments choose either a single template, given as an object or an id, or a list style; the
 * presenter loads the data, and setTemplate, setTemplateList and onTemplateDataError take the
 * results. Tapping make checks login and VIP status. prepareTemplate then uses the local copy or
 * downloads it, with progress reported through onMakeNowStart, onMakeNowProgress and
 * onMakeNowFinished, which opens the edit panel popup. The panel's preview, make and material
 * actions end in startConvert, and onConvertProgress, onConvertSuccess and onConvertFailure drive
 * the conversion overlay. The flags makeIdle and convertIdle gate keyboard handling and back
 * presses, and editPanelPopup only exists after initToolbar has run.
 */
package com.dalneno.videopaper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.NetworkUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.dialog.ConfirmDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.DiyTemplateListActivity;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeConfig;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;
import com.dalneno.videopaper.activity.diymake.DiyVolumePanelListener;
import com.dalneno.videopaper.activity.diymake.MaterialPickActivity;
import com.dalneno.videopaper.activity.diymake.view.EditPanelPopup;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipChargeEvent;
import com.dalneno.videopaper.base.AppSettings;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcCenterDraw;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.presenter.DiyMakePresenter;
import com.dalneno.videopaper.service.plugin.PluginShareHelper;
import com.dalneno.videopaper.widget.SoftKeyboardWatcher;
import com.dalneno.videopaper.widget.ToolbarHelper;
import com.google.android.exoplayer2.video.VideoListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.plugin.felink.com.lib_core_extend.bus.RxBus;
import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.error.RequestError;

/**
 * The edit panel receives this fragment as its action provider, and the keyboard watcher reports
 * keyboard changes to it.
 */
public class DiyMakeFragment extends BaseFragment implements DiyVolumePanelListener,SoftKeyboardWatcher.KeyboardListener{

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.img_preview_big)
    ImageView staticPicPreviewView;
    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;
    @Bind(R.id.ll_template_list_container)
    View templateListContainer;
    @Bind(R.id.dthl_template_h_list)
    DiyTempHorizontalListView tempHorizontalListView;
    @Bind(R.id.tv_vip_charge_desc)
    TextView vipChargeDescView;
    @Bind(R.id.tv_make)
    ProgressView makeNowView;
    @Bind(R.id.img_play_btn)
    View playBtn;
    @Bind(R.id.img_has_music)
    View imgHasMusic;
    @Bind(R.id.covert_progress_bg)
    View convertProgressBg;
    @Bind(R.id.covert_progress)
    ArcProgress convertProgressBar;

    /**
     * The current template: null until the arguments or the presenter supply one, and replaced
     * when the user picks from the list. refreshPreview and updateVipDesc dereference it without a
     * check.
     */
    private TemplateBean template;
    private EditPanelPopup editPanelPopup;

    /**
     * Set once the mobile-data dialog has opened, so showFlowDialog shows it at most once per
     * fragment instance.
     */
    private boolean flowDialogShown = false;

    /**
     * Set to false by prepareTemplate; onMakeNowFinished and onMakeNowFailed set it back to true.
     * While it is true, keyboard events are ignored.
     */
    private boolean makeIdle = true;
    /**
     * 是否授权用户播放视频
     */
    private boolean userPlayConfirmed = false;
    /**
     * False while a conversion reports progress. consumeBackPress then consumes every back press.
     */
    private boolean convertIdle = true;

    /**
     * cropRequestCode goes to the material picker and makeRequestCode to previewMake;
     * onActivityResult ignores every other code.
     */
    private int cropRequestCode = 100;
    private int makeRequestCode = 200;

    /**
     * Each dismissal resets the panel with false, whereas onDestroyView resets it with true.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            editPanelPopup.resetPanel(false);
        }
    };

    /**
     * Registered on the window's decor view in initToolbar and removed in onDestroyView.
     */
    private SoftKeyboardWatcher keyboardWatcher;
    /**
     * Both bus subscriptions are made in initView and disposed in onDestroyView.
     */
    Disposable vipSubscription;
    Disposable editInfoSubscription;
    /**
     * Sent with every preview and convert request. Both start at 50 and are overwritten by each
     * DiyMakeEditInfo event on the bus.
     */
    private int videoVolume = 50;
    private int musicVolume = 50;
    /**
     * Set on the shared player before each play.
     */
    private String playTag = "diy_make_play";

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    /**
     * Every cast to DiyMakePresenter in this class receives whatever this returns.
     */
    protected DiyMakePresenter createPresenter() {
        return new DiyMakePresenter();
    }

    @Override
    protected View createContentView() {
        View view  = View.inflate(getActivity(), R.layout.diy_make_fragment, null);
        // Fills every @Bind field from the new view; each view field used below depends on this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        // A template passed directly is previewed with changeTemp false, so no video starts here;
        // startPreview in onResume plays it.
        template = getArguments().getParcelable("extra_data");
        if (template != null) {
            refreshPreview(false);
            Log.e("pdw", "initChildView");
        }

        logPageView(viewGroup);

        //监听购买vip事件
        vipSubscription = RxBus.getInstance().toObservable(VipChargeEvent.class).subscribe(new Consumer<VipChargeEvent>() {
            @Override
            public void accept(VipChargeEvent vipEvent) throws Exception {
                // An event can arrive after the fragment is detached or before any template
                // exists; both are skipped because updateVipDesc dereferences template.
                if (isAdded() && template != null) {
                    updateVipDesc();
                }
            }
        });

        //监听模板修改信息事件
        editInfoSubscription = RxBus.getInstance().toObservable(DiyMakeEditInfo.class).subscribe(new Consumer<DiyMakeEditInfo>() {
            @Override
            public void accept(DiyMakeEditInfo info) throws Exception {
                if (isAdded() && template != null) {
                    // These values go out with the next preview or convert request, not
                    // immediately.
                    videoVolume = info.videoVolume;
                    musicVolume = info.musicVolume;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // An id takes precedence over a list style. With neither, nothing is loaded and the screen
        // shows only a template passed in extra_data.
        int uiStyle = getArguments().getInt("extra_type", -1);
        String tempId = getArguments().getString("extra_temp_id", "");
        if (!TextUtils.isEmpty(tempId)) {
            ((DiyMakePresenter) presenter).loadTemplateById(getActivity(), tempId, uiStyle);
        } else if (uiStyle != -1) {
            ((DiyMakePresenter) presenter).loadTemplateList(getActivity(), uiStyle);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // initToolbar also creates editPanelPopup and the keyboard watcher, so panel and keyboard
        // callbacks depend on this having run.
        initToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The preview's grandparent is the anchor whose height sets the preview size; it is
            // measured again each time the fragment becomes visible.
            View anchor = (View) staticPicPreviewView.getParent().getParent();
            adjustPreviewSize(anchor);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that initToolbar added; otherwise the window's observer would keep
        // the watcher, and through it this fragment.
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(keyboardWatcher);
        if (vipSubscription != null && !vipSubscription.isDisposed()) {
            vipSubscription.dispose();
        }

        if (editInfoSubscription != null && !editInfoSubscription.isDisposed()) {
            editInfoSubscription.dispose();
        }

        // editPanelPopup is null if initToolbar never ran.
        if (editPanelPopup != null) {
            editPanelPopup.dismiss();
            editPanelPopup.resetPanel(true);
        }
    }

    public void setTemplate(TemplateBean template) {
        // A null template is ignored, so the earlier one stays.
        if (template == null)
            return;

        this.template = template;
        // changeTemp true starts playback right away for video templates.
        refreshPreview(true);
    }

    public void setTemplateList(final ArrayList<TemplateBean> templates) {
        // The list container becomes visible only in list mode, when this method is called.
        templateListContainer.setVisibility(View.VISIBLE);
        tempHorizontalListView.setTempList(templates, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateBean template = (TemplateBean) v.getTag();
                // This is a reference comparison, so tapping the template that is already current
                // does nothing.
                if (DiyMakeFragment.this.template != template) {
                    DiyMakeFragment.this.template = template;
                    refreshPreview(true);
                    Analytics.onEvent(getActivity(), 30000115,
                            R.string.diy_make_sumarry_s_pick_temp);
                }
            }
        });
        // After 200 ms the first entry becomes current and selected. The list must hold at least
        // one template, or get(0) throws.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                DiyMakeFragment.this.template = templates.get(0);
                refreshPreview(true);
                tempHorizontalListView.selectItem(0);
            }
        }, 200);
    }

    public void onTemplateDataError(RequestError err) {
        // Only a failed load by id is fatal, and it closes the activity; a failed list load leaves
        // the screen open.
        String tempId = getArguments().getString("extra_temp_id", "");
        if (!TextUtils.isEmpty(tempId)) {
            ToastUtil.show(getActivity(), R.string.diy_make_data_error);
            getActivity().finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts a video preview; static templates need nothing here.
        startPreview();
        Log.e("pdw", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    private void startPreview() {
        if (template != null && template.isVideoTemplate()) {
            playVideo(template.videoUrl);
        }
    }

    private void stopPreview() {
        if (template != null && template.isVideoTemplate()) {
            // Both pause and stop are called on the shared player.
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().stop();
        }
    }


    private void refreshPreview(boolean changeTemp) {
        // Precondition: template is non-null. The still image is shown in both branches; for video
        // it holds a placeholder until onRenderedFirstFrame hides it.
        staticPicPreviewView.setVisibility(View.VISIBLE);
        if (template.isStaticTemplate()) {
            imgHasMusic.setVisibility(View.GONE);
            // Stops any video left over from an earlier video template before the cover is shown.
            VideoPlayerManager.getInstance().stop();
            playerView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(template.coverUrl, staticPicPreviewView,
                    DisplayOptions.DIY_MAKE_ITEM_OPTIONS);
        } else if (template.isVideoTemplate()) {
            if (template.hasMusic) {
                imgHasMusic.setVisibility(View.VISIBLE);
            } else {
                imgHasMusic.setVisibility(View.GONE);
            }
            playerView.setVisibility(View.VISIBLE);
            staticPicPreviewView.setImageResource(R.drawable.ic_loading_placehold);
            // With changeTemp false, playback is left to onResume.
            if (changeTemp == true)
                playVideo(template.videoUrl);
        }
        updateVipDesc();
    }

    /**
     * 显示用户购买Vip提示
     */
    private void updateVipDesc() {
        // The text is shown only when the arguments named a template; in list mode it is hidden.
        if (hasTemplateArgs()) {
            if (template.vipOnly) {
                // Both a login and the VIP flag are needed for the is-VIP text.
                if (LoginManager.getInstance().isLoggedIn() &&
                        AppSettings.getInstance().isVip()) {
                    vipChargeDescView.setText(R.string.vip_charge_desc_when_is_vip);
                } else {
                    String desc = getString(R.string.vip_charge_desc);
                    SpannableString ss = new SpannableString(desc);
                    // The first four characters of the message are coloured and made clickable, so
                    // the string must be at least four characters long.
                    ss.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.diy_make_btn_bg)),
                            0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Analytics.onEvent(AppContext.getContext(), 30000114,
                                    R.string.diy_make_sumarry_click_open_vip);
                            VipChargeActivity.start(getActivity());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Keeps the link free of an underline; its only styling is the colour
                            // span.
                            ds.setUnderlineText(false);
                        }
                    }, 0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vipChargeDescView.setText(ss);
                    // Without LinkMovementMethod the ClickableSpan never receives taps.
                    vipChargeDescView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                vipChargeDescView.setText(R.string.diy_make_trial_temp_desc);
            }
            vipChargeDescView.setVisibility(View.VISIBLE);
        } else {
            vipChargeDescView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.more_btn, R.id.tv_make, R.id.img_play_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_make:
                // The click is logged before the null check, so taps with no template are counted
                // too.
                logMakeClick(v.getContext());
                if (template == null) {
                    ToastUtil.show(getActivity(), R.string.diy_make_template_null);
                    return;
                }

                // Every template needs a login, and VIP-only ones also need the VIP flag. A
                // logged-in user without VIP is sent to the charge screen instead.
                boolean loggedIn = LoginManager.getInstance().isLoggedIn();
                if (template.vipOnly) {
                    if (!loggedIn) {
                        //跳转到登录界面
                        LoginHelper.login(getActivity(),
                                new LoginHelper.DefaultLoginListener(getActivity()));
                        return;
                    }

                    if (!AppSettings.getInstance().isVip()) {
                        ToastUtil.show(getActivity(), R.string.diy_make_vip_charge_first);
                        VipChargeActivity.start(getActivity());
                        return;
                    }

                    prepareTemplate();
                } else {
                    if (!loggedIn) {
                        LoginHelper.login(getActivity(),
                                new LoginHelper.DefaultLoginListener(getActivity()));
                        return;
                    }

                    prepareTemplate();
                }
                break;

            case R.id.img_play_btn:
                // A tap on this button counts as consent, so later first frames on mobile data no
                // longer stop playback.
                userPlayConfirmed = true;
                startPreview();
                break;

            case R.id.more_btn:
                openMoreTemplates();
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    //          SoftKeyboardWatcher.KeyboardListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onKeyboardStateChanged(boolean keyboardShown, int x, int y) {
        Log.e("pdw", "x,y->"+x+","+y);
        // Ignored while no make is in progress or while the conversion overlay is visible. Without
        // the keyboard the panel is shown at 0,0.
        if (makeIdle || convertProgressBg.getVisibility() == View.VISIBLE)
            return;
        if (keyboardShown) {
            editPanelPopup.showAt(toolbar, x, y);
        } else {
            editPanelPopup.showAt(toolbar, 0, 0);
        }
    }

    /**
     * Restores the idle state that onMakeNowFinished also restores: makeIdle true, list unlocked,
     * button enabled and at 100 with the make label.
     */
    public void onMakeNowFailed(int errorCode, Exception err) {
        Log.e("pdw", "template makeNow failed:"+err.getLocalizedMessage());
        ToastUtil.show(getActivity(), "下载模板时出现了点问题");
        tempHorizontalListView.setLocked(false);
        makeIdle = true;
        makeNowView.setEnabled(true);
        makeNowView.setProgress(100, getString(R.string.diy_make_now));
    }

    public void onMakeNowProgress(long transferred, long totalSize, String speed) {
        Log.e("pdw", "makeNow progress:"+transferred*1f/totalSize);
        // The button redraws only on callbacks 0, 30, 60 and so on, and on the final one where
        // transferred equals totalSize.
        if (progressTick++ % 30 == 0 || transferred == totalSize) {
            makeNowView.setProgress(percentOf(transferred, totalSize),
                    getString(R.string.save_downloading));
        }
    }

    /**
     * Callback counter for the throttling above; onMakeNowStart resets it to 0.
     */
    private int progressTick = 0;
    public void onMakeNowFinished(TemplateBean template) {
        Log.e("pdw", "template has makeNow and unzip:"+template.localPath);
        makeIdle = true;
        tempHorizontalListView.setLocked(false);
        makeNowView.setEnabled(true);
        makeNowView.setProgress(100, getString(R.string.diy_make_now));

        // The readiness check uses the fragment's current template, but the danmu texts come from
        // the template passed in. The panel opens only if the current template is ready.
        if (((DiyMakePresenter) presenter).isTemplateReady(this.template)) {  //模板已经更新了
            if (template.hasDanmuTexts()) {
                editPanelPopup.addDanmuTexts(template.getDanmuTexts());
            }
            editPanelPopup.showAt(toolbar,0,0);
        }
        // The event is logged whether or not the panel opened.
        Analytics.onEvent(getActivity(), 30000116,
                R.string.diy_make_edit_panel_pv);
    }

    /**
     * percent is expected to be an integer. A non-numeric value leaves the bar unchanged, but
     * convertIdle still becomes false.
     */
    public void onConvertProgress(String percent) {
        convertIdle = false;
        try {
            int progress = Integer.parseInt(percent);
            convertProgressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConvertSuccess(String resultPath) {
        // Hiding the overlay also lets onKeyboardStateChanged act again, provided makeIdle is
        // true.
        convertIdle = true;
        convertProgressBg.setVisibility(View.GONE);
        Log.e("pdw", "video path:"+resultPath);
        ToastUtil.show(getActivity(), R.string.diy_make_success);
        //预览
        String tempId;
        // Falls back to the id in the arguments when no template is set; that value is null if the
        // key is absent.
        if (template != null) {
            tempId = template.id+"";
        } else {
            tempId = getArguments().getString("extra_temp_id");
        }
        DiyMakePreviewActivity.start(getActivity(), true, resultPath, true,
                tempId);
    }

    public void onConvertFailure(RequestError err) {
        // Same reset as on success, but no preview opens.
        convertIdle = true;
        convertProgressBg.setVisibility(View.GONE);
        ToastUtil.show(getActivity(), R.string.diy_make_failure);
    }

    public void onMakeNowStart(String tid) {
        // Resetting the counter makes the first progress callback redraw.
        progressTick = 0;
        makeNowView.setEnabled(false);
        makeNowView.setProgress(0, getString(R.string.diy_make_begin_download));
    }

    @Override
    public void onPreview(boolean showVolumePanel) {
        Analytics.onEvent(getActivity(), 30000116,
                R.string.diy_make_edit_panel_preview);
        // Nothing is sent without materials; the user is only told to add some.
        if (!editPanelPopup.getEditInfo().hasMaterials()) {
            ToastUtil.show(getActivity(), R.string.diy_make_add_materials_label);
        } else {
            DiyMakeEditInfo info = editPanelPopup.getTextInput().toEditInfo();
            // The volumes come from the last DiyMakeEditInfo event, not from the panel's own info.
            info.videoVolume = videoVolume;
            info.musicVolume = musicVolume;
            ((DiyMakePresenter) presenter).previewMake(getActivity(), template, info, showVolumePanel, makeRequestCode);
        }
    }

    /**
     * The panel's make button starts conversion.
     */
    @Override
    public void onMake() {
        startConvert();
    }

    @Override
    public void onSelectMaterial() {
        Analytics.onEvent(getActivity(), 30000116,
                R.string.diy_make_edit_panel_select);
        // The picker's result comes back under cropRequestCode and is handled in onActivityResult.
        MaterialPickActivity.start(this, cropRequestCode);
    }

    /**
     * Uses the same material check as onPreview. The panel is dismissed and the overlay shown
     * before conversion starts, then the shared player is paused and stopped so no preview plays
     * during conversion.
     */
    private void startConvert() {
        Analytics.onEvent(getActivity(), 30000116,
                R.string.diy_make_edit_panel_make);
        if (!editPanelPopup.getEditInfo().hasMaterials()) {
            ToastUtil.show(getActivity(), R.string.diy_make_add_materials_label);
        } else {
            DiyMakeEditInfo info = editPanelPopup.getTextInput().toEditInfo();
            info.musicVolume = musicVolume;
            info.videoVolume = videoVolume;
            editPanelPopup.dismiss();
            convertProgressBg.setVisibility(View.VISIBLE);
            ((DiyMakePresenter) presenter).convertVideo(getActivity(), template, info);
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().stop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's two codes with an OK result are handled.
        if (requestCode != cropRequestCode && requestCode != makeRequestCode)
            return;
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == cropRequestCode) {
            CropResult result = data.getParcelableExtra(DiyCropActivity.CROP_IMAGE_EXTRA_RESULT);
            // A crop result without a path leaves the panel unchanged; the template's hasMusic
            // flag is passed along with it.
            if (result.path != null) {
                editPanelPopup.setMaterial(result, template.hasMusic);
            }
        } else if (requestCode == makeRequestCode) {
            // An OK result from the preview flow starts conversion directly, just like the panel's
            // make action.
            startConvert();
        }
    }

    /**
     * Reports the same flag that consumeBackPress checks; it is false while a conversion reports
     * progress.
     */
    public boolean isConvertIdle() {
        return convertIdle;
    }

    //----------------------------------------------------------------------------------------------
    //                                        工具方法                                               .
    //----------------------------------------------------------------------------------------------

    private void prepareTemplate() {
        // makeIdle becomes false before either branch, so keyboard events reach the panel from
        // here on. A ready template skips the download; otherwise the list is locked until the
        // download finishes or fails.
        boolean templateReady = ((DiyMakePresenter) presenter).isTemplateReady(template);
        makeIdle = false;
        if (templateReady) {  //模板已经更新了
            ((DiyMakePresenter) presenter).useLocalTemplate(template);
        } else {         //检查模板并下载
            try {
                tempHorizontalListView.setLocked(true);
                ((DiyMakePresenter) presenter).downloadTemplate(getActivity(),template);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("pdw", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Called from onActivityCreated. Besides setting up the toolbar, it creates the edit panel and
     * the keyboard watcher and sizes the preview, so it must run before any panel or keyboard
     * callback.
     */
    private void initToolbar() {
        ToolbarHelper.setTitle(toolbar, getString(R.string.diy_make_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button acts like back: it closes an open panel or is swallowed
                // during conversion, and only otherwise finishes the activity.
                if (!consumeBackPress()) {
                    getActivity().finish();
                }
            }
        });
        //去掉toolbar下的分割线
        toolbarSeparator.setVisibility(View.GONE);
        editPanelPopup = new EditPanelPopup(getActivity(), dismissListener);
        // This fragment is passed to the panel as its action provider.
        editPanelPopup.setActionProvider(this);

        //监听键盘的出现与消失
        keyboardWatcher = new SoftKeyboardWatcher(getActivity(), this);
        //添加布局监听
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardWatcher);

        //调整预览窗口的尺寸
        adjustPreviewSize((View) staticPicPreviewView.getParent().getParent());

        int makeBgColor = getResources().getColor(R.color.diy_make_btn_bg);
        makeNowView.setColor(makeBgColor, makeBgColor, Color.WHITE);
        // Progress 100 with the make label is the idle look that onMakeNowFailed and
        // onMakeNowFinished restore.
        makeNowView.setProgress(100, getString(R.string.diy_make_now));
        convertProgressBar.setOnCenterDraw(new ArcCenterDraw(Color.WHITE, 50));
    }

    private int percentOf(long transferred, long total) {
        // The float math truncates toward zero: 512 of 2048 gives 0.25 times 100, which is 25.
        // With total 0 and transferred 0 the result is NaN, which casts to 0.
        return (int) (transferred * 1.0f / total * 100);
    }

    /**
     * Diy制作预览
     *
     * @param path
     */
    private void playVideo(String path) {
        // The play button is hidden here; onRenderedFirstFrame shows it again if it stops
        // playback.
        playBtn.setVisibility(View.GONE);
        // Stopping first clears whatever the shared player was playing before the tag and the new
        // source are set.
        VideoPlayerManager.getInstance().stop();
        VideoPlayerManager.getInstance().setTag(playTag);
        VideoPlayerManager.getInstance().play(path, playerView, true, false);
        VideoPlayerManager.getInstance().setMute(false);
        // The listener is replaced on every play, so only the latest preview reacts to its first
        // frame.
        VideoPlayerManager.getInstance().setVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.e("pdw", "onSizeChange");
            }

            @Override
            public void onRenderedFirstFrame() {
                staticPicPreviewView.setVisibility(View.INVISIBLE);
                // showFlowDialog runs first and opens the dialog at most once. After that, mobile
                // data without consent stops playback and leaves the play button for the user; on
                // Wi-Fi playback continues.
                if (showFlowDialog() || (isMobileNetwork() && !userPlayConfirmed)) {
                    stopPreview();
                    playBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Returns true when back was handled: always while converting, and when idle only if an open
     * panel was dismissed. For example, idle with the panel closed returns false, so the
     * navigation handler finishes the activity.
     */
    public boolean consumeBackPress() {
        //检查编辑板是否显示
        boolean consumed = true;
        if (convertIdle) {
            if (editPanelPopup.isShowing()) {
                editPanelPopup.dismiss();
            } else {
                consumed = false;
            }
        }

        return consumed;
    }

    /**
     * 预览界面高度取锚点视图的高度，宽为高的9/16
     */
    private void adjustPreviewSize(final View anchor) {
        // Waits for the next layout so the anchor has a height, then removes itself, so each call
        // resizes only once.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = anchor.getHeight();
                // The cast truncates the scaled height toward zero.
                int width = (int) (height * DiyMakeConfig.SCALE);
                //设置预览窗口的尺寸
                Log.e("pdw", "hidden,width, height:"+width+","+height);
                ViewGroup.LayoutParams lp = staticPicPreviewView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                staticPicPreviewView.setLayoutParams(lp);
                lp = playerView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                playerView.setLayoutParams(lp);
            }
        });
    }

    /**
     * 是否正在使用流量网络
     */
    private boolean isMobileNetwork() {
        // With no network this returns false, so being offline does not count as mobile data.
        return NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isWifi(getActivity());
    }

    /**
     * 流量网络提醒弹窗
     *
     * @return 是否显示了弹窗
     */
    private boolean showFlowDialog() {
        boolean shown = false;
        // Returns true only on the call that opens the dialog.
        if (!flowDialogShown && isMobileNetwork()) {
            shown = true;
            final ConfirmDialog flowDialog = new ConfirmDialog(getActivity(),
                    getActivity().getString(R.string.video_detail_donsum_flow_dialog),
                    null, getActivity().getString(R.string.video_detail_wifi_play_dialog_cancle),
                    getActivity().getString(R.string.video_detail_donsum_flow_dialog_submit));
            flowDialog.show();
            flowDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm(View v) {
                    // Confirming restarts the preview and records consent; cancelling does
                    // nothing, and the play button remains.
                    startPreview();
                    userPlayConfirmed = true;
                }

                @Override
                public void onCancel(View v) {
                }
            });
            flowDialogShown = true;
        }
        return shown;
    }

    //----------------------------------------------------------------------------------------------
    //          日志上报
    //----------------------------------------------------------------------------------------------

    private void logPageView(ViewGroup viewGroup) {
        // The single-template screen and the list screen log separate events.
        if (hasTemplateArgs()) {
            Analytics.onEvent(viewGroup.getContext(), 30000114,
                    R.string.diy_make_sumarry_pv);
        } else {
            Analytics.onEvent(viewGroup.getContext(), 30000115,
                    R.string.diy_make_sumarry_s_pv);
        }
    }

    private void logMakeClick(Context context) {
        if (hasTemplateArgs()) {
            Analytics.onEvent(context, 30000114,
                    R.string.diy_make_sumarry_make_btn);
        } else {
            Analytics.onEvent(context, 30000115,
                    R.string.diy_make_sumarry_s_make_btn);
        }
    }

    private boolean hasTemplateArgs() {
        // True if either key is present, even when its value is empty.
        return getArguments().containsKey("extra_temp_id") ||
                getArguments().containsKey("extra_data");
    }

    private void openMoreTemplates() {
        int style = getArguments().getInt("extra_type", -1);
        // Style 80028 maps to diy_static_template and 80029 to diy_dynamic_template; any other
        // value, including the default -1, maps to diy_hot_template.
        String client = style == 80028 ? "diy_static_template"
                :(style == 80029 ? "diy_dynamic_template"
                :"diy_hot_template");
        DiyTemplateListActivity.start(getActivity(), client);
        Analytics.onEvent(getActivity(), 30000115,
                R.string.diy_make_sumarry_s_more_temp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.template_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs a template, so without one the item falls through to the superclass.
        if (template == null)
            return super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_template_share) {
            Analytics.onEvent(AppContext.getContext(),
                    30000114,
                    R.string.diy_make_sumarry_share);
            // The template id is sent as a string.
            PluginShareHelper.share(getActivity().getApplicationContext(), 3, "",
                    template.title, "",
                    template.id +"");
        }
        return super.onOptionsItemSelected(item);
    }
}
