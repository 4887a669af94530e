/*
 * Assigns ImageActivity's viewPager field from the R.id.image_viewpager view when bind runs, and
 * sets it back to null in unbind. findRequiredView fails, naming the field, when the layout has no
 * view with that id.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class ImageActivity$$ViewBinder<T extends ImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.image_viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
