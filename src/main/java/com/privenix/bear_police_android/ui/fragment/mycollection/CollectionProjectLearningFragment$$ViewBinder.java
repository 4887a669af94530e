/*
 * Connects the views of CollectionProjectLearningFragment's layout to its fields. bind looks up
 * each id as a required view, casts it to the field's type and stores it. It also attaches
 * debounced click listeners to the reload and delete views. unbind nulls the same five fields.
 */
package com.privenix.bear_police_android.ui.fragment.mycollection;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class CollectionProjectLearningFragment$$ViewBinder<T extends CollectionProjectLearningFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the string describes the
    // field in that error.
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // DebouncingOnClickListener drops a click that comes right after another, then forwards to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The delete listener passes the clicked view on, because onClick switches on its id.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteButton' and method 'onClick'");
    target.deleteButton = finder.castView(view, R.id.delete_btn, "field 'deleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, and the fragment's network callbacks check for that
    // before touching views.
    target.listView = null;
    target.reload = null;
    target.netReload = null;
    target.content = null;
    target.deleteButton = null;
  }
}
