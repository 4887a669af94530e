/*
 * Shows four tabbed pages of the user's entries under the title 我的心得, labelled all, not finished,
 * finished and unqualified. onCreate fills the title bar and builds the four fragments into a
 * pager linked to the tab strip. It then resets the stored "expType" preference to an empty
 * string. onStart adjusts the tab indicator once the tabs exist.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.Bind;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.ui.adapter.FragmentPageAdapter;
import com.privenix.bear_police_android.ui.fragment.myexp.MyAllExpFragment;
import com.privenix.bear_police_android.ui.fragment.myexp.MyFinishedExpFragment;
import com.privenix.bear_police_android.ui.fragment.myexp.MyUnFinishExpFragment;
import com.privenix.bear_police_android.ui.fragment.myexp.MyUnUnqualifiedExpFragment;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyExpActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tab_page)
    NoScrollViewPager tabPage;
    /**
     * Labels for the four pages, in the same order the fragments are added in initView.
     */
    private String[] tabTitle = {"全部", "未完成", "已完成", "不合格"};
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter viewPageAdapter;
    private MyAllExpFragment allExpFragment;
    private MyUnFinishExpFragment unFinishExpFragment;
    private MyFinishedExpFragment finishedExpFragment;
    private MyUnUnqualifiedExpFragment unqualifiedExpFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exp);
        setTitleText("我的心得");
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();
        // Runs after initView, so the fragments already exist when the stored value is emptied. It
        // runs on every creation of the activity, including a recreation.
        SharedPreferencesUtil.saveData(MyExpActivity.this,"expType","");
    }

    private void initView() {
        allExpFragment = new MyAllExpFragment();
        unFinishExpFragment = new MyUnFinishExpFragment();
        finishedExpFragment = new MyFinishedExpFragment();
        unqualifiedExpFragment = new MyUnUnqualifiedExpFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(allExpFragment);
        fragmentList.add(unFinishExpFragment);
        fragmentList.add(finishedExpFragment);
        fragmentList.add(unqualifiedExpFragment);

        // Each page is a separate fragment held in fragmentList. Once the pager is linked below,
        // the tab strip takes its tabs from this adapter.
        viewPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        tabPage.setAdapter(viewPageAdapter);
        tabPage.setNoScroll(true);
        tabLayout.setupWithViewPager(tabPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Deferred with post so that setIndicator runs after onStart has returned, on every start.
        // This screen passes 10 for both values, where the exam screen passes 60.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 10, 10);
            }
        });
    }
}
