/*
 * Assigns MainActivity's three tab TextViews and the unread badge from their views. Each tab gets
 * a listener that calls onClick, which picks the tab by view id. unbind sets all four fields to
 * null.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each tab is looked up once, then used both for the field and for the click listener, so that
    // lookup fails if either binding's id is missing.
    view = finder.findRequiredView(source, R.id.main_tab_home, "field 'tabHome' and method 'onClick'");
    target.tabHome = finder.castView(view, R.id.main_tab_home, "field 'tabHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_tab_message, "field 'tabMessage' and method 'onClick'");
    target.tabMessage = finder.castView(view, R.id.main_tab_message, "field 'tabMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_tab_mine, "field 'tabMine' and method 'onClick'");
    target.tabMine = finder.castView(view, R.id.main_tab_mine, "field 'tabMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The badge is bound as a field only. It gets no click listener.
    view = finder.findRequiredView(source, R.id.main_message_badge, "field 'messageBadge'");
    target.messageBadge = finder.castView(view, R.id.main_message_badge, "field 'messageBadge'");
  }

  @Override public void unbind(T target) {
    target.tabHome = null;
    target.tabMessage = null;
    target.tabMine = null;
    target.messageBadge = null;
  }
}
