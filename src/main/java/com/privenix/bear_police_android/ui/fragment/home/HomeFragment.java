/*
 * Shows the home screen: a banner of activity pictures, ten shortcut tiles and a notice link in a
 * list header, and a paged list of notices below them. initData posts to the home-page endpoint
 * with the stored token. On success it fills the banner, broadcasts the unread count, replaces
 * every row in the local notice table with the returned notices, then reads the first page back
 * through showData. Paging never returns to the network: pull-up raises pageNo and showData reads
 * the next limit/offset slice from the table, while pull-down resets to page one and refetches.
 * noAnPageList is what the adapter renders, and pageNo, pageSize and isRefresh decide which slice
 * showData reads and whether it replaces or appends.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.MoreBaseAdapter;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.HomePageBean;
import com.privenix.bear_police_android.bean.NotificationAnnouncementListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.HomePageDetailActivity;
import com.privenix.bear_police_android.ui.activity.LawsRegulationsActivity;
import com.privenix.bear_police_android.ui.activity.MeetingActivity;
import com.privenix.bear_police_android.ui.activity.MyCollectionActivity;
import com.privenix.bear_police_android.ui.activity.MyExamActivity;
import com.privenix.bear_police_android.ui.activity.MyExpActivity;
import com.privenix.bear_police_android.ui.activity.MyStatisticsActivity;
import com.privenix.bear_police_android.ui.activity.MyStudyActivity;
import com.privenix.bear_police_android.ui.activity.NoticeActivity;
import com.privenix.bear_police_android.ui.activity.NoticeDetailActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningActivity;
import com.privenix.bear_police_android.ui.activity.PsychologicalCounselingListActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenTypeListActivity;
import com.privenix.bear_police_android.util.BroadCastManager;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.stx.xhb.xbanner.XBanner;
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
 * Serves as the one click listener for all header tiles and the notice link; onClick dispatches on
 * the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View headLayout;
    private LinearLayout linearlayout01;
    private LinearLayout linearlayout02;
    private LinearLayout linearlayout03;
    private LinearLayout linearlayout04;
    private LinearLayout linearlayout05;
    private LinearLayout linearlayout06;
    private LinearLayout linearlayout07;
    private LinearLayout linearlayout08;
    private LinearLayout linearlayout09;
    private LinearLayout linearlayout10;
    private ImageView noticeMore;
    /**
     * Banner entries from the last successful response; each success reassigns this list rather
     * than refilling it, and the banner's item-click handler indexes it by position.
     */
    private List<HomePageBean.ActiveListBean> activeList = new ArrayList<>();
    /**
     * Picture urls in the same order as activeList, so banner position i maps to both lists.
     */
    private List<String> imagesUrl = new ArrayList<>();
    private XBanner viewpager;
    /**
     * One-based page index used for showData's offset: page n skips (n-1)*pageSize rows, so page 3
     * with size 10 skips 20 rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Bind(R.id.lv)
    PullToRefreshListView lv;
    private String NOTICE_TABLE_NAME = "notice";
    /**
     * Decides whether the next showData call replaces the rendered rows (set by pull-down) or
     * appends to them (cleared by pull-up).
     */
    private boolean isRefresh = false;

    /**
     * Notices exactly as returned by the last successful request; they are written to the table,
     * not shown directly.
     */
    private List<NotificationAnnouncementListBean> notificationAnnouncementList = new ArrayList<>();
    /**
     * Rows currently rendered. The adapter holds this list, so it is changed in place with clear
     * and addAll rather than reassigned.
     */
    private List<NotificationAnnouncementListBean> noAnPageList = new ArrayList<>();

    /**
     * Table access for cached notices; left null if initDB catches a DBException.
     */
    private IDAO<NotificationAnnouncementListBean> dao;
    /**
     * Only logs a schema version change; nothing else happens on upgrade.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO iDao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };

    private MoreBaseAdapter<NotificationAnnouncementListBean> adapter;
    private LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills lv, reload and netReload through the generated binder; they stay set until
        // onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("首页");

        // The database is opened before initView, because initView starts the first request, and
        // that request's success path writes through dao.
        initDB();
        initView();
    }

    private void initDB() {
        try {
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, NotificationAnnouncementListBean.class, listener);

        } catch (DBException e) {
            e.printStackTrace();
        }

    }

    private void initView() {

        // Shown before the first request and dismissed in the request's onAfter.
        dialog = new LoadingProgressDialog(getActivity());


        // Inflated with no parent and added to the list as a header view, so the banner and tiles
        // scroll together with the notices.
        headLayout = LayoutInflater.from(getActivity()).inflate(R.layout.head_home_layout, null);
        viewpager = (XBanner) headLayout.findViewById(R.id.viewpager);
        linearlayout01 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_01);
        linearlayout02 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_02);
        linearlayout03 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_03);
        linearlayout04 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_04);
        linearlayout05 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_05);
        linearlayout06 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_06);
        linearlayout07 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_07);
        linearlayout08 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_08);
        linearlayout09 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_09);
        linearlayout10 = (LinearLayout) headLayout.findViewById(R.id.linearlayout_10);
        noticeMore = (ImageView) headLayout.findViewById(R.id.notice_more);
        linearlayout01.setOnClickListener(this);
        linearlayout02.setOnClickListener(this);
        linearlayout03.setOnClickListener(this);
        linearlayout04.setOnClickListener(this);
        linearlayout05.setOnClickListener(this);
        linearlayout06.setOnClickListener(this);
        linearlayout07.setOnClickListener(this);
        linearlayout08.setOnClickListener(this);
        linearlayout09.setOnClickListener(this);
        linearlayout10.setOnClickListener(this);
        noticeMore.setOnClickListener(this);

        // Added before initAdapter sets the adapter, so the header is in place when the list first
        // lays out.
        lv.getRefreshableView().addHeaderView(headLayout);
        // BOTH enables pull-down, which refetches from the network, and pull-up, which reads the
        // next page from the local table.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page one and marks the next showData as a replace. The
                // visible rows are emptied at once, so stale notices disappear during the
                // two-second delay.
                HomeFragment.this.pageNo = 1;
                isRefresh = true;
                noAnPageList.clear();
                adapter.notifyDataSetChanged();
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after onDestroyView has unbound lv, leaving it
                        // null; then there is nothing to fetch for.
                        if (lv != null) {
                            initData();
                            // The indicator is closed right after the request is sent, not when
                            // its response arrives.
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only advances the page; showData then appends rows from
                // (pageNo-1)*pageSize onward. For example, the second pull-up after a refresh,
                // with size 10, reads rows 20-29. A null or empty slice leaves the list as it was.
                HomeFragment.this.pageNo += 1;
                isRefresh = false;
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


        // The adapter is created before the first request so that showList and the success path
        // have an adapter to notify.
        initAdapter();
        dialog.show();
        initData();
    }

    private void initAdapter() {
        // Built over noAnPageList itself, so rows change by editing that list and calling
        // notifyDataSetChanged; a new adapter is built on each full refresh.
        adapter = new MoreBaseAdapter<NotificationAnnouncementListBean>(noAnPageList, R.layout.item_common_layout) {
            @Override
            public void bindView(ViewHolder holder, final NotificationAnnouncementListBean obj) {

                holder.setText(R.id.common_title, obj.getTitle());
                // Keeps the first ten characters of the time, the date part, and turns dashes into
                // slashes, so a time starting yyyy-MM-dd shows as [yyyy/MM/dd].
                holder.setText(R.id.common_time, "[" + obj.getTime().substring(0, 10).replace("-", "/") + "]");
                final TextView common_title = holder.getView(R.id.common_title);
                final TextView common_time = holder.getView(R.id.common_time);
                LinearLayout list_item = holder.getView(R.id.list_item);
                // Opening a notice greys both texts at once, without waiting for the row to be
                // bound again.
                list_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                        intent.putExtra("title", "通知公告");
                        intent.putExtra("noticeId", String.valueOf(obj.getId()));
                        startActivity(intent);
                        common_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));
                        common_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));
                    }
                });
                // Colours are set on every bind from isRead, because a recycled row would
                // otherwise keep the colour of the notice it showed before.
                if (!obj.isRead()) {
                    common_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                    common_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));

                } else {// 改阅读的按钮
                    common_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));
                    common_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));

                }
            }
        };

        // lv is null after the view is unbound; the adapter is still built but not attached.
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    /**
     * Redraws the rows from noAnPageList and sets both pull directions again; does nothing before
     * the adapter exists or after the view is unbound.
     */
    private void showList() {
        if (lv != null && adapter != null) {
            adapter.notifyDataSetChanged();
            lv.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }

    /**
     * 显示本地数据
     */
    private void showData() {
        try {

            // Reads one page from the notice table: with pageSize 10 and pageNo 2 the condition
            // becomes "1=1 limit 10 offset 10", which is rows 11-20.
            List<NotificationAnnouncementListBean> result = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            // On a refresh the rendered rows are replaced and the adapter rebuilt, and a null
            // result shows the empty-state view instead. Otherwise the slice is appended and the
            // list just redrawn.
            if (isRefresh) {
                noAnPageList.clear();
                if (result != null) {
                    noAnPageList.addAll(result);
                    initAdapter();
                    showList();
                } else {
                    NoDateUtil.showNoData(lv);
                }
            } else {
                if (result != null) {
                    noAnPageList.addAll(result);
                }
                showList();
            }

        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求首页接口
     */
    private void initData() {

        // The token header is always sent, as an empty string when none is stored.
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        RequestCall build = OkHttpUtils.post().url(BaseUrl.homePage).addHeader("token", token).build();
        build.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the list is swapped for the reload panel before the
                // request goes out; onResponse swaps them back.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {//网络不好
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);

                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the loading dialog shown by initView once the request finishes.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // lv and netReload are null once the view is unbound, which can happen before this
                // callback arrives; the response is then dropped.
                if (lv != null && netReload != null) {
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }

                // Codes other than CODE_FAILURE and CODE_SUCCESS change nothing beyond the
                // visibility set above.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:

                        // All cached state is reset before the new data is applied, and pageNo
                        // returns to 1 so that showData reads the first page of the refilled
                        // table.
                        HomePageBean homePageBean = new Gson().fromJson(response.getData(), HomePageBean.class);
                        activeList.clear();
                        notificationAnnouncementList.clear();
                        noAnPageList.clear();
                        imagesUrl.clear();
                        pageNo = 1;
                        if (homePageBean != null) {
                            // The fields are pointed at the bean's own lists, not copied into the
                            // old ones.
                            activeList = homePageBean.getActiveList();
                            notificationAnnouncementList = homePageBean.getNotificationAnnouncementList();
                        }

                        if (activeList.size() > 0) {
                            imagesUrl.clear();
                            for (HomePageBean.ActiveListBean bean :
                                    activeList) {
                                imagesUrl.add(bean.getPicUrl());
                            }
                        }
                        if (homePageBean != null) {
                            sendUnreadNum(homePageBean.getUnreadNum());
                        }
                        // Set up after imagesUrl is rebuilt, since loadBanner reads urls from it
                        // by position.
                        initNetBanner();

                        try {
                            //清空数据库的数据
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }

                            if (notificationAnnouncementList != null && notificationAnnouncementList.size() > 0) {
                                for (NotificationAnnouncementListBean temp : notificationAnnouncementList) {
                                    try {
                                        dao.save(temp);
                                    } catch (DBException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A fresh adapter plus showData reads page one back from the
                                // table. The list shows those rows, not
                                // notificationAnnouncementList directly.
                                initAdapter();
                                showData();
                            } else {
                                // No notices in the response: the empty-state view is shown and
                                // the table stays empty.
                                NoDateUtil.showNoData(lv);
                            }

                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        // Auto-play restarts on each successful load; onStop pauses it.
                        viewpager.startAutoPlay();
                        break;
                }
            }
        });

    }

    /**
     * 有多少未读消息了
     */
    private void sendUnreadNum(int num) {
        // Stores zero, reads it back and adds num, so the stored unreadNum becomes num; 5 unread
        // stores 5. The broadcast itself carries no extras.
        SharedPreferencesUtil.saveData(getActivity(), "unreadNum", 0);
        Intent intent = new Intent("home_page_message_tips");
        int unreadNum = (int) SharedPreferencesUtil.getData(getActivity(), "unreadNum", 0);
        SharedPreferencesUtil.saveData(getActivity(), "unreadNum", unreadNum + num);
        BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls lv, reload and netReload; the delayed pull tasks and the request
        // callback check lv for null.
        ButterKnife.unbind(this);

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // AntiShake.check returns true for a repeat click that should be ignored, so only the
        // first of two quick taps opens a screen.
        if (!AntiShake.check(v)) {//过滤两次的点击
            switch (v.getId()) {
                case R.id.linearlayout_01:
                    startActivity(new Intent(getActivity(), ProjectLearningActivity.class));
                    break;
                case R.id.linearlayout_02:
                    startActivity(new Intent(getActivity(), MeetingActivity.class));
                    break;
                case R.id.linearlayout_03:
                    startActivity(new Intent(getActivity(), StudyGardenTypeListActivity.class));
                    break;
                case R.id.linearlayout_04:
                    startActivity(new Intent(getActivity(), PsychologicalCounselingListActivity.class));
                    break;
                case R.id.linearlayout_05:
                    startActivity(new Intent(getActivity(), LawsRegulationsActivity.class));
                    break;
                case R.id.linearlayout_06:
                    startActivity(new Intent(getActivity(), MyStudyActivity.class));
                    break;
                case R.id.linearlayout_07:
                    startActivity(new Intent(getActivity(), MyExpActivity.class));
                    break;
                case R.id.linearlayout_08:
                    startActivity(new Intent(getActivity(), MyStatisticsActivity.class));
                    break;
                case R.id.linearlayout_09:
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                    break;
                case R.id.linearlayout_10:
                    startActivity(new Intent(getActivity(), MyExamActivity.class));
                    break;
                case R.id.notice_more:
                    startActivity(new Intent(getActivity(), NoticeActivity.class));
                    break;
            }
        }
    }


    /**
     * 使用网络加载图片
     */
    private void initNetBanner() {
        // The urls are passed as the banner models; loadBanner takes the url from imagesUrl by
        // position rather than from the model argument.
        viewpager.setData(imagesUrl, null);
        viewpager.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // position indexes activeList, which matches imagesUrl because both were built in
                // order from the same response.
                HomePageBean.ActiveListBean bean = activeList.get(position);
                Intent intent = new Intent(getActivity(), HomePageDetailActivity.class);
                intent.putExtra("title", "活动宣传");
                intent.putExtra("activeId", bean.getId());
                startActivity(intent);
            }
        });
        viewpager.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {
                // Glide scales each picture to fit inside the banner view.
                Glide.with(getActivity()).load(imagesUrl.get(position)).fitCenter().into((ImageView) view);
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the banner while the fragment is stopped; only the next successful load starts it
        // again.
        viewpager.stopAutoPlay();

    }

    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    @OnClick(R.id.reload)
    public void onViewClicked() {
        initData();

    }
}
