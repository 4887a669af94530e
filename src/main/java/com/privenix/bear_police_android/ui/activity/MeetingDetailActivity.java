/*
 * Shows one meeting's detail page: it asks the server for the meeting named by the "id" extra and
 * loads the returned URL into a WebView. initView shows a loading dialog and sends the request.
 * The callback switches between the content and the reload panel based on network state and the
 * reply, and on success configures the WebView and loads the page. The reload button simply runs
 * initView again.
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

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MJavascriptInterface;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BaseActivity {

    @Bind(R.id.web)
    WebView webContent;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Reassigned on every initView call; onAfter dismisses whichever dialog the field holds at
     * that moment.
     */
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Binding must happen before initView, whose callbacks use the bound views.
        ButterKnife.bind(this);
        // The header text comes from the caller's "title" extra, which the meeting list sets.
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();
    }

    private void initView() {
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        // The id comes from the extra set by the list screen and is sent as the request's id
        // parameter.
        String id = getIntent().getStringExtra("id");
        String token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.meetingDetail)
                .addHeader("token", token)
                .addParams("id", id)
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When getNetWorkState returns -1, the content is hidden and the reload panel
                // shown; a reply swaps them back.
                if (NetUtil.getNetWorkState(MeetingDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (null != dialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Skips the swap if the view fields are already null.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS are ignored.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MeetingDetailActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // 成功处理
                        try {
                            // The reply's data must be a JSON object with a url string; otherwise
                            // the JSONException is printed and nothing is loaded.
                            String url = new JSONObject(response.getData()).getString("url");
                            //设置webView初始缩放
                            webContent.setInitialScale(90);
                            //设置支持JavaScript
                            WebSettings webSettings = webContent.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                            //关闭内置缩放控件
                            webSettings.setBuiltInZoomControls(false);
                            // 缩放至屏幕的大小
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            // 访问SD卡中文件
                            webSettings.setAllowFileAccess(true);
                            // 设置JS接口和WebViewClient
                            webContent.addJavascriptInterface(new MJavascriptInterface(MeetingDetailActivity.this), "imagelistener");
                            // These settings are reapplied each time a successful reply arrives,
                            // including after a reload.
                            webContent.setWebViewClient(new MyWebViewClient(webContent));
                            webContent.loadUrl(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    @OnClick(R.id.reload)
    public void onViewClicked() {
        // A retry repeats the whole load: a new dialog, a new request and, on success, a fresh
        // WebView setup.
        initView();
    }
}
