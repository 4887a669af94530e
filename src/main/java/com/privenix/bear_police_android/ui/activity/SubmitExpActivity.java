/*
 * Screen for writing a new experience note on a subject, editing an existing note, or viewing one
 * read-only. initView picks the title and mode from intent extras: prefilled content means edit
 * mode, and auditStatus "1" locks the text and hides submit. On submit, a subjectId extra selects
 * netSubmit; otherwise netUpdate posts against impressionId. Both handle the response the same
 * way, opening ExpResultActivity with the returned audit status and closing this screen on
 * success.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.bean.ExpBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class SubmitExpActivity extends BaseActivity {
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.submit)
    TextView submit;
    private LoadingProgressDialog dialog;
    /**
     * Text passed in as the "content" extra. Non-empty means the screen opens in edit mode.
     */
    String expContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_exp);
        ButterKnife.bind(this);
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();
    }

    /**
     * Creates a new entry by posting subjectId and the trimmed text with the stored token. It
     * relies on dialog having been built in initView, which onCreate runs before any click can
     * arrive.
     */
    private void netSubmit() {
        dialog.show();
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.write)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("subjectId", getIntent().getStringExtra("subjectId"))
                .addParams("content", content.getText().toString().trim())
                .build();

        call.execute(new AppCallBack(this) {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A CODE_DATA_DELETED reply is handled before the shared callback runs. Its
                // message is toasted and super.onResponse is skipped, so the base handling never
                // sees that code.
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(SubmitExpActivity.this, response.getMsg());
                    return;
                }
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // On success the data payload is parsed as ExpBean and its audit status is
                        // passed on. finish then removes this editor from the back stack.
                        ExpBean bean = new Gson().fromJson(response.getData(), ExpBean.class);
                        Intent intent = new Intent(SubmitExpActivity.this, ExpResultActivity.class);
                        intent.putExtra("auditStatus", bean.getAuditStatus());
                        SubmitExpActivity.this.startActivity(intent);
                        SubmitExpActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Updates the entry named by the impressionId extra. The response path matches netSubmit step
     * for step, so a change to one usually belongs in both.
     */
    private void netUpdate() {
        dialog.show();
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.editExperience)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("impressionId", getIntent().getStringExtra("impressionId"))
                .addParams("content", content.getText().toString().trim())
                .build();

        call.execute(new AppCallBack(this) {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(SubmitExpActivity.this, response.getMsg());
                    return;
                }
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        ExpBean bean = new Gson().fromJson(response.getData(), ExpBean.class);
                        Intent intent = new Intent(SubmitExpActivity.this, ExpResultActivity.class);
                        intent.putExtra("auditStatus", bean.getAuditStatus());
                        SubmitExpActivity.this.startActivity(intent);
                        SubmitExpActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initView() {
        dialog = new LoadingProgressDialog(this);
        expContent = getIntent().getStringExtra("content");
        // A missing extra (null) and "" both count as a new entry.
        if (TextUtils.isEmpty(expContent)) {
            setTitleText("写心得");
        } else {
            setTitleText("修改心得");
            content.setText(expContent);

        }
        String auditStatus = getIntent().getStringExtra("auditStatus");
        // This runs after the new/edit branch, so for auditStatus "1" its title replaces either
        // earlier one. Clearing the key listener stops typing while the text stays visible, and
        // hiding submit removes the only way to send.
        if ("1".equals(auditStatus)) {
            setTitleText("我的心得");
            content.setKeyListener(null);
            submit.setVisibility(View.GONE);
        } else {
            submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交
     */
    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        if (AntiShake.check(view)) {   //判断是否多次点击
            return;
        }
        // Whitespace-only text is rejected here, before either request is built.
        if (content.getText().toString().trim().isEmpty()) {
            ToastUitl.showToast(this, "心得不能为空");
            return;
        }
        // The branch depends only on subjectId. For example, opened with subjectId "5" it calls
        // netSubmit; opened with only impressionId it calls netUpdate.
        String subjectId = getIntent().getStringExtra("subjectId");
        if (!TextUtils.isEmpty(subjectId)) {
            netSubmit();
        } else {
            netUpdate();
        }
    }
}
