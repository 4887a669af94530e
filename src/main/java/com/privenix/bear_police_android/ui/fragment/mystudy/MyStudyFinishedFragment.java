/*
 * Shows a pull-to-refresh list of study items requested with status "1", using a local database
 * table as the source for paging and title search. A server fetch wipes the table and saves the
 * new items, then pages of pageSize rows are read back, filtered by title when a key is set, into
 * searchMyStudyBeanList, which backs the adapter. Pull-down fetches again; pull-up only reads the
 * next page from the table. The key is read from shared preferences on first load and is later
 * replaced by a local broadcast with action "study_key". Tapping an item opens a video or article
 * detail screen and sets a flag that makes onResume fetch again.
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

public class MyStudyFinishedFragment extends BaseFragment {
    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.reload)
    TextView reload;
    private MoreBaseAdapter adapter;
    private LoadingProgressDialog dialog;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so the pair must stay
     * balanced.
     */
    private LocalReceiver mReceiver = new LocalReceiver();
    /**
     * myStudyBeanList only carries the latest server response into the table;
     * searchMyStudyBeanList holds the rows on screen.
     */
    private List<MyStudyBean.ListBean> myStudyBeanList = new ArrayList<>();
    private List<MyStudyBean.ListBean> searchMyStudyBeanList = new ArrayList<>();
    /**
     * Empty or null means no title filter; the key is also highlighted in shown titles.
     */
    private String key = "";
    /**
     * Set by initDB; every table read and write below goes through it.
     */
    private IDAO<MyStudyBean.ListBean> dao;
    private String STUDY_FINISH_TABLE_NAME = "my_study_finish";
    /**
     * One-based page index; showData reads offset (pageNo - 1) * pageSize, so pageNo 3 reads rows
     * from offset 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * True makes showData replace the shown rows; false makes it append the next page.
     */
    private boolean isRefresh = true;
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("study_key");
        BroadCastManager.getInstance().registerReceiver(getActivity(),mReceiver,filter);

        // The database must be open before any fetch response or showData runs, as both use dao.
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
        //注销注册的广播接收器
        BroadCastManager.getInstance().unregisterReceiver(getActivity(),mReceiver);
        super.onDestroy();
    }

    /**
     * Creates the loading dialog that initData's onAfter dismisses, sets up the list, restarts at
     * page 1 and loads the saved key, "" when none, before the first fetch.
     */
    @Override
    protected void lazyLoad() {
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initView();
        pageNo = 1;
        key = (String) SharedPreferencesUtil.getData(getActivity(),"study_key","");
        initData(key);
    }

    @Override
    public void onResume() {
        super.onResume();
        //从本页进入详情后返回时重新加载
        String studyType = (String) SharedPreferencesUtil.getData(getActivity(), "studyType", "");
        if ("studyFinished".equals(studyType)){
            initData(key);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 获取列表数据
     * @param history 搜索关键字
     */
    private void initData(String history) {
        // Missing token is sent as an empty header value.
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.myStudyList)
                .addHeader("token", token)
                .addParams("status","1")
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // A state of -1 hides the list and shows the reload panel; onResponse switches
                // them back.
                int netType = NetUtil.getNetWorkState(getActivity());
                if (netType == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Only lazyLoad creates the dialog, so fetches started later dismiss the same one
                // again or none.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The request can finish after the view is destroyed and its fields are nulled by
                // unbind.
                if (lv != null && netReload != null){
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than success and failure change nothing beyond restoring the list's
                // visibility.
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        try {
                            MyStudyBean studyBean = new Gson().fromJson(response.getData(), MyStudyBean.class);
                            // Both lists are emptied first, so a null parsed body leaves an empty
                            // list and the no-data view.
                            myStudyBeanList.clear();
                            searchMyStudyBeanList.clear();
                            if (studyBean != null) {
                                myStudyBeanList = studyBean.getList();
                            }
                            // Deleting every row first keeps the table a copy of the latest
                            // response only, which paging and search read from.
                            if (dao.isTableExist(STUDY_FINISH_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                            if (myStudyBeanList.size() > 0) {
                                //保存数据到数据库中
                                for (MyStudyBean.ListBean listBean : myStudyBeanList) {
                                    dao.save(listBean);
                                }
                                // A fetch shows its first page afresh, whatever was paged before.
                                pageNo = 1;
                                isRefresh = true;
                                initAdapter();
                                // Reads page 1 back from the freshly saved table, filtered by the
                                // key passed in.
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

    /**
     * Reads one page from the table: with an empty key the always-true "1=1" condition leaves only
     * paging, so pageNo 2 gives "1=1 limit 20 offset 20"; otherwise titles containing the key are
     * matched.
     */
    private void showData(String key) {
        try {
            List<MyStudyBean.ListBean> result = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                result = dao.findByCondition("1=1" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }else{
                //转义单引号，避免拼接出错误的SQL
                result = dao.findByCondition("title like '%" + key.replace("'", "''") + "%'" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }

            //下拉刷新直接加入adapter
            if (isRefresh){
                // A refresh replaces the shown rows and rebuilds the adapter; a null result shows
                // the no-data view instead.
                searchMyStudyBeanList.clear();
                if (result != null){
                    searchMyStudyBeanList.addAll(result);
                    initAdapter();
                    showList();
                }else{
                    NoDateUtil.showNoData(lv);
                }
            }else{
                if (result != null){
                    // Appending an empty page leaves the list unchanged, so pulling up past the
                    // end shows nothing new.
                    searchMyStudyBeanList.addAll(result);
                }
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the adapter over the shared list and enables both pull directions again.
     */
    private void showList() {
        if (lv != null && adapter != null){
            adapter.notifyDataSetChanged();
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initDB() {
        try {
            // Opens table my_study_finish in database "bear_app" at version 1; a failure is only
            // printed and dao stays unset.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", STUDY_FINISH_TABLE_NAME, MyStudyBean.ListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initAdapter();
        //设置上拉加载更多,下拉刷新
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and clears the shown rows before fetching; the indicator closes
                // after 2 seconds whether or not the fetch has finished.
                pageNo = 1;
                searchMyStudyBeanList.clear();
                isRefresh = true;
                initData(key);
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null){
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is raised before the delayed read so showData uses the next offset; no
                // network request is made.
                pageNo++;
                isRefresh = false;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(key);
                        if (lv != null){
                            lv.onRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is shifted by one to skip the list's leading header row.
                MyStudyBean.ListBean bean = searchMyStudyBeanList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.getId()));
                // learnType 1 opens the video detail screen and 2 the article one; other values
                // set no target class.
                switch (bean.getLearnType()) {
                    case 1:
                        intent.setClass(getActivity(), ProjectLearningDetailHasVideo2Activity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), ProjectLearningDetailHasArticleActivity.class);
                        break;
                }
                intent.putExtra("title", "我的学习");
                // Picked up by onResume when this fragment returns to the front, which triggers a
                // new fetch.
                SharedPreferencesUtil.saveData(getActivity(), "studyType", "studyFinished");
                startActivity(intent);
            }
        });
    }

    private void initAdapter(){
        // The adapter wraps searchMyStudyBeanList itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapter = new MoreBaseAdapter<MyStudyBean.ListBean>(searchMyStudyBeanList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, MyStudyBean.ListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);
                title.setText(obj.getTitle());
                //显示结束时间及浏览，收藏人数
                if (obj.getEndTime() == null) {
                    date.setText(" 浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                } else {
                    date.setText("[" + obj.getEndTime().replace("-", "/") + "]  浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                }
                //修改搜索的关键字颜色
                StringFormatUtil spanStr = new StringFormatUtil(getActivity(), obj.getTitle(), key, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }

            }
        };
        // lv is null once the view is destroyed, and the adapter is then built but not attached.
        if (lv != null){
            lv.setAdapter(adapter);
        }
    }


    //广播接收器
    class LocalReceiver extends BroadcastReceiver{
        /**
         * The key is always stored, but the list reloads only while the fragment is visible;
         * otherwise the new key applies on the next showData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            key = intent.getStringExtra("key");
            if (isVisible()){
                //搜索或清空关键字时都从第一页重新显示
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
