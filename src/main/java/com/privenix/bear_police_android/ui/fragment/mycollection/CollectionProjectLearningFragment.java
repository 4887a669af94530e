/*
 * Shows the user's project-learning favorites with local paging and batch deletion.
 * netCollectionProjectLearning fetches the whole favorite list from the server and replaces the
 * rows of a local table with it. showData then reads that table ten rows per page into
 * pageCollectionBeanList, which the adapter draws. The host MyCollectionActivity switches delete
 * mode through handler, and the mode is kept in the shared preference deleteStatus that the item
 * click reads. Checked rows put their collectId into idList, and netBatchDelete posts those ids
 * and reloads the list on success.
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
import com.privenix.bear_police_android.bean.CollectionBean;
import com.privenix.bear_police_android.bean.CollectionListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.MyCollectionActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.adapter.CollectionListAdapter;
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

/**
 * 项目学习收藏
 */
public class CollectionProjectLearningFragment extends BaseFragment implements CollectionListAdapter.CheckboxChangedListener {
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
    private CollectionListAdapter adapter;
    /**
     * Every row of the last successful non-empty server response, in server order; it is only used
     * to fill the local table.
     */
    private List<CollectionBean> collectionBeanList = new ArrayList<>();
    private LoadingProgressDialog dialog;
    /**
     * 1-based page index into the local table; pull-up raises it and showData reads that page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * The rows loaded so far, with pages appended one after another; the adapter holds this same
     * list, so changes show after notifyDataSetChanged.
     */
    private List<CollectionBean> pageCollectionBeanList = new ArrayList<>();
    private IDAO dao;
    private static final String NOTICE_TABLE_NAME = "collection_project";
    private MyCollectionActivity myCollectionActivity;
    /**
     * collectId of each row checked for deletion, with no duplicates.
     */
    private List<String> idList = new ArrayList<>();

