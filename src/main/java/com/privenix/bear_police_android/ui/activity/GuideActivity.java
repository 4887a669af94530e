/*
 * Shows a first-run guide as a swipeable pager of four pages. The first three are image pages
 * backed by mResIds, and the last page's button opens the login screen and closes the guide.
 * Pressing back just closes the guide.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.ui.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.in_viewpager)
    ViewPager inViewpager;

    List<View> mListView = new ArrayList<>();

    private int[] mResIds = new int[]{
            R.drawable.guide_pager_first,
            R.drawable.guide_pager_second,
            R.drawable.guide_pager_third,
    };

    private GuideViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        LayoutInflater inflater = LayoutInflater.from(this);
        // One empty ImageView is created per resource id, so adding an id to mResIds adds a page.
        // The adapter receives the ids alongside the views.
        for (int i = 0; i < mResIds.length; i++) {
            //添加ImageView到ViewPager
            ImageView imageView = new ImageView(this);
            mListView.add(imageView);
        }
        //添加最后一页进入主页的View
        View v = inflater.inflate(R.layout.pager_guide_enter, null);
        // The enter page is appended last, so with three images it sits at index 3.
        mListView.add(v);
        adapter = new GuideViewPagerAdapter(this, mListView, mResIds);
        inViewpager.setAdapter(adapter);
        inViewpager.setCurrentItem(0);
        inViewpager.setOffscreenPageLimit(1);
        //为进入主界面按钮设置监听
        Button enter = (Button) v.findViewById(R.id.click_to_enter_btn);
        // Finishing after startActivity removes the guide from the back stack, so pressing back on
        // the login screen does not return here.
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // false is returned for every key, including back after finish, so no key is reported as
        // consumed.
        return false;
    }
}
