/*
 * Lists the user's finished exams, fetched from the server, cached in a local table and shown ten
 * rows at a time. lazyLoad opens a loading dialog, sets up the list and starts the fetch. A
 * successful response replaces the table's rows and shows page 1 from it. Pulling down fetches
 * again, pulling up appends the next page read from the table, and a reload link retries when no
 * network was detected. Tapping an entry's button opens its analysis and records examStatus
 * "finish", which makes the next onResume fetch again.
 */
package com.privenix.bear_police_android.ui.fragment.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.ExamBean;
import com.privenix.bear_police_android.bean.ExamResponseBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.MyAnalysisActivity;
import com.privenix.bear_police_android.ui.adapter.ExamFinishListAdapter;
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

public class MyExamFinishFragment extends BaseFragment {

    @Bind(R.id.lv)
    PullToRefreshListView listView;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.reload)
    TextView reload;
    ExamFinishListAdapter adapter;
    /**
     * Whole list from the latest successful response. It is kept apart from pageExamBeanList,
     * which holds only the pages loaded so far and is the list the adapter shows.
     */
    List<ExamBean> examBeanList = new ArrayList<>();
    private IDAO dao;
    private static final String NOTICE_TABLE_NAME = "my_exam_finish";
    /**
     * 1-based page read by showData. Pull-up increments it; pull-down and a new response reset it
     * to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<ExamBean> pageExamBeanList = new ArrayList<>();
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };
    LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_exam, null);
        ButterKnife.bind(this, view);
        // The DAO is opened together with the views, since onResponse and showData read it.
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
        // examStatus is saved as "finish" when the analysis screen is opened from this list, so
        // coming back from it triggers a fresh fetch.
        String examStatus = (String) SharedPreferencesUtil.getData(getActivity(), "examStatus", "");
        if ("finish".equals(examStatus)) {
            netExamList();
        }
    }

    private void initDB() {
        try {
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME,
                    ExamBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        adapter = new ExamFinishListAdapter(pageExamBeanList, getActivity());
        adapter.setListener(onButtonClickListener);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
            // Mode BOTH enables both pull-down and pull-up, which are routed to
            // onRefreshListener2.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(onRefreshListener2);
        }

    }

    ExamFinishListAdapter.OnButtonClickListener onButtonClickListener = new ExamFinishListAdapter.OnButtonClickListener() {
        @Override
        public void onClick(int position) {
            Intent intent = new Intent(getActivity(), MyAnalysisActivity.class);
            // position indexes pageExamBeanList, the same list given to the adapter in initList.
            intent.putExtra("examId", pageExamBeanList.get(position).getId());
            SharedPreferencesUtil.saveData(getActivity(), "examStatus", "finish");
            startActivity(intent);
        }
    };


    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private void netExamList() {
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        // Posts status "1" with the saved token in a header.
        RequestCall build = OkHttpUtils.post().url(BaseUrl.examList).addHeader("token", token)
                .addParams("status", "1").build();
        build.execute(new AppCallBack(getActivity()) {

            @Override
            public void onBefore(Request request, int id) {
                // A network state of -1 swaps the list for the reload panel before the request is
                // sent; onResponse swaps them back.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // dialog is only created in lazyLoad, so it can be null here.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are null after onDestroyView(); a response that comes later is dropped.
                if (listView != null && netReload != null) {
                    listView.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }

                // Codes other than CODE_FAILURE and CODE_SUCCESS are ignored, and by this point
                // the views have already been switched back to the list.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        try {
                            // The table is emptied before saving so it holds only the latest
                            // response. When that response is empty, the old rows are gone too, the
                            // shown list is emptied and the no-data view is shown.
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        ExamResponseBean examResponseBean = new Gson().fromJson(response.getData(), ExamResponseBean.class);
                        // Both lists are cleared before refilling, so a pull-down after several
                        // pull-ups starts over instead of appending duplicates.
                        if (examResponseBean != null && examResponseBean.getData().size() != 0) {
                            try {
                                examBeanList.clear();
                                pageExamBeanList.clear();
                                examBeanList.addAll(examResponseBean.getData());
                                for (ExamBean bean : examBeanList) {
                                    // Each bean is saved one at a time. A DBException stops the
                                    // loop, which leaves the table partly filled, and because
                                    // showData is then skipped, pageExamBeanList stays empty.
                                    dao.save(bean);
                                }
                                // A new server list starts again at page 1.
                                pageNo = 1;
                                showData();

                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            pageExamBeanList.clear();
                            NoDateUtil.showNoData(listView);
                        }
                        break;
                }
            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            //刷新
            pageNo = 1;
            netExamList();
            // The spinner is stopped after a fixed 2 seconds, whatever the state of the fetch.
            // listView is checked because unbind may have nulled it by then.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 2000);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            // No network call is made: the next page is read from the cached table, e.g. pageNo 2
            // reads rows 11 to 20.
            pageNo++;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the table holds no more rows, the result is empty and nothing is
                    // appended. pageNo stays incremented, though, so each further pull-up asks for
                    // a later offset.
                    showData();
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 1000);

        }
    };

    private void showData() {
        List<ExamBean> result;
        try {
            // The always-true 1=1 lets the paging clause go where a condition is expected. With
            // pageSize 10 and pageNo 3 it reads "1=1 limit 10 offset 20", which is rows 21 to 30
            // of the table.
            result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            if (result != null) {
                // Rows are appended, not replaced, so pages pile up in the shown list until a
                // successful response clears it.
                pageExamBeanList.addAll(result);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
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
        // The dialog and adapter are set up before the first fetch, because onAfter dismisses the
        // dialog and showData notifies the adapter.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initList();
        netExamList();
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Retries the same fetch. onResponse hides the reload panel again once any response
        // arrives.
        netExamList();
    }
}
