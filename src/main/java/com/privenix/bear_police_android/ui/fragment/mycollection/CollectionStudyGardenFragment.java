/*
 * Shows the user's study-garden favorites as a pull-to-refresh list with a delete mode that uses
 * checkbox selection. On the first lazy load it builds a loading dialog, opens a local table, sets
 * up the list and fetches the favorites from the server. Each successful fetch replaces the
 * table's rows and reloads the first page from that table. Later pages are read from the table,
 * not the network. Delete mode is switched by messages the host activity sends to the handler and
 * is kept in a shared-preferences flag that item clicks read. Checked rows collect ids that a
 * batch-delete request sends, and a fresh fetch follows.
 */
package com.privenix.bear_police_android.ui.fragment.mycollection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.privenix.bear_police_android.bean.CollectionStudyGardenBean;
import com.privenix.bear_police_android.bean.CollectionStudyGardenListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.MyCollectionActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenDetailActivity;
import com.privenix.bear_police_android.ui.adapter.CollectionStudyGardenListAdapter;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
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

public class CollectionStudyGardenFragment extends BaseFragment implements CollectionStudyGardenListAdapter.CheckboxChangedListener {


    @Bind(R.id.lv)
    PullToRefreshListView listView;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.delete_btn)
    Button deleteButton;
    /**
     * Full list from the last successful fetch; it is only used to save rows into the table.
     */
    private List<CollectionStudyGardenBean> collectionBeanList = new ArrayList<>();
    private CollectionStudyGardenListAdapter adapter;
    private IDAO dao;
    /**
     * 表名
     */
    private static final String NOTICE_TABLE_NAME = "collection_study";
    private int pageNo = 1; //当前加载页数
    private int pageSize = 10; // 每页的个数
    /**
     * Rows shown by the adapter, which holds this same list. It is cleared and appended to in
     * place and never replaced.
     */
    private List<CollectionStudyGardenBean> pageCollectionBeanList = new ArrayList<>();
    private MyCollectionActivity myCollectionActivity;
    /**
     * Receives delete-mode messages from the host activity. A true "delete" extra shows the delete
     * button and stores the flag that item clicks check; anything else hides the button and clears
     * the flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData().getBoolean("delete")) {
                deleteButton.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.saveData(getActivity(), "studyDeleteStatus", true);
                // Redraws the rows after the mode change.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                deleteButton.setVisibility(View.GONE);
                SharedPreferencesUtil.saveData(getActivity(), "studyDeleteStatus", false);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Each new view starts outside delete mode, so a flag left by an earlier session is reset
        // before anything reads it.
        SharedPreferencesUtil.saveData(getActivity(), "studyDeleteStatus", false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // collectionType is set to garden when an item opens the detail screen, so coming back
        // from that screen triggers a refetch.
        String collectionType = (String) SharedPreferencesUtil.getData(getActivity(), "collectionType", "");
        if ("garden".equals(collectionType)) {
            netCollectionStudyGarden();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MyCollectionActivity, or this cast throws ClassCastException. Giving
        // the host the handler lets it switch delete mode.
        myCollectionActivity = (MyCollectionActivity) context;
        myCollectionActivity.setHandler(handler);
    }

    @OnClick(R.id.delete_btn)
    public void onClick(View view) {
        // Returns early when AntiShake flags the click as a repeat.
        if (AntiShake.check(view)) return;
        switch (view.getId()) {
            case R.id.delete_btn:
                // The dialog is shown before the call. netBatchDelete dismisses it both on the
                // empty-selection path and after the response.
                dialog.show();
                netBatchDelete();
                break;
            default:
                break;
        }
    }

    private void netBatchDelete() {
        // Joins the checked collect ids with commas; for example ids 4, 9 and 12 become "4,9,12".
        StringBuilder ids = new StringBuilder();
        if (idList.size() >= 1) {
            ids.append(idList.get(0));
            for (int i = 1; i < idList.size(); i++) {
                ids.append(",").append(idList.get(i));
            }
            // Sends type 2, the same type the list fetch uses.
            RequestCall call = OkHttpUtils.post()
                    .url(BaseUrl.batchDelete)
                    .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                    .addParams("type", "2")
                    .addParams("ids", ids.toString())
                    .build();
            call.execute(new AppCallBack(getActivity()) {

                @Override
                public void onBefore(Request request, int id) {
                    // A state of -1 from NetUtil is treated as offline and swaps the content for
                    // the reload panel; the request still goes ahead.
                    if (NetUtil.getNetWorkState(getActivity()) == -1) {
                        content.setVisibility(View.GONE);
                        netReload.setVisibility(View.VISIBLE);
                    }
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Closes the loading dialog once the request has finished, whatever the
                    // outcome.
                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    super.onResponse(response, id);
                    // Dropped when it comes after onDestroyView has unbound the views.
                    if (content == null) {
                        return;
                    }
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                    switch (response.getCode()) {
                        case AppConstant.CODE_FAILURE:
                            ToastUitl.showToast(getActivity(), response.getMsg());
                            break;
                        case AppConstant.CODE_SUCCESS:
                            ToastUitl.showToast(getActivity(),"删除成功");
                            // The deleted ids are cleared and the list is fetched again, so the
                            // shown rows match the server.
                            idList.clear();
                            netCollectionStudyGarden();
                            break;
                    }
                }
            });
        }else {
            // Nothing is checked, so no request is sent and the dialog shown by onClick is closed
            // here.
            dialog.dismiss();
            ToastUitl.showToast(getActivity(),"请选择要删除的对象");
        }
    }

    /**
     * Only logs version changes; no migration is done.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };


    /**
     * 初始化数据库
     */
    private void initDB() {
        try {
            // Opens version 1 of the local database with a table for CollectionStudyGardenBean
            // rows. If DBException is thrown, dao stays null.
            dao = DB.getInstance(getActivity()).getDatabase(1,
                    "bear_app", NOTICE_TABLE_NAME, com.privenix.bear_police_android.bean.CollectionStudyGardenBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        try {
            // Reads one page with limit and offset. For example, pageNo 3 and pageSize 10 give
            // offset 20, which is rows 21 to 30, and those are appended to the shown list. A page
            // past the end adds nothing.
            List<com.privenix.bear_police_android.bean.CollectionStudyGardenBean> result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            if (result != null) {
                pageCollectionBeanList.addAll(result);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void netCollectionStudyGarden() {
        // Fetches the favorites of type 2, with the stored token sent as a header.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.myFavoriteList)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("type", "2")
                .build();
        call.execute(new AppCallBack(getActivity()) {

            @Override
            public void onBefore(Request request, int id) {
                // Offline: hides the list and shows the reload panel, while the request still
                // proceeds.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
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
                // listView is null once onDestroyView has unbound the views, so a late response is
                // dropped here.
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // The new rows are shown unchecked, so no earlier check is kept for them.
                        idList.clear();
                        try {
                            // The table is emptied before the new rows are saved, so saved rows
                            // are replaced rather than added to.
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        CollectionStudyGardenListBean listBean = new Gson().fromJson(response.getData(), CollectionStudyGardenListBean.class);
                        // A null result or an empty list takes the else branch and shows the
                        // no-data view.
                        if (listBean != null && (listBean.getList().size() != 0)) {
                            try {
                                collectionBeanList.clear();
                                pageCollectionBeanList.clear();
                                // Paging restarts from the first page because the table's content
                                // has just changed.
                                pageNo = 1;
                                collectionBeanList.addAll(listBean.getList());
                                for (CollectionStudyGardenBean collectionBean : collectionBeanList) {
                                    dao.save(collectionBean);
                                }
                                // Loads page 1 from the rows just saved to the table, not straight
                                // from the response.
                                showData();
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Clears the shown rows so that a list emptied by deletion doesn't
                            // keep stale entries.
                            pageCollectionBeanList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            NoDateUtil.showNoData(listView);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // The adapter shares pageCollectionBeanList, so in-place changes appear after
        // notifyDataSetChanged.
        adapter = new CollectionStudyGardenListAdapter(pageCollectionBeanList, getActivity());
        adapter.setCheckboxChangedListener(CollectionStudyGardenFragment.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of the data index, hence position - 1
                // throughout. In delete mode a click flips checkedType between 0 and 1 instead of
                // opening the detail screen.
                if ((boolean) SharedPreferencesUtil.getData(getActivity(), "studyDeleteStatus", false)) {
                    pageCollectionBeanList.get(position - 1).setCheckedType(pageCollectionBeanList.get(position - 1).getCheckedType() == 1 ? 0 : 1);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), StudyGardenDetailActivity.class);
                    intent.putExtra("title", "学习园地—" + pageCollectionBeanList.get(position - 1).getStudyScopeTypeName());
                    intent.putExtra("studyScopeId", pageCollectionBeanList.get(position - 1).getId());
                    // Marks the garden tab so that onResume refetches when the user comes back.
                    SharedPreferencesUtil.saveData(getActivity(), "collectionType", "garden");
                    startActivity(intent);
                }
            }
        });
        // BOTH enables both the pull-down and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                netCollectionStudyGarden();
                // The refresh indicator closes after 2 s, whenever the response arrives. The null
                // check covers views unbound in the meantime.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null)
                            listView.onRefreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only moves to the next page and reads it from the local table after 1 s;
                // no request is made.
                pageNo++;
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData();
                        if (listView != null)
                            listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so pending callbacks and delayed runnables check
        // them before use.
        ButterKnife.unbind(this);
    }

    private LoadingProgressDialog dialog;

    @Override
    protected void lazyLoad() {
        // Order matters: dao and the adapter must exist before the fetch's success branch saves
        // rows and calls showData.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initDB();
        initList();
        netCollectionStudyGarden();
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Retries the list fetch from the offline reload panel.
        netCollectionStudyGarden();
    }

    /**
     * Collect ids of the checked rows, sent by netBatchDelete. The list is cleared after a delete
     * succeeds and on each successful fetch.
     */
    private List<String> idList = new ArrayList<>();

    @Override
    public void onCheckboxChangedListener(int position, boolean isChecked) {
        // An id is added only once and removed on uncheck, so idList holds no duplicates. Here
        // position indexes pageCollectionBeanList directly, without the offset used by item
        // clicks.
        if (isChecked) {
            if (!idList.contains(pageCollectionBeanList.get(position).getCollectId()))
                idList.add(pageCollectionBeanList.get(position).getCollectId());
        } else {
            idList.remove(pageCollectionBeanList.get(position).getCollectId());
        }
    }
}
