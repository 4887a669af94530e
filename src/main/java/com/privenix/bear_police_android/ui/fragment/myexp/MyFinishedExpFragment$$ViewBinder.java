/*
 * Attaches a MyFinishedExpFragment's three view fields to views looked up by id in the given
 * source, and sends clicks on the reload view to the fragment's onViewClicked. unbind clears the
 * same three fields.
 */
package com.privenix.bear_police_android.ui.fragment.myexp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyFinishedExpFragment$$ViewBinder<T extends MyFinishedExpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain lv, reload and net_reload.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // DebouncingOnClickListener debounces rapid repeat taps on reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  @Override public void unbind(T target) {
    // After this the fragment's view fields are null, which is why its delayed callbacks check lv
    // before use.
    target.lv = null;
    target.reload = null;
    target.netReload = null;
  }
}
