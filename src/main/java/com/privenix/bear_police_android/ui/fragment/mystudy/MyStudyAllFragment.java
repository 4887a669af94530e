/*
 * Lists the user's study items in a pull-to-refresh list: it fetches them from the server, caches
 * them in a local table, then pages and filters them from that table. initData posts the request,
 * replaces every cached row with the response and calls showData. showData reads one page of
 * pageSize rows, optionally filtered by a title search key, into searchMyStudyBeanList, the list
 * the adapter draws. Pulling down re-fetches from the server, while pulling up only reads the next
 * cached page. The search key comes from shared preferences on lazy load or from a local
 * broadcast, and tapping a row opens a detail activity chosen by learnType.
 */
package com.privenix.bear_police_android.ui.fragment.mystudy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.privenix.bear_police_android.base.MoreBaseAdapter;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.MyStudyBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideo2Activity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.util.BroadCastManager;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.StringFormatUtil;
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
 * 我的学习的全部
 */
public class MyStudyAllFragment extends BaseFragment {

    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Rebuilt by initAdapter on each fresh load, always over searchMyStudyBeanList.
     */
    private MoreBaseAdapter adapter;
    private LocalReceiver mReceiver = new LocalReceiver();
    /**
     * Holds the full server response; searchMyStudyBeanList holds only the rows read so far from
     * the cache for the current key.
     */
    private List<MyStudyBean.ListBean> myStudyBeanList = new ArrayList<>();
    private List<MyStudyBean.ListBean> searchMyStudyBeanList = new ArrayList<>();
    /**
     * Current title search text; an empty key means no filter.
     */
    private String key = "";
    /**
     * Local table cache of the response; stays null if initDB fails.
     */
    private IDAO<MyStudyBean.ListBean> dao;
    private String STUDY_ALL_TABLE_NAME = "my_study_all";
    /**
     * One-based page index; with pageSize 20, page 3 reads rows at offset 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * True replaces the shown rows with the page read, false appends it.
     */
    private boolean isRefresh = true;
    private LoadingProgressDialog dialog;

    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The receiver listens for "study_key" broadcasts, which carry a new search key.
        IntentFilter filter = new IntentFilter();
        filter.addAction("study_key");
        BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        // Opens the table that showData and the response handler read and write.
        initDB();
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_study, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onActivityCreated registered, with the same manager and
        // activity.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // The dialog is dismissed in the request callback's onAfter.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();

