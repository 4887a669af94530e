/*
 * Shows the user's finished experience entries (server status "1") in a pull-to-refresh list
 * backed by a local table. netList posts to the server. On success it wipes the table, saves each
 * returned row, then showData reads page 1 back into pageExpBeanList, which is the list the
 * adapter displays. Pulling up appends the next 20 cached rows without a network call, while
 * pulling down, tapping reload or a matching onResume refetches. A delete click asks for
 * confirmation, posts the delete and reloads on success. lazyLoad creates the dialog, dao and
 * adapter that these later paths read.
 */
package com.privenix.bear_police_android.ui.fragment.myexp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.privenix.bear_police_android.bean.ExpBean;
import com.privenix.bear_police_android.bean.ExpListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.MyExpListAdapter;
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

import okhttp3.Call;
import okhttp3.Request;

public class MyFinishedExpFragment extends BaseFragment implements MyExpListAdapter.DeleteClickListener {

    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Name of the cache table, passed both to getDatabase and to isTableExist.
     */
    private static final String NOTICE_TABLE_NAME = "finished_exp";
    private MyExpListAdapter adapter;

    /**
     * Created and shown in lazyLoad and shown again before a delete. It is dismissed by netList's
     * onAfter or by a failed delete.
     */
    private LoadingProgressDialog dialog;

    /**
     * Stays null if initDB catches a DBException.
     */
    private IDAO dao;

    /**
     * Holds the full list from the last successful fetch; it is only used to save rows into the
     * table.
     */
    private List<ExpBean> expBeanList = new ArrayList<>();

    /**
     * One-based page index; showData reads offset (pageNo - 1) * pageSize, so pageNo 3 with
     * pageSize 20 reads rows 41 to 60.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * The list handed to the adapter: netList clears it and each showData call appends one page to
     * it.
     */
    private List<ExpBean> pageExpBeanList = new ArrayList<>();

    /**
     * Only logs schema version changes reported by the database.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion
                    + " , new version = " + newVersion);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_exp, null);
        // Fills lv, reload and netReload; onDestroyView unbinds them again.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void lazyLoad() {
        // The dialog is created before netList so that onAfter has one to dismiss, and dao and
        // adapter exist before the response uses them.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initDB();
        initList();
        netList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on resume only when the stored "expType" is "finished"; the default "" skips
        // it.
        String exmType = (String) SharedPreferencesUtil.getData(getActivity(), "expType", "");
        if ("finished".equals(exmType)) {
            netList();
        }
    }


    private void initDB() {
        try {
            // Opens version 1 of database "bear_app" with a table for ExpBean. A failure is only
            // printed, leaving dao null.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, ExpBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    // Appends the current page of cached rows from the local table
    private void showData() {
        try {
            // For page 1 this yields "1=1 limit 20 offset 0". Past the last row the result is
            // empty and nothing is appended, but pageNo stays advanced.
            List<ExpBean> result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            if (result != null) {
                pageExpBeanList.addAll(result);
            }
            // adapter is null until initList runs, so the notify is skipped then.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }


    private void netList() {
        // The token comes from preferences (an empty string if unset). status "1" selects finished
        // entries and auditStatus is sent empty.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.experienceList)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("auditStatus", "")
                .addParams("status", "1")
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {

                // A state of -1 swaps the list for the reload panel; the request is still sent.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }

                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                // Runs after the request completes, so the loading dialog closes on both success
                // and failure.
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views may already be unbound when a late response arrives, hence the null
                // checks.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS fall through with no action.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // response data is parsed by Gson as an ExpListBean.
                        ExpListBean expListBean = new Gson().fromJson(response.getData(), ExpListBean.class);
                        // An empty list empties the shown list and shows the no-data view; the
                        // cached table stays untouched.
                        if (expListBean == null || expListBean.getList().size() == 0) {
                            pageExpBeanList.clear();
                            NoDateUtil.showNoData(lv);
                        } else {
                            try {
                                // The cache is replaced, not merged. Old rows are deleted, then
                                // every server row is saved before page 1 is read back.
                                pageNo = 1;
                                // deleteAll runs only when the table exists.
                                if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                    dao.deleteAll();
                                }

                                expBeanList.clear();
                                pageExpBeanList.clear();

                                expBeanList.addAll(expListBean.getList());
                                for (ExpBean expBean : expBeanList) {
                                    dao.save(expBean);
                                }

                                // Reads rows 1 to 20 back from the freshly filled table and
                                // refreshes the adapter.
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

    private void initList() {
        // The adapter is handed pageExpBeanList, the pages read so far. The "finished" tag is
        // passed to the adapter.
        adapter = new MyExpListAdapter(pageExpBeanList, getActivity(), "finished");
        lv.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up load-more.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset and data refetched. The indicator closes after a fixed 2 s,
                // whether or not the request has finished.
                pageNo = 1;
                netList();
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null) {
                            // lv is null if the view was destroyed during the delay.
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up turns page 1 into page 2 (offset 20), and after 1 s showData appends
                // those cached rows; no server call is made.
                pageNo += 1;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData();
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });

        // Routes the adapter's delete clicks to onDeleteClickListener.
        adapter.setListener(this);
    }


    /**
     * Builds a confirmation dialog at 30% of display height and 50% of width, so 1920 by 1080
     * gives 576 by 540. It ignores outside touches and on submit runs netDelete for impressionId.
     */
    private void showDialog(final String impressionId) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_delete_item, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                getActivity(), R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = alert.getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 0.3);
        p.width = (int) (d.getWidth() * 0.5);
        alert.getWindow().setAttributes(p);
        alert.setCanceledOnTouchOutside(false);
        TextView cancelTextView = (TextView) view
                .findViewById(R.id.cancelTextView);
        TextView submitTextView = (TextView) view
                .findViewById(R.id.submitTextView);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);

        dialog_title.setText("是否确定删除此心得？");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the delete request; netDelete's callbacks or
                // the following netList's onAfter close it.
                dialog.show();
                netDelete(impressionId);
                alert.dismiss();
            }
        });
    }


    private void netDelete(String impressionId) {
        // Posts the entry's impressionId along with the stored token.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.deleteExperience)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("impressionId", impressionId)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The server message is shown on every response, success or not.
                ToastUitl.showToast(getActivity(), response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // On success the list is refetched from page 1, and that request's onAfter
                        // dismisses the loading dialog.
                        pageNo = 1;
                        netList();
                        break;
                    // Otherwise no reload follows to close the loading dialog.
                    default:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport error also closes the loading dialog.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDeleteClickListener(int position) {
        // position indexes pageExpBeanList, the list the adapter shows.
        showDialog(pageExpBeanList.get(position).getImpressionId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the callbacks that check lv skip work after this
        // point.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Bound to the reload view; it retries the fetch.
        netList();
    }
}
