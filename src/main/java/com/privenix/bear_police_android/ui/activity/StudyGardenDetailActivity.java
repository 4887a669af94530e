/*
 * Shows one study-garden item. It posts the item id from the launching Intent to the detail
 * endpoint, parses the returned data into a StudyGardenBean, then fills in the title, date, browse
 * and collect counts, an optional video player and a WebView holding the item's HTML. The bean is
 * the shared state: onCreate triggers netDetail, whose success stores the bean and calls initView,
 * and the collect toggle, the heartbeat and the web content all read it afterwards, so none of
 * them may run before a successful detail response. While the page is open, a single-thread
 * scheduler posts the token every 25 minutes until onDestroy stops it.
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
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.StudyGardenBean;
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
 * 学习园地内容页
 */

public class StudyGardenDetailActivity extends BaseActivity {
    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.number_text)
    TextView numberText;
    @Bind(R.id.collection_number_text)
    TextView collectionNumber;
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
     * One loading dialog is reused for every detail request: netDetail shows it at the start and
     * onAfter dismisses it when the call finishes.
     */
    private LoadingProgressDialog dialog;
    /**
     * Null until the first successful detail response; initView, the collect click handler and
     * both collect requests dereference it.
     */
    private StudyGardenBean studyGardenBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_garden_detail);
        ButterKnife.bind(this);
        // The toolbar title comes from the Intent's title extra, not from the fetched item, so it
        // shows before the request returns.
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);

        dialog = new LoadingProgressDialog(this);
        netDetail();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executor exists only after initView has run, so it is null if no detail request
        // succeeded. Shutting down a ScheduledThreadPoolExecutor cancels its periodic task by
        // default, which ends the heartbeat.
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    private void netDetail() {
        dialog.show();
        // The token header is read from shared preferences on every request and defaults to an
        // empty string; studyScopeId is an Intent extra the caller must supply.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.getStudyScope)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("studyScopeId", getIntent().getStringExtra("studyScopeId"))
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the content is hidden and the reload panel is shown
                // before the request goes out; the request is still sent.
                if (NetUtil.getNetWorkState(StudyGardenDetailActivity.this) == -1) {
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
                // Any response restores the content view; the null checks cover the case where the
                // bound fields have already been cleared.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Only the success and failure codes are handled; any other code leaves the page
                // unfilled and shows no message here.
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Every successful load replaces the bean with a new one, so a reload
                        // rebuilds the page from fresh data.
                        studyGardenBean = new Gson().fromJson(response.getData(), StudyGardenBean.class);
                        initView();
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(StudyGardenDetailActivity.this, response.getMsg());
                        break;
                }
            }
        });

    }

    private void initView() {
        commonTitle.setText(studyGardenBean.getTitle());
        // The date is normalised inside the bean and then cut at the first space. For example, a
        // createTime of the form YYYY-MM-DD hh:mm:ss is shown as [YYYY/MM/DD], while a value with
        // no space is shown whole.
        studyGardenBean.setCreateTime(studyGardenBean.getCreateTime().replace("-", "/"));
        commonTime.setText("[" + (studyGardenBean.getCreateTime().contains(" ") ?
                studyGardenBean.getCreateTime().substring(0, studyGardenBean.getCreateTime().indexOf(" ")) :
                studyGardenBean.getCreateTime()) + "]");
        numberText.setText("浏览:" + studyGardenBean.getBrowseNum());
        collectionNumber.setText("/收藏:" + studyGardenBean.getCollectNum());
        // The right toolbar icon mirrors the bean's collect flag, and the collect requests keep
        // the two in step on success.
        if (studyGardenBean.isCollect()) {
            setRightIcon(R.mipmap.ic_collect_select);
        } else {
            setRightIcon(R.mipmap.ic_collect);
        }
        setRightOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The flag is read at click time, so after a successful collect the next tap sends
                // a cancel, and the reverse.
                if (!studyGardenBean.isCollect()) {
                    netCollection();
                } else {
                    netCancelCollection();
                }
            }
        });

        // The player is made visible only for video items. The compressed URL is preferred and the
        // plain URL is the fallback, so an item with both set plays zipVideoUrl.
        if (hasViewUrl()) {
            myJZVideoPlayerStandard.setVisibility(View.VISIBLE);
            myJZVideoPlayerStandard.setUp(
                    TextUtils.isEmpty(studyGardenBean.getZipVideoUrl()) ? studyGardenBean.getVideoUrl() : studyGardenBean.getZipVideoUrl()
                    , JZVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        }

        // Runs on every successful load, so a reload restarts the heartbeat schedule instead of
        // adding a second one.
        initHeartBeat();
        initWeb();
    }

    ScheduledExecutorService executorService;

    //初始化定时器（心跳包）
    private void initHeartBeat() {
        // Shutting down the previous executor first keeps at most one heartbeat thread alive when
        // initView runs again after a reload.
        if (executorService != null) {
            executorService.shutdown();
        }
        executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread t=new Thread(r);
                t.setName("StudyGarden-Thread");
                return t;
            }
        });
        // With a fixed delay, the first post happens 25 minutes after initView and each later one
        // 25 minutes after the previous run ends. netPassToken is called on this worker thread,
        // not on the main thread.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Logcat.i("♥♥♥♥♥♥♥♥ 发送心跳~~~~~~~~~~");
                netPassToken();
            }
        }, 25, 25, TimeUnit.MINUTES);
    }

    private void initWeb() {
        WebSettings webSettings = webContent.getSettings(); //获取设置对象
        webSettings.setJavaScriptEnabled(true); // 允许运行JS脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JS弹出窗口

        // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true); // 自适应大小

        webSettings.setLoadWithOverviewMode(true); // 自适应缩放

        webSettings.setAllowFileAccess(true);

        //添加js交互接口类，并起别名 imagelistener
        webContent.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
        webContent.setWebViewClient(new MyWebViewClient(webContent));
        // With a null base URL, the item's HTML is loaded as a standalone document, wrapped by
        // getHtmlData and decoded as UTF-8.
        webContent.loadDataWithBaseURL(null, getHtmlData(studyGardenBean.getContent()), "text/html", "utf-8", null);


    }

    /**
     * Wraps the stored body fragment in a full page. The viewport meta fixes the scale at 1.0 and
     * turns off user zoom, matching the zoom settings in initWeb, and the word-wrap rule breaks
     * long unbroken text so it fits the device width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> " +
                "</head>";
        String css = "<style type=\"text/css\">body {word-wrap:break-word;}</style>";
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }

    /**
     * Sends only the stored token to the pass-token endpoint; the response gets no page-specific
     * handling beyond AppCallBack's own.
     */
    private void netPassToken() {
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

    /**
     * 该条目是否有视频链接
     */
    private boolean hasViewUrl() {
        // True only for items whose type is "1" and that carry at least one non-empty video URL.
        // For example, type "1" with only videoUrl set is true, while any other type is false even
        // with both URLs set.
        return "1".equals(studyGardenBean.getType())
                &&
                (!TextUtils.isEmpty(studyGardenBean.getZipVideoUrl()) || !TextUtils.isEmpty(studyGardenBean.getVideoUrl()));
    }

    /**
     * Marks the item as collected by posting its studyScopeId as collectId along with type "2". On
     * success, the server's count replaces the displayed total, the bean flag becomes true and the
     * icon switches to selected.
     */
    private void netCollection() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.appCollectList)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("collectId", studyGardenBean.getStudyScopeId())
                .addParams("type", "2")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(StudyGardenDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                content.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                // The server message is shown as a toast for every response, whether it succeeded
                // or not.
                ToastUitl.showToast(StudyGardenDetailActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // The response data is parsed as a StudyGardenBean only to read the
                        // updated count from getNum.
                        StudyGardenBean bean = new Gson().fromJson(response.getData(), StudyGardenBean.class);
                        collectionNumber.setText("/收藏:" + bean.getNum());
                        studyGardenBean.setCollect(true);
                        setRightIcon(R.mipmap.ic_collect_select);
                        break;
                }
            }
        });
    }

    /**
     * Mirrors netCollection against the cancel endpoint with the same parameters; success clears
     * the flag and restores the unselected icon.
     */
    private void netCancelCollection() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.appCancelCollect)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("collectId", studyGardenBean.getStudyScopeId())
                .addParams("type", "2")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(StudyGardenDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                ToastUitl.showToast(StudyGardenDetailActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        StudyGardenBean bean = new Gson().fromJson(response.getData(), StudyGardenBean.class);
                        collectionNumber.setText("/收藏:" + bean.getNum());
                        studyGardenBean.setCollect(false);
                        setRightIcon(R.mipmap.ic_collect);
                        break;
                }
            }
        });
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Repeats the whole detail request, which on success also rebuilds the page and restarts
        // the heartbeat.
        netDetail();
    }

    @Override
    public void onBackPressed() {
        // When the video player reports that it handled the back press, the activity stays open;
        // otherwise the normal back behaviour applies.
        if (JZVideoPlayer.backPress()) {
            return;
        } else {
            super.onBackPressed();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing all players here stops playback whenever the activity is paused.
        JZVideoPlayer.releaseAllVideos();
    }
}
