/*
 * Shows the graded answers of an exam one question at a time. onCreate opens the local exam table,
 * starts a five-minute token heartbeat, builds the list header and footer, then posts the exam id
 * to fetch analysis data. On success the JSON becomes examDetailBean and questionList, and setData
 * renders the question at position into the header, the option adapter and the footer with the
 * user's answer, solution, analysis and a right-or-wrong colour. The previous and next buttons and
 * a question picker activity move position. The heartbeat executor is shut down in onDestroy.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.bean.AnalysisBean;
import com.privenix.bear_police_android.bean.AppDBExam;
import com.privenix.bear_police_android.bean.OptionListBean;
import com.privenix.bear_police_android.bean.QuestionInfosBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.ExamCheckDecideAnswerListAdapter;
import com.privenix.bear_police_android.ui.adapter.ExamCheckMoreAnswerListAdapter;
import com.privenix.bear_police_android.ui.adapter.ExamCheckOneAnswerListAdapter;
import com.privenix.bear_police_android.util.Logcat;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.yuyh.easydao.DB;
import com.yuyh.easydao.exception.DBException;
import com.yuyh.easydao.interfaces.IDAO;
import com.yuyh.easydao.interfaces.IDBListener;
import com.yuyh.easydao.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * Describe: 解析页
 */
