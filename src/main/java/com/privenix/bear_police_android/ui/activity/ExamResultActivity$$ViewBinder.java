/*
 * Binds the exam result screen's views to the activity's fields: the score and verdict labels, the
 * start and end time labels, the analysis and reload buttons, and two containers whose visibility
 * is swapped, the content area and the network-reload panel. Both buttons forward to the
 * activity's onViewClicked, which tells them apart by view id. unbind clears all eight fields.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class ExamResultActivity$$ViewBinder<T extends ExamResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.startTime, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.startTime, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.endTime, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.endTime, "field 'endTime'");
    // The description names both the field and the method, so if the view is missing the error
    // reports that both bindings failed.
    view = finder.findRequiredView(source, R.id.analysis, "field 'analysis' and method 'onViewClicked'");
    target.analysis = finder.castView(view, R.id.analysis, "field 'analysis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // netReload and content are bound as fields only. No click listener is attached to either
    // container here.
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // reload is wired to the same handler as analysis; the handler branches on R.id.reload.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.score = null;
    target.comment = null;
    target.startTime = null;
    target.endTime = null;
    target.analysis = null;
    target.netReload = null;
    target.content = null;
    target.reload = null;
  }
}
