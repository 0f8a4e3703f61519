/*
 * A ViewPager adapter over views that are built before it is created. Page i shows views[i] and
 * takes its title from titles[i], so the two must be the same length.
 */
package com.taldevan.jctx.mmi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图表页适配器: 每页一个已生成的View, 页标题取自titles
 */
public class ChartPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final String[] titles;

    public ChartPagerAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list keeps each view. A view still attached to another parent cannot be added here.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the container drops the view; the list keeps it, so the same instance is added
        // again when the page comes back.
        container.removeView((View) object);
    }

    /**
     * Returns the titles array's own String object: ChartFragment compares page names with ==.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
