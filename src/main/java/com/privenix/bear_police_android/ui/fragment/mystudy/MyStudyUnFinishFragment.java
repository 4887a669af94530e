/*
 * Shows the user's unfinished study items in a pull-to-refresh list with paging and title search.
 * initData posts to the study-list endpoint with status 0 and replaces the local my_study_unfinish
 * table with the returned items. showData then pages through that table by SQL limit and offset,
 * optionally filtered by title, into searchMyStudyBeanList, which the adapter displays. Pull-down
 * and the reload button refetch from the server, while pull-up and search broadcasts only re-query
 * the local table. pageNo, isRefresh and key are shared by these paths, and initDB must open dao
 * before any fetch response uses it.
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

public class MyStudyUnFinishFragment extends BaseFragment {

    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Rebuilt by initAdapter, it always wraps the same searchMyStudyBeanList instance, so clearing
     * or appending to that list and then calling notifyDataSetChanged updates the screen.
     */
    private MoreBaseAdapter adapter;
    /**
     * Access to the local table that caches the last server list; showData queries it for each
     * page and each search.
     */
    private IDAO<MyStudyBean.ListBean> dao;
    private LocalReceiver mReceiver = new LocalReceiver();

    /**
     * Holds the full list from the last successful fetch; each fetch replaces it rather than
     * appending.
     */
    private List<MyStudyBean.ListBean> myStudyBeanList = new ArrayList<>();
    /**
     * The rows on screen: the current search result plus any pages appended on pull-up. The item
     * click handler indexes into it.
     */
    private List<MyStudyBean.ListBean> searchMyStudyBeanList = new ArrayList<>();
    /**
     * Current title search text, where empty means no filter. It is set from preferences in
     * lazyLoad and from broadcasts.
     */
    private String key = "";
    private String STUDY_UNFINISH_TABLE_NAME = "my_study_unfinish";
    /**
     * One-based page number. With pageSize 20, page 3 reads rows from offset 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * True means the next showData replaces the shown rows; false means it appends them.
     */
    private boolean isRefresh = true;
    private LoadingProgressDialog dialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listens for the study_key action that carries a new search key. The receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("study_key");
        BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        // Opens dao here, so it has to happen before any fetch response reaches the code that uses
        // dao.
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
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // The progress dialog stays up until a request's onAfter dismisses it.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initView();
        // Starts from page one with the search key saved under study_key, so a key saved earlier
        // filters the first load.
        pageNo = 1;
        key = (String) SharedPreferencesUtil.getData(getActivity(), "study_key", "");
        initData(key);
    }

    @Override
    public void onResume() {
        super.onResume();
        String studyType = (String) SharedPreferencesUtil.getData(getActivity(), "studyType", "");
        // The item click handler sets this flag before opening a detail screen, so coming back
        // from it refetches the list with the current key.
        if ("studyUnFinished".equals(studyType)) {
            initData(key);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initData(final String history) {
        // The request sends the stored token as a header and status 0, the value this screen uses
        // for unfinished items.
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.myStudyList)
                .addHeader("token", token)
                .addParams("status", "0")
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the list is hidden and the reload layout is shown
                // before the request goes out; onResponse swaps them back.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after every request, whether it succeeded or failed, so the loading dialog
                // never stays up.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are nulled by unbind if the response arrives after onDestroyView,
                // hence the checks.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Only CODE_FAILURE and CODE_SUCCESS are handled. Any other code leaves the list
                // as it was.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        try {
                            MyStudyBean studyBean = new Gson().fromJson(response.getData(),
                                    MyStudyBean.class);
                            // An empty or missing list empties the shown list and the cached table,
                            // shows the no-data view and returns early.
                            if (studyBean == null || studyBean.getList().size() == 0) {
                                searchMyStudyBeanList.clear();
                                // deleteAll runs only when the table exists. Clearing the cache
                                // keeps later paging and search from showing stale rows.
                                if (dao.isTableExist(STUDY_UNFINISH_TABLE_NAME)) {
                                    dao.deleteAll();
                                }
                                NoDateUtil.showNoData(lv);
                                return;
                            }
                            myStudyBeanList.clear();
                            searchMyStudyBeanList.clear();
                            if (studyBean != null) {
                                myStudyBeanList = studyBean.getList();
                            }
                            if (dao.isTableExist(STUDY_UNFINISH_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                            if (myStudyBeanList.size() > 0) {
                                // Each returned item is saved so that showData can page and filter
                                // through SQL rather than in memory.
                                for (MyStudyBean.ListBean listBean : myStudyBeanList) {
                                    dao.save(listBean);
                                }
                                // A fetch shows its first page afresh, whatever was paged before.
                                pageNo = 1;
                                isRefresh = true;
                                initAdapter();
                                // showData receives the key passed to initData, so a fetch keeps
                                // the current search filter.
                                showData(history);
                            } else {
                                NoDateUtil.showNoData(lv);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    /**
     * 分页加载数据
     *
     * @param key
     */
    private void showData(String key) {
        try {
            List<MyStudyBean.ListBean> result = new ArrayList<>();
            // An empty key pages through all cached rows. Otherwise only titles containing the key
            // match: for example, key abc on page one gives title like '%abc%' limit 20 offset 0.
            if (TextUtils.isEmpty(key)) {
                // Example: pageNo 2 with pageSize 20 gives "1=1 limit 20 offset 20", which is rows
                // 21 to 40.
                result = dao.findByCondition("1=1 limit " + pageSize + " offset "
                        + (pageNo - 1) * pageSize);
            } else {
                // escape quotes so the search text stays inside the SQL string literal
                result = dao.findByCondition("title like '%" + key.replace("'", "''") + "%' limit " + pageSize +
                        " offset " + (pageNo - 1) * pageSize);
            }
            // On refresh the shown rows are replaced and the adapter is rebuilt. On load-more the
            // page is appended to the same list.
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
                // showList is called even for an empty page, which keeps the list in BOTH mode so
                // the user can pull again.
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void showList() {
        if (lv != null && adapter != null) {
            adapter.notifyDataSetChanged();
            // Resetting the pull mode to BOTH keeps pull-down refresh and pull-up load-more
            // available after each update.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initDB() {
        try {
            // Opens database bear_app at version 1, with table my_study_unfinish mapped from
            // ListBean. The listener only logs version changes.
            dao = DB.getInstance(getActivity()).getDatabase(1,
                    "bear_app", STUDY_UNFINISH_TABLE_NAME,
                    MyStudyBean.ListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO iDao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " +
                    newVersion);
        }
    };

    private void initView() {
        initAdapter();
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down restarts from the server at page one. Pull-up only advances pageNo and reads
        // the next page from the cached table.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                searchMyStudyBeanList.clear();
                isRefresh = true;
                initData(key);
                // onRefreshComplete runs after a fixed 2 seconds whether or not the fetch has
                // finished. lv is checked because the view may be unbound by then.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo advances before the delay, for example from 1 to 2, so the delayed
                // showData reads offset 20 and appends.
                pageNo++;
                isRefresh = false;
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
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                // PullToRefreshListView counts its header as position 0, so position minus one
                // indexes searchMyStudyBeanList.
                MyStudyBean.ListBean bean = searchMyStudyBeanList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.getId()));
                // The id goes out as a string extra, and learnType picks the detail screen: 1
                // opens the video screen, 2 the article screen.
                switch (bean.getLearnType()) {
                    case 1:
                        intent.setClass(getActivity(), ProjectLearningDetailHasVideoActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), ProjectLearningDetailHasArticleActivity.class);
                        break;
                }
                intent.putExtra("title", "我的学习");
                // This flag makes onResume refetch when the user returns from the detail screen.
                SharedPreferencesUtil.saveData(getActivity(), "studyType", "studyUnFinished");
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        adapter = new MoreBaseAdapter<MyStudyBean.ListBean>
                (searchMyStudyBeanList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, MyStudyBean.ListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);
                title.setText(obj.getTitle());
                // The post date has its dashes turned into slashes and is followed by the browse
                // and collect counts.
                date.setText("[" + obj.getPostDate().replace("-", "/")
                        + "]  浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                // The title is redrawn with the current key colored red. When StringFormatUtil
                // gives null, the plain title stays.
                StringFormatUtil spanStr = new StringFormatUtil(getActivity(), obj.getTitle(), key, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }
            }
        };
        // lv is null after unbind, so the adapter may be built without being attached.
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    /**
     * Receives a new search key. It acts only while the fragment is visible. Every key, empty or
     * not, starts a first-page refresh.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // key is stored even while the fragment is hidden, so the next fetch or page load uses
            // it.
            key = intent.getStringExtra("key");
            if (isVisible()) {
                pageNo = 1;
                isRefresh = true;
                // Only the cached table is queried; a search makes no server request.
                showData(key);
            }
        }
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Refetches from the server with the current search key.
        initData(key);
    }
}
