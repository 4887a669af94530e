/*
 * Shows the outcome of a submitted write-up. An auditStatus extra of "0" shows the failure icon
 * and the rejection message. Any other value, including a missing extra, shows the success icon
 * and message. After initView exactly one of the two icons is visible.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;

public class ExpResultActivity extends BaseActivity {
    @Bind(R.id.submit_false)
    ImageView submitFalse;
    @Bind(R.id.submit_true)
    ImageView submitTrue;
    @Bind(R.id.submit_msg)
    TextView submitMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_result);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        // setTitleText returns an object that setLeftIcon can be called on, so the title and the
        // back icon are set in one chain.
        setTitleText("提交完成").setLeftIcon(R.mipmap.ic_arrow_left);
    }

    private void initView() {
        // Calling equals on the literal "0" sends a missing extra to the else branch instead of
        // throwing.
        if ("0".equals(getIntent().getStringExtra("auditStatus"))) {
            submitFalse.setVisibility(View.VISIBLE);
            submitTrue.setVisibility(View.GONE);
            submitMsg.setText("心得不合格！");
        } else {
            submitFalse.setVisibility(View.GONE);
            submitTrue.setVisibility(View.VISIBLE);
            submitMsg.setText("心得提交成功！");
        }
    }
}
