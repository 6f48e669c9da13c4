/*
 * Shows the VIP purchase page: the user's avatar, name and membership state, a list of charge
 * sets, two pay-method radio buttons and a protocol link, and it starts payment when the charge
 * button is pressed. The presenter from newPresenter is asked for charge sets in initData and,
 * when the user is logged in, for VIP info in onResume. Results come back through showVipInfo,
 * onChargeSetLoaded and the two error methods. onResume and showVipInfo both write the header
 * views. onClick is the single handler for every clickable view and switches on the view id.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.baidu91.account.login.model.UserInfo;
import com.baidu91.account.pay.PayManager;
import com.baidu91.account.pay.callback.PayCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.CommonWebViewActivity;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.view.VipChargeSetView;
import com.dalneno.videopaper.base.AppSettings;
import com.dalneno.videopaper.data.DataResult;
import com.dalneno.videopaper.presenter.VipChargePresenter;
import com.dalneno.videopaper.widget.ToolbarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.error.RequestError;

public class VipChargeFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.img_user_head)
    ImageView userHeadView;
    @Bind(R.id.tv_user_name)
    TextView userNameView;
    @Bind(R.id.tv_login)
    TextView loginView;
    @Bind(R.id.tv_expire_datetime)
    TextView userExpireDatetimeView;
    @Bind(R.id.btn_charge_now)
    TextView chargeNowView;
    @Bind(R.id.tv_charge_protocol_view)
    TextView protocolView;
    @Bind(R.id.vcsv_chargeset_view)
    VipChargeSetView chargeSetView;
    /**
     * Layout behind the header; showVipInfo swaps its background drawable between a member image
     * and a non-member image.
     */
    @Bind(R.id.rl_vip_info_layout)
    View headBackground;


    /**
     * 是否使用微信支付
     */
    @Bind(R.id.rb_webchat_pay)
    RadioButton wechatPay;
    /**
     * 是否使用支付宝
     */
    @Bind(R.id.rb_alipay)
    RadioButton alipay;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Delegates to newPresenter so a subclass can swap the presenter. initData and onResume
        // cast this.presenter to VipChargePresenter, so any replacement must stay that type.
        return newPresenter();
    }

    protected VipChargePresenter newPresenter() {
        return new VipChargePresenter();
    }


    @Override
    protected View createContentView() {
        // The layout is inflated without a parent, so the root's own layout params are not
        // applied. ButterKnife.bind must follow before initView or any callback reads the bound
        // fields.
        View root = View.inflate(getActivity(), R.layout.vip_charge_fragment, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in createContentView because it needs the host activity to install the
        // toolbar as its action bar.
        initToolbar();
    }

    @Override
    protected void initView(ViewGroup rootView) {
        String text = getString(R.string.vip_charge_protocol);
        SpannableString ss = new SpannableString(text);
        // The colour span runs from the first 《 to the end of the string. For example, a
        // 12-character text with 《 at index 5 gets a span over indices 5 to 11. If the string
        // lacks 《, indexOf returns -1 and setSpan throws, so every translation of
        // vip_charge_protocol must contain that character.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#c9a567")), text.indexOf("《"), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range and opens CommonWebViewActivity, passing the
        // short protocol title and a page address as extras.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("common_title", getString(R.string.vip_charge_protocol_mini));
                intent.putExtra("webviewstrkey", "http://wallpaper.example/vippact.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, text.indexOf("《"), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    protected void initData() {
        // Charge sets are requested whatever the login state, unlike the VIP info, which onResume
        // fetches only for logged-in users.
        VipChargePresenter presenter = (VipChargePresenter) this.presenter;
        presenter.loadChargeSets(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        VipChargePresenter presenter = (VipChargePresenter) this.presenter;
        // This runs on every resume, so coming back from the login screen redraws the header with
        // the new login state.
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            ImageLoader.getInstance().displayImage(userInfo.avatarUrl, userHeadView, DisplayOptions.VIDEO_ROUND_ICON_OPTIONS);
            userNameView.setText(userInfo.nickname);
            // The non-member text stays as a placeholder until showVipInfo replaces it.
            userExpireDatetimeView.setText(R.string.vip_charge_no_membership);
            presenter.loadVipInfo(getActivity());

        } else {

            userHeadView.setImageResource(R.drawable.ic_default_user_icon);
            userNameView.setText(R.string.vip_login_now);
            userExpireDatetimeView.setText(R.string.vip_charge_login_first);
        }

        updateLoginState();
    }

    /**
     * Only colour and visibility change here; the callers set the text. Logged in hides loginView
     * and shows userNameView, and logged out does the reverse.
     */
    private void updateLoginState() {
        if (LoginManager.getInstance().isLoggedIn()) {
            userExpireDatetimeView.setTextColor(Color.WHITE);
            loginView.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
        } else {
            userExpireDatetimeView.setTextColor(Color.parseColor("#d8d8d8"));
            loginView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
        }
    }

    public void showVipInfo(VipInfo vipInfo) {
        // Stores the inverse of noMembership in AppSettings before any view is updated.
        AppSettings.getInstance().setVipStatus(!vipInfo.noMembership);
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            ImageLoader.getInstance().displayImage(userInfo.avatarUrl, userHeadView, DisplayOptions.VIDEO_ROUND_ICON_OPTIONS);
            userNameView.setText(userInfo.nickname);
        } else {
            userHeadView.setImageResource(R.drawable.ic_default_user_icon);
            userNameView.setText(R.string.vip_login_now);
            userExpireDatetimeView.setText(R.string.vip_charge_login_first);
        }
        // This branch picks the expiry text, the header background and the charge button label. A
        // member sees the renew label and the duration formatted into
        // vip_charge_membership_duration.
        if (vipInfo.noMembership) {
            userExpireDatetimeView.setText(R.string.vip_charge_no_membership);
            headBackground.setBackgroundResource(R.drawable.ic_mine_unlogin);
            chargeNowView.setText(R.string.vip_charge_now);
        } else {
            chargeNowView.setText(R.string.vip_renew_now);
            userExpireDatetimeView.setText(getString(R.string.vip_charge_membership_duration, vipInfo.duration));
            headBackground.setBackgroundResource(R.drawable.ic_mine_login_bg);
        }
    }

    public void onVipInfoError(RequestError error) {
        // The error is only logged; the header keeps whatever onResume put there.
        Log.e("dev", "vip info error");
    }

    public void onChargeSetLoaded(DataResult<ChargeSet> chargeSets) {
        chargeSetView.setChargeSet(chargeSets, 0);
    }

    public void onLoadVipSetError(RequestError error) {
        // Without charge sets nothing can be bought, so the page shows a toast and closes its host
        // activity.
        ToastUtil.show(getActivity(), R.string.vip_charge_load_vip_set_error);
        getActivity().finish();
    }


    @OnClick({R.id.tv_faq, R.id.img_user_head, R.id.tv_login, R.id.tv_webchat_pay, R.id.rb_webchat_pay, R.id.tv_alipay, R.id.rb_alipay, R.id.btn_charge_now})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge_now: {
                // The value is read once and captured as final, so the payment callback reports
                // the method chosen at click time even if the radios change later.
                final boolean isAlipay = this.alipay.isChecked();

                // Both analytics events are sent before any check, so they fire even when no
                // charge set is selected or the user is logged out.
                Analytics.onEvent(v.getContext(), 30000119, R.string.vip_charge_charge_now);
                Analytics.onEvent(v.getContext(), 30000119, isAlipay ? R.string.vip_charge_method_alipay_charge : R.string.vip_charge_method_wechat_charge);

                ChargeSet chargeSet = chargeSetView.getChargeSetSelected();
                if (chargeSet == null) {
                    ToastUtil.show(getActivity(), R.string.vip_charge_load_vip_set_error);
                    return;
                }
                // A logged-out user gets a toast and the login flow, and nothing is paid; the user
                // has to tap charge again after logging in.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    ToastUtil.show(getActivity(), R.string.vip_charge_login_first);
                    LoginHelper.login(getActivity(), new LoginHelper.LoginCallback(getActivity()));
                } else {
                    // chargeSet.id must be a decimal number string, or Long.parseLong throws
                    // NumberFormatException out of onClick. The price is narrowed to float, and
                    // the pay type is taken from getPayType at this moment.
                    PayManager.getInstance().pay(getActivity(), 2, Long.parseLong(chargeSet.id), 100, 0, chargeSet.name, false, 0, (float) chargeSet.price, getPayType(), new PayCallback.ResultListener() {
                        @Override
                        public void onPayResult(int result, String message) {
                            Log.e("dev", "pay error:" + result + "," + message);
                            // Every result is logged, but only result 0 shows the success toast
                            // and records a success event; other codes pass without a message to
                            // the user.
                            if (result == 0) {
                                ToastUtil.show(getActivity(), R.string.vip_charge_success);
                                Analytics.onEvent(getActivity(), 30000119, isAlipay ? R.string.vip_charge_method_alipay_success : R.string.vip_charge_method_wechat_success);
                            }
                        }
                    });


                }

            }
            break;
            case R.id.rb_alipay:
            case R.id.tv_alipay: {
                // Both buttons are set explicitly, so exactly one stays checked whichever of the
                // radio or its label was tapped.
                this.alipay.setChecked(true);
                this.wechatPay.setChecked(false);
                Analytics.onEvent(v.getContext(), 30000119, R.string.vip_charge_method_alipay);
            }
            break;
            case R.id.rb_webchat_pay:
            case R.id.tv_webchat_pay: {
                this.wechatPay.setChecked(true);
                this.alipay.setChecked(false);
                Analytics.onEvent(v.getContext(), 30000119, R.string.vip_charge_method_wechat);
            }
            break;

            case R.id.img_user_head:
            case R.id.tv_login: {
                // A user who is already logged in gets no action from tapping the avatar or the
                // login text.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    LoginHelper.login(getActivity(), new LoginHelper.LoginCallback(getActivity()));
                }
            }
            break;
            case R.id.tv_faq: {
                Intent faqIntent = new Intent(getActivity(), CommonWebViewActivity.class);
                // This page is started through the activity with FLAG_ACTIVITY_NEW_TASK, unlike
                // the protocol link, which starts from the fragment without the flag.
                faqIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                faqIntent.putExtra("common_title", getString(R.string.vip_charge_faq));
                faqIntent.putExtra("webviewstrkey", "http://wallpaper.example/vipfaq.html");
                getActivity().startActivity(faqIntent);
            }
            break;
        }
    }

    private int getPayType() {
        // Returns 1 when alipay is checked and 2 otherwise, including when neither radio is
        // checked.
        return alipay.isChecked() ? 1 : 2;
    }

    private void initToolbar() {
        // The cast below throws ClassCastException if the host is not an
        // AppCompatActivity.
        ToolbarHelper.setTitle(toolbar, getString(R.string.vip_charge_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole host activity, not just this fragment.
                VipChargeFragment.this.closePage();
            }
        });
        this.toolbarSeparator.setVisibility(View.GONE);
    }

    private void closePage() {
        getActivity().finish();
    }

}
