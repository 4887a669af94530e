/*
 * Fetches and shows one exam's result, identified by the examId extra. It runs on open and again
 * whenever reload is clicked. initScore posts the id with the stored token. Before sending, it
 * swaps the content area for the reload panel if there is no network, and any response swaps them
 * back. On a success code the response data is parsed into an ExamResultBean, which fills the
 * score, a verdict label chosen from the result status, and the start and end times. The analysis
 * button opens MyAnalysisActivity for the same exam id.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.privenix.bear_police_android.bean.ExamResultBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class ExamResultActivity extends BaseActivity {
    @Bind(R.id.score)
    TextView score;
    @Bind(R.id.comment)
    TextView comment;
    @Bind(R.id.startTime)
    TextView startTime;
    @Bind(R.id.endTime)
    TextView endTime;
    @Bind(R.id.analysis)
    TextView analysis;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        ButterKnife.bind(this);
        setTitleText("考试结果");
        setLeftIcon(R.mipmap.ic_arrow_left);
        initScore();
    }

    private void initScore() {
        String examRecordId = getIntent().getStringExtra("examId");
        // The token defaults to an empty string when none is stored. The cast assumes it was saved
        // as a String.
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.getScore)
                .addHeader("token", token)
                .addParams("examId", examRecordId)
                .addParams("solution", "").build();
        call.execute(new AppCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                // A network state of -1 is treated as offline: the content is hidden and the
                // reload panel shown. The request is still sent after this.
                if (NetUtil.getNetWorkState(ExamResultActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Any response, success or not, restores the content area. The swap is skipped if
                // the views have already been cleared, for example by unbind.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // The data payload is deserialized into ExamResultBean only for a success
                        // code. Other codes leave the labels as they were.
                        ExamResultBean examResultBean = new Gson().fromJson(response.getData(), ExamResultBean.class);
                        score.setText(examResultBean.getGetGrade());
                        // Status "0", "1" and "2" choose the failing, passing and excellent
                        // labels. Any other value leaves the comment text unchanged.
                        switch (examResultBean.getResultStatus()) {
                            case "0":
                                comment.setText("(不及格)");
                                break;
                            case "1":
                                comment.setText("(及格)");
                                break;
                            case "2":
                                comment.setText("(优秀)");
                                break;
                        }
                        startTime.setText(examResultBean.getStartTime());
                        endTime.setText(examResultBean.getEndTime());
                        break;
                }
            }
        });
    }

    @OnClick({R.id.analysis, R.id.reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.analysis:
                Intent intent = new Intent(ExamResultActivity.this, MyAnalysisActivity.class);
                // Forwards the examId this screen was started with, so the analysis matches the
                // result shown here.
                intent.putExtra("examId", getIntent().getStringExtra("examId"));
                startActivity(intent);
                break;
            case R.id.reload:
                // Reload reruns the whole request, including the offline check in onBefore.
                initScore();
                break;
        }
    }
}
