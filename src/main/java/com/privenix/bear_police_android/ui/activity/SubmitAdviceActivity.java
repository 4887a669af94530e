/*
 * Screen where the user types feedback and posts it to the server. onCreate inflates the layout
 * and binds the views before anything touches them, then builds the loading dialog. A click on
 * submit is first checked for repeats and blank text. netAddOpinion then posts the trimmed text
 * with the stored token, hides the dialog when the call ends and closes the screen only on a
 * success code.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class SubmitAdviceActivity extends BaseActivity {
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.submit)
    TextView submit;
    /**
     * Built once in onCreate and shown for each request. onAfter dismisses it when the call ends,
     * on success or failure.
     */
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_advice);
        ButterKnife.bind(this);
        setTitleText("提意见");
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        if (AntiShake.check(view)) {   //判断是否多次点击
            return;
        }
        // Whitespace-only input counts as empty. For example, "   " trims to "" and shows the
        // toast instead of sending.
        if (!content.getText().toString().trim().isEmpty()) {
            netAddOpinion();
        } else {
            ToastUitl.showToast(this, "意见不能为空");
        }
    }

    private void netAddOpinion() {
        dialog.show();
        // The token comes from shared preferences with an empty-string default, so when nothing is
        // stored the header is sent with an empty value. The content is trimmed again here,
        // matching the emptiness check.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.addOpinion)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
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
                super.onResponse(response, id);
                // The server's message is toasted for every response code. Only CODE_SUCCESS then
                // closes the screen; any other code leaves the typed text in place for another
                // try.
                ToastUitl.showToast(SubmitAdviceActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        SubmitAdviceActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
