/*
 * Shows the user's study items in three tabs (all, not finished, finished) under a header that can
 * turn into a search box. Text typed in the box is mirrored into historyContent. On Enter it is
 * sent as a "study_key" broadcast and saved under the same preference key. Cancel collapses the
 * box and sends and saves an empty term instead. onCreate empties "studyType", and onDestroy
 * empties "study_key".
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.ui.adapter.FragmentPageAdapter;
import com.privenix.bear_police_android.ui.fragment.mystudy.MyStudyAllFragment;
import com.privenix.bear_police_android.ui.fragment.mystudy.MyStudyFinishedFragment;
import com.privenix.bear_police_android.ui.fragment.mystudy.MyStudyUnFinishFragment;
import com.privenix.bear_police_android.util.BroadCastManager;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyStudyActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tab_page)
    NoScrollViewPager tabPage;
    /**
     * Three labels, in the order the fragments are added in initView.
     */
    private String[] tabTitle = {"全部", "未完成", "已完成"};
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter viewPageAdapter;
    private MyStudyAllFragment allFragment;
    private MyStudyUnFinishFragment unFinishFragment;
    private MyStudyFinishedFragment finishedFragment;
    @Bind(R.id.search_back)
    ImageView searchBack;
    @Bind(R.id.search_title)
    TextView title;
    @Bind(R.id.search_img)
    ImageView searchImg;
    @Bind(R.id.search_edittext)
    EditText searchEdit;
    @Bind(R.id.search_layout)
    LinearLayout searchLayout;
    @Bind(R.id.search_cancel)
    TextView searchCancel;
    //历史搜索内容
    private String historyContent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study);
        // The title goes on the search header's own text view rather than through setTitleText.
        // Going back is handled by search_back in OnClick.
        title.setText("我的学习");
        initView();
        //学习过来的时候，重置
        SharedPreferencesUtil.saveData(MyStudyActivity.this, "studyType", "");
    }

    private void initView() {
        allFragment = new MyStudyAllFragment();
        unFinishFragment = new MyStudyUnFinishFragment();
        finishedFragment = new MyStudyFinishedFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(allFragment);
        fragmentList.add(unFinishFragment);
        fragmentList.add(finishedFragment);

        viewPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        tabPage.setAdapter(viewPageAdapter);
        tabPage.setNoScroll(true);
        tabLayout.setupWithViewPager(tabPage);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events arrive for both the press and the release, and only the Enter press
                // acts, so one press sends one broadcast.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSoftInput();
                    //搜索广播
                    Intent intent = new Intent("study_key");
                    // The term comes from historyContent, which the TextWatcher keeps equal to the
                    // box text. It is also saved under the "study_key" preference.
                    intent.putExtra("key", historyContent);
                    SharedPreferencesUtil.saveData(getApplicationContext(), "study_key", historyContent);
                    BroadCastManager.getInstance().sendBroadCast(MyStudyActivity.this, intent);
                }
                // Returning false leaves the key event unconsumed, so the text box still gets its
                // normal Enter handling.
                return false;
            }
        });

        //搜索框内容变化监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every change, including the clear done by hideSearchLayout.
                historyContent = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 18, 18);
            }
        });
    }

    @OnClick({R.id.search_back, R.id.search_img, R.id.search_cancel})
    public void OnClick(View view) {
        // A true result from AntiShake.check means the tap is ignored. This check sits on top of
        // the debouncing listener installed at bind time.
        if (!AntiShake.check(view)) {//防止点击过快实行的方法
            switch (view.getId()) {
                case R.id.search_img:
                    // Opening search hides the title and search icon with INVISIBLE, so they keep
                    // their space in the header. The box is expanded with the current
                    // historyContent and the keyboard is raised.
                    searchCancel.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    searchImg.setVisibility(View.INVISIBLE);
                    expandSearchLayout(searchEdit, historyContent, searchLayout);
                    showSoftInput();
                    break;
                case R.id.search_back:
                    finish();
                    break;

                case R.id.search_cancel:
                    // Collapsing first empties the box and historyContent. An empty term is then
                    // broadcast and saved, matching the cleared box.
                    hideSearchLayout();
                    //消息广播
                    Intent intent = new Intent("study_key");
                    intent.putExtra("key", "");
                    BroadCastManager.getInstance().sendBroadCast(MyStudyActivity.this, intent);
                    SharedPreferencesUtil.saveData(MyStudyActivity.this, "study_key", "");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the stored term when the screen is destroyed, so it does not outlast this
        // screen.
        SharedPreferencesUtil.saveData(getApplicationContext(), "study_key", "");
    }

    private void hideSearchLayout() {
        shrinkSearchLayout(searchLayout);
        hideSoftInput();
        // Reverses the changes made when search opened. historyContent is cleared before setText,
        // and setText also fires the TextWatcher, which sets it to the empty text again.
        title.setVisibility(View.VISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.INVISIBLE);
        historyContent = "";
        searchEdit.setText("");
    }
}
