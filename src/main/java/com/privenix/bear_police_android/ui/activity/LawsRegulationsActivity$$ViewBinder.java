/*
 * Binds the search-list screen's views into the activity's fields and routes their clicks. bind
 * looks up each view by id in the source, casts it into the matching field on the target, and
 * attaches click forwarders to four of them. The back, search and cancel views all call
 * target.OnClick with the clicked view, and reload calls target.onViewClicked. unbind clears every
 * field that bind set.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class LawsRegulationsActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.LawsRegulationsActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The description string names the field and method, and it appears in the error raised when
    // the id is absent from the layout. Every view here is required, so a layout missing any one
    // of them fails at bind time.
    view = finder.findRequiredView(source, R.id.search_back, "field 'searchBack' and method 'OnClick'");
    target.searchBack = finder.castView(view, R.id.search_back, "field 'searchBack'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so OnClick is not entered twice by one rapid tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });

    view = finder.findRequiredView(source, R.id.search_title, "field 'title'");
    target.title = finder.castView(view, R.id.search_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.search_img, "field 'searchImg' and method 'OnClick'");
    target.searchImg = finder.castView(view, R.id.search_img, "field 'searchImg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });

    view = finder.findRequiredView(source, R.id.search_edittext, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edittext, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'OnClick'");
    target.searchCancel = finder.castView(view, R.id.search_cancel, "field 'searchCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });

    // Unlike the three views above, reload forwards to onViewClicked without passing the view.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });

    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
  }

  /**
   * Only the nine view fields are nulled. The click listeners set in bind stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.searchBack = null;
    target.title = null;
    target.searchImg = null;
    target.searchEdit = null;
    target.searchLayout = null;
    target.lv = null;
    target.searchCancel = null;
    target.reload = null;
    target.netReload = null;
  }
}
