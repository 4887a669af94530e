/*
 * Connects MeetingDetailActivity's web view, content container, reload text and reload panel to
 * their views by id, and fails if any of them is missing. It makes the reload text call
 * onViewClicked() through a debouncing click listener. unbind clears the four fields again.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MeetingDetailActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.MeetingDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web, "field 'webContent'");
    target.webContent = finder.castView(view, R.id.web, "field 'webContent'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // Repeated clicks in quick succession are dropped, so a burst of taps starts only one new
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  @Override
  public void unbind(T target) {
    target.webContent = null;
    target.content = null;
    target.reload = null;
    target.netReload = null;
  }
}
