/*
 * Connects MyAnalysisActivity's layout to its fields and click handling through ButterKnife. bind
 * looks up each required view in source and casts it into the matching field on target. It also
 * gives the three navigation views, the back image and the reload view a debouncing listener that
 * forwards to target.onClick. unbind clears the seven view fields so the activity stops referring
 * to them. bind has to run after the layout exists, since every id is looked up as required.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MyAnalysisActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.MyAnalysisActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes the bind fail with the quoted description when the id is absent,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pageButton, "field 'pageButton'");
    target.pageButton = finder.castView(view, R.id.pageButton, "field 'pageButton'");
    view = finder.findRequiredView(source, R.id.answerListView, "field 'listView'");
    target.listView = finder.castView(view, R.id.answerListView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.beforeButton, "field 'beforeButton' and method 'onClick'");
    target.beforeButton = finder.castView(view, R.id.beforeButton, "field 'beforeButton'");
    // DebouncingOnClickListener collapses rapid repeat taps, so one burst of clicks reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClick'");
    target.nextButton = finder.castView(view, R.id.nextButton, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chooseQuestion, "field 'chooseQuestion' and method 'onClick'");
    target.chooseQuestion = finder.castView(view, R.id.chooseQuestion, "field 'chooseQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image and reload views are only wired to onClick and have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.backImageView, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reload, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.netReload = null;
    target.toolbar = null;
    target.pageButton = null;
    target.listView = null;
    target.beforeButton = null;
    target.nextButton = null;
    target.chooseQuestion = null;
  }
}