    //添加处理删除消息的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delete flag in the message data turns delete mode on or off: it shows or hides
            // the delete button, stores the mode under deleteStatus for the item click to read,
            // and redraws the rows.
            if (msg.getData().getBoolean("delete")) {
                deleteButton.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.saveData(getActivity(), "deleteStatus", true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                deleteButton.setVisibility(View.GONE);
                SharedPreferencesUtil.saveData(getActivity(), "deleteStatus", false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        // Fills the @Bind fields; before this and after onDestroyView unbinds them they are null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //初始化删除按钮消失
        SharedPreferencesUtil.saveData(getActivity(), "deleteStatus", false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // collectionType is set to "project" when a row opens a detail screen, so coming back from
        // it reloads the list; the empty default skips the request.
        String collectionType = (String)SharedPreferencesUtil.getData(getActivity(),"collectionType","");
        if ("project".equals(collectionType)) {
            netCollectionProjectLearning();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MyCollectionActivity or this cast throws ClassCastException;
        // registering handler lets the activity send delete-mode messages here.
        myCollectionActivity = (MyCollectionActivity) context;
        myCollectionActivity.setProjectHandler(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {
        // Order matters: the dialog is shown before the request and dismissed in onAfter, initDB
        // sets dao before the success path saves into it, and initList creates the adapter that
        // showData notifies.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initDB();
        initList();
        netCollectionProjectLearning();
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        netCollectionProjectLearning();
    }

    @OnClick(R.id.delete_btn)
    public void onClick(View view) {
        // Acts only when AntiShake.check returns false for this view. dialog comes from lazyLoad
        // and is dismissed by the request callbacks or the empty-selection branch.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.delete_btn:
                    dialog.show();
                    netBatchDelete();
                    break;
                default:
                    break;

            }
        }
    }

    private void netBatchDelete() {
        // Joins the selected ids with commas, so [a, b, c] becomes "a,b,c". With no selection it
        // only dismisses the dialog and asks the user to choose.
        StringBuilder ids = new StringBuilder();
        if (idList.size() >= 1) {
            ids.append(idList.get(0));
            for (int i = 1; i < idList.size(); i++) {
                ids.append(",").append(idList.get(i));
            }
            // type "1" matches the list request; the token comes from shared preferences, "" when
            // absent.
            RequestCall call = OkHttpUtils.post()
                    .url(BaseUrl.batchDelete)
                    .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                    .addParams("type", "1")
                    .addParams("ids", ids.toString())
                    .build();
            call.execute(new AppCallBack(getActivity()) {
                @Override
                public void onBefore(Request request, int id) {
                    // A network state of -1 from NetUtil swaps the content for the reload panel
                    // before the request is handed on.
                    if (NetUtil.getNetWorkState(getActivity()) == -1) {
                        content.setVisibility(View.GONE);
                        netReload.setVisibility(View.VISIBLE);
                    }
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    // Runs once the request has ended, so the dialog closes after both success and
                    // failure codes.
                    super.onAfter(id);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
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
                            ToastUitl.showToast(getActivity(), "删除成功");
                            // The deleted rows no longer exist, so the selection is cleared before
                            // the list is fetched again.
                            idList.clear();
                            netCollectionProjectLearning();
                            break;
                        default:
                            break;
                    }
                }

            });
        } else {
            dialog.dismiss();
            ToastUitl.showToast(getActivity(), "请选择要删除的对象");
        }
    }

    private void initDB() {
        try {
            // Opens version 1 of the bear_app database with the collection_project table mapped to
            // CollectionBean; on DBException dao stays null.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, CollectionBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs version changes; every successful load empties the table and refills it from the
     * server.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    // 从本地库中读取当前页的数据
    private void showData() {
        try {
            // Reads one page with a LIMIT/OFFSET condition: pageNo 3 with pageSize 10 gives offset
            // 20, the 21st to 30th rows. A page past the end adds nothing, and earlier pages stay
            // shown because rows are appended.
            List<CollectionBean> beanList = dao.findByCondition("1=1 limit "+pageSize+" offset "+(pageNo-1)*pageSize);
            if (beanList != null) {
                pageCollectionBeanList.addAll(beanList);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void netCollectionProjectLearning() {
        // Fetches all favorites of type "1" in one call; paging happens afterwards on the local
        // table.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.myFavoriteList)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("type", "1")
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
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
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
                            // The table is emptied on every success, so it holds only the latest
                            // server list.
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        CollectionListBean listBean = new Gson().fromJson(response.getData(), CollectionListBean.class);
                        // A non-empty list resets paging to page 1, saves each row to the table
                        // and shows the first page. An empty one clears the shown rows and
                        // displays the no-data view.
                        if (listBean != null && listBean.getList().size() != 0) {
                            try {
                                collectionBeanList.clear();
                                pageCollectionBeanList.clear();
                                pageNo = 1;
                                collectionBeanList.addAll(listBean.getList());
                                for (CollectionBean collectionBean : collectionBeanList) {
                                    dao.save(collectionBean);
                                }
                                showData();
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            pageCollectionBeanList.clear();
                            NoDateUtil.showNoData(listView);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initList() {
        // The adapter keeps pageCollectionBeanList itself, so later adds and clears reach it
        // without creating a new adapter.
        adapter = new CollectionListAdapter(pageCollectionBeanList, getActivity());
        adapter.setCheckboxChangedListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the data index, so each lookup uses
                // position - 1.
                boolean deleteStatus = (boolean) SharedPreferencesUtil.getData(getActivity(), "deleteStatus", false);
                if (deleteStatus) {//批量删除
                    // In delete mode a tap flips checkedType between 1 and 0 and redraws the rows.
                    pageCollectionBeanList.get(position - 1).setCheckedType(pageCollectionBeanList.get(position - 1).getCheckedType() == 1 ? 0 : 1);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    CollectionBean bean = pageCollectionBeanList.get(position - 1);
                    Intent intent = new Intent();
                    // learnType "1" opens the video detail and any other value opens the article
                    // detail. Storing collectionType "project" makes onResume reload the list on
                    // return.
                    if ("1".equals(bean.getLearnType())) {
                        intent.setClass(getActivity(), ProjectLearningDetailHasVideoActivity.class);
                    } else {
                        intent.setClass(getActivity(), ProjectLearningDetailHasArticleActivity.class);
                    }
                    intent.putExtra("id", pageCollectionBeanList.get(position - 1).getId());
                    intent.putExtra("title", "专题学习");
                    SharedPreferencesUtil.saveData(getActivity(),"collectionType","project");
                    startActivity(intent);
                }
            }
        });
        // BOTH enables pull-down and pull-up on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refetches from the server. The indicator is closed after a fixed 2000
                // ms rather than when the response arrives, and only if the views are still bound.
                pageNo = 1;
                netCollectionProjectLearning();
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
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reads the next page from the local table after 1000 ms; no server
                // request is made.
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
        });

    }

    /**
     * Keeps idList in step with the adapter's checkboxes; unchecking removes that row's collectId
     * if it is present.
     */
    @Override
    public void onCheckboxChangedListener(int position, boolean isChecked) {
        if (isChecked) {
            // idList holds the collectId of each checked row once. position is a data index here,
            // with no header offset. A re-bound row reports its check again.
            if (!idList.contains(pageCollectionBeanList.get(position).getCollectId()))
                idList.add(pageCollectionBeanList.get(position).getCollectId());

        } else {
            idList.remove(pageCollectionBeanList.get(position).getCollectId());
        }
    }
}
