/*
 * Shows one notice in a WebView. onCreate reads the title and noticeId from the intent and posts
 * noticeId to the detail endpoint. A successful reply is parsed into a MessageBean, and its URL is
 * loaded by initDate. While the network state reports -1, a retry panel replaces the content, and
 * its button repeats the same request.
 */
package com.privenix.bear_police_android.ui.activity;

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

public class NoticeDetailActivity extends BaseActivity {

    @Bind(R.id.webContent)
    WebView webContent;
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
        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);
        // The title comes from the list screen's intent, so this screen shows whatever title the
        // caller passes.
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
        netMessageDetail();
    }

    private void netMessageDetail() {
        // The dialog is shown on every attempt, including retries, and onAfter dismisses it
        // whatever the outcome.
        dialog.show();
        RequestCall build = OkHttpUtils
                .post()
                .url(BaseUrl.appNotificationAnnouncementDetail)
                .addHeader("token", SharedPreferencesUtil.getData(NoticeDetailActivity.this, "token", "").toString())
                .addParams("noticeId", getIntent().getStringExtra("noticeId"))
                .build();
        build.execute(new AppCallBack(NoticeDetailActivity.this) {
            @Override
            public void onBefore(Request request, int id) {
                // When the network state is -1 the content is hidden and the retry panel shown
                // before the request is sent.
                if (NetUtil.getNetWorkState(NoticeDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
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
                // The null check covers a reply that arrives after the views were unbound.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Only a success code leads to loading the page; a failure code shows the
                        // server message, and other codes do nothing.
                        MessageBean messageBean = new Gson().fromJson(response.getData(), MessageBean.class);
                        initDate(messageBean);
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(NoticeDetailActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }

    private void initDate(MessageBean messageBean) {
        // Starts the page at 90 percent zoom.
        webContent.setInitialScale(90);
        WebSettings settings = webContent.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不显示缩放按钮
        settings.setBuiltInZoomControls(false);
        // Together with overview mode, this lays the page out at its own wide width and then zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置可以访问文件
        settings.setAllowFileAccess(true);
        // Exposes the MJavascriptInterface object to page scripts under the name imagelistener.
        webContent.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
        webContent.setWebViewClient(new MyWebViewClient(webContent));
        // Loads the URL from the reply rather than rendering HTML, so the content comes from that
        // address.
        webContent.loadUrl(messageBean.getUrl());
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Repeats the same request with the same noticeId from the intent.
        netMessageDetail();
    }
}
