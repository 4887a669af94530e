/*
 * Runs a timed exam: it loads the exam from the server, keeps one local database row per exam and
 * user as saved progress, shows one question at a time and submits the answers when the user
 * confirms or time runs out. onCreate opens the table and starts a repeating heartbeat request,
 * then netExamInfo fetches the exam, restores or resets the saved row, re-reads it into the exam
 * field through initExam, works out the remaining time, starts a countdown and lets setData render
 * the current question. Answers come back through checkAnswer into the result map, which is
 * written to the row on each change together with position, pause state and pause intervals. A
 * successful submit deletes the row and opens the result screen.
 */
package com.privenix.bear_police_android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.CheckAnswerInterface;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.AppDBExam;
import com.privenix.bear_police_android.bean.ExamDetailBean;
import com.privenix.bear_police_android.bean.OptionListBean;
import com.privenix.bear_police_android.bean.QuestionInfosBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.ExamCheckDecideAnswerListAdapter;
import com.privenix.bear_police_android.ui.adapter.ExamCheckMoreAnswerListAdapter;
import com.privenix.bear_police_android.ui.adapter.ExamCheckOneAnswerListAdapter;
import com.privenix.bear_police_android.util.DateUtils;
import com.privenix.bear_police_android.util.DownTimerUtil;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class MyExamAnswerActivity extends BaseActivity implements CheckAnswerInterface {
    /**
     * These fields are filled when ButterKnife.bind runs in onCreate, so they are null before that
     * call.
     */
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.toolbar)
    LinearLayout toolbar;
    @Bind(R.id.timer)
    LinearLayout timer;
    @Bind(R.id.questionContent)
    LinearLayout questionContent;
    @Bind(R.id.pageButton)
    LinearLayout pageButton;
    @Bind(R.id.examTimeLengthTextView)
    TextView examTimeLengthTextView;
    @Bind(R.id.pauseNumTextView)
    TextView pauseNumTextView;
    @Bind(R.id.questionTypeTextView)
    TextView questionTypeTextView;
    @Bind(R.id.questionTitleTextView)
    TextView questionTitleTextView;
    @Bind(R.id.answerListView)
    ListView listView;
    @Bind(R.id.beforeButton)
    Button beforeButton;
    @Bind(R.id.nextButton)
    Button nextButton;
    @Bind(R.id.chooseQuestion)
    LinearLayout chooseQuestion;
    @Bind(R.id.submitExam)
    TextView submitExam;
    @Bind(R.id.reload)
    TextView reload;
    /**
     * Created and first shown by netExamInfo. submitPage shows and dismisses the same instance, so
     * it depends on netExamInfo having run first.
     */
    LoadingProgressDialog dialog;

    /**
     * A new countdown is created each time timing starts or resumes. It is cancelled on pause,
     * back, successful submit and destroy.
     */
    DownTimerUtil downTimerUtil;
    /**
     * The saved row for this exam and user, set by initExam. Position, answers, pause data and
     * submit time are all written through examDao on this object.
     */
    AppDBExam exam;
    //考试的详情
    ExamDetailBean examDetailBean;
    //答题详情
    List<QuestionInfosBean> questionList = new ArrayList<>();
    //题目的子集
    List<OptionListBean> answerList = new ArrayList<>();
    //当前页位置
    int position;
    /**
     * Remaining exam time in milliseconds. It is refreshed on every tick, recomputed when a
     * restored pause ends, and set to 0 when the countdown finishes. showSubmitDialog reads it to
     * decide whether time is up.
     */
    long examTime;
    //当前的暂停次数
    int pauseNum;
    //结果集
    Map<String, String> result = new HashMap<>();
    /**
     * Single-thread scheduler used only for the heartbeat. It is shut down in onDestroy.
     */
    ScheduledExecutorService executorService;
    //考试时间是否到
    boolean isKilled = false;
    //标记是否主动结束考试了
    boolean isFinished = false;

    /**
     * Opened in initDB. If opening throws, the exception is only printed and this stays null.
     */
    IDAO<AppDBExam> examDao;
    // 数据库名称
    private final static String DB_NAME = "bear_app";
    // 表名
    private final String EXAM_TABLE_NAME = "exam_detail";
    /**
     * Receives database version changes and only logs them.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
            // in the actual application, must deal with the problem that functions are not matched because of upgraded db files.
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initDB must run before netExamInfo, because the response handler queries examDao.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exam_answer);
        ButterKnife.bind(this);

        initDB();
        netExamInfo();
    }

    /**
     * Counts shown in the pause and submit dialogs. Each dialog recomputes them from result when
     * it opens.
     */
    int answerNum;
    int notAnswerNum;

    private void initDB() {
        try {
            // Opens version 1 of the named database, with the exam table mapped to AppDBExam rows.
            examDao = DB.getInstance(this).getDatabase(1, DB_NAME, EXAM_TABLE_NAME, AppDBExam.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
        // One worker thread is enough, since the heartbeat is the only task scheduled on it.
        executorService = new ScheduledThreadPoolExecutor(1,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread t = new Thread(r);
                        t.setName("MyExamAnswer-Thread");
                        return t;
                    }
                });
        // First run comes one minute after creation, then every five minutes after the previous
        // run ends. With a fixed delay, a slow run pushes later runs back instead of overlapping
        // them.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Logcat.i("♥♥♥♥♥♥♥♥ 发送心跳~~~~~~~~~~");
                netPassToken();
            }
        }, 1, 5, TimeUnit.MINUTES);// 延迟时间，间隔时间
    }

    private void netPassToken() {
        // Falls back to an empty token when none is stored. The response gets only AppCallBack's
        // default handling.
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.passToken)
                .addHeader("token", token)
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
            }
        });
    }

    private void netExamInfo() {
        // Each call builds a fresh loading dialog, so pressing reload replaces the one held in the
        // field.
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        final String userId = (String) SharedPreferencesUtil.getData(this, "userId", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.getExamInfo)
                .addHeader("token", token)
                .addParams("examId", getIntent().getStringExtra("examId"))
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil returns -1, all content panels are hidden and only the reload panel
                // is shown. Its reload button calls this method again.
                if (NetUtil.getNetWorkState(MyExamAnswerActivity.this) == -1) {
                    toolbar.setVisibility(View.GONE);
                    timer.setVisibility(View.GONE);
                    questionContent.setVisibility(View.GONE);
                    pageButton.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null)dialog.dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                Logcat.i(response.getData());
                super.onResponse(response, id);
                // The panels are restored only when all five views are still bound.
                if (toolbar != null && questionContent != null && pageButton != null
                        && netReload != null && timer != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    timer.setVisibility(View.VISIBLE);
                    questionContent.setVisibility(View.VISIBLE);
                    pageButton.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        try {
                            examDetailBean = new Gson().fromJson(response.getData(), ExamDetailBean.class);
                            //先查一遍数据库中是否有这份试卷
                            List<AppDBExam> temp = examDao.findByCondition("examId=" + DatabaseUtils.sqlEscapeString(examDetailBean.getExamId())
                                    + " and userId=" + DatabaseUtils.sqlEscapeString(userId));
                            // Takes the first row for this exam and user. A non-empty jsonStr
                            // means progress was saved earlier, so questions, pause count and
                            // answers come from the row. An empty one means the exam has not been
                            // persisted yet, so the server's questions are stored and every
                            // counter and answer field is reset.
                            AppDBExam dbExam = temp.get(0);
                            if (!StringUtil.isEmpty(dbExam.getJsonStr())) {
                                //如果数据库有数据，则取本地数据序列化后使用
                                questionList = new Gson().fromJson(dbExam.getJsonStr(), new TypeToken<ArrayList<QuestionInfosBean>>() {
                                }.getType());
                                pauseNum = dbExam.getPauseNum();
                                // Example: 20 questions with 7 saved answers gives 13 unanswered.
                                notAnswerNum = questionList.size() - dbExam.getAnswerNum();
                                initAnswers(temp.get(0));
                            } else {
                                //数据库没有代表试卷信息未持久化
                                //持久化试卷信息
                                //重置所有需要存入数据库的数据
                                questionList = examDetailBean.getQuestionInfos();
                                notAnswerNum = questionList.size();
                                dbExam.setAnswerNum(0);
                                dbExam.setPauseNum(0);
                                dbExam.setJsonStr(new Gson().toJson(examDetailBean.getQuestionInfos()));
                                dbExam.setPosition(0);
                                dbExam.setPause(false);
                                dbExam.setChoiceGrade(examDetailBean.getChoiceGrade());
                                dbExam.setMultiChoiceGrade(examDetailBean.getMultiChoiceGrade());
                                dbExam.setDecideGrade(examDetailBean.getDecideGrade());
                                dbExam.setAnswerJson("");
                                dbExam.setSubmitTime("");
                                // Once this update is saved, jsonStr is non-empty, so the next
                                // open of the exam takes the restore branch above.
                                examDao.update(dbExam);
                            }
                            //初始化试题信息
                            initExam();
                            //计算上次作答剩余时间
                            examTime = getUnusedTime(dbExam, examDetailBean.getExamTimeLength(), examDetailBean.getStartTime());
                            //判断剩余考试时间是否大于0
                            if (examTime < 0) {
                                // A negative remainder with no saved pause means time ran out
                                // while the screen was closed. The submit time is set to start
                                // time plus examTimeLength, the countdown is never started, and
                                // the submit dialog opens. A paused exam is left to the pause
                                // branch below. exam here is the row as re-read by initExam.
                                if (!dbExam.isPause()) {
                                    try {
                                        isFinished = true;
                                        String time = DateUtils.dateAddMins(dbExam.getStartTime(), Integer.valueOf(examDetailBean.getExamTimeLength()));
                                        exam.setSubmitTime(DateUtils.dateToStamp(time) + "");
                                        examDao.update(exam);
                                        examTimeLengthTextView.setText("00:00:00");
                                        showSubmitDialog();
                                    } catch (DBException | ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                //开始计时
                                downTimerUtil = new DownTimerUtil(examTime, 1 * 1000L);
                                downTimerUtil.setTimerCallBack(timerCallBack);
                                downTimerUtil.start();
                            }
                            //判断是否暂停过考试
                            if (dbExam.isPause()) {
                                // A pause saved before a restart reopens the pause dialog.
                                // isKilled tells its resume button to recompute the remaining
                                // time, and the countdown started just above is cancelled so it
                                // does not run during the pause.
                                isKilled = true;
                                showPauseDialog();
                                examTimeLengthTextView.setText("00:00:00");
                                if (downTimerUtil != null)downTimerUtil.cancel();
                            }
                            //初始化页面Button
                            pauseNumTextView.setText("[" + pauseNum + "/" + examDetailBean.getPauseNum() + "]");
                            //设置页面数据
                            setData();
                        } catch (DBException | ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Response codes other than success and failure are ignored.
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MyExamAnswerActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }

    private void initAnswers(AppDBExam appDBExam) {
        // Replaces result with the map parsed from the saved answerJson. Gson returns null for an
        // empty string, which is what answerJson is reset to on first open, so the null check
        // falls back to an empty map.
        result.clear();
        result = new Gson().fromJson(appDBExam.getAnswerJson(), new TypeToken<Map<String, String>>() {
        }.getType());
        if (result == null) result = new HashMap<>();
    }

    /**
     * 计算剩余的考试时间
     */
    private long getUnusedTime(AppDBExam appDBExam, String examTimeLength, String nowTime) throws ParseException {
        //考试约束结束时间
        String date = DateUtils.dateAddMins(appDBExam.getStartTime(), Integer.valueOf(examTimeLength));
        // Total paused milliseconds from the saved pause intervals; 0 if none were stored.
        long pauseTime = getPauseTime(appDBExam);
        //理论剩余时间 = 约束结束时间 - 现在的时间 + 暂停的时间
        long endStamp = DateUtils.dateToStamp(date);
        long now = DateUtils.dateToStamp(nowTime);
        // Example: end 10:30, now 10:00 and 10 minutes paused gives 30 + 10 = 40 minutes in
        // milliseconds. A negative result means time is over. The callers pass the server
        // response's startTime as the current moment.
        return endStamp - now + pauseTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 10086, which chooseQuestion starts with, and result code
        // 10010. The returned question arrives as a deserialized copy, so it is matched to the
        // list by questionId and not by reference.
        if (requestCode == 10086 && resultCode == 10010) {
            QuestionInfosBean bean = (QuestionInfosBean) data.getSerializableExtra("question");
            for (QuestionInfosBean temp : questionList) {
                if (temp.getQuestionId().equals(bean.getQuestionId())) {
                    position = questionList.indexOf(temp);
                    setData();
                    break;
                }
            }
        }
    }

    /**
     * Renders questionList at position, which must lie in 0..size-1. Type "0" is single choice,
     * "1" multiple choice and "2" true/false. Any other type leaves the previous label and adapter
     * in place. Example: position 4 of 5 questions hides next and titles the question "5.<title>".
     */
    private void setData() {
        //记录当前界面到数据库
        try {
            // Position is saved first, so reopening the exam returns to this question.
            exam.setPosition(position);
            examDao.update(exam);
        } catch (DBException e) {
            e.printStackTrace();
        }
        if (position == 0) {
            beforeButton.setVisibility(View.GONE);
        } else {
            beforeButton.setVisibility(View.VISIBLE);
        }
        // In a one-question exam both rules apply, so previous and next are both hidden.
        if (position == questionList.size() - 1) {
            nextButton.setVisibility(View.GONE);
            beforeButton.setText("上一题（已经是最后一题）");
        } else {
            nextButton.setVisibility(View.VISIBLE);
            beforeButton.setText("上一题");
        }
        questionTitleTextView.setText((position + 1) + "." + questionList.get(position).getTitle());
        answerList = questionList.get(position).getOptionList();
        String type = questionList.get(position).getType();
        switch (type) {
            case "0":
                questionTypeTextView.setText("单选题");
                // Each adapter is given this activity as its CheckAnswerInterface, so option taps
                // come back to checkAnswer. The "EXAM" string sets the adapter's mode.
                ExamCheckOneAnswerListAdapter adapter1 = new ExamCheckOneAnswerListAdapter(answerList, this, "EXAM");
                adapter1.setCheckAnswerInterface(this);
                listView.setAdapter(adapter1);
                break;
            case "1":
                questionTypeTextView.setText("多选题");
                ExamCheckMoreAnswerListAdapter adapter2 = new ExamCheckMoreAnswerListAdapter(answerList, this, "EXAM");
                adapter2.setCheckAnswerInterface(this);
                listView.setAdapter(adapter2);
                break;
            case "2":
                questionTypeTextView.setText("判断题");
                ExamCheckDecideAnswerListAdapter adapter3 = new ExamCheckDecideAnswerListAdapter(answerList, this, "EXAM");
                adapter3.setCheckAnswerInterface(this);
                listView.setAdapter(adapter3);
                break;
        }
    }

    /**
     * Re-reads this user's row for the exam. If found, exam, position and pauseTimes are loaded
     * from it. If not, exam becomes a new unsaved AppDBExam and position keeps its value. Database
     * errors go to the caller.
     */
    private void initExam() throws DBException {
        String userId = (String) SharedPreferencesUtil.getData(this, "userId", "");
        List<AppDBExam> appDBExams = examDao.findByCondition("examId=" + DatabaseUtils.sqlEscapeString(examDetailBean.getExamId())
                + " and userId=" + DatabaseUtils.sqlEscapeString(userId));
        if (appDBExams != null && appDBExams.size() > 0) {
            exam = appDBExams.get(0);
            position = exam.getPosition();
            pauseTimes = StringUtil.isEmpty(exam.getPauseTimes()) ? "" : exam.getPauseTimes();
        } else {
            exam = new AppDBExam();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, but the countdown is a separate object, so it
        // is cancelled here as well.
        if (downTimerUtil != null) downTimerUtil.cancel();
    }

    @OnClick({R.id.backImageView, R.id.pause, R.id.chooseQuestion, R.id.beforeButton, R.id.nextButton, R.id.submitExam, R.id.reload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                if (downTimerUtil != null) downTimerUtil.cancel();
                break;
            case R.id.pause:
                // Pausing is allowed while pauseNum is below the exam's limit. Example: a limit of
                // "3" with pauseNum 2 raises it to 3 and shows [3/3]; the next tap only shows the
                // limit toast.
                if (pauseNum < Integer.valueOf(examDetailBean.getPauseNum())) {
                    pauseNum++;
                    pauseNumTextView.setText("[" + pauseNum + "/" + examDetailBean.getPauseNum() + "]");
                    downTimerUtil.cancel();

                    showPauseDialog();
                    // pauseTimes grows as "start-end," pairs. This appends a start time, the
                    // resume button appends "-end,", and getPauseTime sums the closed pairs.
                    pauseTimes += DateUtils.stampToDate(System.currentTimeMillis());
                    try {
                        exam.setPauseTimes(pauseTimes);
                        exam.setPause(true);
                        exam.setPauseNum(pauseNum);
                        examDao.update(exam);
                    } catch (DBException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showToast(this, "对不起，已超过暂停次数上限，暂停失败！");
                }
                break;
            case R.id.chooseQuestion:
                QuestionInfosBean bean = questionList.get(position);
                try {
                    exam.setPosition(position);
                    //暂时解决方案，每次点选答题卡的时候除了也存一份该题的当前作答状态
                    if (result.containsKey(questionList.get(position).getQuestionId())) {
                        for (OptionListBean optionListBean : questionList.get(position).getOptionList()) {
                            if (result.get(questionList.get(position).getQuestionId()).equals(optionListBean.getItems())) {
                                optionListBean.setCheck(true);
                            }
                        }
                        exam.setJsonStr(new Gson().toJson(questionList));
                    }
                    examDao.update(exam);
                } catch (DBException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("question", bean);
                Intent intent = new Intent(this, ChooseQuestionActivity.class);
                intent.putExtra("examId", examDetailBean.getExamId());
                intent.putExtra("type", "EXAM");
                intent.putExtras(bundle);
                // The request code 10086 is the one onActivityResult checks.
                startActivityForResult(intent, 10086);
                break;
            case R.id.beforeButton:
                // The guards keep position inside the list even though the buttons are also hidden
                // at the ends.
                if (position == 0) {
                    ToastUitl.showToast(this, "已经是第一题");
                    return;
                }
                position--;
                setData();
                break;
            case R.id.nextButton:
                if (position == questionList.size() - 1) {
                    ToastUitl.showToast(this, "已经是最后一题");
                    return;
                }
                position++;
                setData();
                break;
            case R.id.submitExam:
                String token = (String) SharedPreferencesUtil.getData(this, "token", "");
                // Asks the server for its current time to stamp the submit. A success code uses
                // the server time and any other code uses the device clock. The stamp is saved
                // only when the response arrives, while the dialog opens at once.
                RequestCall call = OkHttpUtils.post().url(BaseUrl.getServiceTime)
                        .addHeader("token", token)
                        .build();
                call.execute(new AppCallBack() {
                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        switch (response.getCode()) {
                            case AppConstant.CODE_SUCCESS:
                                try {
                                    exam.setSubmitTime(DateUtils.dateToStamp(response.getData()) + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                exam.setSubmitTime(System.currentTimeMillis() + "");
                                break;
                        }
                        try {
                            examDao.update(exam);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                    }
                });
                showSubmitDialog();
                break;
            case R.id.reload:
                // Reloads the exam after a failed request.
                netExamInfo();
                break;
        }
    }

    /**
     * Holds only the submit dialog. showPauseDialog keeps its own local dialog, so
     * showSubmitDialog never sees a pause dialog here.
     */
    private Dialog alert;

    private void showPauseDialog() {
        // Opens a modal pause dialog sized to 60% of screen width and 50% of screen height, which
        // cannot be dismissed by touch or back. It shows answered and unanswered counts, and its
        // start button ends the pause.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_pause, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = alert.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.5);   //高度设置为屏幕的0.5
        p.width = (int) (d.getWidth() * 0.6);    //宽度设置为屏幕的0.6
        alert.getWindow().setAttributes(p);     //设置生效
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        //获取作答
        answerNum = result.size();
        //计算未答
        notAnswerNum = questionList.size() - answerNum >= 0 ? questionList.size() - answerNum : 0;
        //已答题数
        TextView answerNumTextView = (TextView) view.findViewById(R.id.answerNumTextView);
        answerNumTextView.setText(String.valueOf(answerNum));
        //未答题数
        TextView notAnswerNumTextView = (TextView) view.findViewById(R.id.notAnswerNumTextView);
        notAnswerNumTextView.setText(String.valueOf(notAnswerNum));
        TextView startTextView = (TextView) view.findViewById(R.id.startTextView);
        startTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alert.dismiss();
                // Closes the open interval, for example turning "a" into "a-b,".
                pauseTimes += "-" + DateUtils.stampToDate(System.currentTimeMillis()) + ",";
                try {
                    exam.setPauseTimes(pauseTimes);
                    exam.setPause(false);
                    examDao.update(exam);
                } catch (DBException e) {
                    e.printStackTrace();
                }
                // After a pause restored from a restart, the remainder is recomputed from the
                // saved intervals. If nothing is left, the exam is stamped as ending at start plus
                // length and goes straight to submit without a new countdown.
                if (isKilled) {
                    isKilled = false;
                    try {
                        //重新计算
                        examTime = getUnusedTime(exam, examDetailBean.getExamTimeLength(), examDetailBean.getStartTime());
                        //判断计算结果
                        if (examTime <= 0) {
                            String time = DateUtils.dateAddMins(exam.getStartTime(), Integer.valueOf(examDetailBean.getExamTimeLength()));
                            exam.setSubmitTime(DateUtils.dateToStamp(time) + "");
                            examDao.update(exam);
                            showSubmitDialog();
                            return;
                        }
                    } catch (ParseException | DBException e) {
                        e.printStackTrace();
                    }
                }
                // Otherwise the countdown restarts from examTime, which is the remainder at the
                // last tick or the value just recomputed.
                downTimerUtil = new DownTimerUtil(examTime, 1 * 1000L);
                downTimerUtil.setTimerCallBack(timerCallBack);
                downTimerUtil.start();
            }
        });
    }

    //按照正则"-"匹配即可获取具体数据去做计算即可
    String pauseTimes = "";

    /**
     * 获取暂停答题的时段
     */
    public long getPauseTime(AppDBExam appDBExam) {
        // Splits the saved string on "," and sums each "start-end" step with dateForBetween. A
        // step without "-" is an open pause and adds nothing. Example: "a-b,c-d," gives the steps
        // "a-b" and "c-d", because split drops the trailing empty piece.
        String savedPauseTimes = appDBExam.getPauseTimes();
        if (!StringUtil.isEmpty(savedPauseTimes)) {
            String[] timeSteps = savedPauseTimes.split(",");
            if (timeSteps.length <= 0) return 0;
            long time = 0;
            for (String step : timeSteps) {
                if (step.contains("-")) {
                    String[] startEnd = step.split("-");
                    time += DateUtils.dateForBetween(startEnd[0], startEnd[1]);
                }
            }
            return time;
        } else return 0;
    }

    /**
     * Drives the visible clock. onTick keeps examTime equal to the remainder, so a pause can
     * resume from it. onFinish marks the exam finished, stamps the submit time as start plus
     * length, sets examTime to 0 and opens the submit dialog in its time-up form.
     */
    DownTimerUtil.TimerCallBack timerCallBack = new DownTimerUtil.TimerCallBack() {
        @Override
        public void onFinish() {
            examTimeLengthTextView.setText("00:00:00");
            try {
                //考试正常结束，则上传时间为 开始时间+考试时间长度
                isFinished = true;
                String time = DateUtils.dateAddMins(exam.getStartTime(), Integer.valueOf(examDetailBean.getExamTimeLength()));
                exam.setSubmitTime(DateUtils.dateToStamp(time) + "");
                examDao.update(exam);
            } catch (DBException | ParseException e) {
                e.printStackTrace();
            }
            examTime = 0;
            showSubmitDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            examTimeLengthTextView.setText(DateUtils.getStringTimeIgnoreDay(millisUntilFinished));
            examTime = millisUntilFinished;
        }
    };

    private void showSubmitDialog() {
        // Closes a submit dialog that is already open, so only one is shown at a time.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
            alert = null;
        }
        //答题时间是否已用完
        final boolean timeUp = examTime <= 0;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_submit, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
        mDialogBuilder.setView(view);
        alert = mDialogBuilder.create();
        alert.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = alert.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.5);   //高度设置为屏幕的0.5
        p.width = (int) (d.getWidth() * 0.6);    //宽度设置为屏幕的0.6
        alert.getWindow().setAttributes(p);     //设置生效
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        //删除掉空答案
        for (Iterator<Map.Entry<String, String>> it = result.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            if (StringUtil.isEmpty(item.getValue())) it.remove();
        }
        //计算答题数
        answerNum = result.size();
        //计算未答
        notAnswerNum = questionList.size() - answerNum < 0 ? 0 : questionList.size() - answerNum;
        try {
            exam.setAnswerNum(answerNum);
            examDao.update(exam);
        } catch (DBException e) {
            e.printStackTrace();
        }
        //已答题数
        TextView answerNumTextView = (TextView) view.findViewById(R.id.answerNumTextView);
        answerNumTextView.setText(String.valueOf(answerNum));
        //未答题数
        TextView notAnswerNumTextView = (TextView) view.findViewById(R.id.notAnswerNumTextView);
        notAnswerNumTextView.setText(String.valueOf(notAnswerNum));
        //确定取消
        TextView titleContent = (TextView) view.findViewById(R.id.title_content);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);
        // When time is up, the cancel button is hidden and the only action left is to submit.
        if (timeUp) {
            titleContent.setText("答题时间已用完，请提交试卷");
            no.setVisibility(View.GONE);
        }
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                try {
                    // Looks up this user's row of the exam, as initExam does.
                    String userId = (String) SharedPreferencesUtil.getData(MyExamAnswerActivity.this, "userId", "");
                    List<AppDBExam> appDBExams = examDao.findByCondition("examId=" + DatabaseUtils.sqlEscapeString(examDetailBean.getExamId())
                            + " and userId=" + DatabaseUtils.sqlEscapeString(userId));
                    // Reads the pause total from a fresh copy of the row, since that copy is also
                    // used for the start and submit times below.
                    long time = getPauseTime(appDBExams.get(0));
                    alert.dismiss();
                    alert = null;
                    try {
                        String usedTime;
                        // Used time is in seconds. A finished exam reports the full length, for
                        // example "90" minutes gives "5400". Otherwise it is (submit stamp - start
                        // - paused) / 1000, for example 45 minutes after start with 5 minutes
                        // paused gives 2400.
                        if (isFinished) {
                            usedTime = (Integer.valueOf(examDetailBean.getExamTimeLength()) * 60) + "";
                        } else {
                            long startStamp = DateUtils.dateToStamp(appDBExams.get(0).getStartTime());
                            // If the server-time response has not stored a submit stamp yet, the
                            // current device time is used on this copy.
                            if (StringUtil.isEmpty(appDBExams.get(0).getSubmitTime())) {
                                appDBExams.get(0).setSubmitTime(System.currentTimeMillis() + "");
                            }
                            usedTime = ((Long.valueOf(appDBExams.get(0).getSubmitTime()) - startStamp - time) / 1000) + "";
                        }
                        submitPage(usedTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (DBException e) {
                    e.printStackTrace();
                }
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cancelling closes the dialog and leaves the countdown running.
                alert.dismiss();
                alert = null;
                if (timeUp) {
                    finish();
                }
            }
        });
    }

    private void submitPage(String time) {
        // Reuses the loading dialog from netExamInfo. The request posts the start time, the exam
        // id, result as JSON, and the used seconds as length.
        dialog.show();
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        RequestCall call = OkHttpUtils.post().url(BaseUrl.submitPage)
                .addHeader("token", token)
                .addParams("startTime", exam.getStartTime())
                .addParams("examId", examDetailBean.getExamId())
                .addParams("solution", new Gson().toJson(result))
                .addParams("length", time)
                .build();
        call.execute(new AppCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(MyExamAnswerActivity.this) == -1) {
                    toolbar.setVisibility(View.GONE);
                    timer.setVisibility(View.GONE);
                    questionContent.setVisibility(View.GONE);
                    pageButton.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dialog.dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                Logcat.i(response.getData());
                super.onResponse(response, id);
                // The content panels are restored on any response, undoing the offline layout that
                // onBefore may have set.
                toolbar.setVisibility(View.VISIBLE);
                timer.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.VISIBLE);
                pageButton.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                dialog.dismiss();
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // On success the countdown stops so it cannot open another submit dialog,
                        // and the result screen opens.
                        if (downTimerUtil != null)downTimerUtil.cancel();
                        ToastUitl.showToast(MyExamAnswerActivity.this, response.getMsg());
                        Intent intent = new Intent(MyExamAnswerActivity.this, ExamResultActivity.class);
                        intent.putExtra("examId", examDetailBean.getExamId());
                        startActivity(intent);
                        finish();
                        try {
                            // finish only schedules the activity's close, so this still runs.
                            // Deleting the row makes the next open of this exam start fresh.
                            examDao.delete(exam.getTableId());
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MyExamAnswerActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }

    @Override
    public void checkAnswer(int type, int pos, String answer) {
        // pos indexes answerList, the options of the question currently shown. A multiple-choice
        // tap stores the adapter's combined answer string, and an empty string removes the entry.
        // Any other type stores the tapped option's items, replacing any earlier choice. Example:
        // tapping option B of a single-choice question sets result[questionId] to B's items.
        OptionListBean optionBean = answerList.get(pos);
        if (!result.containsKey(optionBean.getQuestionId())) {
            if (type == AppConstant.QUESTION_MORE_SELECT) {
                result.put(optionBean.getQuestionId(), answer);
            } else {
                result.put(optionBean.getQuestionId(), optionBean.getItems());
            }
        } else {
            //如果存在则删掉重新add一遍数据
            result.remove(optionBean.getQuestionId());
            if (type == AppConstant.QUESTION_MORE_SELECT) {
                if (!StringUtil.isEmpty(answer)) {
                    result.put(optionBean.getQuestionId(), answer);
                }
            } else {
                result.put(optionBean.getQuestionId(), optionBean.getItems());
            }
        }
        //每回答一次题目就去更新一次数据库
        try {
            // Each change saves the answer count, the answer map and the question list, so a
            // restart restores the exact state.
            exam.setAnswerNum(result.size());
            exam.setAnswerJson(new Gson().toJson(result));
            // A question counts as answering while it has an entry. Options are marked checked
            // only when their items equal the whole stored answer.
            if (result.containsKey(questionList.get(position).getQuestionId())) {
                questionList.get(position).setAnswering(true);
                for (OptionListBean bean : questionList.get(position).getOptionList()) {
                    if (result.get(questionList.get(position).getQuestionId()).equals(bean.getItems())) {
                        bean.setCheck(true);
                    }
                }
            } else {
                questionList.get(position).setAnswering(false);
            }
            exam.setJsonStr(new Gson().toJson(questionList));
            examDao.update(exam);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat and the countdown, so a closed screen shows no submit dialog.
        if (executorService != null) executorService.shutdown();
        if (downTimerUtil != null) downTimerUtil.cancel();
    }
}
