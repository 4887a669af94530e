/*
 * Binds MyStudyAllFragment's three views from the inflated layout by id and sends the reload
 * view's clicks to onViewClicked. unbind clears the same fields, so the fragment holds no views
 * after its layout is torn down.
 */
package com.privenix.bear_police_android.ui.fragment.mystudy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class MyStudyAllFragment$$ViewBinder<T extends MyStudyAllFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // The reload id is looked up once for both the field and the click handler. The debouncing
    // listener ignores a click that follows another too closely, so rapid taps do not start
    // several reloads.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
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
