/*
 * Connects MyStudyUnFinishFragment's three view fields to the views with ids lv, reload and
 * net_reload in an inflated layout, and routes reload taps to onViewClicked. bind must run before
 * the fragment touches these fields. unbind sets all three back to null, which is why the fragment
 * checks lv and netReload for null in callbacks that can arrive later.
 */
package com.privenix.bear_police_android.ui.fragment.mystudy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyStudyUnFinishFragment$$ViewBinder<T extends com.privenix.bear_police_android.ui.fragment.mystudy.MyStudyUnFinishFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // The debouncing listener lets a quick burst of taps through only once, so each burst calls
    // onViewClicked a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  @Override
  public void unbind(T target) {
    target.lv = null;
    target.reload = null;
    target.netReload = null;
  }
}
