/*
 * Shows one opinion and any reply to it. onCreate shows a loading dialog and calls netDetail,
 * which posts the opinionId intent extra with the saved token as a header and fills the views from
 * the response. The callback extends AppCallBack, so token-error and deleted-data codes are
 * handled there first. The static PushDispatchActivity.IS_FORM_PUSH flag decides whether leaving
 * this screen reopens MainActivity, and onDestroy clears it.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.AdviceDetailBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * info：意见详情页面
 */
public class AdviceDetailActivity extends BaseActivity {

    @Bind(R.id.my_advice)
    TextView myAdvice;
    @Bind(R.id.reply_content)
    TextView replyContent;
    @Bind(R.id.sys_reply)
    LinearLayout sysReply;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_detail);
        ButterKnife.bind(this);
        setTitleText("意见详情");
        setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When the screen was opened from a push, leaving also starts MainActivity with
                // CLEAR_TOP and fromPush set to "1". Otherwise the screen just finishes.
                if (PushDispatchActivity.IS_FORM_PUSH) {
                    Intent intent = new Intent(AdviceDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fromPush", "1");
                    startActivity(intent);
                }
                AdviceDetailActivity.this.finish();
            }
        });
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        netDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the shared static flag here keeps a later screen from acting as if it had been
        // opened by a push.
        PushDispatchActivity.IS_FORM_PUSH = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PushDispatchActivity.IS_FORM_PUSH) {
            Intent intent = new Intent(AdviceDetailActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromPush", "1");
            startActivity(intent);
        }
    }

    private void netDetail() {
        // The token falls back to "" when none is saved, which is the same value AppCallBack
        // writes after a token error.
        RequestCall build = OkHttpUtils.post()
                .url(BaseUrl.opinionDetail)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("opinionId", getIntent().getStringExtra("opinionId"))
                .build();
        build.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // -1: no network connection
                if (NetUtil.getNetWorkState(AdviceDetailActivity.this) == -1) {
                    // This only swaps in the reload panel, and the request still proceeds
                    // afterwards.
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // This closes the dialog shown in onCreate, and a reload through the reload view
                // never shows it again.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // super runs first, so AppCallBack can redirect to login or finish the screen for
                // codes 3 and 4, and then this method carries on for those codes too. The null
                // check skips the visibility reset if the bound views are already cleared.
                super.onResponse(response, id);
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        Gson gson = new Gson();
                        AdviceDetailBean adviceDetailBean = gson.fromJson(response.getData(), AdviceDetailBean.class);
                        myAdvice.setText(adviceDetailBean.getContent());
                        // A null or empty reply hides the reply section, and any other text is
                        // shown in it.
                        if (adviceDetailBean.getReply() != null && !adviceDetailBean.getReply().isEmpty()) {
                            replyContent.setText(adviceDetailBean.getReply());
                            sysReply.setVisibility(View.VISIBLE);
                        } else {
                            sysReply.setVisibility(View.GONE);
                        }
                        break;
                    // Only -1 shows the server message, and other codes leave the content
                    // unchanged.
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(AdviceDetailActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }


    @OnClick(R.id.reload)
    public void onViewClicked() {
        netDetail();
    }
}
