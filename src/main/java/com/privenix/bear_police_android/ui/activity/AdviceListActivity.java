/*
 * Shows a paged list of advice entries fetched from the server and cached in a local table. Each
 * onResume shows a loading dialog, rebuilds the adapter and pull-to-refresh handlers, and posts
 * the list request with the stored token. A success replaces the cached rows with the server list
 * and shows the first page, read back from the table. Pull-up raises pageNo and appends the next
 * 20 rows from the table without a network call, while pull-down and the reload button fetch
 * again. pageAdviceBeanList is the list the adapter shows and is shared by the callback, showData
 * and the item click handler.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.AdviceBean;
import com.privenix.bear_police_android.bean.AdviceListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.AdviceListAdapter;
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
 * Summary: 建议列表页面
 */
public class AdviceListActivity extends BaseActivity {

    /**
     * Used both to open the DAO and to check that the table exists before it is cleared.
     */
    private static final String NOTICE_TABLE_NAME = "advice";
    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.content)
    RelativeLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Holds the full server list only as the source for saving rows; the screen shows
     * pageAdviceBeanList instead.
     */
    private List<AdviceBean> adviceBeanList = new ArrayList<>();
    /**
     * One-based page index; showData turns it into an offset of (pageNo - 1) * pageSize, so page 3
     * with 20 rows per page starts at row 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Stays null if opening the database throws, because initDB only prints the exception.
     */
    private IDAO dao;
    private AdviceListAdapter adapter;
    private List<AdviceBean> pageAdviceBeanList = new ArrayList<>();//第一次读取20条数据，然后上拉加载更多显示更多数据
    private LoadingProgressDialog dialog;


    /**
     * Passed to getDatabase and only logs the old and new versions when the database is upgraded.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_list);
        ButterKnife.bind(this);
        setLeftIcon(R.mipmap.ic_arrow_left);
        setTitleText("建设意见");
        // Opening the DAO here means it exists before onResume makes the first request, which
        // saves into it.
        initDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the submit or detail screen shows the dialog
        // again, swaps in a new adapter and refetches the list.
        initView();
        netOpinionList();

    }

    private void netOpinionList() {

        // The request has no body parameters; the token comes from preferences, with an empty
        // string when none is stored.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.opinionList)
                .addHeader("token", SharedPreferencesUtil.getData(this,"token","").toString())
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // A state of -1 is treated as no network: the content is swapped for the reload
                // panel, but the request still goes ahead.
                if(NetUtil.getNetWorkState(AdviceListActivity.this)==-1){
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Dismisses the dialog that initView last showed; a reload-button fetch reuses
                // that same dialog.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The null check skips the visibility toggle when the bound views have already
                // been cleared.
                if(content!=null&&netReload!=null){
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than success and failure fall through with no feedback.
                switch (response.getCode()){
                    case AppConstant.CODE_SUCCESS:
                        AdviceListBean listBean = new Gson().fromJson(response.getData(),AdviceListBean.class);
                        // A missing or empty list shows the no-data view and leaves both the cache
                        // and the shown list as they were.
                        if(listBean==null||listBean.getList().size()==0){
                            NoDateUtil.showNoData(lv);
                            break;
                        }
                        try {
                            // Order matters: the table is emptied and both lists cleared before
                            // the server list is saved, so the cache is replaced rather than
                            // merged. Then showData reads it back from page 1.
                            pageNo = 1;
                            // The new adapter wraps the same pageAdviceBeanList object, so
                            // clearing and refilling that list below shows up through it.
                            adapter = new AdviceListAdapter(pageAdviceBeanList,AdviceListActivity.this);
                            lv.setAdapter(adapter);
                            if(dao.isTableExist(NOTICE_TABLE_NAME)){
                                dao.deleteAll();
                            }
                            adviceBeanList.clear();
                            pageAdviceBeanList.clear();
                            adviceBeanList.addAll(listBean.getList());
                            for (AdviceBean bean:adviceBeanList) {
                                dao.save(bean);
                            }
                            showData();
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(AdviceListActivity.this,response.getMsg());
                        break;

                }
            }
        });
    }

    private void initDB() {
        try {
            // Opens version 1 of the "bear_app" database with AdviceBean rows in the advice table.
            dao = DB.getInstance(this).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, AdviceBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }
    private void showData(){
        try {
            // The condition string carries the paging clause: with pageSize 20 and pageNo 2 it
            // reads "1=1 limit 20 offset 20".
            List<AdviceBean> mBeanList = dao.findByCondition("1=1 " + "limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            // Rows are appended, never replaced, so showData only extends what the adapter shows;
            // an empty page adds nothing.
            if (mBeanList != null) {
                pageAdviceBeanList.addAll(mBeanList);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (DBException e) {
            e.printStackTrace();
        }
    }
    private void initView() {
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        adapter = new AdviceListAdapter(pageAdviceBeanList, this);
        lv.setAdapter(adapter);
        // BOTH turns on pull-down to refetch and pull-up to load the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request starts after a 2 second delay, and onRefreshComplete is called right
                // after it starts, not when the response arrives.
                pageNo = 1;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        netOpinionList();
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo goes up even when no rows remain, so repeated pulls past the end keep
                // asking for empty pages.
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
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AdviceListActivity.this,AdviceDetailActivity.class);
                // The position is reduced by one for the header row the pull-to-refresh list puts
                // before the items, so position 1 maps to index 0.
                intent.putExtra("opinionId",pageAdviceBeanList.get(position-1).getId());
                startActivity(intent);
            }
        });
    }


    @OnClick({R.id.submit, R.id.reload})
    public void onViewClicked(View view) {
        // Returns early when AntiShake.check(view) is true; this runs on top of the binder's
        // debouncing listener.
        if (AntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.submit:
                startActivity(new Intent(this,SubmitAdviceActivity.class));
                break;
            case R.id.reload:
                // Refetches without creating a new dialog; onAfter dismisses the one initView
                // made.
                netOpinionList();
                break;
        }
    }
}
