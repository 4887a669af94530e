/*
 * Shows the meeting column. It fetches the meeting list from the server, replaces a local database
 * table with it, then pages and keyword-filters that table to fill a pull-to-refresh list.
 * onCreate opens the table with initDB, wires the list and search box in initView, and starts
 * initData. A successful response stores every row and calls showData, which runs a limit/offset
 * query and either replaces or appends to searchMeetingBeanList, the list the adapter displays.
 * pageNo, isRefresh and historyContent are shared state that the pull gestures, the Enter key and
 * the search buttons set before calling showData or initData. Tapping a row opens
 * MeetingDetailActivity with that meeting's id.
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
import com.privenix.bear_police_android.bean.MeetingBean;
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
 * 类描述：会议专栏
 */

public class MeetingActivity extends BaseActivity {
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
     * Rebuilt by initAdapter, and always over searchMeetingBeanList, so changes to that list
     * appear after notifyDataSetChanged.
     */
    private MoreBaseAdapter adapter;
    /**
     * Current text of the search box, used as the query filter, as the highlight keyword, and as
     * the filter kept across server refreshes.
     */
    private String historyContent = "";
    /**
     * Rows from the last successful server response, before paging or filtering.
     */
    private List<MeetingBean.ListBean> meetingBeanList = new ArrayList<>();
    /**
     * Rows currently shown: one or more pages read from the database, possibly filtered by
     * historyContent.
     */
    private List<MeetingBean.ListBean> searchMeetingBeanList = new ArrayList<>();

    private LoadingProgressDialog dialog;
    /**
     * pageNo is 1-based and showData skips (pageNo - 1) * pageSize rows, so pageNo 3 with pageSize
     * 20 reads rows 41 to 60.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Access to the meeting table. It is set in initDB and used both to cache the server list and
     * to query pages of it.
     */
    private IDAO<MeetingBean.ListBean> dao;
    private String MEETING_TABLE_NAME = "meeting";
    /**
     * true makes the next showData replace the shown rows; false makes it append the page it
     * reads.
     */
    private boolean isRefresh = true;

