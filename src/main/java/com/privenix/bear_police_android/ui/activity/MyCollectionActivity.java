/*
 * Shows the user's collections in two tabs, each backed by a fragment inside a ViewPager with
 * swiping turned off. The toolbar's right action toggles a delete mode: each tap sends a message
 * carrying a 'delete' boolean to both fragment handlers and swaps the button between its delete
 * and cancel labels. The fragments hand over those handlers through setHandler and
 * setProjectHandler, which must happen before the button is tapped. onCreate also resets the
 * stored collectionType value.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Bind;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.ui.adapter.FragmentPageAdapter;
import com.privenix.bear_police_android.ui.fragment.mycollection.CollectionProjectLearningFragment;
import com.privenix.bear_police_android.ui.fragment.mycollection.CollectionStudyGardenFragment;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tab_page)
    NoScrollViewPager tabPage;

    private CollectionProjectLearningFragment projectLearningFragment;
    private CollectionStudyGardenFragment studyGardenFragment;

    /**
     * tab 页面碎片
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * 页面 tab 标题
     */
    private String[] tabTitle = new String[]{"专题学习", "学习园地"};
    /**
     * tab 页面适配器
     */
    private FragmentPageAdapter viewPageAdapter;
    /**
     * 子页面
     */
    private Handler handler;
    /**
     * The second receiver of every delete-mode message; it and handler stay null until the
     * fragments call their setters.
     */
    private Handler projectHandler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initToolbar();
        initView();

        //在键值对 中保存collectionType值为空
        SharedPreferencesUtil.saveData(this,"collectionType","");
    }

    @Override
    public void onStart() {
        super.onStart();
        //通过post来延迟执行
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 20, 20);
            }
        });
    }


    private void initToolbar() {

        setTitleText("我的收藏");
        setLeftIcon(R.mipmap.ic_arrow_left);
        setRightText("删除")
                .setRightOnClickListener(new OnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Two Message objects are needed because one Message cannot be queued
                        // twice; both share one Bundle.
                        Message message = new Message();
                        Message projectMessage = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("delete",true);
                        message.setData(bundle);
                        projectMessage.setData(bundle);
                        handler.sendMessage(message);
                        projectHandler.sendMessage(projectMessage);
                        // Switching to the cancel label replaces the listener; its click sends
                        // delete=false and calls initToolbar again, which restores the delete
                        // label and this listener.
                        setRightText("取消")
                                .setRightOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Message message = new Message();
                                        Message projectMessage = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("delete",false);
                                        message.setData(bundle);
                                        projectMessage.setData(bundle);
                                        handler.sendMessage(message);
                                        projectHandler.sendMessage(projectMessage);
                                        initToolbar();
                                    }
                                });
                    }
                });
    }


    /**
     * @desc 初始化 View
     */
    private void initView() {
        projectLearningFragment = new CollectionProjectLearningFragment();
        studyGardenFragment = new CollectionStudyGardenFragment();


        // The list is cleared first so a repeat call does not add the fragments twice.
        fragmentList.clear();
        fragmentList.add(projectLearningFragment);
        fragmentList.add(studyGardenFragment);
        // Tab order follows fragmentList and tabTitle together: index 0 is the project learning
        // fragment and index 1 the study garden fragment.
        viewPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        tabPage.setAdapter(viewPageAdapter);
        // 设置禁止左右拉动
        tabPage.setNoScroll(true);
        // setupWithViewPager takes the tab titles from the adapter, so it must follow setAdapter.
        tabLayout.setupWithViewPager(tabPage);
    }

    /**
     * set删除状态
     *
     */
    public void setHandler(Handler handler){
        // Receives delete-mode messages from the toolbar action; calling it again replaces the
        // previous receiver.
        this.handler = handler;
    }
    public void setProjectHandler(Handler projectHandler){
        this.projectHandler = projectHandler;
    }
}
