/*
 * Home screen with three tabs, each a fragment kept under the tag "0", "1" or "2" in one
 * container. showTab adds a tab's fragment the first time it is shown, then only shows or hides
 * fragments. This keeps each fragment's state while switching. The unread badge is redrawn from
 * the stored "unreadNum" on resume and whenever a "home_page_message_tips" broadcast arrives. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.ui.fragment.home.HomeFragment;
import com.privenix.bear_police_android.ui.fragment.home.MessageFragment;
import com.privenix.bear_police_android.ui.fragment.home.MineFragment;
import com.privenix.bear_police_android.util.BroadCastManager;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

/**
 * 主页：首页 / 消息 / 我的
 */
public class MainActivity extends BaseActivity {
    @Bind(R.id.main_tab_home)
    TextView tabHome;
    @Bind(R.id.main_tab_message)
    TextView tabMessage;
    @Bind(R.id.main_tab_mine)
    TextView tabMine;
    @Bind(R.id.main_message_badge)
    TextView messageBadge;//未读消息数

    /**
     * BroadCastManager 用的是全局广播，MessageFragment 直接 sendBroadcast 的也能收到
     */
    private BroadcastReceiver receiver = new MessageTipsReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is registered before the first tab is shown, so a broadcast sent while the
        // fragments are being set up still updates the badge.
        BroadCastManager.getInstance().registerReceiver(this, receiver, new IntentFilter("home_page_message_tips"));
        showTab(0);
    }

    /**
     * 回到前台时（如推送页返回）重新显示未读数
     */
    @Override
    protected void onResume() {
        super.onResume();
        showUnreadNum();
    }

    /**
     * 详情页返回时（CLEAR_TOP，fromPush = "1"）回到首页
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent returned by getIntent(), so later code sees the new one,
        // not the one the activity was created with.
        setIntent(intent);
        showTab(0);
    }

    @OnClick({R.id.main_tab_home, R.id.main_tab_message, R.id.main_tab_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_home:
                showTab(0);
                break;
            case R.id.main_tab_message:
                showTab(1);
                break;
            case R.id.main_tab_mine:
                showTab(2);
                break;
        }
    }

    /**
     * 显示第index个tab，第一次显示时才添加fragment
     */
    private void showTab(int index) {
        // Worked case: showTab(1) on a fresh activity. Tag "0" exists and is hidden, tag "1" is
        // missing so a MessageFragment is added, and tag "2" is missing so nothing happens. Only
        // the message tab is coloured orderTextBlue. A later showTab(0) shows "0" and hides "1".
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The order of this array must match the tag numbers and the cases in newFragment and
        // onClick, because the loop index is used for all of them.
        TextView[] tabs = {tabHome, tabMessage, tabMine};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(i));
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, newFragment(i), String.valueOf(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.orderTextBlue : R.color.colorSecondaryText));
        }
        transaction.commit();
        // The transaction runs at once, so fragments added here can be found by findFragmentByTag
        // on the next call, even if it comes straight after.
        manager.executePendingTransactions();
    }

    /**
     * Any index other than 1 or 2, including 0, returns a HomeFragment.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new MessageFragment();
            case 2:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * 未读消息数取自 "unreadNum"，0 以下不显示
     */
    private void showUnreadNum() {
        // The stored "unreadNum" value must be an Integer, because the cast unboxes it. When it is
        // absent the default 0 is used and the badge is hidden.
        int unreadNum = (int) SharedPreferencesUtil.getData(this, "unreadNum", 0);
        messageBadge.setText(String.valueOf(unreadNum));
        messageBadge.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
    }

    private class MessageTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUnreadNum();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call mirrors the registerReceiver in onCreate, on the same
        // BroadCastManager instance and receiver object.
        BroadCastManager.getInstance().unregisterReceiver(this, receiver);
    }
}
