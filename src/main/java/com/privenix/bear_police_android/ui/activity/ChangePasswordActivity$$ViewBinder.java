/*
 * Binds the change-password screen's three input fields and submit button into fields of a
 * ChangePasswordActivity. bind finds each view by id in the source and casts it into the matching
 * field. Only submit gets a debouncing click listener, which forwards to onViewClicked. unbind
 * nulls all four fields afterwards.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class ChangePasswordActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.old_password, "field 'oldPassword'");
        target.oldPassword = finder.castView(view, R.id.old_password, "field 'oldPassword'");
        view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
        target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
        view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
        target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        // The listener forwards the clicked view to onViewClicked, which runs the field checks and
        // may start the request.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Nulls the same four fields that bind assigned.
        target.oldPassword = null;
        target.newPassword = null;
        target.confirmPassword = null;
        target.submit = null;
    }
}
