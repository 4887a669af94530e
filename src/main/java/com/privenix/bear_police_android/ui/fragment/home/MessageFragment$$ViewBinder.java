/*
 * Fills MessageFragment's view fields after its layout is inflated. bind finds the list, the
 * reload text and the network-reload panel by id, stores each in the target and gives the reload
 * view a debounced click that calls onViewClicked. unbind nulls the same three fields.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    // The reload view is stored in a field and also gets the click handler, so its missing-view
    // message names both.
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
    // Once these fields are null, the fragment's asynchronous callbacks can tell that the view is
    // gone.
    target.listView = null;
    target.reload = null;
    target.netReload = null;
  }
}
