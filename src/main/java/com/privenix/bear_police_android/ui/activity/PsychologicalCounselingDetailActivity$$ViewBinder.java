package com.privenix.bear_police_android.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandard;

public class PsychologicalCounselingDetailActivity$$ViewBinder<T extends PsychologicalCounselingDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.commonTitle
        View view1 = (View) finder.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
        target.commonTitle = (TextView) finder.castView(view1, R.id.common_title,  "field 'commonTitle'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.commonTime
        View view2 = (View) finder.findRequiredView(source, R.id.common_time, "field 'commonTime'");
        target.commonTime = (TextView) finder.castView(view2, R.id.common_time,  "field 'commonTime'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.myJZVideoPlayerStandard
        View view3 = (View) finder.findRequiredView(source, R.id.player, "field 'myJZVideoPlayerStandard'");
        target.myJZVideoPlayerStandard = (MyJZVideoPlayerStandard) finder.castView(view3, R.id.player,  "field 'myJZVideoPlayerStandard'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.webContent
        View view4 = (View) finder.findRequiredView(source, R.id.webContent, "field 'webContent'");
        target.webContent = (WebView) finder.castView(view4, R.id.webContent,  "field 'webContent'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.content
        View view5 = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (RelativeLayout) finder.castView(view5, R.id.content,  "field 'content'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.reload
        View view6 = (View) finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = (TextView) finder.castView(view6, R.id.reload,  "field 'reload'");
        view6.setOnClickListener(new DebouncingOnClickListener(){


            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.netReload
        View view7 = (View) finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = (LinearLayout) finder.castView(view7, R.id.net_reload,  "field 'netReload'");
    }


    @Override
    public void unbind(T target) {
        target.commonTitle = null;
        target.commonTime = null;
        target.myJZVideoPlayerStandard = null;
        target.webContent = null;
        target.content = null;
        target.reload = null;
        target.netReload = null;
    }

}
