/*
 * Connects each view in ProjectLearningActivity's layout to the matching field of the target
 * activity, and attaches click handlers that call back into it. bind looks up each id with
 * findRequiredView, casts the view to the field's type with castView, and gives clickable views a
 * DebouncingOnClickListener that forwards to OnClick or onViewClicked. unbind sets the same
 * nineteen fields back to null. The description string passed with each lookup names the field and
 * method in the failure raised when a view is missing or has the wrong type.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

/**
 * The bound type is T extends ProjectLearningActivity, so the same binder also serves subclasses
 * of the activity.
 */
public class ProjectLearningActivity$$ViewBinder<T extends ProjectLearningActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. Each listener captures the final target
    // rather than this variable, so reassigning it later does not change the earlier listeners.
    View view;
    view = finder.findRequiredView(source, R.id.search_back, "field 'searchBack' and method 'OnClick'");
    target.searchBack = finder.castView(view, R.id.search_back, "field 'searchBack'");
    // The debouncing listener filters out rapid repeat clicks before doClick forwards to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back, search-icon and cancel views all reach the same OnClick method, which branches
        // on the clicked view's id.
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_title, "field 'title'");
    target.title = finder.castView(view, R.id.search_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.search_img, "field 'searchImg' and method 'OnClick'");
    target.searchImg = finder.castView(view, R.id.search_img, "field 'searchImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The search box and its layout get no click handler here. The activity adds its key and text
    // listeners in initView.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edittext, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'OnClick'");
    target.searchCancel = finder.castView(view, R.id.search_cancel, "field 'searchCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_text1, "field 'orderText1'");
    target.orderText1 = finder.castView(view, R.id.order_text1, "field 'orderText1'");
    view = finder.findRequiredView(source, R.id.order_img1, "field 'orderImg1'");
    target.orderImg1 = finder.castView(view, R.id.order_img1, "field 'orderImg1'");
    view = finder.findRequiredView(source, R.id.order_publish, "field 'orderPublish' and method 'onViewClicked'");
    target.orderPublish = finder.castView(view, R.id.order_publish, "field 'orderPublish'");
    // The three sort headers share onViewClicked(View), which uses the view id to pick the sort
    // code and the header colours.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_text2, "field 'orderText2'");
    target.orderText2 = finder.castView(view, R.id.order_text2, "field 'orderText2'");
    view = finder.findRequiredView(source, R.id.order_img2, "field 'orderImg2'");
    target.orderImg2 = finder.castView(view, R.id.order_img2, "field 'orderImg2'");
    view = finder.findRequiredView(source, R.id.order_look, "field 'orderLook' and method 'onViewClicked'");
    target.orderLook = finder.castView(view, R.id.order_look, "field 'orderLook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_text3, "field 'orderText3'");
    target.orderText3 = finder.castView(view, R.id.order_text3, "field 'orderText3'");
    view = finder.findRequiredView(source, R.id.order_img3, "field 'orderImg3'");
    target.orderImg3 = finder.castView(view, R.id.order_img3, "field 'orderImg3'");
    view = finder.findRequiredView(source, R.id.order_collect, "field 'orderCollect' and method 'onViewClicked'");
    target.orderCollect = finder.castView(view, R.id.order_collect, "field 'orderCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // Retry calls the no-argument onViewClicked overload, which requests the sort order shown.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // netReload and content are only bound here. The activity's request callbacks switch between
    // them when the network is missing or a response arrives.
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.searchBack = null;
    target.title = null;
    target.searchImg = null;
    target.searchEdit = null;
    target.searchLayout = null;
    target.lv = null;
    target.searchCancel = null;
    target.orderText1 = null;
    target.orderImg1 = null;
    target.orderPublish = null;
    target.orderText2 = null;
    target.orderImg2 = null;
    target.orderLook = null;
    target.orderText3 = null;
    target.orderImg3 = null;
    target.orderCollect = null;
    target.reload = null;
    target.netReload = null;
    target.content = null;
  }
}
