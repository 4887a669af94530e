/*
 * Looks up the fragment's three views by id, casts them into its fields, and routes clicks on the
 * reload view to onViewClicked. unbind sets the same fields back to null, so callbacks that
 * outlive the view can test them for null.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyExamNotFinishFragment$$ViewBinder<T extends com.privenix.bear_police_android.ui.fragment.exam.MyExamNotFinishFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // Butter Knife's debouncing listener drops a second click that comes right after the first, so
    // a fast double tap on reload starts one fetch, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.netReload = null;
    target.reload = null;
  }
}
