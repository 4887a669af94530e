/*
 * Wires MyAllExpFragment's views to their layout ids and clears them again. bind looks up each
 * required view in the source, casts it into the matching target field, and gives the reload view
 * a debounced click handler that calls onViewClicked. unbind nulls the same three fields.
 */
package com.privenix.bear_police_android.ui.fragment.myexp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyAllExpFragment$$ViewBinder<T extends com.privenix.bear_police_android.ui.fragment.myexp.MyAllExpFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // The reload view fills a field and also takes a click handler. The debouncing listener drops
    // repeat taps that come in quick succession before they reach onViewClicked.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  /**
   * Nulls the same fields that bind set. The fragment's code must then check them for null before
   * use.
   */
  @Override
  public void unbind(T target) {
    target.lv = null;
    target.reload = null;
    target.netReload = null;
  }
}
