/*
 * Connects StudyGardenTypeListActivity's grid, reload button and reload panel to the views in its
 * layout. bind looks up each id, casts the view to the field's type and assigns it, and wires the
 * reload view's clicks through a debouncing listener to onViewClicked; unbind nulls the three
 * fields again.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class StudyGardenTypeListActivity$$ViewBinder<T extends StudyGardenTypeListActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.type_grid_view, "field 'typeGridView'");
        target.typeGridView = finder.castView(view, R.id.type_grid_view, "field 'typeGridView'");
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = finder.castView(view, R.id.reload, "field 'reload'");
        // Rapid repeat taps are filtered out, so a burst of taps starts only one type-list
        // request.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View p0
                ) {
                    target.onViewClicked();
                }
            });
        view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    }

    @Override
    public void unbind(T target) {
        target.typeGridView = null;
        target.reload = null;
        target.netReload = null;
    }
}
