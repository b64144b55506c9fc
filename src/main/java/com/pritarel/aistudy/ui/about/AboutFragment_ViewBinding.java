/*
 * Connects the about fragment to its inflated layout. The constructor fills the version label and
 * the portrait image fields. It also attaches a click listener to nine views, and each listener
 * forwards to onViewClick, which tells them apart by id. Each clicked view is kept in its own
 * field so that unbind can detach its listener; unbind may run only once.
 */
package com.pritarel.aistudy.ui.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * Held only so unbind can remove this view's listener; the same applies to the eight view fields
   * below.
   */
  private View viewBack;

  private View viewCommonProblem;

  private View viewAgreement;

  private View viewPrivacyPolicy;

  private View viewAgreementApp;

  private View viewAgreementSdk;

  private View viewUnboundPrinter;

  private View viewReportFailure;

  private View viewChangeLanguage;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    View view;
    target.about_app_ver = Utils.findRequiredViewAsType(source, R.id.setting_app_ver, "field 'about_app_ver'", TextView.class);
    target.loginImg = Utils.findRequiredViewAsType(source, R.id.about_portrait_img, "field 'loginImg'", ImageView.class);
    // findRequiredView checks only that the view is present, since a click target needs no
    // particular class; the string names the handler in any error message.
    view = Utils.findRequiredView(source, R.id.iv_oral_machine_rank_back, "method 'onViewClick'");
    viewBack = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a double tap triggers onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the captured constructor parameter, not this.target, so the listener
        // keeps calling the fragment until unbind removes the listener itself.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_common_problem_layout, "method 'onViewClick'");
    viewCommonProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_agreement_layout, "method 'onViewClick'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy_policy_layout, "method 'onViewClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_agreement_app_layout, "method 'onViewClick'");
    viewAgreementApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_agreement_sdk_layout, "method 'onViewClick'");
    viewAgreementSdk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_unbound_printer_layout, "method 'onViewClick'");
    viewUnboundPrinter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_report_failure_layout, "method 'onViewClick'");
    viewReportFailure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_change_language_layout, "method 'onViewClick'");
    viewChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.about_app_ver = null;
    target.loginImg = null;

    // The listener is removed before the field is nulled, because the field is the only remaining
    // handle on each view; this also stops taps from reaching the fragment after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCommonProblem.setOnClickListener(null);
    viewCommonProblem = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewAgreementApp.setOnClickListener(null);
    viewAgreementApp = null;
    viewAgreementSdk.setOnClickListener(null);
    viewAgreementSdk = null;
    viewUnboundPrinter.setOnClickListener(null);
    viewUnboundPrinter = null;
    viewReportFailure.setOnClickListener(null);
    viewReportFailure = null;
    viewChangeLanguage.setOnClickListener(null);
    viewChangeLanguage = null;
  }
}
