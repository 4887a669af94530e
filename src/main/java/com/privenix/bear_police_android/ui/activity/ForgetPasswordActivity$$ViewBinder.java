/*
 * Looks up the forgot-password screen's three input fields and its get-code button by id and
 * stores them on the activity. Clicks on the get-code and submit buttons both go to the activity's
 * single onClick, which tells them apart by view id. unbind clears only the stored fields and
 * leaves the listeners attached.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number_et, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone_number_et, "field 'phone'");
    view = finder.findRequiredView(source, R.id.verify_code_et, "field 'verifyCode'");
    target.verifyCode = finder.castView(view, R.id.verify_code_et, "field 'verifyCode'");
    view = finder.findRequiredView(source, R.id.new_password_et, "field 'password'");
    target.password = finder.castView(view, R.id.new_password_et, "field 'password'");
    // One lookup serves both the field and the click listener, so the description names both for
    // the error raised if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.get_verify_code_btn, "field 'getVerifyCode' and method 'onClick'");
    target.getVerifyCode = finder.castView(view, R.id.get_verify_code_btn, "field 'getVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit button gets a listener but no field, because the activity never reads it. Each
    // DebouncingOnClickListener drops rapid repeat clicks before the activity's own AntiShake
    // check runs.
    view = finder.findRequiredView(source, R.id.submit_forget_password_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.phone = null;
    target.verifyCode = null;
    target.password = null;
    target.getVerifyCode = null;
  }
}
