/*
 * Shows a paged, searchable list of notices, with a local table as the source for every page. Each
 * resume, and each pull-down, posts to the server. A non-empty reply wipes the table, saves every
 * item, then reads the current page back with showData. Paging up, searching and cancelling a
 * search never touch the network; they query the table with pageNo and historyContent, which all
 * handlers share. The adapter always wraps noAnPageList, so changing that list and calling
 * showList refreshes the screen.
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
import android.widget.AdapterView;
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
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.NotificationAnnouncementListBean;
import com.privenix.bear_police_android.bean.NotificationListBean;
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

public class NoticeActivity extends BaseActivity {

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
     * Holds the live search text, kept current by the TextWatcher. It is used both as the table
     * filter and as the text that the adapter highlights in titles.
     */
    private String historyContent = "";
    /**
     * Page numbers start at 1: page n reads rows from offset (n - 1) * pageSize, so with a size of
     * 20, page 3 starts at offset 40.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Holds the last server reply only; the screen shows noAnPageList, which is filled from the
     * table.
     */
    private List<NotificationAnnouncementListBean> notificationAnnouncementList = new ArrayList<>();
    private List<NotificationAnnouncementListBean> noAnPageList = new ArrayList<>();
    private MoreBaseAdapter adapter;
    private static final String NOTICE_TABLE_NAME = "notice";
    /**
     * Stays null if initDB throws, and every query below assumes it was created.
     */
    private IDAO dao;
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        title.setText("通知公告");
        // initDB runs after field initializers, so the listener passed to the database is already
        // set.
        initDB();
        dialog = new LoadingProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is created in onCreate, which always precedes onResume, and the request's
        // onAfter dismisses it.
        dialog.show();
        initView();
        // Every return to this screen restarts at page 1 and refetches, using any search text
        // still in the box.
        pageNo = 1;
        netNotictList(historyContent);
    }

    private void initDB() {
        try {
            // Opens database "bear_app" at version 1 with table "notice" mapped to
            // NotificationAnnouncementListBean; the listener only logs version upgrades.
            dao = DB.getInstance(this).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, NotificationAnnouncementListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    @SuppressWarnings("unchecked")
    private void showData(String key, boolean isRefresh) {
        List<NotificationAnnouncementListBean> list;
        try {
            if (TextUtils.isEmpty(key)) {
                // "1=1" is an always-true condition, so the clause carries only paging; page 2
                // gives limit 20 offset 20.
                list = dao.findByCondition("1=1" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            } else {
                // 转义单引号，防止关键字破坏 SQL 条件
                list = dao.findByCondition("title" + " like '%" + key.replace("'", "''") + "%'" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }
            if (isRefresh) {
                noAnPageList.clear();
                if (list != null) {
                    noAnPageList.addAll(list);
                    initAdapter();
                    showList();
                } else {
                    // A null result on refresh leaves noAnPageList empty and shows the no-data
                    // view instead of the list.
                    NoDateUtil.showNoData(lv);
                }
            } else {
                if (list!=null) {
                    // On load-more an empty page adds nothing, but pageNo has already advanced.
                    noAnPageList.addAll(list);
                }
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * key is not sent to the server; the whole list is fetched and key is applied only to the
     * local query afterwards.
     */
    private void netNotictList(final String key) {
        RequestCall build = OkHttpUtils
                .post()
                .url(BaseUrl.appNotificationAnnouncementList)
                .addHeader("token", SharedPreferencesUtil.getData(NoticeActivity.this, "token", "").toString())
                .build();
        build.execute(new AppCallBack(NoticeActivity.this) {
            @Override
            public void onBefore(Request request, int id) {
                // When the network state is -1 the list is hidden and the retry panel shown before
                // the request goes out; onResponse swaps them back.
                if (NetUtil.getNetWorkState(NoticeActivity.this) == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog!=null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The null check covers a reply that arrives after the views were unbound.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Both lists are cleared before the reply is parsed, so a failed parse or
                        // an empty reply leaves nothing stale in memory.
                        notificationAnnouncementList.clear();
                        noAnPageList.clear();
                        NotificationListBean bean = new Gson().fromJson(response.getData(), NotificationListBean.class);
                        if (bean != null && bean.getList().size() != 0) {
                            try {
                                // The old rows are deleted before saving, so the table mirrors the
                                // latest reply instead of growing with duplicates.
                                if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                    dao.deleteAll();
                                }
                                notificationAnnouncementList.addAll(bean.getList());
                                for (NotificationAnnouncementListBean temp :
                                        notificationAnnouncementList) {
                                    dao.save(temp);
                                }
                                initAdapter();
                                // Reads the page pageNo names back out of the freshly saved table,
                                // filtered by key.
                                showData(key, true);
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //列表为空时显示无数据
                            NoDateUtil.showNoData(lv);
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(NoticeActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // initView runs on every resume, so the adapter and all listeners are replaced each time
        // rather than stacked.
        initAdapter();
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets to page 1 and refetches; the spinner is closed after 2
                // seconds whatever the request's state.
                pageNo = 1;
                netNotictList(historyContent);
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
                // Load-more reads the next page from the table only, one second later, and appends
                // it.
                pageNo++;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(historyContent, false);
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
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                intent.putExtra("title", "通知公告");
                // The pull-to-refresh list counts its header row at position 0, so tapped row n
                // maps to noAnPageList index n - 1.
                intent.putExtra("noticeId", noAnPageList.get(position - 1).getId().toString());
                startActivity(intent);
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter restarts the search at page 1 on the local table and closes the keyboard.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    pageNo = 1;
                    if (!TextUtils.isEmpty(historyContent)) {
                        showData(historyContent, true);
                    } else {
                        showData("", true);
                    }
                    hideSoftInput();
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                historyContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initAdapter() {
        // The adapter wraps noAnPageList itself rather than a copy, so later changes to that list
        // reach the screen after notifyDataSetChanged.
        adapter = new MoreBaseAdapter<NotificationAnnouncementListBean>(noAnPageList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, NotificationAnnouncementListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);

                title.setText(obj.getTitle());
                // Keeps only the date part before the first space and swaps dashes for slashes, so
                // "yyyy-MM-dd HH:mm" becomes "[yyyy/MM/dd]".
                date.setText(obj.getTime().contains(" ") ?
                        "[" + obj.getTime().substring(0, obj.getTime().indexOf(" ")).replace("-","/") + "]" :
                        "[" + obj.getTime().replace("-","/") + "]");
                // Read notices are drawn in secondary colour and unread ones in primary colour.
                if (obj.isRead()) {
                    title.setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.colorSecondaryText));
                    date.setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.colorSecondaryText));
                } else {
                    title.setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.colorPrimaryText));
                    date.setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.colorPrimaryText));
                }
                // Builds the title from the title text, the current search text and R.color.red. A
                // null result falls back to the plain title already set above.
                StringFormatUtil spanStr = new StringFormatUtil(NoticeActivity.this, obj.getTitle(), historyContent, R.color.red).fillColor();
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

    private void showList() {
        if (lv != null&&adapter!=null) {
            // Mode.BOTH enables both pull-down refresh and pull-up load-more once data is shown.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel, R.id.reload})
    public void OnClick(View view) {
        // Returns early when AntiShake reports a repeated tap on the same view.
        if (AntiShake.check(view)) {    //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_img:
                // Swaps the title bar for the search box, keeping any earlier search text in it.
                searchCancel.setVisibility(View.VISIBLE);
                title.setVisibility(View.INVISIBLE);
                searchImg.setVisibility(View.INVISIBLE);
                expandSearchLayout(searchEdit, historyContent, searchLayout);
                showSoftInput();
                break;
            case R.id.search_cancel:
                // Clears the search text first, so the reload below is an unfiltered page 1 from
                // the table.
                hideSearchLayout();
                pageNo = 1;
                //从本地读数据
                showData("",true);
                break;
            case R.id.reload:
                // Retries the server request using whatever pageNo currently holds.
                netNotictList(historyContent);
                break;
        }
    }

    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        // Clearing the field fires the TextWatcher, which also sets historyContent to empty.
        historyContent = "";
        searchEdit.setText("");
    }
}
