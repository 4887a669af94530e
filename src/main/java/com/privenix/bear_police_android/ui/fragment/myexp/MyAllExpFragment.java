/*
 * Shows the user's own experience entries in a pull-to-refresh list, using a local database table
 * as a page cache. The first visible load creates the loading dialog, opens the DAO, wires the
 * list and then fetches the full list from the server. A successful fetch replaces the cached rows
 * and reads page 1 back from the cache. Pulling up reads further cached pages, and pulling down
 * fetches again. Deleting an entry asks for confirmation, posts the delete, and on success reloads
 * from the server. The loading dialog, the page counter and the shown list are state shared by all
 * of these paths.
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

public class MyAllExpFragment extends BaseFragment implements MyExpListAdapter.DeleteClickListener {


    /**
     * The same name is passed to getDatabase and to isTableExist before the cache is wiped.
     */
    private static final String NOTICE_TABLE_NAME = "all_exp";
    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    private MyExpListAdapter adapter;
    /**
     * Holds the latest server list while each of its rows is saved into the cache.
     */
    private List<ExpBean> expBeanList = new ArrayList<>();
    /**
     * The page number is 1-based. showData turns it into an offset, so every path that restarts
     * the list resets it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * The rows handed to the adapter. showData appends one cached page at a time, and a fresh
     * server result clears them.
     */
    private List<ExpBean> pageExpBeanList = new ArrayList<>();
    private IDAO dao;
    private LoadingProgressDialog dialog;


    /**
     * Passed to getDatabase, and only logs when the stored schema version changes.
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
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The order matters. The dialog must exist before netList so that onAfter can dismiss it. dao
     * must be opened before a response saves rows. The adapter must exist before showData notifies
     * it.
     */
    @Override
    protected void lazyLoad() {
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initDB();
        initList();
        netList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, but only when the stored "expType" preference equals "all".
        String exmType = (String) SharedPreferencesUtil.getData(getActivity(), "expType", "");
        if ("all".equals(exmType)) {
            netList();
        }
    }

    private void initDB() {
        try {
            // Opens database "bear_app" at version 1 with ExpBean rows. If this throws, dao stays
            // null.
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, ExpBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }


    private void showData() {
        try {
            // Reads one page by LIMIT/OFFSET. For example, pageNo 3 with pageSize 20 gives "1=1
            // limit 20 offset 40", which is cached rows 41 to 60.
            List<ExpBean> result = dao.findByCondition(
                    "1=1 limit " + pageSize + " offset "
                            + (pageNo - 1) * pageSize);

            // Rows are appended rather than replaced, so pages accumulate as the user pulls up. A
            // page past the end adds nothing.
            if (result != null) {
                pageExpBeanList.addAll(result);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }

    }

    private void netList() {

        // Sends the stored token as a header. auditStatus and status are sent empty.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.experienceList)
                .addHeader("token",
                        SharedPreferencesUtil.getData(getActivity(), "token", "")
                                .toString())
                .addParams("auditStatus", "")
                .addParams("status", "")
                .build();

        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // A state of -1 means no network, so the list is swapped for the reload panel. The
                // request is still sent.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {

                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);

                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter closes the loading dialog after the request finishes, whatever the
                // result.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are null after onDestroyView unbinds them, so a late response skips
                // restoring them.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Only the success and failure codes are handled. Any other code leaves the list
                // as it was.
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:

                        ExpListBean expListBean = new Gson().fromJson(response.getData(), ExpListBean.class);

                        // An empty result empties the shown list and shows the no-data view; the
                        // cached rows stay as they were.
                        if (expListBean == null || expListBean.getList().size() == 0) {

                            pageExpBeanList.clear();
                            NoDateUtil.showNoData(lv);

                        } else {
                            // On success the cache and both lists are rebuilt from the server
                            // list, and showData reads it again from page 1.
                            pageNo = 1;
                            try {
                                // Rows are removed only when the table exists. Each server row is
                                // then saved, so the cache mirrors the latest server list.
                                if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                    dao.deleteAll();
                                }
                                expBeanList.clear();
                                pageExpBeanList.clear();
                                expBeanList.addAll(expListBean.getList());
                                for (ExpBean expBean : expBeanList) {
                                    dao.save(expBean);
                                }
                                showData();
                            } catch (DBException e) {
                                e.printStackTrace();
                            }

                        }

                        break;

                    // On failure the server's message is shown and the list is left unchanged.
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;


                }
            }
        });
    }


    private void initList() {
        adapter = new MyExpListAdapter(pageExpBeanList, getActivity(), "all");
        lv.setAdapter(adapter);

        // BOTH turns on pull-down (refetch from the server) and pull-up (next cached page).
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1. The refresh indicator is closed after a fixed 2
                // seconds, not when the response arrives.
                pageNo = 1;
                netList();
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
                // Pull-up moves to the next page and reads it only from the local cache after 1
                // second. It makes no network call.
                pageNo++;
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

        adapter.setListener(this);
    }

    private void showDialog(final String impressionId) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_item, null);
        //创建dialog
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        //将填充好的界面添加进去
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();

        alert.show();

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        // The dialog is sized to a share of the display. For example, a 1920 by 1080 display gives
        // a height of 576 and a width of 540.
        lp.height = (int) ((display.getHeight()) * 0.3);
        lp.width = (int) ((display.getWidth() * 0.5));
        alert.getWindow().setAttributes(lp);
        // Only the two buttons close the dialog.
        alert.setCanceledOnTouchOutside(false);

        TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText("是否确定删除此心得？");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the shared loading dialog. It is closed by the reload's onAfter on
                // success, or by netDelete's error and non-success paths.
                dialog.show();
                netDelete(impressionId);
                alert.dismiss();
            }
        });
    }

    private void netDelete(String impressionId) {

        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.deleteExperience)
                .addHeader("token",
                        SharedPreferencesUtil.getData(getActivity(), "token", "")
                                .toString())
                .addParams("impressionId", impressionId)
                .build();

        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                ToastUitl.showToast(getActivity(), response.getMsg());
                // The server message is toasted for every response code. Only success triggers a
                // reload from page 1.
                switch (response.getCode()) {

                    case AppConstant.CODE_SUCCESS:
                        pageNo = 1;
                        netList();
                        break;
                    // Otherwise no reload follows to close the loading dialog.
                    default:
                        dialog.dismiss();
                        break;
                }
            }

            // A failed request produces no response, so the loading dialog is closed here.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onDeleteClickListener(int position) {
        // The adapter reports a position in the list it was built on, and that position is looked
        // up in pageExpBeanList to get the entry's impressionId.
        showDialog(pageExpBeanList.get(position).getImpressionId()); // 删除心得
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls lv, reload and netReload, which is why the delayed runnables and the
        // response callback check lv for null.
        ButterKnife.unbind(this);
    }

    /**
     * The reload panel's tap retries the server fetch without resetting pageNo.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        netList();
    }
}
