/*
 * Screen for one learning item that has a video, an HTML body, a collect toggle and a button for
 * writing or viewing an impression. onCreate sets up the title bar and resets the stored
 * "browseTime", and onResume calls initView, which loads the detail; that response fills the views
 * and sets detailBean, which the collect, heartbeat and submit paths all read. The static isStart
 * and isFinished flags, together with the loaded learning status, decide whether leaving first
 * sends a heartbeat with the stored time and only finishes once it returns. The captcha methods
 * fetch and check a picture code and restart playback when the check succeeds.
 */
package com.privenix.bear_police_android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseBitmapCallBack;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MJavascriptInterface;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.BitmapBean;
import com.privenix.bear_police_android.bean.ProjectLearnDetailBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandardUndrag;
import com.privenix.bear_police_android.view.MyWebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLearningDetailHasVideoActivity extends BaseActivity {


    @Bind(R.id.player)
    MyJZVideoPlayerStandardUndrag myJZVideoPlayerStandard;
    @Bind(R.id.common_title)
    TextView commonTitle;
    @Bind(R.id.common_time)
    TextView commonTime;
    @Bind(R.id.webContent)
    WebView webContent;

    /**
     * Mirrors the loaded collect state and picks which request the right title icon sends; only
     * initView and the two collect responses change it.
     */
    private boolean isSelected = false;
    /**
     * Read from preferences in initView, so it is still null if a request fires before the first
     * initView.
     */
    private String token;
    /**
     * Taken from the intent in initView; it is sent as "subjectId" for the detail and completion
     * requests but as "id" in startStudy.
     */
    private String id;
    @Bind(R.id.content)
    RelativeLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.submit)
    LinearLayout submit;
    @Bind(R.id.submitTv)
    TextView submitTv;
    @Bind(R.id.scrollView)
    ScrollView scrollview;
    /**
     * Static and never written in this file; when it is false, leaving just finishes without
     * sending a heartbeat.
     */
    public static boolean isStart = false;
    /**
     * Static, so its value carries over between instances until initView or studyComplete sets it
     * again.
     */
    public static boolean isFinished = false;
    /**
     * Null until the first successful detail response; getVideoUrl, cancelCollectArticle,
     * sendHeartbeat and onViewClicked dereference it without checking.
     */
    private ProjectLearnDetailBean detailBean;

    private LoadingProgressDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_nodrag);
        // Must come after setContentView so the binder can find the layout's views.
        ButterKnife.bind(this);
        setTitleText(getIntent().getStringExtra("title"));
        setLeftIcon(R.mipmap.ic_arrow_left);
        setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When the screen was opened from a push, MainActivity is started with CLEAR_TOP
                // before leaving, so the user lands on the main screen instead of leaving the app.
                if (PushDispatchActivity.IS_FORM_PUSH) {
                    Intent intent = new Intent(ProjectLearningDetailHasVideoActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fromPush", "1");
                    startActivity(intent);
                }
                // Example: with the detail loaded, isFinished false, status 0 and isStart true, a
                // heartbeat is sent and finishing waits for its onAfter; status -1, isFinished
                // true or isStart false all finish at once.
                if(detailBean == null){
                    finish();
                } else if(!isFinished && detailBean.getLearningStatus() != -1){
                    if(isStart){
                        // The value is stored as an int; onCreate reset it to 0, so the heartbeat
                        // carries 0 unless other code has updated it since.
                        int time = (int) SharedPreferencesUtil.getData(getApplicationContext(),"browseTime",0);
                        sendHeartbeat(true,time);
                    } else {
                        finish();
                    }
                } else {
                    finish();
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
        dialog = new LoadingProgressDialog(this);
        // Clears the time left over from an earlier screen so a heartbeat only reports time
        // recorded since this one opened.
        SharedPreferencesUtil.saveData(getApplicationContext(),"browseTime",0);
    }

    @Override
    public void onBackPressed() {
        if (PushDispatchActivity.IS_FORM_PUSH) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromPush", "1");
            startActivity(intent);
        }
        // Follows the same exit rules as the title bar's back button, so both ways of leaving
        // report study time the same way.
        if (detailBean == null) {
            finish();
        } else {
            if (!isFinished && detailBean.getLearningStatus() != -1) {
                if (isStart) {
                    int time = (int) SharedPreferencesUtil.getData(getApplicationContext(), "browseTime", 0);
                    sendHeartbeat(true, time);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // This runs even after finish() or a pending heartbeat; when the player does not
            // consume the back press, the default back handling runs as well.
            if(!JZVideoPlayer.backPress()){
                super.onBackPressed();
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The player's timer is stopped before the videos are released, so it does not keep
        // running while the screen is in the background.
        myJZVideoPlayerStandard.stopTimer();
        JZVideoPlayer.releaseAllVideos();
    }

    private void initView() {
        // Shown on every load, including each onResume and each reload tap; onAfter dismisses it
        // whether the request succeeds or fails.
        dialog.show();
        id = getIntent().getStringExtra("id");
        token = (String) SharedPreferencesUtil.getData(getApplicationContext(),"token","");
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.projectLearningDetail)
                .addHeader("token", token)
                .addParams("subjectId",id)
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // A state of -1 swaps the content for the reload panel before the request is sent;
                // the panel's reload view calls initView again.
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideoActivity.this) == -1) {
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
                // The bound views can be null if unbind has already run, so the views are only
                // swapped back when all three are present.
                if (content != null && netReload != null && scrollview != null){
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Replaces detailBean on every load, so collect and submit always work
                        // from the latest response.
                        detailBean = new Gson().fromJson(response.getData(), ProjectLearnDetailBean.class);
                        if (detailBean != null) {
                            commonTitle.setText(detailBean.getTitle());
                            // Builds the header line from the post date with every dash turned
                            // into a slash, followed by the browse and collect counts; the collect
                            // requests rebuild this line with the new count.
                            commonTime.setText("["+detailBean.getPostDate().replace("-", "/")+"]  浏览:"+detailBean.getBrowseNum()+"/收藏:"+detailBean.getCollectNum());
                            // Sets up the player with the video URL; playback itself is started
                            // elsewhere.
                            myJZVideoPlayerStandard.setUp(detailBean.getVideoUrl(), JZVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                            WebSettings webSettings = webContent.getSettings();
                            // A 90 percent initial scale, together with the wide viewport and
                            // overview mode, makes the page fit the view's width.
                            webContent.setInitialScale(90);
                            //设置支持JavaScript
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                            //设置是否显示缩放工具
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setAllowFileAccess(true);
                            // Exposes an MJavascriptInterface to the page's scripts under the name
                            // "imagelistener"; this only works because JavaScript was enabled
                            // above.
                            webContent.addJavascriptInterface(new MJavascriptInterface(ProjectLearningDetailHasVideoActivity.this), "imagelistener");
                            webContent.setWebViewClient(new MyWebViewClient(webContent));
                            // With a null base URL, the body is loaded as inline HTML wrapped by
                            // getHtmlData.
                            webContent.loadDataWithBaseURL(null, getHtmlData(detailBean.getContent()), "text/html", "utf-8", null);
                            if (detailBean.isCollect()) {
                                isSelected = true;
                                setRightIcon(R.mipmap.ic_collect_select);
                            } else {
                                isSelected = false;
                                setRightIcon(R.mipmap.ic_collect);
                            }
                            // Example: status 1 with impressionStatus 1 shows the button as
                            // view-impression and sets isFinished true; any status other than -1
                            // or 1 shows write-impression and sets isFinished false.
                            if(detailBean.getLearningStatus() == -1){
                                submit.setVisibility(View.GONE);
                            } else if(detailBean.getLearningStatus() == 1){
                                submit.setVisibility(View.VISIBLE);
                                isFinished = true;
                                if(detailBean.getImpressionStatus() == 1){
                                    submitTv.setText("查看心得");
                                } else {
                                    submitTv.setText("写心得");
                                }
                            } else {
                                submit.setVisibility(View.VISIBLE);
                                submitTv.setText("写心得");
                                isFinished = false;
                            }
                            // This check runs last, so "0" hides the button even when the status
                            // branch above has just shown it.
                            if("0".equals(detailBean.getIsWriteImpression())){
                                submit.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }

    //[[字符串处理]]
    private String getHtmlData(String bodyHTML) {
        // Example: a body "<p>x</p>" becomes "<html><head>viewport
        // meta</head><body><style>…</style><p>x</p></body></html>"; the viewport fixes the scale
        // at 1 and the CSS wraps long words.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"> </head>";
        String css = "<style type=\"text/css\">body {word-wrap:break-word;}</style>";
        return "<html>" + head + "<body>" + css + bodyHTML + "</body></html>";
    }



    /**
     * Requires a loaded detail, because detailBean is still null before initView's first success.
     */
    public String getVideoUrl(){
        return detailBean.getVideoUrl();
    }

    private void collectArticle() {
        // Nothing to collect until the detail has loaded (it is still on its way, or it failed).
        if (detailBean == null) {
            return;
        }
        // Sends the item's numeric id with type "1"; cancelCollectArticle sends the same pair to
        // the cancel endpoint.
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.appCollectList)
                .addHeader("token",token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideoActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                content.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                // A deleted item is handled before super.onResponse, so the base callback never
                // sees that code; the message is shown and the screen closes.
                if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
                    ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_SUCCESS:
                            ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                            try {
                                // The new collect count comes from the "num" field of the data; if
                                // it fails to parse, the header keeps its old count but the icon
                                // and isSelected still flip.
                                JSONObject jsonObject = new JSONObject(response.getData());
                                int num = jsonObject.getInt("num");
                                commonTime.setText("["+detailBean.getPostDate().replace("-", "/")+"]  浏览:"+detailBean.getBrowseNum()+"/收藏:"+num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setRightIcon(R.mipmap.ic_collect_select);
                            isSelected = true;
                            break;
                        // Code 10 only shows the server's message and leaves isSelected and the
                        // icon unchanged.
                        case 10:
                            ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reverses collectArticle with the same parameters; on success it shows the plain icon and
     * clears isSelected so the next tap collects again.
     */
    private void cancelCollectArticle() {
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.appCancelCollect)
                .addHeader("token",token)
                .addParams("collectId", String.valueOf(detailBean.getId()))
                .addParams("type", "1")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideoActivity.this) == -1) {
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
                    ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                    finish();
                } else {
                    super.onResponse(response, id);
                    switch (response.getCode()) {
                        case AppConstant.CODE_SUCCESS:
                            ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData());
                                int num = jsonObject.getInt("num");
                                commonTime.setText("["+detailBean.getPostDate().replace("-", "/")+"]  浏览:"+detailBean.getBrowseNum()+"/收藏:"+num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setRightIcon(R.mipmap.ic_collect);
                            isSelected = false;
                            break;
                        case 10:
                            ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the push flag so later screens do not also redirect to MainActivity.
        PushDispatchActivity.IS_FORM_PUSH = false;
    }

    /**
     * Divides by 60 and formats to two decimals, for example 90 gives "1.50" and 0 gives "0.00".
     */
    private String getMins(int time){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(time/60f);
    }

    /**
     * Reports completion with the time formatted by getMins; on success it sets the static
     * isFinished, which lets onViewClicked open the impression screen and stops the exit paths
     * from sending a heartbeat.
     */
    public void studyComplete(int studyTime) {
        String time = getMins(studyTime);
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.projectLearningComplete)
                .addHeader("token", token)
                .addParams("subjectId",id)
                .addParams("learningTimeLength",time)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        isFinished = true;
                        break;
                }
            }
        });
    }

    /**
     * Announces the start of study for the intent's id; only a failure shows a message, and
     * success changes no state here.
     */
    public void startStudy() {
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.projectLearningStart)
                .addHeader("token", token)
                .addParams("id",id)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        break;
                }
            }
        });
    }

    /**
     * Reports the time formatted by getMins against the detail's browse log id; when finishAfter
     * is true the screen closes in onAfter, once the request has completed.
     */
    public void sendHeartbeat(final boolean finishAfter,int studyTime) {
        String time = getMins(studyTime);
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.heartbeat)
                .addHeader("token", token)
                .addParams("browseLogId",detailBean.getBrowseLogId())
                .addParams("learningTimeLength",time)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(ProjectLearningDetailHasVideoActivity.this) == -1) {
                    ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this,"网络连接异常");
                    netReload.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Leaves whatever the heartbeat's outcome, so a failed one does not keep the user here.
                if(finishAfter){
                    finish();
                }
            }
        });
    }



    /**
     * Fetches a new captcha image for the given view; every tap on the image calls this again.
     */
    public void getPicCode(final ImageView pic) {
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.projectLearningCaptcha)
                .addHeader("token", token)
                .build();
        call.execute(new BaseBitmapCallBack(this) {
            @Override
            public void onResponse(BitmapBean response) {
                super.onResponse(response);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded as PNG at full quality so Glide can load it from bytes;
                // skipping the disk cache means each fetch shows the newly returned image.
                response.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                Glide.with(ProjectLearningDetailHasVideoActivity.this).load(bytes).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic);//缓存策略:不适用硬盘
            }
        });
    }


    /**
     * On success the dialog and keyboard close and playback resumes through both the player UI
     * state and the shared media player; on failure the message is shown and the input is cleared
     * so the user can type a fresh code.
     */
    public void checkPicCode(final Dialog codeDialog, String code, final EditText editText){
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.checkoutPicCode)
                .addHeader("token", token)
                .addParams("captcha", code)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        codeDialog.dismiss();
                        hideSoftInput();
                        myJZVideoPlayerStandard.onStatePlaying();
                        JZMediaManager.instance().mediaPlayer.start();
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningDetailHasVideoActivity.this, response.getMsg());
                        editText.setText("");
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail reloads every time the screen returns to the foreground, which also refreshes
        // the collect state and the submit button.
        initView();
    }

    /**
     * Shows a captcha dialog that cannot be dismissed by the back key or by an outside touch, so
     * it only closes when checkPicCode succeeds.
     */
    public void showGetCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picture_valid, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog dialog = mDialogBuilder.create();
        dialog.show();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Sizes the window from the display, for example 1080 by 1920 gives 756 wide and 576 high.
        layoutParams.height = (int) (display.getHeight() * 0.3);
        layoutParams.width = (int) (display.getWidth() * 0.7);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final ImageView pic = (ImageView) view.findViewById(R.id.pic);
        final EditText editText = (EditText) view.findViewById(R.id.pic_code);
        getPicCode(pic);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the check as soon as exactly four characters are present; because a failed
                // check clears the field to zero characters, the user can type another
                // four-character code.
                if(s.length() == 4){
                    checkPicCode(dialog,""+s,editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getPicCode(pic);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While JZVideoPlayerManager holds a second-floor player, the back key goes only to the
        // player and the activity's back handling is skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && JZVideoPlayerManager.getSecondFloor() != null) {
            JZVideoPlayer.backPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.submit, R.id.reload})
    public void onViewClicked(View view) {
        // When AntiShake.check reports a repeated click, the click is dropped.
        if (AntiShake.check(view)) {     //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.submit:
                // An existing impression always opens SubmitExpActivity with its content, id and
                // audit status, whatever the study state.
                if(detailBean.getImpressionStatus() == 1){
                    Intent intent = new Intent(this, SubmitExpActivity.class);
                    intent.putExtra("from",getIntent().getStringExtra("title"));
                    intent.putExtra("content",detailBean.getImpressionContent());
                    intent.putExtra("impressionId",detailBean.getImpressionId());
                    intent.putExtra("auditStatus",detailBean.getImpressionAuditStatus());
                    startActivity(intent);
                } else {
                    // Without an impression, an unfinished study only shows a notice; a finished
                    // one opens the write screen with the subject id when the impression content
                    // is empty, or the viewing screen otherwise.
                    if(isFinished){
                        if(TextUtils.isEmpty(detailBean.getImpressionContent())){ //无内容
                            //跳写入心得界面
                            Intent intent = new Intent(this, SubmitExpActivity.class);
                            intent.putExtra("from",getIntent().getStringExtra("title"));
                            intent.putExtra("subjectId",String.valueOf(detailBean.getId()));
                            startActivity(intent);
                        } else { //有内容
                            //跳展示内容页
                            Intent intent = new Intent(this, SubmitExpActivity.class);
                            intent.putExtra("from",getIntent().getStringExtra("title"));
                            intent.putExtra("content",detailBean.getImpressionContent());
                            intent.putExtra("impressionId",detailBean.getImpressionId());
                            intent.putExtra("auditStatus",detailBean.getImpressionAuditStatus());
                            startActivity(intent);
                        }
                    } else {
                        showUpdateDialog("您的学习尚未完成,无法提交心得");
                    }
                }
                break;
            case R.id.reload:
                // Repeats the full detail load, which shows the loading dialog again and restores
                // the content view when a response arrives.
                initView();
                break;
        }

    }

    /**
     * Shows a message with a single dismiss button; outside touches are ignored, but setCancelable
     * is not called here, so the back key can still close it.
     */
    private void showUpdateDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_password, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();
        WindowManager windowManager = this.getWindowManager();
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

    /**
     * True only when the current configuration's orientation is portrait.
     */
    public boolean isScreenOriatationPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
