/*
 * Shows one study subject in detail: its title, date and counts, a rich-text body in a WebView, an
 * optional video, and either a button to write an impression or the impression already written.
 * Every onResume shows the loading dialog and posts the subject id from the intent together with
 * the stored token. The response callback fills the views and decides what the right title-bar
 * button does, either toggling the collect state or opening an edit screen. It also starts a
 * single-thread executor that sends a heartbeat every 25 minutes. onPause stops that executor and
 * releases videos, so each resume reloads the data and restarts the heartbeat.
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

public class ProjectLearningCommonDetailActivity extends BaseActivity {
    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.webContent)
    WebView webContent;
    @Bind(R.id.player)
    MyJZVideoPlayerStandard player;
    @Bind(R.id.submit)
    LinearLayout submit;
    @Bind(R.id.submitTv)
    TextView submitTv;
    @Bind(R.id.content)
    ScrollView content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.impression)
    TextView impression;
    @Bind(R.id.exp_content)
    LinearLayout expContent;
    /**
     * Read from the "id" extra on every onResume. The reload button reuses it.
     */
    private String id;
    /**
     * Tracks whether the subject is collected. The right-button listener reads it on each tap to
     * choose between collecting and cancelling. It is set from the loaded detail and after each
     * successful collect or cancel request.
     */
    private boolean isSelected = false;
    private LoadingProgressDialog dialog;
    /**
     * At most one executor exists at a time. It is replaced on each successful load and is shut
     * down and nulled in onPause.
     */
    private ScheduledThreadPoolExecutor executorService;
    private String token;
    /**
     * Stays null until a load returns success with parseable data. Until then, collectArticle
     * returns at once.
     */
    private ProjectLearnDetailBean detailBean;
    private boolean isFinished = false;
    /**
     * Copied from the intent only when the impression is still editable, and passed on to the edit
     * screen.
     */
    private String impressionId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Must follow setContentView so the generated binder can find the views in the inflated
        // layout.
        ButterKnife.bind(this);

        setLeftIcon(R.mipmap.ic_arrow_left);
        setRightIcon(R.mipmap.ic_collect);
        // This collect toggle is in place before any data arrives. onResponse may later replace it
        // with an edit action or remove it.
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

        // Created once here. Each initView shows it, and the load callback's onAfter dismisses it.
        dialog = new LoadingProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means that returning from a screen started by this
        // one fetches the detail again, so changes made there appear.
        initView();
    }

    private void initView() {
        dialog.show();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        initData(id);
    }

    private void initData(String id) {
        // Stored in a field because the collect and cancel requests send the same token.
        token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.projectLearningDetail)
                .addHeader("token", token)
                .addParams("subjectId", id)
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the content is swapped for the reload panel before the
                // request goes out. A later response swaps them back.
                if (NetUtil.getNetWorkState(ProjectLearningCommonDetailActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Dismissing in onAfter removes the spinner whichever way the request ended.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                setTitleText(getIntent().getStringExtra("title"));
                // Visibility is restored only while both views are still bound.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // A deleted-subject code clears the right button's action, shows the server
                // message and closes the screen. The base onResponse is skipped in this case only.
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    setRightIcon(R.mipmap.ic_collect);
                    setRightOnClickListener(null);
                    ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_FAILURE:
                            ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                            break;
                        case AppConstant.CODE_SUCCESS:
                            // The data string is parsed with Gson. Every view update below runs
                            // only if parsing yields a bean.
                            detailBean = new Gson().fromJson(response.getData(), ProjectLearnDetailBean.class);
                            if (detailBean != null) {
                                commonTitle.setText(detailBean.getTitle());
                                // Hyphens in the post date become slashes. Browse and collect
                                // counts follow, so a browse count of 12 and a collect count of 3
                                // render as "...12/...3" after their labels.
                                commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]  浏览:" + detailBean.getBrowseNum() + "/" + "收藏:" + detailBean.getCollectNum());

                                //富文本
                                WebSettings webSettings = webContent.getSettings();
                                // JavaScript must be enabled for page scripts to reach the object
                                // registered below under "imagelistener".
                                webContent.setInitialScale(90);
                                webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
                                webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许javaScript自动打开窗口
                                webSettings.setBuiltInZoomControls(false);// 不支持缩放
                                webSettings.setUseWideViewPort(true);
                                webSettings.setLoadWithOverviewMode(true);
                                webSettings.setAllowFileAccess(true);

                                webContent.addJavascriptInterface(new MJavascriptInterface(ProjectLearningCommonDetailActivity.this), "imagelistener");

                                webContent.setWebViewClient(new MyWebViewClient(webContent));
                                // The body is wrapped by getHtmlData so it fits the screen width
                                // before being loaded as inline HTML.
                                webContent.loadDataWithBaseURL(null, getHtmlData(detailBean.getContent()), "text/html", "utf-8", null);

                                // Matches the collect icon and isSelected to the server's state,
                                // so the first tap calls the right request.
                                if (detailBean.isCollect()) {
                                    isSelected = true;
                                    setRightIcon(R.mipmap.ic_collect_select);
                                } else {
                                    isSelected = false;
                                    setRightIcon(R.mipmap.ic_collect);
                                }

                                // The player is shown and set up only when learnType is 1.
                                if (hasViewUrl()) {
                                    player.setVisibility(View.VISIBLE);
                                    player.setUp(detailBean.getVideoUrl(), JZVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                                }
                                // A learning status of -1 hides the write button and skips all
                                // impression handling. The right button stays the collect toggle.
                                if(detailBean.getLearningStatus()==-1){
                                    submit.setVisibility(View.GONE);
                                }else {
                                    // Any nonzero impression status means an impression exists: it
                                    // is shown, the title changes and the write button is hidden.
                                    // An audit status of "0" turns the right button into an edit
                                    // action; any other status keeps the collect toggle.
                                    if (detailBean.getImpressionStatus() != 0) {
                                        setTitleText("我的心得");
                                        submit.setVisibility(View.GONE);
                                        expContent.setVisibility(View.VISIBLE);
                                        impression.setText(detailBean.getImpressionContent());
                                        isFinished = true;
                                        if ("0".equals(detailBean.getImpressionAuditStatus())) {
                                            setRightText("修改");
                                            setRightIcon(0);
                                            // The listener reads impressionId at tap time, so the
                                            // assignment just after it is the value that gets
                                            // passed on.
                                            setRightOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(ProjectLearningCommonDetailActivity.this, SubmitExpActivity.class);
                                                    intent.putExtra("content", detailBean.getImpressionContent());
                                                    intent.putExtra("impressionId", impressionId);
                                                    intent.putExtra("from", getIntent().getStringExtra("title"));
                                                    intent.putExtra("auditStatus", detailBean.getImpressionAuditStatus());
                                                    startActivity(intent);
                                                }
                                            });
                                            impressionId = getIntent().getStringExtra("impressionId");
                                        } else {
                                            // Repeats the collect-state setup so the reinstalled
                                            // toggle starts out consistent with the icon.
                                            if (detailBean.isCollect()) {
                                                isSelected = true;
                                                setRightIcon(R.mipmap.ic_collect_select);
                                            } else {
                                                isSelected = false;
                                                setRightIcon(R.mipmap.ic_collect);
                                            }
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
                                        }
                                    } else {
                                        isFinished = false;
                                        // Only "0" hides the write button. Any other value,
                                        // including null, shows it with its label set.
                                        if("0".equals(detailBean.getIsWriteImpression())){
                                            submit.setVisibility(View.GONE);
                                        }else {
                                            submit.setVisibility(View.VISIBLE);
                                            submitTv.setText("写心得");
                                        }
                                        expContent.setVisibility(View.GONE);
                                    }
                                }


                            }

                            //create ScheduledThreadPoolExecutor
                            if (executorService != null) {
                                // A heartbeat left from an earlier load is stopped first, so only
                                // one ever runs.
                                executorService.shutdown();
                            }
                            // A single named thread runs the heartbeats one after another. This
                            // block runs on every success code, even when the data did not parse.
                            executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                                @Override
                                public Thread newThread(@NonNull Runnable r) {
                                    Thread t = new Thread(r);
                                    t.setName("StudyGarden-Thread");
                                    return t;
                                }
                            });
                            // The first heartbeat fires 25 minutes after the load. Each later one
                            // fires 25 minutes after the previous run ends, because the delay is
                            // fixed rather than the rate.
                            executorService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    Logcat.i("发送心跳~~~~~~~~~~");
                                    sendHeartBeat();
                                }
                            }, 25, 25, TimeUnit.MINUTES);

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    //获取html代码
    private String getHtmlData(String bodyHTML) {

        //适配手机屏幕移动端展示
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> </head>";

        // The viewport meta above fixes the page to the device width with scaling off, matching
        // the disabled zoom controls. This rule wraps long unbroken text inside that width.
        String css= "<style type=\"text/css\">body {word-wrap:break-word;}</style>";

        //拼接HTML
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }

    /**
     * Reads the token again from preferences on each beat instead of using the field. The response
     * goes only to the base callback.
     */
    private void sendHeartBeat() {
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
        // True only when learnType's string form is exactly "1". For example, 1 gives true and 2
        // gives false.
        return "1".equals(String.valueOf(detailBean.getLearnType()));
    }

    /**
     * Posts the subject id with type "1". On success, the server's "num" replaces the collect
     * count in the time line, and the icon and isSelected switch to collected. The bean's own
     * count is not changed, so the next reload shows the server's value.
     */
    private void collectArticle() {
        // Nothing to collect until the detail has loaded (it is still on its way, or it failed).
        if (detailBean == null) {
            return;
        }
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appCollectList)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningCommonDetailActivity.this) == -1) {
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
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                        try {
                            // If the data is not JSON or lacks "num", the count text stays as it
                            // was, but the icon and isSelected still update below.
                            JSONObject jsonObject = new JSONObject(response.getData());
                            int num = jsonObject.getInt("num");
                            commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]  浏览:" + detailBean.getBrowseNum() + "/" + "收藏:" + num);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setRightIcon(R.mipmap.ic_collect_select);
                        isSelected = true;
                        break;
                    // Code 10 only shows the server message. The icon and isSelected stay as they
                    // were.
                    case 10:
                        ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Mirror of collectArticle for the same id and type. On success it restores the uncollected
     * icon, clears isSelected and shows the server's new count.
     */
    private void cancelCollectArticle() {
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appCancelCollect)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningCommonDetailActivity.this) == -1) {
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
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData());
                            int num = jsonObject.getInt("num");
                            commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]  浏览:" + detailBean.getBrowseNum() + "/" + "收藏:" + num);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setRightIcon(R.mipmap.ic_collect);
                        isSelected = false;
                        break;
                    case 10:
                        ToastUitl.showToast(ProjectLearningCommonDetailActivity.this, response.getMsg());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos are released and the heartbeat is stopped while the screen is not visible.
        // onResume reloads the data and starts both again.
        JZVideoPlayer.releaseAllVideos();

        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    @OnClick({R.id.reload, R.id.submit})
    public void onViewClicked(View view) {
        // Taps that AntiShake.check flags are ignored, on top of the binder's debouncing.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.reload:
                    // Retries the load with the id read by the last initView. The loading dialog
                    // is not shown again for a retry.
                    initData(id);
                    break;
                case R.id.submit:
                    Intent intent = new Intent(ProjectLearningCommonDetailActivity.this, SubmitExpActivity.class);
                    // Opens the write screen for this subject. Returning from it triggers
                    // onResume, which reloads the detail.
                    intent.putExtra("subjectId", String.valueOf(detailBean.getId()));
                    intent.putExtra("from", getIntent().getStringExtra("title"));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
