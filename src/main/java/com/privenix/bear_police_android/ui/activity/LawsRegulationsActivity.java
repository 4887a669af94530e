/*
 * Shows a pageable, searchable list of law and regulation entries, using a local table as a cache
 * between the server and the list. onCreate opens the table and posts to the list endpoint. On
 * success the server list replaces every row in the "laws" table, and showData then reads one page
 * of it, filtered by title when a keyword is given. Pull-down fetches from the server again, while
 * pull-up, Enter, cancel and the response handler only query the local table. Each caller sets
 * pageNo and isRefresh before calling showData, which decides whether the page replaces the shown
 * rows or is appended to them.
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MoreBaseAdapter;
import com.privenix.bear_police_android.bean.LawRegulationBean;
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

/**

 * @类描述：法律法规页面

 */

public class LawsRegulationsActivity extends BaseActivity {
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
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Created and shown in initView, then dismissed in onAfter once a request completes.
     */
    private LoadingProgressDialog dialog;

    private MoreBaseAdapter adapter;
    /**
     * Mirrors the search box through the TextWatcher and is cleared by hideSearchLayout. It serves
     * both as the query keyword and as the text highlighted in titles.
     */
    private String historyContent = "";
    /**
     * Holds the latest server list and is used only to refill the table.
     */
    private List<LawRegulationBean.ListBean> lawRegulationBeanList = new ArrayList<>();
    /**
     * Backing list of the adapter. showData fills it, and notifyDataSetChanged makes the changes
     * visible.
     */
    private List<LawRegulationBean.ListBean> searchLawRegulationBeanList = new ArrayList<>();

