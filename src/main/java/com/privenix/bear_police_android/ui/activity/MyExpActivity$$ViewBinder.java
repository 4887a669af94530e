/*
 * Binds MyExpActivity's tab strip and pager fields to the views with ids tab_layout and tab_page,
 * and sets both back to null on unbind. A missing view, or one of the wrong type, makes bind fail.
 */
package com.privenix.bear_police_android.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.view.NoScrollViewPager;

public class MyExpActivity$$ViewBinder<T extends MyExpActivity> implements ButterKnife.ViewBinder<T> {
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
