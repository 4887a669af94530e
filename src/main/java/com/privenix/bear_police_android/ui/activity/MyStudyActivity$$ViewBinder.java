/*
 * Binds MyStudyActivity's search header (back icon, title, search icon, text box, search layout
 * and cancel text) and its tab strip and pager to their layout ids. The back icon, search icon and
 * cancel text each get a debouncing click listener that calls the same OnClick method with the
 * tapped view, and OnClick tells them apart by id. unbind nulls all eight fields.
 */
package com.privenix.bear_police_android.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.view.NoScrollViewPager;

public class MyStudyActivity$$ViewBinder<T extends MyStudyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and cast to the field's type, so a missing or mismatched view fails
    // here, with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.search_back, "field 'searchBack' and method 'OnClick'");
    target.searchBack = finder.castView(view, R.id.search_back, "field 'searchBack'");
    // Passing the view on lets the single handler switch on its id. Debouncing drops a second tap
    // that arrives before the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.search_title, "field 'title'");
    target.title = finder.castView(view, R.id.search_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.search_img, "field 'searchImg' and method 'OnClick'");
    target.searchImg = finder.castView(view, R.id.search_img, "field 'searchImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edittext, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'OnClick'");
    target.searchCancel = finder.castView(view, R.id.search_cancel, "field 'searchCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tab_page, "field 'tabPage'");
    target.tabPage = finder.castView(view, R.id.tab_page, "field 'tabPage'");
  }

  /**
   * Clearing the fields drops the activity's references to its views.
   */
  @Override
  public void unbind(T target) {
    target.searchBack = null;
    target.title = null;
    target.searchImg = null;
    target.searchEdit = null;
    target.searchLayout = null;
    target.searchCancel = null;
    target.tabLayout = null;
    target.tabPage = null;
  }
}
