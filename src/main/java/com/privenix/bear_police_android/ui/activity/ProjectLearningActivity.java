/*
 * Shows a paged, searchable list of topic-learning items, backed by a local database table. A
 * sort-header click, a pull-down or a reload posts to BaseUrl.projectLearning with a sort code. On
 * success the table is emptied, refilled with the returned items, and read back a page at a time
 * by showData, which filters by title when there is search text. Searching, cancelling a search
 * and pulling up for more read only the local table and never contact the server. pageNo,
 * isRefresh and historyContent are shared state that callers set before calling showData. initDB
 * must run before initData, because the response handler writes through dao.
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
import com.privenix.bear_police_android.bean.ProjectLearnBean;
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

public class ProjectLearningActivity extends BaseActivity {

    @Bind(R.id.search_back)
    ImageView searchBack;
    @Bind(R.id.search_title)
    TextView title;
    @Bind(R.id.search_img)
    ImageView searchImg;
    @Bind(R.id.search_layout)
    LinearLayout searchLayout;
    @Bind(R.id.search_edittext)
    EditText searchEdit;
    @Bind(R.id.search_cancel)
    TextView searchCancel;
    @Bind(R.id.lv)
    PullToRefreshListView lv;

    //搜索历史
    private String historyContent = "";

    /**
     * Holds the raw item list from the last successful response, which is then saved into the
     * local table.
     */
    private List<ProjectLearnBean.ListBean> learnBeanList = new ArrayList<>();
    /**
     * The adapter's backing list. It is only cleared and refilled in place, so the adapter built
     * over it in initAdapter always sees the current rows.
     */
    private List<ProjectLearnBean.ListBean> searchLearnBeanList = new ArrayList<>();
    private MoreBaseAdapter adapter;
    private LoadingProgressDialog dialog;

    /**
     * Pages start at 1. The SQL offset is (pageNo - 1) * pageSize, so with pageSize 20, page 3
     * reads rows 40 to 59.
     */
    private int pageNo = 1;
    private int pageSize = 20;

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
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    @Bind(R.id.content)
    LinearLayout content;

    /**
     * The sort codes below are sent as the server's sortBy parameter. The local table keeps the
     * rows in the order they were saved.
     */
    private String PROJECT_TABLE_NAME = "project_learn";
    private String ORDER_BY_DATE = "1";//发表时间排序
    private String ORDER_BY_BROWSENUM = "3";//浏览时间（个数）排序
    private String ORDER_BY_COLLECTNUM = "2";//收藏数排序
    private String sortBy = "postDate";//排序字段
    /**
     * Remembers the last chosen sort code, so that pull-down and reload request the same order
     * again.
     */
    private String orderBy = ORDER_BY_DATE; //默认按发表时间排序

    /**
     * When true, showData replaces the visible list with the page it reads. When false, it appends
     * that page for load-more.
     */
    private boolean isRefresh = true;

    //持久层对象
    private IDAO<ProjectLearnBean.ListBean> dao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_learning);
        ButterKnife.bind(this);
        title.setText("专题学习");
        initDB();
        initView();
        initData("",ORDER_BY_DATE);
    }

    /**
     * Opens table project_learn in database bear_app at version 1, mapped to
     * ProjectLearnBean.ListBean. If DBException is thrown, the stack trace is printed and dao
     * stays unset.
     */
    private void initDB() {
        try {
            dao = DB.getInstance(this).getDatabase(1,"bear_app",PROJECT_TABLE_NAME,ProjectLearnBean.ListBean.class,listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs version changes. No migration work is done here.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    /**
     * The history argument is not sent to the server (the key parameter is always empty). It is
     * applied locally by showData after the response has been stored. The token comes from shared
     * preferences and defaults to an empty string.
     */
    private void initData(final String history, String orderBy){
        String token = ((String) SharedPreferencesUtil.getData(getApplicationContext(),"token",""));
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.projectLearning)
                .addHeader("token",token)
                .addParams("key","")
                .addParams("sortBy",orderBy)
                .build();
        call.execute(new AppCallBack(this){
            @Override
            public void onBefore(Request request, int id) {
                // A network state of -1 means no connection, so the content area is swapped for
                // the net-reload panel before the request goes out.
                if (NetUtil.getNetWorkState(ProjectLearningActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the loading dialog opened by initView or onViewClicked once the request
                // finishes.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The null checks cover a response that arrives after the views were unbound.
                if (content != null && netReload != null) {
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }

                // Only the success and failure codes are handled. Any other code changes nothing
                // beyond the visibility switch above.
                switch (response.getCode()){
                    case AppConstant.CODE_SUCCESS:
                        try {
                            ProjectLearnBean bean = new Gson().fromJson(response.getData(),ProjectLearnBean.class);
                            learnBeanList.clear();
                            searchLearnBeanList.clear();
                            if(bean!=null){
                                learnBeanList = bean.getList();
                            }

                            // Every stored row is deleted first, so the table holds only the
                            // latest response in the requested order.
                            if(dao.isTableExist(PROJECT_TABLE_NAME)){
                                dao.deleteAll();//全部删除
                            }

                            if(learnBeanList.size()>0){
                                //保存数据进数据库
                                for (ProjectLearnBean.ListBean listBean : learnBeanList){
                                    dao.save(listBean);
                                }
                                // Builds a fresh adapter, then reads the first page using whatever
                                // pageNo and isRefresh the caller set.
                                initAdapter();
                                showData(history);
                            }else{
                                //显示空布局
                                NoDateUtil.showNoData(lv);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                    break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(ProjectLearningActivity.this,response.getMsg());
                        break;
                }
            }
        });
    }

    /**
     * The loading dialog shown here is dismissed by initData's onAfter when the first request
     * completes.
     */
    private void initView() {
        //progressdialog
        dialog = new LoadingProgressDialog(this);
        dialog.show();

        initAdapter();
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 1, clears the visible rows, and re-requests
                // from the server with the current search text and sort. The refresh indicator is
                // closed after a fixed 2 seconds, whether or not the response has arrived.
                pageNo = 1;
                isRefresh = true;
                searchLearnBeanList.clear();
                adapter.notifyDataSetChanged();
                initData(historyContent,orderBy);
                //延时执行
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
                // Pull-up reads the next page from the local table after 1 second and appends it,
                // because isRefresh is false. For example, pageNo 2 reads offset 20.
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
                }, 1000);
            }
        });

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the position to skip the header row that the pull-to-refresh
                // list places first.
                ProjectLearnBean.ListBean bean = searchLearnBeanList.get(position-1);
                Intent intent = new Intent();
                intent.putExtra("id",String.valueOf(bean.getId()));

                // learnType 1 opens the common detail screen when learningStatus is -1 and the
                // video detail screen otherwise. learnType 2 opens the article detail screen.
                // Other types set no target class.
                switch (bean.getLearnType()) {
                    case 1:
                        if (bean.getLearningStatus()==-1) { //-1：未学习、0：进行中、1：完成学习
                            intent.setClass(ProjectLearningActivity.this, ProjectLearningCommonDetailActivity.class);
                        } else {
                            intent.setClass(ProjectLearningActivity.this, ProjectLearningDetailHasVideoActivity.class);
                        }
                        break;
                    case 2:
                        intent.setClass(ProjectLearningActivity.this, ProjectLearningDetailHasArticleActivity.class);
                        break;
                }
                //title名称
                intent.putExtra("title", "专题学习");

                startActivity(intent);
            }
        });

        //回车搜索监听
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, on key down, searches the local table from page 1, and empty text shows
                // the unfiltered first page. Returning false lets the EditText still process the
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    pageNo = 1;
                    isRefresh = true;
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
                historyContent = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Creates a new adapter over searchLearnBeanList and attaches it to the list view if that view
     * is still bound.
     */
    private void initAdapter() {
        adapter = new MoreBaseAdapter<ProjectLearnBean.ListBean>(searchLearnBeanList,R.layout.item_common_layout){

            @Override
            public void bindView(ViewHolder holder, ProjectLearnBean.ListBean obj) {
                TextView title = holder.getView(R.id.common_title);
                TextView date = holder.getView(R.id.common_time);
                title.setText(obj.getTitle());
                // Shows the post date with dashes replaced by slashes, in brackets, followed by
                // the browse and collect counts.
                date.setText("[" + obj.getPostDate().replace("-","/") + "]" + "  浏览:" + obj.getBrowseNum() + "/收藏:" + obj.getCollectNum());
                // Colours the parts of the title that match historyContent in red. If fillColor
                // returns null, the plain title set above is kept.
                StringFormatUtil spanStr = new StringFormatUtil(ProjectLearningActivity.this,obj.getTitle(),historyContent, R.color.red).fillColor();
                if(spanStr!=null){
                    title.setText(spanStr.getResult());
                }else {
                    title.setText(obj.getTitle());
                }

            }
        };

        if(lv!=null){
            lv.setAdapter(adapter);
        }
    }


    /**
     * Builds the condition for findByCondition from the search text and the current page. For
     * example, with pageSize 20, pageNo 2 and search text a'b, the condition is title like
     * '%a''b%' limit 20 offset 20. With no search text, 1=1 stands in as the where clause so that
     * limit and offset can follow it.
     */
    private void showData(String searchHis) {
        try {
            List<ProjectLearnBean.ListBean> beanList = new ArrayList<>();
            if(TextUtils.isEmpty(searchHis)){
                beanList = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }else{
                //单引号转义，防止拼接进SQL出错
                beanList = dao.findByCondition("title like '%" + searchHis.replace("'", "''") + "%'" + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            }
            //刷新操作
            if(isRefresh){
                // A refresh replaces the visible rows and rebuilds the adapter. A null result
                // shows the empty layout instead.
                searchLearnBeanList.clear();
                if(beanList!=null) {
                    searchLearnBeanList.addAll(beanList);
                    initAdapter();
                    showList();
                }else{
                    NoDateUtil.showNoData(lv);
                }

            }else{
                //加载下一页
                if(beanList!=null){
                    // Load-more appends to the rows already shown. A null page adds nothing, but
                    // the list is still notified.
                    searchLearnBeanList.addAll(beanList);
                }
                showList();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list and turns both pull directions on again.
     */
    private void showList() {
        if (lv != null && adapter != null) {
            adapter.notifyDataSetChanged();
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel})
    public void OnClick(View view){
        // A true result from AntiShake.check marks the click as a repeat, and it is ignored.
        if (AntiShake.check(view)) {
            return;
        }
        switch (view.getId()){
            case R.id.search_back:
                finish();
                break;
            // Cancel closes the search box, clears the search text, and shows the unfiltered first
            // page from the local table without contacting the server.
            case R.id.search_cancel:
                //搜索布局隐藏
                hideSearchLayout();
                //搜索内容清空
                pageNo = 1;
                isRefresh = true;
                showData("");
                break;
            case R.id.search_img:
                //搜索布局显示
                searchCancel.setVisibility(View.VISIBLE);
                title.setVisibility(View.INVISIBLE);
                searchImg.setVisibility(View.INVISIBLE);
                // Opens the search box, pre-filled with the previous search text, and then brings
                // up the keyboard.
                expandSearchLayout(searchEdit,historyContent,searchLayout);
                showSoftInput();
                break;
        }
    }

    /**
     * Collapses the search layout, shows the title and search icon again, and empties both
     * historyContent and the edit text, so that later reads use no filter.
     */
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
     * Resets to page 1 and shows the loading dialog. Each case colours one header's text blue and
     * gives it the selected arrow, greys the other two, and requests data with its own sort code.
     * initData receives the code directly, so storing orderBy after the call does not affect this
     * request.
     */
    @OnClick({R.id.order_publish, R.id.order_look, R.id.order_collect})
    public void onViewClicked(View view) {
        pageNo = 1;
        dialog.show();
        switch (view.getId()) {
            case R.id.order_publish:
                orderText1.setTextColor(ContextCompat.getColor(this,R.color.orderTextBlue));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));
                orderText2.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText3.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                sortBy = "postDate";
                isRefresh = true;
                initData(historyContent,ORDER_BY_DATE);
                orderBy = ORDER_BY_DATE;
                break;
            case R.id.order_look:
                orderText1.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText2.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText3.setTextColor(ContextCompat.getColor(this,R.color.orderTextBlue));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));
                sortBy = "browseNum";
                isRefresh = true;
                initData(historyContent,ORDER_BY_BROWSENUM);
                orderBy = ORDER_BY_BROWSENUM;
                break;
            case R.id.order_collect:
                orderText1.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                orderText2.setTextColor(ContextCompat.getColor(this,R.color.orderTextBlue));
                orderImg2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down_select));
                orderText3.setTextColor(ContextCompat.getColor(this,R.color.orderTextGray));
                orderImg3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down));
                sortBy = "collectNum";
                isRefresh = true;
                initData(historyContent,ORDER_BY_COLLECTNUM);
                orderBy = ORDER_BY_COLLECTNUM;
                break;
        }
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Retry requests the sort order that is shown.
        initData(historyContent,orderBy);
    }
}
