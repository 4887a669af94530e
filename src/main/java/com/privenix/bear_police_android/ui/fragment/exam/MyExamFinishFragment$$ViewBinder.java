/*
 * Connects the finished-exam fragment to its layout: bind looks up the pull-to-refresh list, the
 * reload panel and the reload text by id, casting each to its field's type and failing with the
 * quoted name if a view is missing. Clicks on the reload text go through a debouncing listener
 * that calls onViewClicked. unbind nulls all three fields, which the fragment's callbacks check
 * before touching the list.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyExamFinishFragment$$ViewBinder<T extends com.privenix.bear_police_android.ui.fragment.exam.MyExamFinishFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onViewClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.netReload = null;
    target.reload = null;
  }
}
