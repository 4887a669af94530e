/*
 * Shows the user's message list. When the fragment's activity is created, it opens a local message
 * table, shows a loading dialog and posts to the message-list endpoint with the stored token. A
 * successful response clears the in-memory lists and the table, saves every returned message,
 * stores the unread count, broadcasts a tip update, and then copies one page of rows from the
 * table into pageMessageList, which backs the adapter. Pull-down fetches from the server again,
 * and pull-up moves to the next page and appends it from the table. Tapping an item lowers the
 * stored unread count if the item was unread, marks it read and opens a detail screen chosen by
 * the item's type.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.MessageBean;
import com.privenix.bear_police_android.bean.MessageListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.AdviceDetailActivity;
import com.privenix.bear_police_android.ui.activity.MyExamActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.activity.SystemMessageDetailActivity;
import com.privenix.bear_police_android.ui.adapter.MessageListAdapter;
import com.privenix.bear_police_android.util.BroadCastManager;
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

import okhttp3.Request;

/**
 * 消息页
 */
public class MessageFragment extends BaseFragment {
    /**
     * The generated binder fills this field and unbinding sets it to null, which is why the
     * delayed and network callbacks check it.
     */
    @Bind(R.id.lv)
    PullToRefreshListView listView;
    private MessageListAdapter adapter;
    /**
     * One-based page index that showData turns into an offset: page 3 with pageSize 10 reads rows
     * 21 to 30 (offset 20).
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<MessageBean> allMessageList = new ArrayList<>();//存储所有请求返回的消息
    /**
     * Only this list backs the adapter. It grows page by page as showData appends to it and is
     * cleared when a successful response arrives.
     */
    private List<MessageBean> pageMessageList = new ArrayList<>();
    private static final String NOTICE_TABLE_NAME = "message";
    /**
     * Set by initDB, and stays null when opening the database throws.
     */
    private IDAO dao;
    /**
     * Passed to the database helper; on a schema version change it only logs the old and new
     * version numbers.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };
    @Bind(R.id.reload)
    TextView reload;

    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Shown in onActivityCreated and dismissed in the request callback's onAfter.
     */
    private LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Binding has to happen first, because the request callbacks touch listView and netReload.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("消息");
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        // The table has to be opened before the request is sent, because the response handler
        // writes through dao.
        initDB();
        //设置标题栏背景颜色
        setToolbarBackground(R.color.orderTextBlue);
        netMessageList();
    }

    /**
     * Opens version 1 of the bear_app database with a message table mapped to MessageBean. A
     * failure is only printed.
     */
    private void initDB() {
        try {
            dao = DB.getInstance(getActivity()).getDatabase(1, "bear_app", NOTICE_TABLE_NAME, MessageBean.class, listener);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one page from the local table, newest createTime first, and appends it to
     * pageMessageList, so pages build up instead of replacing each other. With pageNo 2 and
     * pageSize 10, the condition ends in "limit 10 offset 10". The adapter is refreshed only if
     * one exists, and a null result adds nothing.
     */
    private void showData() {
        try {
            List<MessageBean> messageList = dao.findByCondition("1=1 order by createTime desc limit " + pageSize + " offset " + (pageNo - 1) * pageSize);
            if (messageList != null) {
                pageMessageList.addAll(messageList);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
    }


    /**
     * 消息列表请求
     */
    private void netMessageList() {
        // A missing token becomes an empty string, and the header is sent either way.
        String userToken = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        if (StringUtil.isEmpty(userToken)) {
            userToken = "";
        }
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appSystemMessageList)
                .addHeader("token", userToken)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil reports -1, the list is hidden and the reload panel is shown before
                // the request goes out.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    listView.setVisibility(View.GONE);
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
                // The views are null once the view is unbound, so a late response is dropped.
                if (listView != null && netReload != null) {
                    listView.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }
                // Codes other than failure and success change nothing beyond the view visibility
                // set above.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        //每次数据更新时清空列表
                        allMessageList.clear();
                        pageMessageList.clear();

                        // The table is emptied before the new list is saved, so it holds only the
                        // latest server list and the paging offsets match it.
                        try {
                            //更新数据先删除数据库表中的所有数据
                            if (dao.isTableExist(NOTICE_TABLE_NAME)) {
                                dao.deleteAll();
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        // The data payload is parsed as a MessageListBean. A null result or an
                        // empty list shows the no-data view instead of saving anything.
                        MessageListBean messageBeanList = new Gson().fromJson(response.getData(), MessageListBean.class);

                        // This runs before the emptiness check, so the list gets its adapter even
                        // when there is no data.
                        initListView();

                        if (messageBeanList == null || messageBeanList.getList() == null || messageBeanList.getList().size() == 0) {
                            NoDateUtil.showNoData(listView);
                        } else {
                            allMessageList.addAll(messageBeanList.getList());
                            // Counted over the whole response, not just the first page: 25
                            // messages with 3 unread store 3.
                            int unreadNum = 0;
                            try {
                                for (MessageBean item : allMessageList) {
                                    dao.save(item);
                                    //统计未读消息数量
                                    if (!item.isRead()) {
                                        unreadNum += 1;
                                    }
                                }

                                SharedPreferencesUtil.saveData(getActivity(), "unreadNum", unreadNum);
                                // The action home_page_message_tips signals that the stored unread
                                // count has changed.
                                Intent intent = new Intent("home_page_message_tips");
                                getActivity().sendBroadcast(intent);
                            } catch (DBException e) {
                                e.printStackTrace();
                            }

                            // Reads the page for the current pageNo; after a pull-down that is
                            // page 1, offset 0.
                            showData();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs on every successful response, so each time a new adapter over pageMessageList replaces
     * the old one and the click listener, BOTH pull mode and refresh listener are set again.
     */
    private void initListView() {
        adapter = new MessageListAdapter(pageMessageList, getActivity());

        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(onRefreshListener2);
        }
    }

    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
            // position - 1 skips the header row that the pull-to-refresh list puts before the
            // data, so the first message arrives as position 1.
            final MessageBean bean = pageMessageList.get(position - 1);

            // Must run before setRead(true), because it only lowers the count for items that are
            // still unread.
            isReadForTip(bean);

            //修改为已读状态
            bean.setRead(true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            Intent intent = null;
            // Type 1 passes the message's own id. Types 2 to 4 pass its bid under different keys.
            // Any other type only marks the item read.
            switch (bean.getType()) {
                case "1"://系统通知
                    intent = new Intent(getActivity(), SystemMessageDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("type", bean.getType());
                    startActivity(intent);
                    break;
                case "2"://专题学习
                    intent = new Intent();
                    if ("1".equals(bean.getSubjectType())) {//视频
                        intent.setClass(getActivity(), ProjectLearningDetailHasVideoActivity.class);
                    } else {//文章
                        intent.setClass(getActivity(), ProjectLearningDetailHasArticleActivity.class);
                    }
                    //传入专题学习的ID
                    intent.putExtra("id", bean.getBid());
                    intent.putExtra("title", "我的学习");
                    startActivity(intent);
                    break;
                case "3"://投诉建议
                    intent = new Intent(getActivity(), AdviceDetailActivity.class);
                    intent.putExtra("opinionId", bean.getBid());
                    startActivity(intent);
                    break;
                case "4"://考试
                    intent = new Intent(getActivity(), MyExamActivity.class);
                    intent.putExtra("examId", bean.getBid());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Resetting pageNo makes the showData call after the response read from offset 0.
            pageNo = 1;
            // After 2 seconds the server is queried again. onRefreshComplete is called right after
            // the request is sent, not when the response comes back.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listView is null once the view is unbound; then there is nothing to fetch for.
                    if (listView != null) {
                        netMessageList();
                        listView.onRefreshComplete();
                    }
                }
            }, 2000);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // From page 1 this becomes 2, so after 1 second showData appends rows 11 to 20 from
            // the table. Past the last row it appends nothing.
            pageNo += 1;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 1000);
        }
    };

    /**
     * 点击某一个选项时判断是否是未读，如果是未读则减少一条提示
     */
    private void isReadForTip(MessageBean bean) {
        // Reads and writes unreadNum through the push package's preferences helper and sends the
        // tip broadcast through BroadCastManager. With a stored count of 3, tapping an unread item
        // stores 2.
        if (!bean.isRead()) {//判断是否是未读信息
            Intent intent = new Intent("home_page_message_tips");
            //删除一条未读则减少一条提示
            int num = (Integer) com.privenix.push.SharedPreferencesUtil.getData(getActivity(), "unreadNum", 0);
            com.privenix.push.SharedPreferencesUtil.saveData(getActivity(), "unreadNum", num - 1);
            BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * Retries the request without resetting pageNo, so the page read after the response is
     * whatever pageNo currently holds.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        netMessageList();
    }
}
