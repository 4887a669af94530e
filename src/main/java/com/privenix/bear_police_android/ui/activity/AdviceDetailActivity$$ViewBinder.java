/*
 * Wires AdviceDetailActivity's annotated view fields to its layout. bind looks up each id with
 * findRequiredView, which fails with an exception naming the field when the view is absent, and
 * then casts the view into the matching field. The reload view also gets a
 * DebouncingOnClickListener, so repeated taps in quick succession trigger onViewClicked only once.
 * unbind nulls all six fields, so the activity stops holding its views.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class AdviceDetailActivity$$ViewBinder<T extends AdviceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_advice, "field 'myAdvice'");
    target.myAdvice = finder.castView(view, R.id.my_advice, "field 'myAdvice'");
    view = finder.findRequiredView(source, R.id.reply_content, "field 'replyContent'");
    target.replyContent = finder.castView(view, R.id.reply_content, "field 'replyContent'");
    view = finder.findRequiredView(source, R.id.sys_reply, "field 'sysReply'");
    target.sysReply = finder.castView(view, R.id.sys_reply, "field 'sysReply'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // This lookup's description names both the field and the click method, since the same view
    // serves both.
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
    target.myAdvice = null;
    target.replyContent = null;
    target.sysReply = null;
    target.content = null;
    target.reload = null;
    target.netReload = null;
  }
}
