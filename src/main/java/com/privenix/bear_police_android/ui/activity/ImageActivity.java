/*
 * Full-screen pager of images whose URLs come from the launching intent. Each page is a fresh
 * ImageView that Glide fills. The page the user tapped opens first.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;

/**
 * 网页图片大图浏览
 */
public class ImageActivity extends BaseActivity {
    @Bind(R.id.image_viewpager)
    ViewPager viewPager;

    private String[] imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The intent must carry an "imageUrls" string array. If it is missing, getCount
        // dereferences null as soon as the adapter is set.
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        // The adapter must be set before setCurrentItem. "index" counts from 0 into imageUrls, and
        // a missing extra opens the first image.
        viewPager.setAdapter(new ImagePagerAdapter());
        // 从点击的那张图片开始
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageView is both the page view and the key object returned to the pager.
            // isViewFromObject relies on that identity, and destroyItem removes the same view.
            ImageView imageView = new ImageView(ImageActivity.this);
            container.addView(imageView);
            Glide.with(ImageActivity.this).load(imageUrls[position]).fitCenter().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
