/*
 * Feeds a ViewPager with page views built by the caller and never recreates them. The first
 * resIds.length pages are ImageViews that each get one stretched image, and any later page is
 * attached as given. instantiateItem attaches a view and returns that same view as the page key,
 * and destroyItem detaches it again.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页适配器：前几页为引导图片，最后一页为进入按钮页
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    private int[] resIds;

    public GuideViewPagerAdapter(Context context, List<View> views, int[] resIds) {
        this.context = context;
        this.views = views;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        // The count comes from views, not resIds, so views must hold at least resIds.length
        // entries; any extra view is a page that gets no image.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        //引导图片页设置图片
        if (position < resIds.length) {
            // The cast assumes every view below resIds.length is an ImageView; FIT_XY stretches
            // the picture to fill the page whatever its aspect ratio.
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resIds[position]);
        }
        container.addView(view);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
