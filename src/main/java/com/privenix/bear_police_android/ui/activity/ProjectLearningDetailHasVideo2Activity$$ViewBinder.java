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
        view = (View) finder.findRequiredView(source, R.id.player, "field 'myJZVideoPlayerStandard'");
        target.myJZVideoPlayerStandard = (MyJZVideoPlayerStandard) finder.castView(view, R.id.player, "field 'myJZVideoPlayerStandard'");
        view = (View) finder.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
        target.commonTitle = (TextView) finder.castView(view, R.id.common_title, "field 'commonTitle'");
        view = (View) finder.findRequiredView(source, R.id.common_time, "field 'commonTime'");
        target.commonTime = (TextView) finder.castView(view, R.id.common_time, "field 'commonTime'");
        view = (View) finder.findRequiredView(source, R.id.webContent, "field 'webContent'");
        target.webContent = (WebView) finder.castView(view, R.id.webContent, "field 'webContent'");
        view = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (ScrollView) finder.castView(view, R.id.content, "field 'content'");
        view = (View) finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = (TextView) finder.castView(view, R.id.reload, "field 'reload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = (LinearLayout) finder.castView(view, R.id.net_reload, "field 'netReload'");
        view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = (LinearLayout) finder.castView(view, R.id.submit, "field 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.submitTv, "field 'submitTv'");
        target.submitTv = (TextView) finder.castView(view, R.id.submitTv, "field 'submitTv'");
    }

    @Override
    public void unbind(T target) {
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
