/*
 * Looks up the seven text views of UserInfoActivity by id and assigns them to its fields; unbind
 * nulls them again. No click listeners are attached, so these views only display data. A missing
 * id, or a view whose type does not match its field, makes binding fail with the quoted field
 * name.
 */
package com.privenix.bear_police_android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;

public class UserInfoActivity$$ViewBinder<T extends com.privenix.bear_police_android.ui.activity.UserInfoActivity> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of lines follows the same pattern. findRequiredView locates the view, castView
        // converts it to the field's declared type, and the local view variable is reused for
        // every field.
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
        view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
        target.userPhone = finder.castView(view, R.id.user_phone, "field 'userPhone'");
        view = finder.findRequiredView(source, R.id.user_sex, "field 'userSex'");
        target.userSex = finder.castView(view, R.id.user_sex, "field 'userSex'");
        view = finder.findRequiredView(source, R.id.user_identify, "field 'userIdentify'");
        target.userIdentify = finder.castView(view, R.id.user_identify, "field 'userIdentify'");
        view = finder.findRequiredView(source, R.id.user_department, "field 'userDepartment'");
        target.userDepartment = finder.castView(view, R.id.user_department, "field 'userDepartment'");
        view = finder.findRequiredView(source, R.id.user_duty, "field 'userDuty'");
        target.userDuty = finder.castView(view, R.id.user_duty, "field 'userDuty'");
        view = finder.findRequiredView(source, R.id.user_no, "field 'userNo'");
        target.userNo = finder.castView(view, R.id.user_no, "field 'userNo'");
    }

    @Override
    public void unbind(T target) {
        target.userName = null;
        target.userPhone = null;
        target.userSex = null;
        target.userIdentify = null;
        target.userDepartment = null;
        target.userDuty = null;
        target.userNo = null;
    }
}
