/*
 * Shows the user's unfinished exams and starts them. netExamList posts to the exam list endpoint
 * and empties the local my_exam_not_finish table. It then saves each returned exam there, flagged
 * as answered when exam_detail holds a start record for this user. showData pages rows out of that
 * table into pageExamBeanList, which backs the adapter. An item's button either reopens an
 * answered exam or calls netExam, whose answer picks an analysis dialog or a start dialog;
 * confirming the start calls netStartExam, which saves a start record and opens the answer screen.
 * The bound views become null in onDestroyView, so the network callbacks check them before use.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.AppDBExam;
import com.privenix.bear_police_android.bean.ExamBean;
import com.privenix.bear_police_android.bean.ExamResponseBean;
import com.privenix.bear_police_android.bean.ExamStartBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.MyAnalysisActivity;
import com.privenix.bear_police_android.ui.activity.MyExamAnswerActivity;
import com.privenix.bear_police_android.ui.adapter.ExamNotFinishListAdapter;
import com.privenix.bear_police_android.util.Logcat;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 未完成考试
 */

public class MyExamNotFinishFragment extends BaseFragment {
    /**
     * These three fields are filled by the ViewBinder in onCreateView and set to null in
     * onDestroyView, so any callback that can outlive the view must null-check them.
     */
    @Bind(R.id.lv)
    PullToRefreshListView listView;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.reload)
    TextView reload;
    /**
     * Created and shown only in lazyLoad and dismissed by netExamList's onAfter; it is null until
     * lazyLoad has run.
     */
    LoadingProgressDialog dialog;
    ExamNotFinishListAdapter adapter;
    /**
     * Holds the full list from the last successful list response; the rows actually shown live in
     * pageExamBeanList.
     */
    List<ExamBean> examBeanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_exam, null);
        // Binding happens here, before any fetch, so the network callbacks find listView and
        // netReload set.
        ButterKnife.bind(this, view);
        initDB();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an item button click writes "unfinish", and nothing here clears it, so once it is
        // set every later resume refetches the list.
        String examStatus = (String) SharedPreferencesUtil.getData(getActivity(), "examStatus", "");
        if ("unfinish".equals(examStatus)) {
            netExamList();
        }
        // An "examId" extra on the host activity's intent opens that exam directly. The start
        // dialog's buttons and both buttons of the analysis dialog remove the extra, so those
        // choices do not reopen it on the next resume.
        fromMessage();
    }

    private void fromMessage() {
        String examId = getActivity().getIntent().getStringExtra("examId");
        if (!StringUtil.isEmpty(examId)) {
            netExam(examId);
        }
    }

    /**
     * Caches the server's unfinished-exam list; each successful list fetch empties it and refills
     * it.
     */
    private static final String NOTICE_TABLE_NAME = "my_exam_not_finish";
    /**
     * Holds the start records that netStartExam saves, one per started exam, keyed by exam id and
     * user id.
     */
    private static final String EXAM_TABLE_NAME = "exam_detail";

    private IDAO dao;//未考表
    private IDAO<AppDBExam> examDao;//考试详情存储

    /**
     * Only logs a version change; no table is altered here.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    private void initDB() {
        try {
            // Both DAOs open version 1 of the same "bear_app" database, one table per bean class.
            // If a DBException is thrown, a DAO not yet assigned stays null.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, ExamBean.class, listener);
            examDao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", EXAM_TABLE_NAME, AppDBExam.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        // A new adapter is built over the same pageExamBeanList object. Later additions to that
        // list show after notifyDataSetChanged without another setAdapter.
        adapter = new ExamNotFinishListAdapter(pageExamBeanList, getActivity());
        adapter.setListener(onButtonClickListener);
        // listView is null after onDestroyView; the adapter is then built but not attached.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
            // BOTH enables pull-down, which refetches from the server, and pull-up, which reads
            // the next page from the local table.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(onRefreshListener2);
        }

    }

    private void netExamList() {
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        final String userId = (String) SharedPreferencesUtil.getData(getActivity(), "userId", "");
        // The token from shared preferences goes as a header and status is sent as "0". userId is
        // final so the response callback can build the exam_detail query.
        final RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.examList)
                .addHeader("token", token)
                .addParams("status", "0")
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the list is hidden and the reload view is shown before
                // the request proceeds.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // dialog is only set in lazyLoad, so fetches started by onResume, reload or
                // pull-down may find it null or already dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are null once unbind() has run in onDestroyView(), and a response can
                // arrive after that; it is then dropped.
                if (listView != null && netReload != null) {
                    listView.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }

                // A code other than CODE_FAILURE or CODE_SUCCESS matches no case and leaves the
                // list as it is.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // The table is emptied first, so the rows saved below are the only ones
                        // showData can page through.
                        try {
                            //清除缓存数据库
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        Gson gson = new Gson();
                        ExamResponseBean examResponseBean = gson.fromJson(response.getData(), ExamResponseBean.class);
                        // A null body or an empty list empties the shown list and shows the
                        // no-data view.
                        if (examResponseBean == null || examResponseBean.getData().size() == 0) {
                            pageExamBeanList.clear();
                            NoDateUtil.showNoData(listView);
                        } else {
                            try {
                                examBeanList.clear();
                                pageExamBeanList.clear();
                                examBeanList.addAll(examResponseBean.getData());
                                List<AppDBExam> appDBExams;
                                for (ExamBean examBean : examBeanList) {
                                    // For exam id 7 and user 3 the condition reads "examId=7 and
                                    // userId=3". A match means netStartExam saved a start for this
                                    // user, so the item is flagged answered before it is cached.
                                    appDBExams = examDao.findByCondition("examId=" + examBean.getId() + " and userId=" + userId);
                                    if (appDBExams != null && appDBExams.size() > 0) {
                                        examBean.setAnswered(true);
                                    }
                                    // Each exam is saved with its answered flag, and the shown
                                    // list is read back from this table, not taken from
                                    // examBeanList.
                                    dao.save(examBean);
                                }
                                // The adapter is rebuilt over pageExamBeanList and then filled
                                // with page one: a new server list starts again at page 1.
                                pageNo = 1;
                                initList();
                                showData();
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * pageNo is the 1-based page that showData reads next; pageSize is the number of rows per
     * page.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private void showData() {
        try {
            // With pageSize 10 and pageNo 3 the condition is "1=1 limit 10 offset 20", which
            // selects rows 21 to 30 of the table.
            List result = dao.findByCondition("1=1" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            if (result != null) {
                // Rows are appended, so earlier pages stay on screen; a page past the last row
                // adds nothing.
                pageExamBeanList.addAll(result);
            }
            // adapter is null until initList has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }
    //------------------------------------------------------------------开始考试的相关逻辑------------------------------------------------------------------

    /**
     * 获取考试信息
     */
    private void netExam(final String examId) {
        Logcat.i(examId);
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        Logcat.i(token);
        final RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.getExam)
                .addHeader("token", token)
                .addParams("examId", examId)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                Logcat.i(response.getData());
                super.onResponse(response, id);
                // An answer that comes after onDestroyView() is dropped.
                if (listView == null) {
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                // Codes other than these two match no case, and no dialog is shown.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        Gson gson = new Gson();
                        ExamStartBean examStartBean = gson.fromJson(response.getData(), ExamStartBean.class);
                        // Traced case by case: submitStatus "1" always gives the "submitted"
                        // analysis dialog. Otherwise examStatus "2" gives the "ended" analysis
                        // dialog, and any other status opens the start dialog.
                        if ("2".equals(examStartBean.getExamStatus())) {
                            if ("1".equals(examStartBean.getSubmitStatus())) {
                                showAnalysisDialog("试卷已提交", examId);
                            } else {
                                showAnalysisDialog("考试已结束", examId);
                            }
                        } else {
                            if ("1".equals(examStartBean.getSubmitStatus())) {
                                showAnalysisDialog("试卷已提交", examId);
                            } else {
                                showDialog(examStartBean, examId);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 试卷信息dialog
     */
    private void showDialog(ExamStartBean examStartBean, final String examId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_start_exam, null);
        // Both dialogs use the app's dialog style and a custom layout set as their whole content.
        android.app.AlertDialog.Builder mDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.dialog);
        mDialogBuilder.setView(view);
        final AlertDialog alert = mDialogBuilder.create();
        alert.show();
        //设置大小
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // The dialog takes half the display height and 60% of its width; on a 1080 by 1920
        // portrait screen that is 960 pixels high and 648 wide.
        params.height = (int) (display.getHeight() * 0.5);
        params.width = (int) (display.getWidth() * 0.6);
        alert.getWindow().setAttributes(params);
        // Neither an outside tap nor back closes it, so the two buttons below are the only way
        // out.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        TextView choiceQuestionNumTextView = (TextView) view.findViewById(R.id.choiceQuestionNumTextView);
        choiceQuestionNumTextView.setText(examStartBean.getChoiceQuestionNum());
        TextView multiChoiceQuestionNumTextView = (TextView) view.findViewById(R.id.multiChoiceQuestionNumTextView);
        multiChoiceQuestionNumTextView.setText(examStartBean.getMultiChoiceQuestionNum());
        TextView decideQuestionNumTextView = (TextView) view.findViewById(R.id.decideQuestionNumTextView);
        decideQuestionNumTextView.setText(examStartBean.getDecideQuestionNum());
        TextView examTimeLengthTextView = (TextView) view.findViewById(R.id.examTimeLengthTextView);
        // The suffixes label the exam length in minutes and the total in points.
        examTimeLengthTextView.setText(examStartBean.getExamTimeLength() + "分钟");
        TextView totalTextView = (TextView) view.findViewById(R.id.totalTextView);
        totalTextView.setText(examStartBean.getTotal() + "分");
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed here and still passed on; netStartExam dismisses it
                // again only if it is showing.
                alert.dismiss();
                netStartExam(examId, alert);
                getActivity().getIntent().removeExtra("examId");
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                getActivity().getIntent().removeExtra("examId");
            }
        });
    }


    /**
     * 跳转到分析页面
     */
    private void showAnalysisDialog(String title, final String examId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_analysis, null);
        android.app.AlertDialog.Builder mDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.dialog);
        mDialogBuilder.setView(view);
        final android.app.AlertDialog alert = mDialogBuilder.create();
        alert.show();
        //设置大小
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // Shorter than the start dialog: 30% of the display height, 60% of its width, centred.
        params.height = (int) (display.getHeight() * 0.3);
        params.width = (int) (display.getWidth() * 0.6);
        params.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(params);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        TextView titleContent = (TextView) view.findViewById(R.id.title_content);
        titleContent.setText(title);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alert.dismiss();
                // The analysis screen gets the exam id as its own "examId" extra.
                Intent intent = new Intent(getActivity(), MyAnalysisActivity.class);
                intent.putExtra("examId", examId);
                getActivity().startActivity(intent);
                getActivity().getIntent().removeExtra("examId");
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alert.dismiss();
                getActivity().getIntent().removeExtra("examId");
            }
        });
    }

    /**
     * 开始考试
     *
     * @param examId 验证试卷
     * @param alert  关闭dialog
     */
    private void netStartExam(final String examId, final Dialog alert) {
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        // userId is final so the callback can store it in the start record.
        final String userId = (String) SharedPreferencesUtil.getData(getActivity(), "userId", "");
        final RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.startExam)
                .addHeader("token", token)
                .addParams("examId", examId)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                Logcat.i(response.getData());
                super.onResponse(response, id);
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                // An answer that comes after onDestroyView() is dropped.
                if (listView == null) {
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        //存考试详情
                        try {
                            AppDBExam appDBExam = new AppDBExam();
                            appDBExam.setExamId(examId);
                            appDBExam.setUserId(userId);
                            appDBExam.setStartTime(response.getData());
                            examDao.save(appDBExam);
                            //跳转到考试答题
                            Intent intent = new Intent(getActivity(), MyExamAnswerActivity.class);
                            intent.putExtra("examId", examId);
                            // The answer screen opens only after the save succeeds; a DBException
                            // skips the navigation.
                            startActivity(intent);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Every code but success, failure included, shows the server's message.
                    default:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                }
            }
        });
    }
    //------------------------------------------------------------------开始考试的相关逻辑------------------------------------------------------------------

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, and the callbacks' null checks depend on that.
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {
        // The loading dialog is created and shown here; the list fetch's onAfter dismisses it.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        // initList runs before the fetch so the list has an adapter at once; a successful fetch
        // replaces it with a new one.
        initList();
        netExamList();
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // The reload view retries the same list fetch.
        netExamList();
    }

    private int index;
    //考试列表item中开始按钮监听
    ExamNotFinishListAdapter.OnButtonClickListener onButtonClickListener = new ExamNotFinishListAdapter.OnButtonClickListener() {
        @Override
        public void onClick(int position, boolean isAnswered) {
            // Answered items open the answer screen at once, since a start record already exists.
            // The others go through netExam, which may show the start dialog or an analysis
            // dialog.
            index = position;
            if (isAnswered) {
                Intent intent = new Intent(getActivity(), MyExamAnswerActivity.class);
                // position indexes pageExamBeanList, the adapter's own list, so it matches the row
                // that was tapped.
                intent.putExtra("examId", pageExamBeanList.get(position).getId());
                startActivity(intent);
            } else {
                netExam(pageExamBeanList.get(position).getId());
            }
            //返回时重新获取一次列表
            SharedPreferencesUtil.saveData(getActivity(), "examStatus", "unfinish");
        }
    };


    /**
     * listview item 点击事件
     */
    com.privenix.bear_police_android.base.OnItemClickListener onItemClickListener = new com.privenix.bear_police_android.base.OnItemClickListener() {
        // Row taps do nothing; exams start only through the item buttons.
        @Override
        protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    //上下拉刷新
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Paging goes back to page 1 and the list is refetched. The refresh indicator is
            // hidden after a fixed 2 seconds, whether or not the answer has come.
            pageNo = 1;
            netExamList();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may be gone by the time the delayed task runs.
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 2000);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up makes no server call and only reads the next page from the local table: from
            // page 1 it loads rows 11 to 20 after a one-second delay.
            pageNo++;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 1000);
        }
    };

    /**
     * The adapter's backing list: it is cleared on each successful list fetch and grows one page
     * at a time through showData.
     */
    private List<ExamBean> pageExamBeanList = new ArrayList<>();
}
