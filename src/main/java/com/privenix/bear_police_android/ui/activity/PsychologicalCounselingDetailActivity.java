/*
 * Shows one psychological counseling item: the id and title come from the launching Intent,
 * netDetail posts the id with the stored token, and on a success code the JSON data becomes a
 * PsychologyBean.ListBean that initView renders. initView fills the title and date, shows the
 * video player only when a video URL exists, starts a single-thread executor that calls
 * netPassToken every 25 minutes, and loads the item's HTML into the WebView. The reload view
 * repeats netDetail, onDestroy shuts the executor down, and onPause releases all JZVideoPlayer
 * videos.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MJavascriptInterface;
import com.privenix.bear_police_android.bean.PsychologyBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.Logcat;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandard;
import com.privenix.bear_police_android.view.MyWebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * 功能：心理辅导详情
 */

public class PsychologicalCounselingDetailActivity extends BaseActivity {

    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.player)
    MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    @Bind(R.id.webContent)
    WebView webContent;
    @Bind(R.id.content)
    RelativeLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Null until a success response is parsed; initView reads it without a check, so initView must
     * only run after it is set.
     */
    private PsychologyBean.ListBean psychologyBean;
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_garden_detail);
        // Binding must come before netDetail, because the request callbacks touch content and
        // netReload.
        ButterKnife.bind(this);
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
        netDetail();
    }

    /**
     * Created in initView and shut down in onDestroy; it stays null when no successful detail
     * response arrived, hence the null check there.
     */
    ScheduledExecutorService executorService;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null)
            executorService.shutdown();
    }

    /**
     * 心理辅导详情
     */
    private void netDetail() {
        // The dialog shown here is dismissed in onAfter, which runs after the request finishes
        // whether it succeeded or failed.
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.psychologicalCounselingDetail)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("psychologicalCounselingId", getIntent().getStringExtra("id"))
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil.getNetWorkState returns -1 the content is hidden and the net_reload
                // panel shown; the request is still executed afterwards.
                if (NetUtil.getNetWorkState(PsychologicalCounselingDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Any response hides the reload panel again; the null check skips this if unbind
                // has already cleared the fields.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS are ignored and leave the screen
                // as it was.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(PsychologicalCounselingDetailActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        psychologyBean = new Gson().fromJson(response.getData(), PsychologyBean.ListBean.class);
                        initView();
                        break;
                }
            }
        });
    }

    private void initView() {
        commonTitle.setText(psychologyBean.getTitle());
        // The separators are rewritten in the bean itself, then only the text before the first
        // space is shown in brackets: a createTime of "a-b c" becomes "a/b c" and is shown as
        // "[a/b]"; with no space the whole string is shown.
        psychologyBean.setCreateTime(psychologyBean.getCreateTime().replace("-", "/"));
        commonTime.setText(new StringBuilder().append("[")
                .append(psychologyBean.getCreateTime().contains(" ") ? psychologyBean.getCreateTime().substring(0, psychologyBean.getCreateTime().indexOf(" ")) : psychologyBean.getCreateTime()).append("]"));

        // A null or empty video URL leaves the player at its layout visibility.
        if (hasViewUrl()) {
            myJZVideoPlayerStandard.setVisibility(View.VISIBLE);
            myJZVideoPlayerStandard.setUp(TextUtils.isEmpty(psychologyBean.getVideoUrl()) ? psychologyBean.getVideoUrl() : psychologyBean.getVideoUrl(),
                    JZVideoPlayer.SCREEN_LAYOUT_NORMAL
                    , "");
        }

        /**
         * 后台定时调用接口使Token不过期，每25分钟
         */
        executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                // A fixed thread name makes the heartbeat thread recognisable among the app's
                // threads.
                Thread thread = new Thread(r);
                thread.setName("PsychologicalCounseling-Thread");
                return thread;
            }
        });
        // The first heartbeat runs 25 minutes after initView and each later one 25 minutes after
        // the previous run returns, all on the single executor thread.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Logcat.i("♥♥♥♥♥♥♥♥ 发送心跳~~~~~~~~~~");
                netPassToken();
            }
        },25, 25, TimeUnit.MINUTES);

        WebSettings setting = webContent.getSettings();
        //设置支持javascript脚本
        setting.setJavaScriptEnabled(true);
        //可以自动打开窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //禁止缩放
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        //自适应屏幕
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        //访问文件
        setting.setAllowFileAccess(true);
        // The object is exposed to page scripts under the name imagelistener, so script in the
        // loaded HTML must call it by that name.
        webContent.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
        webContent.setWebViewClient(new MyWebViewClient(webContent));

        // With a null base URL the HTML built by getHtmlData is loaded as a standalone UTF-8 page.
        webContent.loadDataWithBaseURL(null, getHtmlData(psychologyBean.getContent()), "text/html", "utf-8", null);
    }

    /**
     * 将内容包装成完整的HTML，加入viewport和自动换行样式
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> " +
                "</head>";
        String css = "<style type=\"text/css\">body {" +
                "word-wrap:break-word;" +
                "}</style>";
        // The style element sits inside body just before the content, so break-word wrapping
        // applies to all of it; bodyHTML is inserted as it is.
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }

    /**
     * 后台定时调用接口使Token不过期
     */
    private void netPassToken() {
        // Sends only the token header; the response goes to AppCallBack's default handling and is
        // otherwise unused.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.passToken)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }
        });
    }

    private boolean hasViewUrl() {
        return !TextUtils.isEmpty(psychologyBean.getVideoUrl());
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the press counts as handled by the player
        // and the activity stays open.
        if (JZVideoPlayer.backPress())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback once the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        netDetail();
    }
}
