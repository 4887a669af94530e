/*
 * Binds the advice list screen's views into fields of an AdviceListActivity and sends clicks on
 * two of them to its onViewClicked method. bind finds each view by id in the given source, casts
 * it into the matching field, and attaches a debouncing click listener to the submit and reload
 * views. unbind nulls the same five fields so the activity no longer holds them. Because each
 * lookup is required, bind has to run after the activity's layout has been set.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class AdviceListActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.AdviceListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
        target.lv = finder.castView(view, R.id.lv, "field 'lv'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        // The same submit view both fills the field and gets the listener. doClick passes the
        // clicked view on, so onViewClicked can tell submit from reload by its id.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = finder.castView(view, R.id.reload, "field 'reload'");
        // Reload shares onViewClicked with submit, so both clicks go through one switch in the
        // activity.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind set, including the two that carry click listeners.
        target.lv = null;
        target.submit = null;
        target.content = null;
        target.reload = null;
        target.netReload = null;
    }
}
