/*
 * Connects the views of PsychologicalCounselingDetailActivity's layout to its fields and clears
 * them again. bind looks up each id in source through the ButterKnife Finder, casts the view to
 * the field's declared type and stores it on target; it also sends the reload view's clicks to
 * target.onViewClicked. unbind later nulls the same seven fields, so the two methods must keep
 * covering the same field set.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

public class PsychologicalCounselingDetailActivity$$ViewBinder<T extends PsychologicalCounselingDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for every lookup; findRequiredView throws with the given
        // description when an id is absent, so a layout lacking any of these ids stops binding at
        // that point.
        View view;
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.commonTitle
        view = finder.findRequiredView(source, R.id.common_title, "field 'commonTitle'");
        target.commonTitle = finder.castView(view, R.id.common_title,  "field 'commonTitle'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.commonTime
        view = finder.findRequiredView(source, R.id.common_time, "field 'commonTime'");
        target.commonTime = finder.castView(view, R.id.common_time,  "field 'commonTime'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.myJZVideoPlayerStandard
        view = finder.findRequiredView(source, R.id.player, "field 'myJZVideoPlayerStandard'");
        target.myJZVideoPlayerStandard = finder.castView(view, R.id.player,  "field 'myJZVideoPlayerStandard'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.webContent
        view = finder.findRequiredView(source, R.id.webContent, "field 'webContent'");
        target.webContent = finder.castView(view, R.id.webContent,  "field 'webContent'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.content
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content,  "field 'content'");
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.reload
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = finder.castView(view, R.id.reload,  "field 'reload'");
        // DebouncingOnClickListener drops clicks that come too soon after the previous one, so a
        // rapid double tap starts only one reload request.
        view.setOnClickListener(new DebouncingOnClickListener(){


            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        
        // com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity.netReload
        view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
        target.netReload = finder.castView(view, R.id.net_reload,  "field 'netReload'");
    }


    @Override
    public void unbind(T target) {
        // Nulling the fields lets later code notice unbinding by a null check, as the activity's
        // response callback does for content and netReload.
        target.commonTitle = null;
        target.commonTime = null;
        target.myJZVideoPlayerStandard = null;
        target.webContent = null;
        target.content = null;
        target.reload = null;
        target.netReload = null;
    }

}
