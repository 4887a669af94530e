/*
 * Shows a searchable list of psychology entries that loads page by page. Each network fetch
 * replaces a local table with the server's full list, and paging and search then read from that
 * table, not from the server. showData queries one page at a time into searchPsychologyBeanList,
 * which the adapter displays. onCreate must open the table before the first fetch, because the
 * response handler writes into it. isRefresh and pageNo decide whether a query replaces the shown
 * rows or adds to them, and historyContent mirrors the search box so that refreshes and
 * highlighting use the current text.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MoreBaseAdapter;
import com.privenix.bear_police_android.bean.PsychologyBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.StringFormatUtil;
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

public class PsychologicalCounselingListActivity extends BaseActivity {
    @Bind(R.id.search_back)
    ImageView searchBack;
    @Bind(R.id.search_title)
    TextView title;
    @Bind(R.id.search_img)
    ImageView searchImg;
    @Bind(R.id.search_edittext)
    EditText searchEdit;
    @Bind(R.id.search_layout)
    LinearLayout searchLayout;
    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.search_cancel)
    TextView searchCancel;
    /**
     * Mirrors the search box text through the TextWatcher; an empty string means no filter.
     */
    private String historyContent = "";
    private List<PsychologyBean.ListBean> psychologyBeanList = new ArrayList<>();
    /**
     * The rows currently shown. The adapter is built on this same list object, which is only
     * cleared and filled and never reassigned, so notifyDataSetChanged sees every change.
     */
    private List<PsychologyBean.ListBean> searchPsychologyBeanList = new ArrayList<>();
    private MoreBaseAdapter<PsychologyBean.ListBean> adapter;
    private LoadingProgressDialog dialog;
    /**
     * The page of the local query, counted from 1. The offset is (pageNo - 1) * pageSize, so page
     * 3 reads rows 40 to 59.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private IDAO<PsychologyBean.ListBean> dao;
    private String PSYCHOLOGY_TABLE_NAME = "psychology";
    /**
     * True makes showData replace the shown rows with the queried page; false adds the page to
     * them, as pull-up paging does.
     */
    private boolean isRefresh = true;
    /**
     * Only logs when the local database version changes.
     */
    private IDBListener listener=new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search_listview);
        title.setText("心理咨询");
        // The order matters: dao must exist before the response handler saves rows, and initView
        // creates the dialog and the list that initData's callbacks use.
        initDB();
        initView();
        initData("");

    }

    private void initDB() {
        try {
            // Opens version 1 of the table for PsychologyBean.ListBean rows. If this throws, the
            // stack trace is printed and dao stays unset.
            dao = DB.getInstance(this).getDatabase(1, "bear_app",  PSYCHOLOGY_TABLE_NAME,PsychologyBean.ListBean.class,listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with an empty title filter, so the server returns the full list. history only filters
     * the local query that runs afterwards.
     */
    private void initData(final String history) {
        String token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        RequestCall requestCall = OkHttpUtils.post().url(BaseUrl.psychologicalCounselingList)
                .addHeader("token", token)
                .addParams("title", "")
                .build();
        requestCall.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports a state of -1, the network reload panel replaces the list
                // before the request goes out; onResponse swaps them back.
                if (NetUtil.getNetWorkState(PsychologicalCounselingListActivity.this) == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the loading dialog that initView showed, whether the request succeeded or
                // failed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Restores the list in case onBefore had hidden it.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        try {
                            PsychologyBean psychologyBean = new Gson().fromJson(response.getData(), PsychologyBean.class);
                            // Clears the old list object before the reference is replaced below.
                            // If parsing gives null, the cleared list stays, and the empty branch
                            // shows the no-data view.
                            psychologyBeanList.clear();
                            searchPsychologyBeanList.clear();
                            if (psychologyBean != null) {
                                psychologyBeanList = psychologyBean.getList();
                            }
                            // The table is emptied before saving, so it holds exactly the latest
                            // server list, with no duplicates from earlier fetches.
                            if (dao.isTableExist(PSYCHOLOGY_TABLE_NAME)){
                                dao.deleteAll();
                            }
                            if (psychologyBeanList.size() > 0) {
                                for (PsychologyBean.ListBean psychology : psychologyBeanList) {
                                    dao.save(psychology);
                                }
                                initAdapter();
                                // Shows the first page from the freshly saved table, filtered by
                                // the given text.
                                showData(history);

                            } else {
                                NoDateUtil.showNoData(lv);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        break;
                    // A failure code only shows the server's message, and the rows already on
                    // screen stay; any other code does nothing.
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(PsychologicalCounselingListActivity.this, response.getMsg());
                        break;
                }
            }

        });
    }

    private void showData(String key) {
        try {
            // Reads one page from the local table, not from the server.
            List<PsychologyBean.ListBean> psychologyBeen=new ArrayList<>();if (TextUtils.isEmpty(key)){
                // With no key, every row matches. For example, pageNo 2 with pageSize 20 queries
                // limit 20 offset 20.
                psychologyBeen = dao.findByCondition("1=1" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }else {
                // escape single quotes so the search text stays inside the SQL string literal
                psychologyBeen = dao.findByCondition("title like '%" + key.replace("'", "''") + "%' limit " + pageSize + " offset " + (pageNo - 1) * pageSize);

            }            if (isRefresh) {
                // A refresh replaces the shown rows and rebuilds the adapter over them. A null
                // result shows the no-data view instead.
                searchPsychologyBeanList.clear();
                if (psychologyBeen != null) {
                    searchPsychologyBeanList.addAll(psychologyBeen);
                    initAdapter();
                    showList();
                }else {
                    NoDateUtil.showNoData(lv);
                }
            } else {
                if (psychologyBeen != null) {
                    // Paging adds the next page to the end. An empty page adds nothing, and the
                    // list stays as it was.
                    searchPsychologyBeanList.addAll(psychologyBeen);
                }

                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The dialog stays up until the first request's onAfter dismisses it.
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        initAdapter();
        // BOTH turns on both pull-down refresh and pull-up paging.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1, empties the shown rows and fetches from the
                // server again. The response then shows page 1, filtered by the current search
                // text.
                pageNo = 1;
                searchPsychologyBeanList.clear();
                adapter.notifyDataSetChanged();
                isRefresh = true;
                initData(historyContent);
                // The refresh indicator closes after a fixed two seconds, whenever the request
                // actually finishes.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 2 * 1000L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reads the next page from the local table only, after a one-second delay,
                // and adds it to the list.
                pageNo++;
                isRefresh = false;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(historyContent);
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 1 * 1000L);
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the local search again from page 1 with the current box text. Both
                // branches pass the same value, because historyContent starts as "" and is only
                // set from s + "", so it is never null. Returning false lets the key event go on
                // to the text field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    isRefresh = true;
                    pageNo = 1;
                    if (!TextUtils.isEmpty(historyContent)) {
                        showData(historyContent);
                    } else {
                        showData("");
                    }
                    hideSoftInput();
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps historyContent in step with each edit, including the clearing done by
                // hideSearchLayout.
                historyContent = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initAdapter() {
        // Each call builds a new adapter over the same shown list and attaches it to the list
        // view.
        adapter = new MoreBaseAdapter<PsychologyBean.ListBean>(searchPsychologyBeanList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, final PsychologyBean.ListBean obj) {
                final TextView title = holder.getView(R.id.common_title);
                final TextView time = holder.getView(R.id.common_time);
                final LinearLayout listItem = holder.getView(R.id.list_item);
                title.setText(obj.getTitle());
                // Shows the date part, assuming createTime starts with a ten-character yyyy-MM-dd
                // prefix, which is rendered as [yyyy/MM/dd].
                time.setText("[" + obj.getCreateTime().substring(0, 10).replace("-", "/") + "]");
                if (obj.isReaded()){
                    title.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorSecondaryText));
                    time.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorSecondaryText));
                }else {
                    title.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorPrimaryText));
                    time.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorPrimaryText));
                }
                // Marks the current search text in red inside the title. When fillColor returns
                // null, the plain title is set instead.
                StringFormatUtil spanStr = new StringFormatUtil(PsychologicalCounselingListActivity.this, obj.getTitle(), historyContent, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PsychologicalCounselingListActivity.this, PsychologicalCounselingDetailActivity.class);
                        intent.putExtra("title", "心理咨询");
                        intent.putExtra("id", obj.getId());
                        startActivity(intent);
                        // Dims the row as soon as it is tapped. The item's read flag is not
                        // changed here, so a later rebind colours the row from isReaded again.
                        title.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorSecondaryText));
                        time.setTextColor(ContextCompat.getColor(PsychologicalCounselingListActivity.this, R.color.colorSecondaryText));
                    }
                });
            }
        };
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    private void showList() {
        // Refreshes the rows and turns both pull directions back on.
        if (lv != null && adapter != null) {
            adapter.notifyDataSetChanged();
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel})
    public void OnClick(View view) {
        // Acts only when AntiShake.check returns false for this view.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_img:
                    // Search mode hides the title and the search icon, shows cancel, and expands
                    // the search layout filled with the current text.
                    searchCancel.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    searchImg.setVisibility(View.INVISIBLE);
                    expandSearchLayout(searchEdit, historyContent, searchLayout);
                    showSoftInput();
                    break;
                case R.id.search_cancel:
                    // Leaving search clears the text and reloads page 1 from the local table with
                    // no filter.
                    hideSearchLayout();
                    isRefresh = true;
                    pageNo = 1;
                    showData("");
                    break;
            }
        }
    }

    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        historyContent = "";
        searchEdit.setText("");
    }


    /**
     * Fetches from the server again after the network check failed, keeping the current search
     * text for the local filter.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        initData(historyContent);
    }
}