    /**
     * Only logs when the stored database version differs from the one requested in initDB.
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
        setContentView(R.layout.activity_common_search_listview);
        title.setText("会议专栏");
        // initDB runs before initView and initData because the response handler and showData both
        // use dao.
        initDB();
        initView();
        // The empty argument makes the first load show the first unfiltered page.
        initData("");
    }

    //初始化数据库
    private void initDB() {
        // If opening fails, the exception is only printed and dao is left unassigned.
        try {
            dao = DB.getInstance(this).getDatabase(1, "bear_app", MEETING_TABLE_NAME, MeetingBean.ListBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    //获取会议专栏数据
    private void initData(final String history) {
        // Reads the saved token and sends it as the request's token header.
        String token = (String) SharedPreferencesUtil.getData(getApplicationContext(), "token", "");
        // keyCondition is always sent empty, so the search text never reaches the server. The
        // history argument is applied only later, against the local table in showData.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.meetingList)
                .addHeader("token", token)
                .addParams("keyCondition", "")
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // When getNetWorkState returns -1, the list is hidden and the reload panel shown
                // before the request goes out. onResponse swaps them back once a reply arrives.
                if (NetUtil.getNetWorkState(MeetingActivity.this) == -1) {
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                // Dismisses the loading dialog created in initView once the request finishes,
                // whatever the outcome.
                super.onAfter(id);
                if (null != dialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The bound views are null after unbind, so this check skips the swap if the reply
                // arrives after that.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS fall through with no action.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MeetingActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        //成功处理
                        try {
                            MeetingBean meetingBean = new Gson().fromJson(response.getData(), MeetingBean.class);
                            // Both lists are emptied first. meetingBeanList is then replaced by
                            // the parsed list rather than refilled.
                            meetingBeanList.clear();
                            searchMeetingBeanList.clear();
                            if (meetingBean != null) {
                                meetingBeanList = meetingBean.getList();
                            }
                            //数据库中是否有存储表，如果有，则删除
                            if (dao.isTableExist(MEETING_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                            if (meetingBeanList.size() > 0) {
                                //将数据存储在数据库中
                                for (MeetingBean.ListBean listBean : meetingBeanList) {
                                    dao.save(listBean);
                                }
                                // The adapter is rebuilt over the emptied searchMeetingBeanList.
                                // showData then reads the page given by pageNo, filtered by
                                // history.
                                initAdapter();
                                showData(history);
                            } else {
                                //没有数据处理
                                NoDateUtil.showNoData(lv);
                            }
                        } catch (DBException e) {
                            // A database failure is only printed; nothing further is shown for
                            // this response.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    //填充数据
    private void showData(String key) {
        try {
            // Reads one page of the cached table into searchMeetingBeanList, using pageNo,
            // pageSize and isRefresh as left by the caller.
            List<MeetingBean.ListBean> result = new ArrayList<>();
            //如果搜索内容为空，则查询所有结果
            if (TextUtils.isEmpty(key)) {
                // With an empty key every row matches; for example, pageNo 2 and pageSize 20 give
                // the condition "1=1 limit 20 offset 20".
                result = dao.findByCondition("1=1 limit " + pageSize + " offset " + ((pageNo - 1) * pageSize));
            } else {
                //转义单引号，避免搜索内容破坏查询语句
                String escapedKey = key.replace("'", "''");
                // With the key a'b on page 1, the condition becomes "title like '%a''b%' limit 20
                // offset 0".
                result = dao.findByCondition("title like '%" + escapedKey + "%' limit " + pageSize + " offset " + ((pageNo - 1) * pageSize));
            }
            //刷新 填充数据
            if (isRefresh) {
                // A refresh discards the shown rows and rebuilds the adapter; a null result shows
                // the empty view instead.
                searchMeetingBeanList.clear();
                if (result != null) {
                    searchMeetingBeanList.addAll(result);
                    initAdapter();
                    showList();
                } else {
                    NoDateUtil.showNoData(lv);
                }
            } else {
                //加载更多 追加数据
                if (result != null) {
                    // Load-more appends. An empty page adds nothing, so pulling past the end
                    // leaves the list unchanged while pageNo keeps growing.
                    searchMeetingBeanList.addAll(result);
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
        // BOTH enables pull-down to refresh from the server and pull-up to read the next cached
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新事件
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重置数据
                pageNo = 1;
                // The shown rows are cleared and the adapter notified at once, so the list stays
                // empty until the new response is stored and queried.
                searchMeetingBeanList.clear();
                adapter.notifyDataSetChanged();
                isRefresh = true;
                // Pull-down goes back to the server and re-applies the current search text.
                initData(historyContent);
                // The refresh indicator closes after a fixed two seconds, independent of when the
                // request completes.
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
                //追加数据
                pageNo++;
                // Pull-up reads the next page from the local table only; no request is sent.
                isRefresh = false;
                // The query runs on the UI thread after a one-second delay, then closes the
                // indicator.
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
        //监听键盘
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key triggers a query, from page 1 with the current search text;
                // both branches query with that text.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    isRefresh = true;
                    pageNo = 1;
                    //按搜索内容重新查询
                    if (!TextUtils.isEmpty(historyContent)) {
                        showData(historyContent);
                    } else {
                        showData("");
                    }
                    //隐藏软键盘
                    hideSoftInput();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //每输入一个字符，就重新获取
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only records the text; nothing is queried until Enter is pressed, the search is
                // cancelled or a refresh runs.
                historyContent = s + "";

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //初始化adapter
    private void initAdapter() {
        // Each call creates a fresh adapter over the same searchMeetingBeanList and sets it on the
        // list view, which redraws all rows.
        adapter = new MoreBaseAdapter<MeetingBean.ListBean>(searchMeetingBeanList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, final MeetingBean.ListBean obj) {
                final TextView title = holder.getView(R.id.common_title);
                final TextView time = holder.getView(R.id.common_time);
                final LinearLayout listItem = holder.getView(R.id.list_item);
                title.setText(obj.getTitle());
                // Keeps the first ten characters and turns dashes into slashes, so "yyyy-MM-dd
                // HH:mm" shows as "[yyyy/MM/dd]". The time string must be at least ten characters
                // long.
                time.setText("[" + obj.getTime().substring(0, 10).replace("-", "/") + "]");
                //已读则灰色字体
                if (obj.isRead()) {
                    title.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorSecondaryText));
                    time.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorSecondaryText));
                } else {
                    title.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorPrimaryText));
                    time.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorPrimaryText));
                }
                //处理搜索到的数据，关键字变色
                StringFormatUtil spanStr = new StringFormatUtil(MeetingActivity.this, obj.getTitle(), historyContent, R.color.red).fillColor();
                if (spanStr != null) {
                    title.setText(spanStr.getResult());
                } else {
                    title.setText(obj.getTitle());
                }
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入会议专栏 详情
                        Intent intent = new Intent(MeetingActivity.this, MeetingDetailActivity.class);
                        intent.putExtra("title", "会议专栏");
                        intent.putExtra("id", obj.getId());
                        startActivity(intent);
                        // Only this row's views are greyed. The item's read flag is not changed
                        // here, so the next rebind colours it by isRead() again.
                        title.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorSecondaryText));
                        time.setTextColor(ContextCompat.getColor(MeetingActivity.this, R.color.colorSecondaryText));
                    }
                });
            }
        };
        // lv is null after unbind; in that case the adapter is built but not attached.
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    //刷新adapter
    private void showList() {
        // Does nothing once the views are unbound or before any adapter exists.
        if (lv == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Re-enables both pull directions after each change.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel})
    public void OnClick(View view) {
        // The click is handled only when AntiShake.check returns false for this view.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_img:
                    // Opening search swaps the title and search icon for the cancel button and
                    // expands the input, pre-filled with the last search text.
                    searchCancel.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    searchImg.setVisibility(View.INVISIBLE);
                    expandSearchLayout(searchEdit, historyContent, searchLayout);
                    showSoftInput();
                    break;
                case R.id.search_cancel:
                    // Cancelling clears the search text and reloads page 1 of the unfiltered
                    // table, without a server request.
                    hideSearchLayout();
                    //初始化数据
                    isRefresh = true;
                    pageNo = 1;
                    showData("");
                    break;
            }
        }
    }

    //隐藏搜索界面
    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        // historyContent is cleared before the box; setText("") also fires onTextChanged, which
        // stores the same empty text.
        historyContent = "";
        searchEdit.setText("");
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Retries the server request with the current search text. pageNo is not reset, so
        // showData reads whichever page it was left on.
        initData(historyContent);
    }

}
