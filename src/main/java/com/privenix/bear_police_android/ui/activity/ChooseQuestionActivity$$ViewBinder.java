/*
 * Binds the tab strip and the pager of the question-choice screen to the activity's tabLayout and
 * tabPage fields, failing if either id is missing. unbind clears both fields.
 */
package com.privenix.bear_police_android.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.view.NoScrollViewPager;

public class ChooseQuestionActivity$$ViewBinder<T extends ChooseQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    // castView casts to the field's NoScrollViewPager type, so the layout must use that class for
    // R.id.tab_page.
    view = finder.findRequiredView(source, R.id.tab_page, "field 'tabPage'");
    target.tabPage = finder.castView(view, R.id.tab_page, "field 'tabPage'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.tabPage = null;
  }
}
