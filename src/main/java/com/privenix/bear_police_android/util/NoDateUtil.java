/*
 * Shows the empty state of a pull-to-refresh list: it redraws the list, keeps only pull-down
 * refresh and shows a toast.
 */
package com.privenix.bear_police_android.util;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 无数据时的显示. Header views (the home banner) stay as they are.
 */
public class NoDateUtil {

    public static void showNoData(PullToRefreshListView listView) {
        // Callers may have emptied the adapter's list just before, so the list is told of it.
        ListAdapter adapter = listView.getRefreshableView().getAdapter();
        // A list with header views wraps its adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach the BaseAdapter; an adapter of any other type is not notified.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        // Nothing more to load: only pull-down refresh stays until the list shows data again.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The toast uses the list's own context.
        ToastUitl.showToast(listView.getContext(), "暂无数据");
    }
}
