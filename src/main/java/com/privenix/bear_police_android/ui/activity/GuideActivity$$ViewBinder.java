/*
 * Finds the guide screen's view pager by id and stores it on the activity, and unbind clears it. A
 * layout without that id makes bind fail at once.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.in_viewpager, "field 'inViewpager'");
    target.inViewpager = finder.castView(view, R.id.in_viewpager, "field 'inViewpager'");
  }

  @Override public void unbind(T target) {
    target.inViewpager = null;
  }
}