public class MyAnalysisActivity extends BaseActivity {

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate and cleared again by the
     * binder's unbind.
     */
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.pageButton)
    LinearLayout pageButton;
    @Bind(R.id.answerListView)
    ListView listView;
    @Bind(R.id.beforeButton)
    Button beforeButton;
    @Bind(R.id.nextButton)
    Button nextButton;
    @Bind(R.id.chooseQuestion)
    LinearLayout chooseQuestion;

    /**
     * Zero-based index into questionList; setData reads it, and the previous/next buttons and the
     * picker result change it.
     */
    int position;//当前绘画的问题位置

    /**
     * Replaced wholesale by the server's list on a successful load and empty until then.
     */
    List<QuestionInfosBean> questionList = new ArrayList<>();

    /**
     * Options of the current question; setData replaces it and sets check flags on these same
     * option objects.
     */
    List<OptionListBean> answerList = new ArrayList<>();

    LoadingProgressDialog dialog;


    /**
     * This view and the header and footer views below come from layouts inflated in initView, not
     * the activity layout, so they stay null until initView runs.
     */
    LinearLayout questionContent;

    TextView questionTypeTextView;
    TextView questionTitleTextView;

    //答案页面 foot
    TextView userAnswer;
    TextView solution;
    TextView analysisContent;
    LinearLayout trueOrfalse;

    /**
     * Left null if opening the database throws DBException.
     */
    IDAO<AppDBExam> examDao;
    ScheduledExecutorService executorService;//发送心跳包
    /**
     * Null until the first successful response; the question picker branch checks for that.
     */
    AnalysisBean examDetailBean;//全局数据bean

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exam_analysis);
        ButterKnife.bind(this);

        // initView must run before netExamInfo because the request callbacks touch
        // questionContent, which initView assigns from the inflated header.
        initDB();
        initView();
        netExamInfo();
    }

    /**
     * @desc 初始化数据库
     */
    private void initDB() {
        try {
            // Opens version 1 of the bear_app database with the exam_detail table mapped to
            // AppDBExam; the listener only logs version changes.
            examDao = DB.getInstance(this).getDatabase(1,
                    "bear_app",//数据库的名称
                    EXAM_TABLE_NAME, //表名
                    AppDBExam.class,//表对象
                    listener); //数据库监听器
        } catch (DBException e) {
            e.printStackTrace();
        }

        //每五分钟发送一次心跳信息。
        executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("MyExamAnswer-Thread");
                return thread;
            }
        });
        // First heartbeat after 1 minute, then 5 minutes after each one finishes (fixed delay, not
        // fixed rate), until onDestroy shuts the executor down.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Logcat.i("♥♥♥♥♥♥♥♥ 发送心跳~~~~~~~~~~");
                netPassToken();
            }
        }, 1, 5, TimeUnit.MINUTES);
    }

    /**
     * @desc 发送心跳包
     */
    private void netPassToken() {
        // Sends only the token header read from shared preferences; the response goes through
        // AppCallBack's default handling.
        RequestCall passToken = OkHttpUtils
                .post().url(BaseUrl.passToken)
                .addHeader("token", (String) SharedPreferencesUtil.getData(this, "token", ""))
                .build();
        passToken.execute(new AppCallBack(this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }
        });
    }

    /**
     * 获取考试信息，参数则是考试的ID等
     */
    private void netExamInfo() {
        // A new dialog is made on every call, reloads included, and onAfter dismisses it.
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        RequestCall requestCall = OkHttpUtils
                .post().url(BaseUrl.getAnalysisInfo)
                .addHeader("token", token)
                .addParams("examId", getIntent().getStringExtra("examId"))
                .build();
        requestCall.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                //先判断网络是否可用，因为在这里是第一次请求网络
                if (NetUtil.getNetWorkState(MyAnalysisActivity.this) == -1) {
                    toolbar.setVisibility(View.GONE);
                    questionContent.setVisibility(View.GONE);
                    pageButton.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // dialog is set before execute, so the check only guards a dialog cleared
                // elsewhere.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                Logcat.i(response.getData());
                super.onResponse(response, id);
                // Any response brings the content back and hides the reload panel, skipped if any
                // of these views is null.
                if (null != toolbar && null != questionContent && null != pageButton && null != netReload){
                    toolbar.setVisibility(View.VISIBLE);
                    questionContent.setVisibility(View.VISIBLE);
                    pageButton.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS are ignored here.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MyAnalysisActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        //设置数据
                        examDetailBean = new Gson().fromJson(response.getData(), AnalysisBean.class);
                        questionList = examDetailBean.getQuestionInfos();
                        setData();
                        break;
                }
            }
        });
    }

    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    /**
     * An instance field set at construction, so it already holds its value when onCreate calls
     * initDB.
     */
    private final String EXAM_TABLE_NAME = "exam_detail";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1100 is the request code used when starting ChooseQuestionActivity; only result code
        // 10010 is handled, and it must carry the chosen question in the 'question' extra.
        if (requestCode == 1100 && resultCode == 10010) {
            QuestionInfosBean questionInfosBean = (QuestionInfosBean) data.getSerializableExtra("question");
            // Matches by getQuestionId; if no id matches, position and the display stay unchanged.
            for (QuestionInfosBean questionInfosBean_I : questionList) {
                if (questionInfosBean_I.getQuestionId().equals(questionInfosBean.getQuestionId())) {
                    position = questionList.indexOf(questionInfosBean_I);
                    setData();
                    break;
                }
            }
        }
    }

    private void initView() {
        // The header holds the question type and title and the footer the answer details, so both
        // scroll together with the option rows.
        View head = View.inflate(this, R.layout.listview_analysis_head, null);
        View footer = View.inflate(this, R.layout.listview_analysis_footer, null);

        questionContent = (LinearLayout) head.findViewById(R.id.questionContent);
        questionTypeTextView = (TextView) head.findViewById(R.id.questionTypeTextView);
        questionTitleTextView = (TextView) head.findViewById(R.id.questionTitleTextView);


        userAnswer = (TextView) footer.findViewById(R.id.user_answer);
        solution = (TextView) footer.findViewById(R.id.solution);
        analysisContent = (TextView) footer.findViewById(R.id.analysisContent);
        trueOrfalse = (LinearLayout) footer.findViewById(R.id.trueOrfalse);

        // Both are added before any adapter is set, as older ListView versions require headers and
        // footers to be added before setAdapter.
        listView.addHeaderView(head);
        listView.addFooterView(footer);
    }

    /*设置数据*/
    private void setData() {
        // Expects a non-empty questionList and a position within its range.
        QuestionInfosBean questionInfosBean = questionList.get(position);

        // At index 0 the previous button hides; at the last index the next button hides and the
        // previous label changes. With a single question both buttons are hidden.
        if (position == 0) {
            beforeButton.setVisibility(View.GONE);
        } else {
            beforeButton.setVisibility(View.VISIBLE);
        }
        if (position == questionList.size() - 1) {
            nextButton.setVisibility(View.GONE);
            beforeButton.setText("上一题（已经是最后一题）");
        } else {
            nextButton.setVisibility(View.VISIBLE);
            beforeButton.setText("上一题");
        }
        //问题部分
        questionTitleTextView.setText(position + 1 + "." + questionInfosBean.getTitle());

        //答案部分
        answerList = questionInfosBean.getOptionList();
        //处理用户答案
        try {
            // A null or empty user solution is replaced with an empty string, so the contains and
            // equals calls below get a non-null value.
            if (StringUtil.isEmpty(questionInfosBean.getUserSolution()))
                questionInfosBean.setUserSolution("");
            for (OptionListBean optionListBean : answerList) {
                // For type '1' any option whose items text occurs in the answer is checked, so an
                // answer 'AC' checks A and C, and no flag is ever cleared; other types check only
                // the option equal to the whole answer and clear all the others.
                if ("1".equals(questionInfosBean.getType())) {
                    if (questionInfosBean.getUserSolution().contains(optionListBean.getItems())) {
                        optionListBean.setCheck(true);
                    }
                } else {
                    if (optionListBean.getItems().equals(questionInfosBean.getUserSolution())) {
                        optionListBean.setCheck(true);
                    } else {
                        optionListBean.setCheck(false);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        userAnswer.setText(StringUtil.isEmpty(questionInfosBean.getUserSolution()) ? "" : questionInfosBean.getUserSolution());
        solution.setText(questionInfosBean.getSolution());
        analysisContent.setText(questionInfosBean.getAnalysis());
        // Green for TRUE and orange for FALSE or empty; any other resultType keeps the earlier
        // background.
        if ("TRUE".equals(questionInfosBean.getResultType())) {
            trueOrfalse.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        } else if ("FALSE".equals(questionInfosBean.getResultType()) || StringUtil.isEmpty(questionInfosBean.getResultType())) {
            trueOrfalse.setBackgroundColor(ContextCompat.getColor(this, R.color.orange1));
        }

        //根据类型来加载问题
        String type = questionInfosBean.getType();
        // Types other than '0', '1' and '2' keep the previous adapter and type label.
        switch (type) {
            case "0":
                questionTypeTextView.setText("单选题");
                ExamCheckOneAnswerListAdapter adapter_a = new ExamCheckOneAnswerListAdapter(answerList, this, "ANALYSIS");
                listView.setAdapter(adapter_a);
                break;
            case "1":
                questionTypeTextView.setText("多选题");
                ExamCheckMoreAnswerListAdapter adapter_b = new ExamCheckMoreAnswerListAdapter(answerList, this, "ANALYSIS");
                listView.setAdapter(adapter_b);
                break;
            case "2":
                questionTypeTextView.setText("判断题");
                ExamCheckDecideAnswerListAdapter adapter_c = new ExamCheckDecideAnswerListAdapter(answerList, this, "ANALYSIS");
                listView.setAdapter(adapter_c);
                break;
        }
    }


    /**
     * A single handler for all five clickable views, reached through the binder's debouncing
     * listeners.
     */
    @OnClick({R.id.reload, R.id.chooseQuestion, R.id.beforeButton, R.id.nextButton, R.id.backImageView})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backImageView://返回上一页面
                finish();
                break;
            case R.id.reload: //重新加载网络请求
                netExamInfo();
                break;
            case R.id.chooseQuestion: //选择问题
                // Needs examDetailBean, so this does nothing before a successful load.
                if (examDetailBean == null) break;
                // The current question goes in as 'question' and the full list as 'questionList',
                // along with the exam id and grade values; the choice comes back to
                // onActivityResult under request code 1100.
                QuestionInfosBean questionInfos = questionList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("question", questionInfos);
                Intent intent = new Intent(this, ChooseQuestionActivity.class);
                intent.putExtra("examId", examDetailBean.getExamId());
                intent.putExtra("type", "ANALYSIS");
                // The cast only compiles; putExtra needs the list object itself to be Serializable
                // at runtime.
                intent.putExtra("questionList", (Serializable) questionList);
                intent.putExtra("oneChoice", examDetailBean.getChoiceGrade());
                intent.putExtra("multiChoice", examDetailBean.getMultiChoiceGrade());
                intent.putExtra("decideChoice", examDetailBean.getDecideGrade());
                intent.putExtras(bundle);

                startActivityForResult(intent, 1100);
                break;
            case R.id.beforeButton://上一题
                if (position == 0) {
                    ToastUitl.showToast(this, "已经是第一题");
                } else {
                    position -- ;
                    setData();
                }

                break;
            case R.id.nextButton://下一题
                // Using >= also covers an empty list: size() - 1 is -1, so position 0 shows the
                // toast and setData is never reached before data loads.
                if (position >= questionList.size() - 1) {
                    ToastUitl.showToast(this, "已经是最后一题");
                } else {
                    position ++ ;
                    setData();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a heartbeat that is already running finish, but cancels the periodic
        // task's later runs.
        if (executorService != null) {
            executorService.shutdown();
        }
    }
}
