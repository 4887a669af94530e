/*
 * Displays a user profile passed in as a serializable UserInfoBean under the "bean" extra.
 * onCreate binds the views with ButterKnife, then fills seven read-only text views from the bean.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.bean.UserInfoBean;

public class UserInfoActivity extends BaseActivity {
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_phone)
    TextView userPhone;
    @Bind(R.id.user_sex)
    TextView userSex;
    @Bind(R.id.user_identify)
    TextView userIdentify;
    @Bind(R.id.user_department)
    TextView userDepartment;
    @Bind(R.id.user_duty)
    TextView userDuty;
    @Bind(R.id.user_no)
    TextView userNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        setTitleText("个人信息");
        setLeftIcon(R.mipmap.ic_arrow_left);
        initData();
    }

    private void initData() {
        // The screen makes no request of its own. Everything shown comes from this one extra, so
        // callers must put it in the intent.
        UserInfoBean bean = (UserInfoBean) getIntent().getExtras().getSerializable("bean");

        userName.setText(bean.getName());
        userPhone.setText(bean.getPhone());
        // "1" and "2" select the two fixed labels, and any other value, null included, shows the
        // unknown label. equals is called on the literal, so a null sex does not throw.
        userSex.setText("1".equals(bean.getSex()) ? "男" : "2".equals(bean.getSex()) ? "女" : "未知");
        userIdentify.setText(bean.getIdNumber());
        userDepartment.setText(bean.getDepartmentName());
        userDuty.setText(bean.getDutyName());
        userNo.setText(bean.getPoliceNo());
    }
}
