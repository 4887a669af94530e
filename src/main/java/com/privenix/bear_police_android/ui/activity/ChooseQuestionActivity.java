/*
 * Shows three question-type tabs, each backed by a ChooseQuestionFragment given status "0", "1" or
 * "2", in the same order as the tab titles. Swiping is disabled on the pager, so pages change only
 * through the tab strip, which setupWithViewPager links to the pager. When the activity is started
 * with type "EXAM", the tab whose index matches the passed question's type is preselected. onStart
 * posts the indicator sizing so it runs after the current UI pass rather than inside onStart.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.bean.QuestionInfosBean;
import com.privenix.bear_police_android.ui.adapter.FragmentPageAdapter;
import com.privenix.bear_police_android.ui.fragment.exam.ChooseQuestionFragment;
import com.privenix.bear_police_android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ChooseQuestionActivity extends BaseActivity {
    /**
     * Titles are matched to fragmentList by index. This order (single choice, multiple choice,
     * true/false) must stay in line with statuses 0, 1 and 2.
     */
    private String[] tabTitle={"单选题","多选题","判断题"};
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tab_page)
    NoScrollViewPager tabPage;
    private FragmentPagerAdapter viewPageAdapter;
    private List<Fragment> fragmentList;
    private ChooseQuestionFragment fragment1;
    private ChooseQuestionFragment fragment2;
    private ChooseQuestionFragment fragment3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_question);
        ButterKnife.bind(this);
        setTitleText("选择试题");
        setLeftIcon(R.mipmap.ic_arrow_left);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 30, 30);
            }
        });
    }

    private void initView() {
        // The question is read here but used only inside the EXAM branch below.
        QuestionInfosBean questionInfosBean = (QuestionInfosBean) getIntent().getSerializableExtra("question");
        fragment1 = new ChooseQuestionFragment();
        fragment1.setFragmentStatus("0");
        fragment2 = new ChooseQuestionFragment();
        fragment2.setFragmentStatus("1");
        fragment3 = new ChooseQuestionFragment();
        fragment3.setFragmentStatus("2");
        fragmentList=new ArrayList<>();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        viewPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        tabPage.setAdapter(viewPageAdapter);
        tabPage.setNoScroll(true);
        // Called after setAdapter so the tab strip is built from the adapter's page titles.
        tabLayout.setupWithViewPager(tabPage);
        // The question type maps directly to a tab index: type "1" selects page 1 and tab 1. Any
        // other type leaves the first tab selected. Pager and tab are both set so they stay in
        // step.
        if ("EXAM".equals(getIntent().getStringExtra("type"))) {
            switch (questionInfosBean.getType()) {
                case "0":
                    tabPage.setCurrentItem(0);
                    tabLayout.getTabAt(0).select();
                    break;
                case "1":
                    tabPage.setCurrentItem(1);
                    tabLayout.getTabAt(1).select();
                    break;
                case "2":
                    tabPage.setCurrentItem(2);
                    tabLayout.getTabAt(2).select();
                    break;
            }
        }
    }
}
