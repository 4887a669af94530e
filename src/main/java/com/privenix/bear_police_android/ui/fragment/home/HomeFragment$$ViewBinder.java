/*
 * Connects the home screen's views to HomeFragment. bind looks up the list, the reload text and
 * the network-reload container by id in the source, casts each into the target's field, and gives
 * the reload view a click handler that calls onViewClicked. unbind nulls those same three fields,
 * and the fragment's later callbacks test for that null.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
        target.lv = finder.castView(view, R.id.lv, "field 'lv'");
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = finder.castView(view, R.id.reload, "field 'reload'");
        // The debouncing listener filters rapid repeat clicks before delegating to doClick.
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
        target.lv = null;
        target.reload = null;
        target.netReload = null;
    }
}
