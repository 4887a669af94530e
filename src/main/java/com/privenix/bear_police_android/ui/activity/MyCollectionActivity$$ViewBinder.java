/*
 * Binds MyCollectionActivity's tab_layout and tab_page views into its tabLayout and tabPage fields
 * through ButterKnife; either id missing fails the bind, and unbind nulls both fields.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class MyCollectionActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.MyCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tab_page, "field 'tabPage'");
    target.tabPage = finder.castView(view, R.id.tab_page, "field 'tabPage'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.tabPage = null;
  }
}