        initView();
        // Resets paging so the fetch starts from the first page, filtered by the stored key, which
        // defaults to "".
        pageNo = 1;
        key = (String) SharedPreferencesUtil.getData(getActivity(), "study_key", "");
        initData(key);
    }

    @Override
    public void onResume() {
        super.onResume();
        //从详情页面过来，查询条件不变
        String studyType = (String) SharedPreferencesUtil.getData(getActivity(), "studyType", "");
        // The item click stores "allStudy" before opening a detail page, so returning from it
        // re-fetches with the unchanged key.
        if ("allStudy".equals(studyType)) {
            initData(key);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * history is the search key applied when the fetched rows are shown from the cache.
     */
    private void initData(final String history) {
        final String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.myStudyList)
                .addHeader("token", token)
                .addParams("status", "")
                .build();
        call.execute(new AppCallBack(getActivity()) {

            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the list is swapped for the reload panel before the
                // request goes out.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    lv.setVisibility(View.GONE);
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
                // The views can be null here because unbinding in onDestroyView clears them while
                // a response may still arrive.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        try {
                            Gson gson = new Gson();
                            // The data payload is parsed into MyStudyBean; a null result leaves
                            // myStudyBeanList empty after the clear.
                            MyStudyBean studyBean = gson.fromJson(response.getData(), MyStudyBean.class);
                            myStudyBeanList.clear();
                            searchMyStudyBeanList.clear();
                            if (studyBean != null) {
                                myStudyBeanList = studyBean.getList();
                            }
                            // Every cached row is replaced by this response, so paging and search
                            // always read the latest fetch.
                            if (dao.isTableExist(STUDY_ALL_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                            if (myStudyBeanList.size() > 0) {
                                for (MyStudyBean.ListBean listBean : myStudyBeanList) {
                                    dao.save(listBean);
                                }
                                // A fetch shows its first page afresh, whatever was paged before.
                                pageNo = 1;
                                isRefresh = true;
                                initAdapter();
                                showData(history);
                            } else {
                                NoDateUtil.showNoData(lv);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                }
            }
        });
    }

    //从数据库中读取数据
    private void showData(String key) {
        try {
            List<MyStudyBean.ListBean> result = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                // "1=1" matches every row, so the limit and offset can follow directly; page 2
                // reads 20 rows from offset 20.
                result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            } else {
                // escape quotes so the search text stays inside the SQL literal
                result = dao.findByCondition("title like '%" + key.replace("'", "''") + "%' limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }
            // A fresh load replaces the rows and rebuilds the adapter; a pull-up appends the page
            // to the existing rows and only notifies the adapter.
            if (isRefresh) {
                searchMyStudyBeanList.clear();
                if (result != null) {
                    searchMyStudyBeanList.addAll(result);
                    initAdapter();
                    showList();
                } else {
                    NoDateUtil.showNoData(lv);
                }
            } else {
                if (result != null) {
                    searchMyStudyBeanList.addAll(result);
                }
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void showList() {
        // Both views may be gone if this runs after the view was unbound.
        if (lv != null && adapter != null) {
            //刷新列表
            adapter.notifyDataSetChanged();
            // Pull in both directions is allowed again after each update.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initDB() {
        try {
            // Database "bear_app" at version 1 with table my_study_all for ListBean rows; the
            // listener only logs upgrades.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", STUDY_ALL_TABLE_NAME, MyStudyBean.ListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initAdapter();
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and goes back to the server; the spinner is
                // stopped after two seconds whatever the request does.
                pageNo = 1;
                searchMyStudyBeanList.clear();
                isRefresh = true;
                initData(key);
                //刷新两秒后停止刷新
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null)
                            lv.onRefreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up never contacts the server: after one second it reads the next cached
                // page and appends it.
                pageNo++;
                isRefresh = false;
                //刷新一秒后停止刷新
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(key);
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the data index, so position 1 is the first
                // row of searchMyStudyBeanList.
                MyStudyBean.ListBean bean = searchMyStudyBeanList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.getId()));
                // learnType 1 picks one of two activities: ProjectLearningDetailHasVideo2Activity
                // when learningStatus is -1 or 1, otherwise ProjectLearningDetailHasVideoActivity.
                // learnType 2 picks the article activity.
                switch (bean.getLearnType()) {
                    case 1:
                        if (bean.getLearningStatus() == -1 || bean.getLearningStatus() == 1) {
                            intent.setClass(getActivity(), ProjectLearningDetailHasVideo2Activity.class);
                        } else {
                            intent.setClass(getActivity(), ProjectLearningDetailHasVideoActivity.class);
                        }
                        break;
                    case 2:
                        intent.setClass(getActivity(), ProjectLearningDetailHasArticleActivity.class);
                        break;
                }
                intent.putExtra("title", "我的学习");
                // Marks the return path so onResume re-fetches when the user comes back.
                SharedPreferencesUtil.saveData(getActivity(), "studyType", "allStudy");
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        //listView的adapter
        adapter = new MoreBaseAdapter<MyStudyBean.ListBean>(searchMyStudyBeanList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, MyStudyBean.ListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);
                title.setText(obj.getTitle());
                // Dashes in postDate become slashes, followed by the browse and collect counts.
                date.setText("[" + obj.getPostDate().replace("-", "/") + "]" + "  浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                // Colours occurrences of the current key in the title red; when fillColor returns
                // null, the plain title stays.
                StringFormatUtil spanStr = new StringFormatUtil(getActivity(), obj.getTitle(), key, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }
            }
        };
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    /**
     * Receives a new search key and, while the fragment is visible, re-filters the cached rows
     * without a server request.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            key = intent.getStringExtra("key");
            if (isVisible()) {
                // Every key, empty or not, starts a fresh first page. Broadcasts received while
                // hidden only store the key for the next load.
                pageNo = 1;
                isRefresh = true;
                showData(key);
            }
        }
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        initData(key);
    }
}