    /**
     * One-based page index. A page starts at offset (pageNo - 1) * pageSize, so page 3 starts at
     * row offset 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    //数据库相关
    private String LAW_TABLE_NAME = "laws";
    private IDAO<LawRegulationBean.ListBean> dao;
    /**
     * When true, the next showData replaces the shown rows. When false, it appends them as the
     * next page.
     */
    private boolean isRefresh = true;
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search_listview);
        ButterKnife.bind(this);
        title.setText("法律法规");
        // initDB must run before initData because the response handler saves through dao.
        initDB();
        initView();
        initData("");

    }

    private void initDB() {
        try {
            // If a DBException is thrown, it is only printed and dao stays null.
            dao = DB.getInstance(this).getDatabase(1, "bear_app", LAW_TABLE_NAME, LawRegulationBean.ListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表数据
     */
    private void initData(final String history) {
        String token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        // keyTitle is always empty, so the server returns the full list. The history keyword is
        // applied later, locally, by showData.
        RequestCall lawRegulationListCall = OkHttpUtils.post().url(BaseUrl.lawList)
                .addHeader("token", token)
                .addParams("keyTitle", "")
                .build();
        lawRegulationListCall.execute(new AppCallBack(LawsRegulationsActivity.this) {
            @Override
            public void onBefore(Request request, int id) {
                //获取网络状态 断网和飞行模式时候可以用
                if (NetUtil.getNetWorkState(LawsRegulationsActivity.this) == -1) {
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
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(LawsRegulationsActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        LawRegulationBean lawRegulationBean;
                        try {
                            Gson gson = new Gson();
                            lawRegulationBean = gson.fromJson(response.getData(), LawRegulationBean.class);
                            // Both lists are emptied and the table is wiped before refilling. The
                            // table therefore holds only rows from the latest response.
                            lawRegulationBeanList.clear();
                            searchLawRegulationBeanList.clear();
                            if (lawRegulationBean != null) {
                                lawRegulationBeanList = lawRegulationBean.getList();
                            }
                            if (dao.isTableExist(LAW_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                                if (lawRegulationBeanList.size() > 0) {
                                    for (LawRegulationBean.ListBean listBean : lawRegulationBeanList) {
                                        dao.save(listBean);
                                    }
                                    // Rows are saved before showData reads from the table, so the
                                    // page query sees the new data.
                                    initAdapter();
                                    showData(history);
                                } else {
                                    // For an empty server list, the table stays empty and the
                                    // empty state is shown instead.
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

    //展示数据
    private void showData(String key) {
        List<LawRegulationBean.ListBean> result;
        try {
            //按页取出数据
            result = new ArrayList<>();
            if (TextUtils.isEmpty(key)){
                // "1=1" leaves the page unfiltered. With pageNo 3 the condition becomes "1=1 limit
                // 20 offset 40", which returns rows 41 to 60.
                result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }else{
                //转义单引号，避免拼接的条件语句被破坏
                result = dao.findByCondition("title like '%" + key.replace("'", "''") + "%' limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }
            // A refresh replaces the list and rebuilds the adapter. Otherwise the page is
            // appended, and an empty page simply adds nothing.
            if (isRefresh){
                searchLawRegulationBeanList.clear();
                if (result!=null){
                    searchLawRegulationBeanList.addAll(result);
                    initAdapter();
                    showList();
                }else{
                    NoDateUtil.showNoData(lv);
                }
            }else {
                if (result!=null){
                    searchLawRegulationBeanList.addAll(result);
                }
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        initAdapter();
        // BOTH turns on pull-down (reload from the server) and pull-up (next local page).
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied at once and page 1 is requested again. The spinner stops
                // after a fixed 2 seconds, whether or not the response has arrived.
                pageNo = 1;
                searchLawRegulationBeanList.clear();
                adapter.notifyDataSetChanged();
                isRefresh = true;
                initData(historyContent);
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

                // Pull-up never contacts the server. After one second it appends the next page
                // from the table; for example, going from page 1 to page 2 reads offset 20.
                pageNo += 1;
                isRefresh =false;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(historyContent);
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter restarts at page 1 using the current keyword, and an empty keyword gives
                // the unfiltered list. Returning false leaves the key to the EditText's own
                // handling as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    isRefresh=true;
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
                // Keeps the keyword in step with every edit, so paging and pull-down use the
                // current text even without pressing Enter.
                historyContent = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initAdapter() {
        // Each call builds a new adapter over the same searchLawRegulationBeanList and attaches it
        // to the list, so the shown rows always reflect that one list.
        adapter = new MoreBaseAdapter<LawRegulationBean.ListBean>(searchLawRegulationBeanList, R.layout.item_law_statute) {
            @Override
            public void bindView(ViewHolder holder, final LawRegulationBean.ListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView time = holder.getView(R.id.date);
                TextView publishDepartment = holder.getView(R.id.publish_department);
                LinearLayout listItem = holder.getView(R.id.list_item);
                title.setText(obj.getTitle());
                // Keeps the first ten characters of createTime, turns each '-' into '/', and wraps
                // the result in brackets.
                time.setText("[" + obj.getCreateTime().substring(0, 10).replace("-", "/") + "]");
                publishDepartment.setText(obj.getSource());
                //0 未读 1 已读
                switch (obj.getReadFlag()) {
                    case "0":
                        title.setTextColor(ContextCompat.getColor(LawsRegulationsActivity.this, R.color.colorPrimaryText));
                        break;
                    case "1":
                        title.setTextColor(ContextCompat.getColor(LawsRegulationsActivity.this, R.color.colorSecondaryText));
                        break;
                }

                // Matches of the current keyword are drawn in red. When fillColor gives null, the
                // plain title is set instead.
                StringFormatUtil spanStr = new StringFormatUtil(LawsRegulationsActivity.this, obj.getTitle(), historyContent, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }
                // Opening a detail greys the title on screen only. obj's readFlag is left
                // unchanged, so a later rebind takes its color from readFlag again.
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LawsRegulationsActivity.this, LawRegulationDetailActivity.class);
                        intent.putExtra("title", "法律法规");
                        intent.putExtra("id", obj.getId());
                        startActivity(intent);
                        title.setTextColor(ContextCompat.getColor(LawsRegulationsActivity.this, R.color.colorSecondaryText));
                    }
                });
            }
        };
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    private void showList() {
        if (lv != null && adapter != null) {
            adapter.notifyDataSetChanged();
            // Sets both pull directions again each time the list is refreshed.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 简单的防止点击穿透
     */
    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel})
    public void OnClick(View view) {
        // A true result from AntiShake.check means this click is ignored.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.search_cancel:
                    // Cancel closes the search box, clears the keyword, and shows the unfiltered
                    // first page.
                    hideSearchLayout();
                    isRefresh = true;
                    pageNo = 1;
                    showData("");
                    break;
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_img:
                    //搜索
                    searchCancel.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    searchImg.setVisibility(View.INVISIBLE);
                    // The box opens holding the current keyword, so a previous search can be
                    // continued.
                    expandSearchLayout(searchEdit, historyContent, searchLayout);
                    showSoftInput();
                    break;
            }
        }
    }

    /**
     * 关闭搜素框
     */
    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        // Clearing the keyword here makes later queries and highlights unfiltered. The setText
        // call below also fires the watcher with empty text.
        historyContent = "";
        searchEdit.setText("");
    }

    /**
     * 点击重新加载
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Fetches the full list from the server again. On success, the current keyword filters the
        // page that is shown.
        initData(historyContent);
    }
}
