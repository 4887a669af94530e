/*
 * Shows one project-learning article fetched from the server, renders its HTML in a WebView and
 * counts reading time against the article's required read time. Each onResume runs initView, which
 * reads the token and subject id and calls initData, and the learning status in that response
 * decides which timers start. The timers post numbered messages to the main-thread handler: 1
 * sends a progress heartbeat, 2 counts one second and reports completion once enough time has
 * passed, 3 calls passToken. onPause and home presses stop all timers, and leaving an unfinished
 * study sends a last heartbeat before the activity finishes.
 */
package com.privenix.bear_police_android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.privenix.bear_police_android.bean.ProjectLearnDetailBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.HomeListener;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.privenix.bear_police_android.view.MyWebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLearningDetailHasArticleActivity extends BaseActivity {

    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.webContent)
    WebView webContent;
    @Bind(R.id.content)
    ScrollView content;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.submit)
    TextView submit;
    /**
     * Mirrors whether the article is in the user's collection; the right icon's handler uses it to
     * choose between the collect and cancel requests.
     */
    private boolean isSelected = false;
    /**
     * Read again from SharedPreferences on every resume, with "" when none is stored, and sent as
     * the "token" header by most requests here.
     */
    private String token;
    private String id;

    /**
     * Becomes true when the server reports completion, either through learning status 1 or a
     * successful studyComplete; it gates the exit heartbeat and whether the submit button opens
     * the impression editor.
     */
    private boolean isFinished = false;
    private LoadingProgressDialog dialog;

    /**
     * Built on the main thread during construction, so TimerTask bodies, which run on the Timer
     * threads, hand their work here and every request and view change starts on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendHeartbeat(false);
            }
            if (msg.what == 2) {
                studyTime++;
                // Example: readTime 5 gives a threshold of 300, so the 300th one-second tick is
                // the first to pass this check.
                if (studyTime < detailBean.getReadTime() * 60) {
                    return;
                }
                if (!isFinished) {
                    // stopTimer cancels timer2, so no later tick reaches this point; isFinished
                    // only turns true once the completion request succeeds.
                    studyComplete();
                    stopTimer();
                }
            }
            if (msg.what == 3) {
                sendHeartbeat2();
            }
        }
    };
    /**
     * Seconds counted by task2 ticks. Nothing shown resets it, so within one instance it keeps
     * growing across pause and resume, and getMins turns it into the minutes sent to the server.
     */
    private int studyTime = 0;
    /**
     * Each Timer runs its tasks on its own daemon thread. A cancelled Timer or TimerTask cannot be
     * scheduled again, so stopTimer nulls them and the startTimer methods rebuild whichever are
     * null.
     */
    private Timer timer = new Timer(true);
    private Timer timer2 = new Timer(true);
    private Timer timer3 = new Timer(true);
    /**
     * Field initializers supply the first instances; startTimer1 and startTimer2 recreate the same
     * bodies once stopTimer has cleared them.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };
    private TimerTask task2 = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    };
    private TimerTask task3 = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    };

    /**
     * Stays null until the detail request parses successfully; the back handlers take null to mean
     * nothing was loaded and simply finish.
     */
    private ProjectLearnDetailBean detailBean;
    private boolean isBackGround = false;
    /**
     * A new listener is made on every resume and stopped on every pause.
     */
    private HomeListener mHomeWatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_article_detail);
        ButterKnife.bind(this);
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When the screen was opened from a push, MainActivity is started with CLEAR_TOP
                // so there is a main screen to land on; the activity itself still closes through
                // the checks below.
                if (PushDispatchActivity.IS_FORM_PUSH) {
                    Intent intent = new Intent(ProjectLearningDetailHasArticleActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fromPush", "1");
                    startActivity(intent);
                }
                if (detailBean == null) {
                    finish();
                } else {
                    // A study that was started (status not -1) and not yet complete sends a
                    // heartbeat with finishAfter true, so elapsed minutes are reported first and
                    // finish happens in that request's onAfter.
                    if (!isFinished && detailBean.getLearningStatus() != -1) {
                        sendHeartbeat(true);
                    } else {
                        finish();
                    }
                }
            }
        });
        setRightIcon(R.mipmap.ic_collect);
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
        // One dialog per activity: initView shows it on each resume and initData's onAfter
        // dismisses it.
        dialog = new LoadingProgressDialog(this);
    }

    /**
     * Runs on every resume, so the detail is fetched again and the timers matching its status are
     * started anew each time the activity comes back.
     */
    private void initView() {
        dialog.show();
        token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        id = getIntent().getStringExtra("id");
        initData();
    }

    @Override
    public void onBackPressed() {
        if (PushDispatchActivity.IS_FORM_PUSH) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromPush", "1");
            startActivity(intent);
        }
        if (detailBean == null) {
            finish();
        } else {
            if (!isFinished && detailBean.getLearningStatus() != -1) {
                sendHeartbeat(true);
            } else {
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared push flag so later screens are not treated as opened from a push.
        PushDispatchActivity.IS_FORM_PUSH = false;
    }


    /**
     * Posts the subject id to the detail endpoint. onBefore switches to the reload panel when
     * offline, onAfter dismisses the loading dialog and onResponse fills the page and starts
     * timers by learning status; the reload button calls it again.
     */
    private void initData() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.projectLearningDetail)
                .addHeader("token", token)
                .addParams("subjectId", id)
                .build();
        call.execute(new AppCallBack(ProjectLearningDetailHasArticleActivity.this) {

            @Override
            public void onBefore(Request request, int id) {
                // A state of -1 is handled as no network: the article is hidden, the reload panel
                // shown and any running timers stopped.
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasArticleActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                    stopTimer();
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
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // A deleted-data code closes the screen with the server's message and skips the
                // base callback's handling.
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_SUCCESS:
                            // The data field is parsed by Gson into the bean; the block below runs
                            // only when parsing produced an object.
                            detailBean = new Gson().fromJson(response.getData(), ProjectLearnDetailBean.class);
                            if (detailBean != null) {
                                commonTitle.setText(detailBean.getTitle());
                                // Hyphens in the post date become slashes, e.g. a yyyy-MM-dd date
                                // shows as yyyy/MM/dd, followed by the browse and collect counts.
                                commonTime.setText("[" + detailBean.getPostDate().replace("-", "/") + "]  浏览:"
                                        + detailBean.getBrowseNum()
                                        + "/收藏:" + detailBean.getCollectNum());
                                webContent.setInitialScale(90);

                                // 支持javascript
                                WebSettings webSettings = webContent.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                                webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
                                webSettings.setUseWideViewPort(true); // 支持viewport宽度
                                webSettings.setLoadWithOverviewMode(true); // 调整到适合webview大小
                                webSettings.setAllowFileAccess(true);

                                // 注入js函数监听
                                webContent.addJavascriptInterface(new MJavascriptInterface(ProjectLearningDetailHasArticleActivity.this), "imagelistener");
                                webContent.setWebViewClient(new MyWebViewClient(webContent));
                                // The fragment is wrapped by getHtmlData and loaded with no base
                                // URL and no history URL.
                                webContent.loadDataWithBaseURL(null, getHtmlData(detailBean.getContent()),
                                        "text/html", "utf-8", null);
                                // The collect state from the server sets both the icon and
                                // isSelected, so the next icon tap sends the matching request.
                                if (detailBean.isCollect()) {
                                    isSelected = true;
                                    setRightIcon(R.mipmap.ic_collect_select);
                                } else {
                                    isSelected = false;
                                    setRightIcon(R.mipmap.ic_collect);
                                }
                                if (detailBean.getLearningStatus() == -1) {//未学习
                                    // Not yet studied: no submit button, no start request and no
                                    // counting; only timer3 runs, calling passToken.
                                    submit.setVisibility(View.GONE);
                                    startTimer2();
                                } else if (detailBean.getLearningStatus() == 1) {//已完成
                                    // Completed: the button is styled as active and labelled by
                                    // impression status, then hidden again when impressions are
                                    // switched off ("0"); no timers start.
                                    submit.setVisibility(View.VISIBLE);
                                    isFinished = true;
                                    submit.setBackground(ContextCompat.getDrawable(ProjectLearningDetailHasArticleActivity.this, R.drawable.dialog_submit_background));
                                    if (detailBean.getImpressionStatus() == 1) {//已写心得
                                        submit.setText("查看心得");
                                    } else {
                                        submit.setText("写心得");
                                    }
                                    if ("0".equals(detailBean.getIsWriteImpression())) {//后台设置是否能写心得
                                        submit.setVisibility(View.GONE);
                                    } else {
                                        submit.setVisibility(View.VISIBLE);
                                    }
                                } else {//学习中
                                    if ("0".equals(detailBean.getIsWriteImpression())) {//后台设置是否能写心得
                                        submit.setVisibility(View.GONE);
                                    } else {
                                        submit.setVisibility(View.VISIBLE);
                                        submit.setBackground(ContextCompat.getDrawable(ProjectLearningDetailHasArticleActivity.this, R.drawable.dialog_cancel_background));
                                        submit.setText("写心得");
                                    }
                                    // In progress: startStudy reports that reading began,
                                    // startTimer1 starts the heartbeat and the second counter, and
                                    // isFinished is cleared.
                                    startStudy();
                                    startTimer1();
                                    isFinished = false;
                                }
                            }
                            break;
                        case AppConstant.CODE_FAILURE:
                            ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                            break;
                    }
                }


            }

        });
    }

    /**
     * Wraps an HTML body fragment in a full page whose viewport meta fixes the scale at 1.0 and
     * turns off user zoom, and whose style wraps long words to the screen width; the style element
     * is placed inside body, ahead of the content.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0," +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> "
                + "</head>";
        String css = "<style type=\"text/css\">body {word-wrap:break-word;}</style>";
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }


    /**
     * Turns seconds into minutes with two decimals using DecimalFormat, e.g. 90 gives "1.50" and
     * 100 gives "1.67" (1.666… rounded).
     */
    private String getMins(int time) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(time / 60f);
    }

    /**
     * Stops all timers when the home key is pressed so time in the background is not counted;
     * onResume restarts them through initView.
     */
    private void registerHomeListener() {
        mHomeWatcher = new HomeListener(this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                isBackGround = true;
                // 释放资源
                stopTimer();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeWatcher.stopWatch();
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        registerHomeListener();
    }

    /**
     * Posts only the token to the passToken endpoint, reading it fresh from SharedPreferences
     * rather than the field; the response is left to AppCallBack.
     */
    private void sendHeartbeat2() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.passToken)
                .addHeader("token", (String) SharedPreferencesUtil.getData(ProjectLearningDetailHasArticleActivity.this, "token", ""))
                .build();

        call.execute(new AppCallBack(ProjectLearningDetailHasArticleActivity.this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }
        });
    }

    /**
     * Rebuilds any timers and tasks that stopTimer cleared, then schedules the heartbeat at once
     * and every 1000*60*10 = 600000 ms (ten minutes), and the counter at once and every 1000 ms,
     * so studyTime becomes 1 straight away.
     */
    private void startTimer1() {
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timer2 == null) {
            timer2 = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
        }
        if (task2 == null) {
            task2 = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            };
        }
        timer.schedule(task, 0, 1000 * 60 * 10);
        timer2.schedule(task2, 0, 1000);
    }

    /**
     * Schedules passToken at once and every 1000*60*25 = 1500000 ms, i.e. every 25 minutes,
     * rebuilding the timer and task first if needed.
     */
    private void startTimer2() {
        if (timer3 == null) {
            timer3 = new Timer(true);
        }
        if (task3 == null) {
            task3 = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            };
        }
        timer3.schedule(task3, 0, 1000 * 60 * 25);
    }

    /**
     * Sends the study time in minutes from getMins(studyTime). Success marks the study finished,
     * restyles the submit button and stops the timers; a failure code only shows the message.
     */
    private void studyComplete() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.projectLearningComplete)
                .addHeader("token", token)
                .addParams("subjectId", id)
                .addParams("learningTimeLength", getMins(studyTime))
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == AppConstant.CODE_SUCCESS) {
                    isFinished = true;
                    submit.setBackground(ContextCompat.getDrawable(ProjectLearningDetailHasArticleActivity.this, R.drawable.dialog_submit_background));
                    stopTimer();
                } else if (response.getCode() == AppConstant.CODE_FAILURE) {
                    ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Tells the server reading has started, posting the subject id under "id"; only a failure code
     * is shown to the user.
     */
    private void startStudy() {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.projectLearningStart)
                .addHeader("token", token)
                .addParams("id", id)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == AppConstant.CODE_FAILURE) {
                    ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Reports the browse log id and elapsed minutes. Callers reach it only after detailBean is
     * set: the back handlers check for null first and message 1 comes from timers started in the
     * load response.
     */
    private void sendHeartbeat(final boolean finishAfter) {
        RequestCall call = OkHttpUtils.post().url(BaseUrl.heartbeat)
                .addHeader("token", token)
                .addParams("browseLogId", detailBean.getBrowseLogId())
                .addParams("learningTimeLength", getMins(studyTime))
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs whether the request succeeded or failed, so finishAfter always
                // closes the screen.
                super.onAfter(id);
                // Leaves whatever the heartbeat's outcome, so a failed one does not keep the user here.
                if (finishAfter) {
                    finish();
                }
            }
        });
    }

    private void collectArticle() {
        // Nothing to collect until the detail has loaded (it is still on its way, or it failed).
        if (detailBean == null) {
            return;
        }
        // Collect request with type "1" and the article id; success reads the new collect count
        // from the response data.
        OkHttpUtils.post()
                .url(BaseUrl.appCollectList)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build()
                .execute(new AppCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (NetUtil.getNetWorkState(ProjectLearningDetailHasArticleActivity.this) == -1) {
                            content.setVisibility(View.GONE);
                            netReload.setVisibility(View.VISIBLE);
                            stopTimer();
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
                                ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());

                                int num = 0;
                                try {
                                    // When the data has no "num", the JSONException is caught and
                                    // the count line stays as it was, but the icon and isSelected
                                    // still change below.
                                    num = new JSONObject(response.getData()).getInt("num");
                                    commonTime.setText("["+detailBean.getPostDate().replace("-", "/") + "]  浏览:" + detailBean.getBrowseNum() + "/收藏:" + num);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setRightIcon(R.mipmap.ic_collect_select);
                                isSelected = true;
                                break;
                            // Code 10 only shows the server message and leaves the collect state
                            // unchanged.
                            case 10:
                                ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                                break;
                        }
                    }

                });
    }

    /**
     * Mirror of collectArticle on the cancel endpoint: success rewrites the collect count and
     * resets the icon and isSelected to not collected.
     */
    private void cancelCollectArticle() {
        OkHttpUtils.post()
                .url(BaseUrl.appCancelCollect)
                .addHeader("token", token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build()
                .execute(new AppCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (NetUtil.getNetWorkState(ProjectLearningDetailHasArticleActivity.this) == -1) {
                            content.setVisibility(View.GONE);
                            netReload.setVisibility(View.VISIBLE);
                            stopTimer();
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
                                ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());

                                int num = 0;
                                try {
                                    num = new JSONObject(response.getData()).getInt("num");
                                    commonTime.setText("["+detailBean.getPostDate().replace("-", "/") + "]  浏览:" + detailBean.getBrowseNum() + "/收藏:" + num);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setRightIcon(R.mipmap.ic_collect);
                                isSelected = false;
                                break;
                            case 10:
                                ToastUitl.showToast(ProjectLearningDetailHasArticleActivity.this, response.getMsg());
                                break;
                        }
                    }

                });
    }

    /**
     * Cancels and nulls all three timers and tasks; each field is null-checked, so a second call
     * changes nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        if (task3 != null) {
            task3.cancel();
            task3 = null;
        }
    }


    @OnClick({R.id.submit, R.id.reload})
    public void onViewClicked(View view) {
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.submit:
                    // An impression already submitted opens the editor with its content, id and
                    // audit status instead of a blank form.
                    if (detailBean.getImpressionStatus() == 1) {//已提交过心得
                        Intent intent = new Intent(ProjectLearningDetailHasArticleActivity.this, SubmitExpActivity.class);
                        intent.putExtra("from",getIntent().getStringExtra("title"));
                        intent.putExtra("content",detailBean.getImpressionContent());
                        intent.putExtra("impressionId",detailBean.getImpressionId());
                        intent.putExtra("auditStatus",detailBean.getImpressionAuditStatus());
                        startActivity(intent);
                    } else {
                        if (isFinished) {//已学习完成
                            //判断是否是草稿
                            if(TextUtils.isEmpty(detailBean.getImpressionContent())){//不是草稿
                                Intent intent = new Intent(ProjectLearningDetailHasArticleActivity.this, SubmitExpActivity.class);
                                intent.putExtra("from",getIntent().getStringExtra("title"));
                                intent.putExtra("subjectId",String.valueOf(detailBean.getId()));
                                startActivity(intent);
                            }else {//草稿
                                Intent intent = new Intent(ProjectLearningDetailHasArticleActivity.this, SubmitExpActivity.class);
                                intent.putExtra("from",getIntent().getStringExtra("title"));
                                intent.putExtra("content",detailBean.getImpressionContent());
                                intent.putExtra("impressionId",detailBean.getImpressionId());
                                intent.putExtra("auditStatus",detailBean.getImpressionAuditStatus());
                                startActivity(intent);
                            }
                        } else {
                            // Writing an impression is refused until the study is finished.
                            showUpdateDialog("您的学习尚未完成,无法提交心得");
                        }
                    }
                    break;
                case R.id.reload:
                    initData();
                    break;
            }
        }
    }

    /**
     * Shows a one-button notice sized to 70% of the display width and 30% of its height, e.g. 756
     * x 576 on a 1080 x 1920 screen. The window attributes are changed after show(), and touches
     * outside do not close it, so the button is the way to dismiss it.
     */
    private void showUpdateDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_password, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();// 创建对话框
        alert.show();//显示对话框

        //获取屏幕显示对象
        WindowManager windowManager = ProjectLearningDetailHasArticleActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alert.getWindow().getAttributes();
        layoutParams.height = (int) (display.getHeight() * 0.3);
        layoutParams.width = (int) (display.getWidth() * 0.7);
        alert.getWindow().setAttributes(layoutParams);
        alert.setCanceledOnTouchOutside(false);
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(msg);
        submitTextView.setText("知道了");
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }
}
