/*
 * Assigns LoginActivity's phone and password fields from their EditText views. It sends clicks on
 * the login button and the forgot-password text to the same onClick method. Each lookup fails,
 * naming the field or method, if its id is missing.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_phone_et, "field 'phone'");
    target.phone = finder.castView(view, R.id.login_phone_et, "field 'phone'");
    view = finder.findRequiredView(source, R.id.login_password_et, "field 'password'");
    target.password = finder.castView(view, R.id.login_password_et, "field 'password'");
    // Both listeners call target.onClick, which tells the views apart by id. unbind only clears
    // the two fields and leaves these listeners on the views.
    view = finder.findRequiredView(source, R.id.login_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forget_password_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.phone = null;
    target.password = null;
  }
}
