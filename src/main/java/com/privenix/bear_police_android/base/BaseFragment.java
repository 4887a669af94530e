/*
 * Fragment base that delays loading until its view exists and the fragment is visible to the user;
 * it also styles a base_title_bar included in the fragment's layout. setUserVisibleHint and
 * onActivityCreated both lead to onVisible, which calls lazyLoad at most once per created view,
 * and onDestroyView resets both flags. The title helpers go through getView, so they work only
 * while the view exists, and the layout must contain the base title ids.
 */
package com.privenix.bear_police_android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.privenix.bear_police_android.R;

/**
 * Fragment基类：懒加载（视图已创建且当前可见时才调用lazyLoad），以及布局中base_title_bar标题栏的设置
 */
public abstract class BaseFragment extends Fragment {

    // The view exists (set in onActivityCreated, cleared in onDestroyView).
    private boolean isPrepared = false;
    // lazyLoad already ran for the current view.
    private boolean isLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding does nothing; only becoming visible can trigger a load. This hint may arrive
        // before the view exists, and in that case onVisible waits for onActivityCreated.
        if (isVisibleToUser) {
            onVisible();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // This covers a visible hint that arrived before the view was ready.
        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A re-created view loads again.
        isPrepared = false;
        isLoaded = false;
    }

    private void onVisible() {
        // All three conditions must hold. For example, a page marked visible before
        // onActivityCreated loads once when onActivityCreated runs, and showing it again later
        // does not reload it.
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            // The flag is set before lazyLoad runs, so a hint that arrives during loading cannot
            // start a second load.
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 懒加载，视图创建后第一次可见时调用
     */
    protected abstract void lazyLoad();

    /**
     * 设置标题（布局需include base_title_bar）
     */
    public void setTitleText(String title) {
        getView().findViewById(R.id.base_title_bar).setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.base_title_text)).setText(title);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        getView().findViewById(R.id.base_title_bar).setVisibility(View.VISIBLE);
        TextView rightText = (TextView) getView().findViewById(R.id.base_title_right_text);
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧图标和文字的点击事件，可传null
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.base_title_right_icon).setOnClickListener(listener);
        getView().findViewById(R.id.base_title_right_text).setOnClickListener(listener);
    }

    /**
     * 设置标题栏背景颜色（颜色资源id）
     */
    public void setToolbarBackground(int colorRes) {
        View titleBar = getView().findViewById(R.id.base_title_bar);
        titleBar.setVisibility(View.VISIBLE);
        // getActivity returns null once the fragment is detached, so call this only while it is
        // attached.
        titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), colorRes));
    }
}
