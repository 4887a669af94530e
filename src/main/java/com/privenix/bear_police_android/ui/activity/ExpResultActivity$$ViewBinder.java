/*
 * Binds the submission-result screen's two status icons, submitFalse and submitTrue, and its
 * message label to the activity, requiring all three ids. unbind nulls all three. Only fields are
 * bound here; no click handlers are attached.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class ExpResultActivity$$ViewBinder<T extends ExpResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_false, "field 'submitFalse'");
    target.submitFalse = finder.castView(view, R.id.submit_false, "field 'submitFalse'");
    view = finder.findRequiredView(source, R.id.submit_true, "field 'submitTrue'");
    target.submitTrue = finder.castView(view, R.id.submit_true, "field 'submitTrue'");
    view = finder.findRequiredView(source, R.id.submit_msg, "field 'submitMsg'");
    target.submitMsg = finder.castView(view, R.id.submit_msg, "field 'submitMsg'");
  }

  @Override
  public void unbind(T target) {
    target.submitFalse = null;
    target.submitTrue = null;
    target.submitMsg = null;
  }
}
