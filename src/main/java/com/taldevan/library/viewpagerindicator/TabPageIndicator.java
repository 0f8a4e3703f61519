/*
 * Shows one clickable TextView tab per page of a ViewPager, inside a horizontally scrolling row.
 * setViewPager builds the tabs from the pager adapter's count and titles, so the adapter must be
 * set first. It also makes this view the pager's page-change listener, replacing any earlier one.
 * Page changes, from a swipe or a tab click, then reach onPageSelected, which highlights and
 * centres the matching tab through selectTab. All three pager events are passed on to the listener
 * given to setOnPageChangeListener.
 */
package com.taldevan.library.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向排列的页标签: 每页一个标签(页标题), 点击标签翻到该页, 翻页时选中对应标签.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Opaque white for the selected tab and opaque gray for the others, as ARGB.
     */
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0xFF888888;
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The tab row wraps its width, so the scroll view can scroll once the tabs are wider than
        // the view.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按pager的适配器生成标签, 并接收pager的翻页事件
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Outside code that also needs page events must register through this class's
        // setOnPageChangeListener, since this call replaces the pager's own listener.
        pager.setOnPageChangeListener(this);
        // Clears the old tabs, so calling again rebuilds the tabs instead of appending a second
        // set.
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener captures its own final copy of the loop index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the page the pager already shows, because no page-selected event fires for
        // it.
        selectTab(pager.getCurrentItem());
    }

    /**
     * viewPager is null until setViewPager runs, so this must be called after it. The direct
     * selectTab call also highlights the tab when the pager stays on the same item.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    /** 接收pager转发的翻页事件 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the tab at the given index, greys all others and scrolls so the selected tab is
     * centred. Example: view width 400, tab left 500, tab width 100 gives a scroll to 500 - 150 =
     * 350. An index outside the tabs leaves every tab grey and does not scroll.
     */
    private void selectTab(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
            if (i == item)
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Events are passed on only when a listener has been set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the event is passed on, so the listener sees the new
        // selection.
        selectTab(position);
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
