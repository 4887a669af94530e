/*
 * Wires MyStatisticsActivity's figure labels, content area and reload views to their layout ids,
 * and routes taps on the reload view to onViewClicked. Every lookup is required and cast to the
 * field's declared type, so a missing id or a mismatched view stops bind. unbind nulls all eight
 * fields, so the activity no longer holds its views.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MyStatisticsActivity$$ViewBinder<T extends MyStatisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_login, "field 'timeLogin'");
    target.timeLogin = finder.castView(view, R.id.time_login, "field 'timeLogin'");
    view = finder.findRequiredView(source, R.id.time_study, "field 'timeStudy'");
    target.timeStudy = finder.castView(view, R.id.time_study, "field 'timeStudy'");
    view = finder.findRequiredView(source, R.id.study_rate, "field 'studyRate'");
    target.studyRate = finder.castView(view, R.id.study_rate, "field 'studyRate'");
    view = finder.findRequiredView(source, R.id.experience_rate, "field 'experienceRate'");
    target.experienceRate = finder.castView(view, R.id.experience_rate, "field 'experienceRate'");
    view = finder.findRequiredView(source, R.id.browse_num, "field 'browseNum'");
    target.browseNum = finder.castView(view, R.id.browse_num, "field 'browseNum'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The description names both the field and the click method, so a failed lookup reports
    // everything that needed this view.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // The debouncing listener drops a repeat tap that arrives before the main thread re-enables
    // clicks, so a quick double tap starts one reload, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  @Override
  public void unbind(T target) {
    target.timeLogin = null;
    target.timeStudy = null;
    target.studyRate = null;
    target.experienceRate = null;
    target.browseNum = null;
    target.content = null;
    target.reload = null;
    target.netReload = null;
  }
}
