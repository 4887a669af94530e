/*
 * Shows one system message by fetching its details and loading the returned url into a web view.
 * onCreate binds the views, sets up the toolbar and dialog, then fetches at once. onBefore swaps
 * in the no-network panel when offline; onResponse restores the content panel and, on success,
 * configures the web view. The static PushDispatchActivity.IS_FORM_PUSH flag makes both the
 * toolbar arrow and the back key reopen MainActivity, and onDestroy clears it.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.privenix.bear_police_android.base.MJavascriptInterface;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.MessageBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.privenix.bear_police_android.view.MyWebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class SystemMessageDetailActivity extends BaseActivity {

    @Bind(R.id.webContent)
    WebView webContent;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Shown at the start of every fetch, including reload taps, and dismissed in onAfter.
     */
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ButterKnife.bind(this);
        initToolbar();
        dialog = new LoadingProgressDialog(this);
        netMessageDetail();
    }

    private void initToolbar() {
        setTitleText("系统消息");
        setLeftIcon(R.mipmap.ic_arrow_left);
        setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When the push flag is set, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
                // which clears activities above an existing instance in the task, and receives
                // fromPush "1". In both cases this screen then finishes.
                if (PushDispatchActivity.IS_FORM_PUSH) {
                    Intent intent = new Intent(SystemMessageDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fromPush", "1");
                    SystemMessageDetailActivity.this.startActivity(intent);
                }
                SystemMessageDetailActivity.this.finish();
            }
        });
        setToolbarBackground(R.color.orderTextBlue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and outlives this screen. Resetting it here keeps a later visit from
        // inside the app off the push return path.
        PushDispatchActivity.IS_FORM_PUSH = false;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The MainActivity launch below still runs, because
        // finishing does not end the method.
        super.onBackPressed();
        if (PushDispatchActivity.IS_FORM_PUSH) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromPush","1");
            startActivity(intent);
        }
    }

    private void netMessageDetail() {
        dialog.show();
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appSystemMessageDetail)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("type", getIntent().getStringExtra("type"))
                .addParams("systemMessageId", getIntent().getStringExtra("id"))
                .build();

        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // -1: no network available
                if (NetUtil.getNetWorkState(SystemMessageDetailActivity.this) == -1) {
                    // Only the offline case is handled here. The request is still sent afterwards,
                    // and only onResponse switches the panels back.
                    SystemMessageDetailActivity.this.content.setVisibility(View.GONE);
                    SystemMessageDetailActivity.this.netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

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
                // Any received response restores the content panel and hides the reload panel,
                // undoing onBefore's offline switch, before the code is examined.
                if (SystemMessageDetailActivity.this.content != null && SystemMessageDetailActivity.this.netReload != null) {
                    SystemMessageDetailActivity.this.content.setVisibility(View.VISIBLE);
                    SystemMessageDetailActivity.this.netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Only a success code reaches the web view. CODE_FAILURE toasts the server
                        // message, and other codes change nothing beyond the panel swap.
                        MessageBean messageBean = new Gson().fromJson(response.getData(), MessageBean.class);
                        initDate(messageBean);
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(SystemMessageDetailActivity.this, response.getMsg());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initDate(MessageBean messageBean) {
        // The web view is configured on every successful load, then given the parsed message's
        // url. The page opens at 90 percent scale, and wide viewport with overview mode fits wide
        // pages to the screen width.
        webContent.setInitialScale(90);
        WebSettings webSettings = webContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // Exposes MJavascriptInterface to page scripts under the name imagelistener. This only
        // works because JavaScript was enabled above.
        webContent.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
        webContent.setWebViewClient(new MyWebViewClient(webContent));
        webContent.loadUrl(messageBean.getUrl());
    }

    /**
     * Retry from the no-network panel repeats the whole fetch, including the dialog and the
     * onBefore network check.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        netMessageDetail();
    }
}
