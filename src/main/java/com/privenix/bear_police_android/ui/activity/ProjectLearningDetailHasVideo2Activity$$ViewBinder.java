/*
 * Binds the video detail screen's views to its fields and connects two of them to its click
 * handler. The bind method finds each required view in the source by its resource id and casts it
 * into the matching field of the target. It gives reload and submit a debouncing listener that
 * passes the click to the target's onViewClicked. The unbind method clears the same nine fields so
 * the target no longer holds its views.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandard;

public class ProjectLearningDetailHasVideo2Activity$$ViewBinder<T extends ProjectLearningDetailHasVideo2Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field, or the field and method, that needs the view, so a
        // missing or mistyped id is reported against the member that wanted it.
        view = finder.findRequiredView(source, R.id.player, "field 'myJZVideoPlayerStandard'");
        target.myJZVideoPlayerStandard = finder.castView(view, R.id.player, "field 'myJZVideoPlayerStandard'");
        view = finder.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
        target.commonTitle = finder.castView(view, R.id.common_title, "field 'commonTitle'");
        view = finder.findRequiredView(source, R.id.common_time, "field 'commonTime'");
        target.commonTime = finder.castView(view, R.id.common_time, "field 'commonTime'");
        view = finder.findRequiredView(source, R.id.webContent, "field 'webContent'");
        target.webContent = finder.castView(view, R.id.webContent, "field 'webContent'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = finder.castView(view, R.id.reload, "field 'reload'");
        // DebouncingOnClickListener forwards to doClick instead of handling the click itself, so
        // rapid repeat taps are filtered before the activity's own AntiShake check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.submitTv, "field 'submitTv'");
        target.submitTv = finder.castView(view, R.id.submitTv, "field 'submitTv'");
    }

    @Override
    public void unbind(T target) {
        // Every field that bind sets is cleared here; a view added to bind also needs its line
        // here, or the target keeps a reference to it after unbinding.
        target.myJZVideoPlayerStandard = null;
        target.commonTitle = null;
        target.commonTime = null;
        target.webContent = null;
        target.content = null;
        target.reload = null;
        target.netReload = null;
        target.submit = null;
        target.submitTv = null;
    }
}
