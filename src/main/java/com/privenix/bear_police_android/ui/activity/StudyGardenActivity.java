/*
 * Shows a pageable, searchable and sortable list of study-garden items for one category named in
 * the launching intent. netListStudyScope posts the category and sort order to the server. A
 * successful reply replaces the rows of the local study_garden table, and showData then reads the
 * first page back from that table. Paging, searching and cancelling a search read only the local
 * table, sliced by pageNo and pageSize and filtered by title against historyContent. Pull-down,
 * the sort buttons and the reload button go back to the server.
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
import com.privenix.bear_police_android.bean.StudyGardenBean;
import com.privenix.bear_police_android.bean.StudyGardenListBean;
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

public class StudyGardenActivity extends BaseActivity {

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
    /**
     * Recreated by initAdapter on each replacing refresh, and always backed by studyGardenBeen.
     * Appending to that list and notifying is enough for paging.
     */
    private MoreBaseAdapter adapter;
    /**
     * Kept equal to the search box text by the TextWatcher. It serves as the title filter in
     * showData and as the highlight term in the row binder.
     */
    private String historyContent = "";
    /**
     * Holds the whole list from the last successful response. It is cleared and refilled there
     * before the rows are saved.
     */
    private List<StudyGardenBean> studyGardenAllBeen = new ArrayList<>();
    /**
     * Holds the rows currently shown, and is shared by reference with the adapter. A replacing
     * read clears it, and pull-up adds one page to it.
     */
    private List<StudyGardenBean> studyGardenBeen = new ArrayList<>();
    /**
     * Counts pages from 1. showData uses (pageNo - 1) * pageSize as the row offset, so page 1
     * starts at row 0.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private String titleText = "";
    private String studyScopeTypeId = "";
    /**
     * Sent as sortBy. The sort buttons set it to "1" (publish time), "3" (browse count) or "2"
     * (collect count) before re-requesting.
     */
    private String sortType = "1";
    @Bind(R.id.search_cancel)
    TextView searchCancel;
    @Bind(R.id.order_text1)
    TextView orderText1;
    @Bind(R.id.order_img1)
    ImageView orderImg1;
    @Bind(R.id.order_publish)
    LinearLayout orderPublish;
    @Bind(R.id.order_text2)
    TextView orderText2;
    @Bind(R.id.order_img2)
    ImageView orderImg2;
    @Bind(R.id.order_look)
    LinearLayout orderLook;
    @Bind(R.id.order_text3)
    TextView orderText3;
    @Bind(R.id.order_img3)
    ImageView orderImg3;
    @Bind(R.id.order_collect)
    LinearLayout orderCollect;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    private LoadingProgressDialog dialog;
    /**
     * Stays null if initDB catches a DBException. showData and the response handler both call it
     * without a null check.
     */
    private IDAO dao;
    private static final String NOTICE_TABLE_NAME = "study_garden";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_learning);
        ButterKnife.bind(this);
        titleText = "学习园地—" + getIntent().getStringExtra("type");
        title.setText(titleText);
        studyScopeTypeId = getIntent().getStringExtra("studyScopeTypeId");
        // The database must be opened before the request is made, because the response handler
        // writes the fetched rows through dao.
        initDB();
        dialog = new LoadingProgressDialog(this);
        // The dialog stays up until onAfter dismisses it, once the request finishes.
        dialog.show();
        netListStudyScope();
        initView();
    }

    @OnClick({R.id.search_back, R.id.search_cancel, R.id.search_img})
    public void OnClick(View v) {
        // When AntiShake flags the tap as a repeat, the handler returns without acting.
        if (AntiShake.check(v))
            return;
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_cancel:
                // Cancelling clears the search text first, then reloads page 1 unfiltered from the
                // local table without a network call.
                hideSearchLayout();
                pageNo = 1;
                showData("", true);
                break;
            case R.id.search_img:
                // Swaps the title and search icon for the cancel text and opens the search box,
                // prefilled with the last search text.
                searchCancel.setVisibility(View.VISIBLE);
                title.setVisibility(View.INVISIBLE);
                searchImg.setVisibility(View.INVISIBLE);
                expandSearchLayout(searchEdit, historyContent, searchLayout);
                showSoftInput();
                break;
        }
    }


    private void initDB() {
        try {
            // Opens version 1 of the "bear_app" database with a study_garden table mapped to
            // StudyGardenBean. Version changes are reported to listener.
            dao = DB.getInstance(this).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, StudyGardenBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so listener is
     * already set when initDB passes it.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    /**
     * With refresh true, the page read replaces the list and the adapter is rebuilt. With refresh
     * false, the page is appended, as for pull-up paging. A null result shows the no-data view
     * only when replacing.
     */
    private void showData(String key, boolean refresh) {
        try {
            List<StudyGardenBean> temp;
            // quoteSqlValue wraps the category id in quotes, so every query is limited to the
            // current category.
            String scopeCondition = "studyScopeTypeId = " + quoteSqlValue(studyScopeTypeId);
            if (TextUtils.isEmpty(key)) {
                // With pageSize 20 and pageNo 3, the condition ends in "limit 20 offset 40", which
                // reads rows 41 to 60.
                temp = dao.findByCondition(scopeCondition + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            } else {
                // 转义单引号，避免搜索内容破坏查询语句
                String escapedKey = key.replace("'", "''");
                // The filter matches any title that contains the doubled-quote search text
                // anywhere. The same limit and offset apply to the filtered rows.
                temp = dao.findByCondition(scopeCondition + " and title like '%" + escapedKey + "%' limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }
            if (refresh) {
                studyGardenBeen.clear();
                if (temp != null) {
                    studyGardenBeen.addAll(temp);
                    initAdapter();
                    showList();
                } else {
                    NoDateUtil.showNoData(lv);
                }
            } else {
                // When appending, a null page adds nothing, and the adapter is still notified.
                if (temp != null)
                    studyGardenBeen.addAll(temp);
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private static String quoteSqlValue(String value) {
        // A null value becomes the bare word null. Otherwise each single quote is doubled inside
        // quotes, so a'b becomes 'a''b'.
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }

    /**
     * 根据分类获取学习园地列表
     */
    private void netListStudyScope() {
        // The category is read again from the intent rather than from studyScopeTypeId, and the
        // token is read from shared preferences on each call.
        RequestCall call = OkHttpUtils.post().
                url(BaseUrl.listStudyScope).
                addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("studyScopeTypeId", getIntent().getStringExtra("studyScopeTypeId"))
                .addParams("sortBy", sortType)
                .build();

        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // A network state of -1 swaps the content area for the offline panel before the
                // request goes out. A later response swaps them back.
                if (NetUtil.getNetWorkState(StudyGardenActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The null check covers a request that finishes without onCreate having set the
                // dialog.
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are checked because the activity may have been unbound by the time the
                // reply arrives.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                switch (response.getCode()) {

                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(StudyGardenActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        studyGardenAllBeen.clear();
                        studyGardenBeen.clear();
                        // A new server list always restarts paging at the first page, so a later
                        // pull-up continues from page 2.
                        pageNo = 1;
                        StudyGardenListBean bean = new Gson().fromJson(response.getData(), StudyGardenListBean.class);
                        if (bean != null && bean.getList().size() != 0) {
                            try {
                                // The table is emptied only when the new list has items, so an
                                // empty reply leaves the previously saved rows in place.
                                if (dao.isTableExist(NOTICE_TABLE_NAME))
                                    dao.deleteAll();
                                studyGardenAllBeen.addAll(bean.getList());
                                for (StudyGardenBean studyGardenBean : studyGardenAllBeen) {
                                    // Null browse and collect counts are stored as 0, so rows
                                    // saved here never show "null" in the count text.
                                    if (studyGardenBean.getBrowseNum() == null)
                                        studyGardenBean.setBrowseNum(0);
                                    if (studyGardenBean.getCollectNum() == null)
                                        studyGardenBean.setCollectNum(0);
                                    dao.save(studyGardenBean);
                                }
                                initAdapter();
                                // The first page is read back from the table unfiltered, even if
                                // search text is still present.
                                showData("", true);
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty or unparsable list shows the no-data view instead of the
                            // list.
                            NoDateUtil.showNoData(lv);
                        }
                        break;
                }
            }
        });
    }

    private void initView() {

        initAdapter();
        // Both directions are handled: pull-down refetches from the server, and pull-up pages
        // through the local table.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                netListStudyScope();
                // The refresh indicator is closed after a fixed 2 s, whether or not the server has
                // answered.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null)
                            lv.onRefreshComplete();
                    }
                }, 2000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page and appends it from the local table after 1 s, with
                // the current search text as its filter.
                pageNo++;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData(historyContent, false);
                        if (lv != null)
                            lv.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(StudyGardenActivity.this, StudyGardenDetailActivity.class);
                intent.putExtra("title", titleText);
                // Item positions are one ahead of the list index, so position 1 opens
                // studyGardenBeen.get(0). This is because the pull-to-refresh list counts its
                // header row as position 0.
                intent.putExtra("studyScopeId", studyGardenBeen.get(position - 1).getStudyScopeId());
                startActivity(intent);
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers the search, so a single press runs it
                // once rather than twice.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    pageNo = 1;
                    if (!TextUtils.isEmpty(historyContent))
                        showData(historyContent, true);
                    else
                        showData("", true);
                    hideSoftInput();
                }
                // Returning false leaves the key event unconsumed, so the edit box still handles
                // Enter itself.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every edit, so the filter, highlight and paging always use the box's
                // current text.
                historyContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showList() {
        if (lv != null && adapter != null) {
            // Setting the mode to BOTH enables pull-down and pull-up once there is data to show.
            adapter.notifyDataSetChanged();
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initAdapter() {
        // The binder reads historyContent at bind time, so highlights follow the latest search
        // text whenever rows are redrawn.
        adapter = new MoreBaseAdapter<StudyGardenBean>(studyGardenBeen, R.layout.item_collection_layout) {
            @Override
            public void bindView(ViewHolder holder, StudyGardenBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);
                TextView seeAndCollectionNumber = holder.getView(R.id.see_and_collection_number);
                title.setText(obj.getTitle());
                // The date shows only the part of createTime before the first space, with hyphens
                // turned into slashes and wrapped in brackets. For example, "YYYY-MM-DD hh:mm"
                // becomes "[YYYY/MM/DD]".
                date.setText("[" + obj.getCreateTime().substring(0, obj.getCreateTime().indexOf(" ")).replace("-", "/") + "]");
                seeAndCollectionNumber.setText("浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                // StringFormatUtil marks occurrences of the search text in red. The title set
                // above is replaced by the highlighted text, or reset to plain text when the
                // result is null.
                StringFormatUtil spanStr = new StringFormatUtil(StudyGardenActivity.this, obj.getTitle(), historyContent, R.color.red).fillColor();
                if (spanStr != null)
                    title.setText(spanStr.getResult());
                else
                    title.setText(obj.getTitle());
            }
        };
        if (lv != null)
            lv.setAdapter(adapter);
    }

    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        // historyContent is cleared directly as well as by the watcher's reaction to setText(""),
        // so it is empty before any later read.
        historyContent = "";
        searchEdit.setText("");
    }


    @OnClick({R.id.order_publish, R.id.order_look, R.id.order_collect})
    public void onViewClicked(View view) {
        // Each option sets sortType and repeats the server request, which refills the table and
        // reloads page 1. It then recolors the three labels and arrows so one pair shows the
        // selected blue colour and arrow.
        switch (view.getId()) {
            case R.id.order_publish:
                //发布时间
                sortType = "1";
                netListStudyScope();
                orderText1.setTextColor(ContextCompat.getColor(this, R.color.orderTextBlue));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));
                orderText2.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText3.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                break;
            case R.id.order_look:
                //浏览量
                sortType = "3";
                netListStudyScope();
                orderText1.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText2.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText3.setTextColor(ContextCompat.getColor(this, R.color.orderTextBlue));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));

                break;
            case R.id.order_collect:
                //收藏量
                sortType = "2";
                netListStudyScope();
                orderText1.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText2.setTextColor(ContextCompat.getColor(this, R.color.orderTextBlue));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));
                orderText3.setTextColor(ContextCompat.getColor(this, R.color.orderTextGray));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                break;
        }
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Repeats the server request with the current sort order. A success restores the content
        // area and hides the offline panel.
        netListStudyScope();
    }

}
