/*
 * Binds SubmitAdviceActivity's content and submit views from the inflated layout and routes submit
 * clicks to onViewClicked through ButterKnife's debouncing listener. unbind clears both
 * references. The quoted descriptions are used only in the error raised when a required id is
 * missing or its view has the wrong type.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class SubmitAdviceActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.SubmitAdviceActivity> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        // The listener goes on the same view just stored in submit, so the field and the click
        // source are always one widget.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.content = null;
        target.submit = null;
    }
}
