/*
 * Shows the questions of one type from an exam as a grid and hands the picked question back to the
 * calling activity. After the activity is created, it opens the exam table and builds the adapter
 * from the intent's type. It then fills the list either from the stored exam row that matches the
 * intent's examId and the saved userId (type EXAM) or from a list carried in the intent (type
 * ANALYSIS). The same header view shows the grade for the chosen question type. fragmentStatus
 * selects that type, so it has to be set before onActivityCreated runs.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.bean.AppDBExam;
import com.privenix.bear_police_android.bean.QuestionInfosBean;
import com.privenix.bear_police_android.ui.adapter.ChooseQuestionAdapter;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.yuyh.easydao.DB;
import com.yuyh.easydao.exception.DBException;
import com.yuyh.easydao.interfaces.IDAO;
import com.yuyh.easydao.interfaces.IDBListener;
import com.yuyh.easydao.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChooseQuestionFragment extends BaseFragment implements ChooseQuestionAdapter.OnButtonClickListener {

    @Bind(R.id.gridView)
    GridView gridView;
    private ChooseQuestionAdapter adapter;
    private List<QuestionInfosBean> questionList;
    /**
     * Filtered list given to the adapter in initView. showData clears and refills this same object
     * rather than assigning a new one, then notifies the adapter.
     */
    private List<QuestionInfosBean> resultBeanList = new ArrayList<>();
    IDAO<AppDBExam> examDao;

    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };
    private String type;
    @Bind(R.id.title_score)
    TextView titleScore;
    /**
     * Holds "0", "1" or "2". showData uses it both to pick which grade to show (choice,
     * multi-choice, decide) and to match each question's getType().
     */
    private String fragmentStatus;
    private final String EXAM_TABLE_NAME = "exam_detail";

    public void setFragmentStatus(String fragmentStatus) {
        this.fragmentStatus = fragmentStatus;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_question, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: showData reads examDao from initDB and the type and adapter set in
        // initView.
        initDB();
        initView();
        showData();
    }

    private void showData() {
        List<AppDBExam> examDetailBeanList;
        switch (type) {
            case "EXAM":
                String examId = getActivity().getIntent().getStringExtra("examId");
                String userId = (String) SharedPreferencesUtil.getData(getActivity(), "userId", "");
                try {
                    // Both ids go through sqlLiteral, so quotes in them are escaped. Only the
                    // first matching row is used below.
                    examDetailBeanList = examDao.findByCondition("examId=" + sqlLiteral(examId) + " and userId=" + sqlLiteral(userId));
                    if (examDetailBeanList != null && examDetailBeanList.size() > 0) {
                        questionList = new Gson().fromJson(examDetailBeanList.get(0).getJsonStr(), new TypeToken<ArrayList<QuestionInfosBean>>() {
                        }.getType());
                        switch (fragmentStatus) {
                            case "0":
                                titleScore.setText(examDetailBeanList.get(0).getChoiceGrade());
                                break;
                            case "1":
                                titleScore.setText(examDetailBeanList.get(0).getMultiChoiceGrade());
                                break;
                            case "2":
                                titleScore.setText(examDetailBeanList.get(0).getDecideGrade());
                                break;
                            default:
                                break;
                        }
                    }
                } catch (DBException e) {
                    e.printStackTrace();
                }
                break;
            case "ANALYSIS":
                questionList = (List<QuestionInfosBean>) getActivity().getIntent().getSerializableExtra("questionList");
                switch (fragmentStatus) {
                    case "0":
                        titleScore.setText(getActivity().getIntent().getStringExtra("oneChoice"));
                        break;
                    case "1":
                        titleScore.setText(getActivity().getIntent().getStringExtra("multiChoice"));
                        break;
                    case "2":
                        titleScore.setText(getActivity().getIntent().getStringExtra("decideChoice"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The question number comes from the position in the full list before filtering. With
        // DecimalFormat("00"), the third question overall shows "03" even when it is the first of
        // its type; past 99 the number simply grows, e.g. "100".
        resultBeanList.clear();
        for (int i = 0; i < questionList.size(); i++) {
            DecimalFormat df = new DecimalFormat("00");
            questionList.get(i).setQuestionNo(df.format(i + 1));
            if (fragmentStatus.equals(questionList.get(i).getType())) {
                resultBeanList.add(questionList.get(i));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a value into an SQL literal. A non-null string is quoted by sqlEscapeString, with
     * inner quotes doubled. A null becomes the bare keyword NULL, and a comparison such as
     * examId=NULL matches no rows.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    private void initView() {
        type = getActivity().getIntent().getStringExtra("type");
        adapter = new ChooseQuestionAdapter(resultBeanList, getActivity(), type);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
    }

    private void initDB() {
        try {
            // Opens version 1 of the bear_app database with the exam_detail table mapped to
            // AppDBExam. On failure examDao stays null and only the stack trace is printed.
            examDao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", EXAM_TABLE_NAME,
                    AppDBExam.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(int position) {
        // Returns the picked question to the calling activity under the "question" extra with
        // result code 10010, then closes that activity. position indexes the filtered list the
        // adapter shows.
        Intent intent = new Intent();
        QuestionInfosBean bean = resultBeanList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", bean);
        intent.putExtras(bundle);
        getActivity().setResult(10010, intent);
        getActivity().finish();
    }
}
