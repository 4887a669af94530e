/*
 * Wires the question-picker fragment to its layout: bind finds the grid and score views by id,
 * casting each to its field's type and failing with the quoted field name if a view is absent, and
 * unbind clears both fields so the fragment drops its views.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class ChooseQuestionFragment$$ViewBinder<T extends com.privenix.bear_police_android.ui.fragment.exam.ChooseQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.title_score, "field 'titleScore'");
    target.titleScore = finder.castView(view, R.id.title_score, "field 'titleScore'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.titleScore = null;
  }
}
