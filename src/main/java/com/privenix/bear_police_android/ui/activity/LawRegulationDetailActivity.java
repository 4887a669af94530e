/*
 * Loads a law or regulation page. initView posts the "id" intent extra as lawId with the saved
 * token header, reads a url from the JSON data of a successful response, and opens it in a
 * JavaScript-enabled WebView with an "imagelistener" bridge. A NetUtil state of -1 before sending
 * hides the content panel and shows the reload panel. Any response restores the content panel, and
 * a tap on reload repeats the whole sequence.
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

public class LawRegulationDetailActivity extends BaseActivity {
    @Bind(R.id.web)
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
        setContentView(R.layout.activity_common_web);
        // Binding has to come after setContentView so the ids resolve against this layout.
        ButterKnife.bind(this);
        // getStringExtra returns null when no "title" extra was passed, and that null goes
        // straight to setTitleText.
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();

    }
    private void initView() {
        // Each initView call, including a reload, replaces the dialog field with a new dialog.
        // onAfter later dismisses the one currently held.
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        String id = getIntent().getStringExtra("id");
        // An empty string is used when no token has been saved, and it is sent as the header
        // either way.
        String token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.lawDetail).addHeader("token", token)
                .addParams("lawId", id).build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {//无网时显示重新加载
                if (NetUtil.getNetWorkState(LawRegulationDetailActivity.this) == -1) {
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
                // Guarded against cleared views. With them present, a response of any code brings
                // back the content panel and hides the offline one.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    // The failure case is listed first here, but switch order has no effect. Codes
                    // other than these two produce no feedback.
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(LawRegulationDetailActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS://成功
                        try {
                            // A data string that is not a JSON object, or lacks "url", only prints
                            // a stack trace, and nothing is loaded.
                            JSONObject jsonObject = new JSONObject(response.getData());
                            String url = jsonObject.getString("url");
                            // The WebView is configured again on each successful response, so
                            // every reload re-applies settings, bridge and client before loadUrl.
                            webContent.setInitialScale(90);
                            //获取webview属性
                            WebSettings webSettings = webContent.getSettings();
                            webSettings.setJavaScriptEnabled(true);//设置JavaScript
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
                            webSettings.setBuiltInZoomControls(false);//禁用内置缩放功能
                            webSettings.setUseWideViewPort(true);//自适应屏幕
                            webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
                            webSettings.setAllowFileAccess(true);// 允许访问文件
                            /******** 与js交互 start **********************/
                            // 进行图片的适配（与js交互）
                            webContent.addJavascriptInterface(new MJavascriptInterface(LawRegulationDetailActivity.this), "imagelistener");
                            webContent.setWebViewClient(new MyWebViewClient(webContent));
                            /******** 与js交互 end *********************/
                            webContent.loadUrl(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // A tap sends the same lawId request again and shows a new dialog.
        initView();
    }
}
