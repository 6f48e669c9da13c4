/*
 * Connects VipChargeFragment's layout views to its fields and its click handler. bind looks up
 * each id in source, casts the view into the matching field on target, and attaches a debouncing
 * listener that forwards to target.onClick. unbind sets the same twelve fields back to null. Three
 * ids (tv_faq, tv_webchat_pay, tv_alipay) get only a listener and no field. bind has to run on an
 * inflated root before any code reads these fields.
 */
package com.dalneno.videopaper.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.view.VipChargeSetView;

/**
 * T is bounded by VipChargeFragment so the field writes and onClick calls compile for that
 * fragment and for any subclass of it.
 */
public class VipChargeFragment$$ViewBinder<T extends VipChargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from source. castView
    // fails the same way if the view is not a Toolbar. A layout change therefore shows up at bind
    // time rather than as a null field later.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    // There is no cast step here or for headBackground, because those fields are typed View and
    // any view found fits.
    target.toolbarSeparator = (View) view;
    view = (View) finder.findRequiredView(source, R.id.img_user_head, "field 'userHeadView' and method 'onClick'");
    target.userHeadView = (ImageView) finder.castView(view, R.id.img_user_head, "field 'userHeadView'");
    // The debouncing listener ignores a click that arrives before the previous one is released on
    // the next main-thread pass, so a quick double tap reaches onClick once. This matters most for
    // btn_charge_now, whose handler starts a payment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'userNameView'");
    target.userNameView = (TextView) finder.castView(view, R.id.tv_user_name, "field 'userNameView'");
    view = (View) finder.findRequiredView(source, R.id.tv_login, "field 'loginView' and method 'onClick'");
    target.loginView = (TextView) finder.castView(view, R.id.tv_login, "field 'loginView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_expire_datetime, "field 'userExpireDatetimeView'");
    target.userExpireDatetimeView = (TextView) finder.castView(view, R.id.tv_expire_datetime, "field 'userExpireDatetimeView'");
    view = (View) finder.findRequiredView(source, R.id.btn_charge_now, "field 'chargeNowView' and method 'onClick'");
    target.chargeNowView = (TextView) finder.castView(view, R.id.btn_charge_now, "field 'chargeNowView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_charge_protocol_view, "field 'protocolView'");
    target.protocolView = (TextView) finder.castView(view, R.id.tv_charge_protocol_view, "field 'protocolView'");
    view = (View) finder.findRequiredView(source, R.id.vcsv_chargeset_view, "field 'chargeSetView'");
    target.chargeSetView = (VipChargeSetView) finder.castView(view, R.id.vcsv_chargeset_view, "field 'chargeSetView'");
    view = (View) finder.findRequiredView(source, R.id.rl_vip_info_layout, "field 'headBackground'");
    target.headBackground = (View) view;
    view = (View) finder.findRequiredView(source, R.id.rb_webchat_pay, "field 'wechatPay' and method 'onClick'");
    target.wechatPay = (RadioButton) finder.castView(view, R.id.rb_webchat_pay, "field 'wechatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rb_alipay, "field 'alipay' and method 'onClick'");
    target.alipay = (RadioButton) finder.castView(view, R.id.rb_alipay, "field 'alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method because this view has no field; it is looked up, given
    // a listener and then dropped.
    view = (View) finder.findRequiredView(source, R.id.tv_faq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_webchat_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_alipay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners attached in bind remain on the views and still
    // point at target.
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.userHeadView = null;
    target.userNameView = null;
    target.loginView = null;
    target.userExpireDatetimeView = null;
    target.chargeNowView = null;
    target.protocolView = null;
    target.chargeSetView = null;
    target.headBackground = null;
    target.wechatPay = null;
    target.alipay = null;
  }
}
