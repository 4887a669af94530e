/*
 * Shows the user's exams as two pages, not finished and finished, switched by a tab strip over a
 * pager. onCreate sets the title bar, builds both fragments and the adapter, and then empties the
 * stored "exmType" preference. onStart later adjusts the tab indicator, and onDestroy clears the
 * shared push flag.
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
import com.privenix.bear_police_android.ui.fragment.exam.MyExamFinishFragment;
import com.privenix.bear_police_android.ui.fragment.exam.MyExamNotFinishFragment;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyExamActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tab_page)
    NoScrollViewPager tabPage;
    /**
     * Tab labels in page order. They go to the adapter together with fragmentList, which is filled
     * in the same order: not finished, then finished.
     */
    private String[] tabTitle = {"未完成", "已完成"};
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter viewPageAdapter;
    private MyExamNotFinishFragment myExamNotFinishFragment;
    private MyExamFinishFragment myExamFinishFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exam);
        setTitleText("我的考试");
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();
        //考试进来的时候，重置
        SharedPreferencesUtil.saveData(MyExamActivity.this,"exmType","");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the tab strip so that setIndicator runs after onStart has returned rather than
        // inside it. This repeats each time the screen becomes visible again.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 60, 60);
            }
        });
    }

    private void initView() {
        myExamNotFinishFragment = new MyExamNotFinishFragment();
        myExamFinishFragment = new MyExamFinishFragment();

        fragmentList = new ArrayList<>();
        fragmentList.add(myExamNotFinishFragment);
        fragmentList.add(myExamFinishFragment);

        // The adapter is attached before setupWithViewPager, so the tab strip can build its tabs
        // from the pager's adapter.
        viewPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        tabPage.setAdapter(viewPageAdapter);
        tabPage.setNoScroll(true);
        tabLayout.setupWithViewPager(tabPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The push flag is static and shared, so it is reset here as on the other pushed screens.
        PushDispatchActivity.IS_FORM_PUSH = false;
    }
}
