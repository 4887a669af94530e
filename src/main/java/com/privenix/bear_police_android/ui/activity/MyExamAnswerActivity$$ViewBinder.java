/*
 * Wires the exam-answer screen's views into the target activity's fields and routes taps to the
 * activity's single onClick handler. bind looks up each required view by resource id in the
 * source, casts it to the field's declared type and stores it. Seven views get a debouncing click
 * listener that forwards the tapped view to target.onClick: five of them also have fields, while
 * pause and backImageView have none. unbind sets the fifteen view fields back to null so the
 * activity stops holding them.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class MyExamAnswerActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.MyExamAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView throws with the quoted description
    // when the id is missing from the layout, so a layout without any of these ids stops binding
    // at that view.
    View view;
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.timer, "field 'timer'");
    target.timer = finder.castView(view, R.id.timer, "field 'timer'");
    view = finder.findRequiredView(source, R.id.questionContent, "field 'questionContent'");
    target.questionContent = finder.castView(view, R.id.questionContent, "field 'questionContent'");
    view = finder.findRequiredView(source, R.id.pageButton, "field 'pageButton'");
    target.pageButton = finder.castView(view, R.id.pageButton, "field 'pageButton'");
    view = finder.findRequiredView(source, R.id.examTimeLengthTextView, "field 'examTimeLengthTextView'");
    target.examTimeLengthTextView = finder.castView(view, R.id.examTimeLengthTextView, "field 'examTimeLengthTextView'");
    view = finder.findRequiredView(source, R.id.pauseNumTextView, "field 'pauseNumTextView'");
    target.pauseNumTextView = finder.castView(view, R.id.pauseNumTextView, "field 'pauseNumTextView'");
    view = finder.findRequiredView(source, R.id.questionTypeTextView, "field 'questionTypeTextView'");
    target.questionTypeTextView = finder.castView(view, R.id.questionTypeTextView, "field 'questionTypeTextView'");
    view = finder.findRequiredView(source, R.id.questionTitleTextView, "field 'questionTitleTextView'");
    target.questionTitleTextView = finder.castView(view, R.id.questionTitleTextView, "field 'questionTitleTextView'");
    // The layout id answerListView fills the field listView, so the description names the field
    // and not the id.
    view = finder.findRequiredView(source, R.id.answerListView, "field 'listView'");
    target.listView = finder.castView(view, R.id.answerListView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.beforeButton, "field 'beforeButton' and method 'onClick'");
    target.beforeButton = finder.castView(view, R.id.beforeButton, "field 'beforeButton'");
    // DebouncingOnClickListener drops repeat taps that come in quick succession, so a fast double
    // tap on a navigation button moves one question and not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClick'");
    target.nextButton = finder.castView(view, R.id.nextButton, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chooseQuestion, "field 'chooseQuestion' and method 'onClick'");
    target.chooseQuestion = finder.castView(view, R.id.chooseQuestion, "field 'chooseQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submitExam, "field 'submitExam' and method 'onClick'");
    target.submitExam = finder.castView(view, R.id.submitExam, "field 'submitExam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pause and backImageView are bound only for clicks. The activity has no fields for them, so
    // unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.pause, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.backImageView, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are cleared here. The click listeners attached to the views are
    // left in place.
    target.netReload = null;
    target.toolbar = null;
    target.timer = null;
    target.questionContent = null;
    target.pageButton = null;
    target.examTimeLengthTextView = null;
    target.pauseNumTextView = null;
    target.questionTypeTextView = null;
    target.questionTitleTextView = null;
    target.listView = null;
    target.beforeButton = null;
    target.nextButton = null;
    target.chooseQuestion = null;
    target.submitExam = null;
    target.reload = null;
  }
}
