/*
 * Shows one learning item with a video, a title and time line, and HTML body text. It also offers
 * a collect toggle in the title bar and a button for writing or viewing the user's notes on it.
 * Every onResume calls initView, which posts the item id with the stored token and fills the
 * screen from the reply. That reply also restarts a single-thread timer that posts a keep-alive
 * request every 25 minutes. The collect and cancel calls patch the count shown in the time line,
 * and onDestroy stops the timer.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.privenix.bear_police_android.bean.ProjectLearnDetailBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.Logcat;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandard;
import com.privenix.bear_police_android.view.MyWebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//专项学习详情页（带视频）
public class ProjectLearningDetailHasVideo2Activity extends BaseActivity {

    @Bind(R.id.player)
    MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.webContent)
    WebView webContent;
    @Bind(R.id.content)
    ScrollView content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.submit)
    LinearLayout submit;
    @Bind(R.id.submitTv)
    TextView submitTv;
    /**
     * Taken from the launching intent's "id" extra on every load and sent as subjectId.
     */
    private String id;
    private String token;
    /**
     * Stays null until a detail reply succeeds; the collect guard and the submit button's branches
     * read it.
     */
    private ProjectLearnDetailBean detailBean;
    private LoadingProgressDialog dialog;
    private ScheduledThreadPoolExecutor executorService;
    /**
     * Mirrors the collect icon: true after a load reporting the item collected or after a
     * successful collect, false after a successful cancel, and it picks which request the right
     * icon sends.
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail2);
        // Binding must follow setContentView, because the views it looks up only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        setRightIcon(R.mipmap.ic_collect);
        // The listener is fixed once here and reads isSelected on each tap, so later loads only
        // change the flag and the icon, not the listener.
        setRightOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isSelected) {
                    collectArticle();
                } else {
                    cancelCollectArticle();
                }
            }
        });
        // The dialog is created here, before onResume first runs initView, which shows it at once.
        dialog = new LoadingProgressDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the video while the screen is hidden; the next onResume calls setUp on the player
        // again through initView.
        JZVideoPlayer.releaseAllVideos();
    }

    private void initView() {
        myJZVideoPlayerStandard.setVisibility(View.VISIBLE);
        // The dialog is dismissed in onAfter, so it hides once the request finishes, whatever the
        // result.
        dialog.show();
        id = getIntent().getStringExtra("id");
        token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.projectLearningDetail)
                .addHeader("token", token)
                .addParams("subjectId", id)
                .build();
        // Each load sends a new request; running it on every resume means that returning from
        // SubmitExpActivity fetches a fresh note status and button label.
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // A network state of -1 swaps the scroll content for the reload panel before the
                // request goes out; the reload view in that panel calls initView again.
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideo2Activity.this) == -1) {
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
                // A reply of any code brings the content back, so the reload panel stays only when
                // no response arrives.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // The data string is parsed into the detail bean; a null result leaves the
                        // views as they were.
                        detailBean = new Gson().fromJson(response.getData(), ProjectLearnDetailBean.class);
                        if (detailBean != null) {
                            commonTitle.setText(detailBean.getTitle());
                            // The date's dashes become slashes and the view and collect counts
                            // follow, so "a-b-c" with 12 views and 3 collects shows "[a/b/c]
                            // 浏览:12/收藏:3".
                            commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]" + "  " + "浏览:" + detailBean.getBrowseNum() + "/收藏:" + detailBean.getCollectNum());
                            myJZVideoPlayerStandard.setUp(detailBean.getVideoUrl(), JZVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                            WebSettings webSettings = webContent.getSettings();
                            // The initial scale of 90 works with the wide viewport and overview
                            // mode below to fit the page to the screen width.
                            webContent.setInitialScale(90);
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setAllowFileAccess(true);
                            // Script in the loaded page can reach the MJavascriptInterface object
                            // under the name "imagelistener".
                            webContent.addJavascriptInterface(new MJavascriptInterface(ProjectLearningDetailHasVideo2Activity.this), "imagelistener");
                            webContent.setWebViewClient(new MyWebViewClient(webContent));
                            // With a null base URL the body is loaded as inline HTML inside the
                            // wrapper built by getHtmlData.
                            webContent.loadDataWithBaseURL(null, getHtmlData(detailBean.getContent()), "text/html", "utf-8", null);
                            // The server's collect flag sets both the icon and isSelected, so the
                            // right icon's next tap sends the matching request.
                            if (detailBean.isCollect()) {
                                isSelected = true;
                                setRightIcon(R.mipmap.ic_collect_select);
                            } else {
                                isSelected = false;
                                setRightIcon(R.mipmap.ic_collect);
                            }
                            // A learning status of -1 hides the button; 1 lets the note status
                            // choose the label; any other value shows the write label.
                            if (detailBean.getLearningStatus() == -1) {
                                //不显示按钮
                                submit.setVisibility(View.GONE);
                            } else if (detailBean.getLearningStatus() == 1) {
                                submit.setVisibility(View.VISIBLE);
                                if (detailBean.getImpressionStatus() == 1) {
                                    //已经写过心得
                                    submitTv.setText("查看心得");
                                } else {
                                    submitTv.setText("写心得");
                                }
                            } else {
                                submit.setVisibility(View.VISIBLE);
                                submitTv.setText("写心得");
                            }
                            // This check runs after the status branch, so an item whose
                            // isWriteImpression is "0" hides the button whatever the status said.
                            if ("0".equals(detailBean.getIsWriteImpression())) {
                                //不支持写心得
                                submit.setVisibility(View.GONE);
                            }
                            //每25分钟发送心跳
                            if (executorService != null) {
                                // Each successful load makes a new timer, so the previous one is
                                // shut down first to keep a single heartbeat running across
                                // repeated resumes and reloads.
                                executorService.shutdown();
                            }
                            executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                                @Override
                                public Thread newThread(@NonNull Runnable r) {
                                    Thread t = new Thread(r);
                                    t.setName("StudyGarden-Thread");
                                    return t;
                                }
                            });
                            // With a fixed delay, the first keep-alive goes out 25 minutes after
                            // the load and each later one 25 minutes after the previous run
                            // returns.
                            executorService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    Logcat.i("发送心跳~~~~~~~~~~");
                                    sendHeartBeat();
                                }
                            }, 25, 25, TimeUnit.MINUTES);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //阅读器排版
    private String getHtmlData(String bodyHTML) {
        // The viewport meta fixes the scale at 1.0 and turns off user zoom, and the style makes
        // long words wrap instead of widening the page.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> </head>";
        String css = "<style type=\"text/css\">body {word-wrap:break-word;}</style>";
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }

    //发送心跳
    private void sendHeartBeat() {
        // Runs on the timer thread and reads the token again from preferences rather than using
        // the field.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.passToken)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }
        });
    }

    //收藏
    private void collectArticle() {
        // Nothing to collect until the detail has loaded (it is still on its way, or it failed).
        if (detailBean == null) {
            return;
        }
        // The item's id from the loaded detail, not the intent extra, is sent as collectId, with
        // type "1".
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appCollectList)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideo2Activity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                content.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                // A deleted-data code shows the message and closes the screen, and it skips the
                // base callback's handling of the response.
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_SUCCESS:
                            ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                            // The reply's "num" replaces only the collect count in the time line;
                            // detailBean keeps its loaded count until the next load.
                            int num = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData());
                                num = jsonObject.getInt("num");
                                commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]" + "  " + "浏览:" + detailBean.getBrowseNum() + "/收藏:" + num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The icon and flag change even if parsing "num" failed, since the
                            // catch only logs.
                            setRightIcon(R.mipmap.ic_collect_select);
                            isSelected = true;
                            break;
                        // Code 10 shows the server message and leaves the icon and flag as they
                        // were.
                        case 10:
                            ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    //取消收藏
    private void cancelCollectArticle() {
        // Sends the same id and type as collectArticle to the cancel endpoint, and the reply is
        // handled the same way, but on success it sets the icon and flag back to not collected.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appCancelCollect)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideo2Activity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                content.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_SUCCESS:
                            ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                            int num = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData());
                                num = jsonObject.getInt("num");
                                // The new collect count from the reply is shown, and the post date
                                // and view count come from the loaded detail.
                                commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]" + "  " + "浏览:" + detailBean.getBrowseNum() + "/收藏:" + num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setRightIcon(R.mipmap.ic_collect);
                            isSelected = false;
                            break;
                        case 10:
                            ToastUitl.showToast(ProjectLearningDetailHasVideo2Activity.this, response.getMsg());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static push flag on PushDispatchActivity is cleared when this screen is destroyed.
        PushDispatchActivity.IS_FORM_PUSH = false;
        if (executorService != null) {
            // Shutting the timer stops further heartbeats once the screen is gone.
            executorService.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the detail each time the screen returns
        // to the front.
        initView();
    }

    @OnClick({R.id.submit, R.id.reload})
    public void onViewClicked(View view) {
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.submit: {
                    // Uses the same impression status that chose the button label when the detail
                    // loaded; a status of 1 opens SubmitExpActivity with the saved note, its id
                    // and its audit status, and any other value opens it with only the subject id.
                    if (detailBean.getImpressionStatus() == 1) {
                        //查看心得
                        Intent intent = new Intent(this, SubmitExpActivity.class);
                        intent.putExtra("from", getIntent().getStringExtra("title"));
                        intent.putExtra("content", detailBean.getImpressionContent());
                        intent.putExtra("impressionId", detailBean.getImpressionId());
                        intent.putExtra("auditStatus", detailBean.getImpressionAuditStatus());
                        startActivity(intent);
                    } else {
                        //写心得
                        Intent intent = new Intent(this, SubmitExpActivity.class);
                        intent.putExtra("from", getIntent().getStringExtra("title"));
                        intent.putExtra("subjectId", String.valueOf(detailBean.getId()));
                        startActivity(intent);
                    }
                }
                break;
                case R.id.reload: {
                    // Reload runs the whole load again, including the network check and the timer
                    // restart.
                    initView();
                }
                break;
            }
        }
    }
}
