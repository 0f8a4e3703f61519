/*
 * Vertical picker that shows visibleItems rows with currentItem in the middle one. It rebuilds
 * every row from the adapter whenever the adapter, the row count or the current item changes. Rows
 * whose index falls outside the adapter become placeholders, so the middle row stays centered at
 * both ends. Drags and taps both go through setCurrentItem, which clamps the index and rebuilds.
 */
package com.taldevan.jctx.mobile_core.ctrl.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taldevan.jctx.mobile_core.ctrl.wheel.widget.adapter.WheelAdapter;

/**
 * 
 * @ClassName: WheelView
 * @Description: 竖直转轮选择器, 显示visibleItems个项目, 当前项目在中间; 上下拖动或点击项目改变当前项目
 */
public class WheelView extends LinearLayout
{

	/** 显示的项目数 */
	private int visibleItems = 5;

	private WheelAdapter viewAdapter;

	/**
	 * Adapter index of the middle row; setCurrentItem keeps it within 0..count - 1, and at 0 when
	 * the adapter is empty.
	 */
	private int currentItem;

	/** 触摸按下和上次移动的位置 */
	private float downY;

	/**
	 * Moves only by whole row heights, so the part of a drag shorter than a row carries over to
	 * the next move.
	 */
	private float lastY;

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelAdapter viewAdapter)
	{
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/**
	 * 超出范围时取最近的项目
	 */
	public void setCurrentItem(int index)
	{
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Example with 10 items: 12 becomes 9 and -3 becomes 0. With 0 items, min(index, -1) is
		// -1, which is raised to 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		rebuild();
	}

	/**
	 * 重新生成显示的项目, 两端超出范围的位置放不可见的占位项目
	 */
	private void rebuild()
	{
		removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
		{
			return;
		}
		// Example: 5 rows with current item 0 requests indices -2..2. The two negative ones get
		// null from the adapter and become placeholders.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++)
		{
			View item = viewAdapter.getItem(i, null, this);
			if (item == null)
			{
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (item == null)
			{
				// With no empty item, a copy of the current item is made invisible, so the row
				// still takes up space and keeps the layout centered.
				item = viewAdapter.getItem(currentItem, null, this);
				item.setVisibility(View.INVISIBLE);
			}
			// Only the middle row is fully opaque; the others are half transparent.
			item.setAlpha(i == currentItem ? 1f : 0.5f);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With no rows or no height yet, the row height would be unusable, so the event goes to
		// the default handling.
		if (getChildCount() == 0 || getHeight() == 0)
		{
			return super.onTouchEvent(event);
		}
		float itemHeight = (float) getHeight() / getChildCount();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拖动一个项目高度, 当前项目向前一个
			int steps = (int) ((event.getY() - lastY) / itemHeight);
			if (steps != 0)
			{
				lastY += steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 没有拖动时选中点击的项目
			if (Math.abs(event.getY() - downY) < itemHeight / 2)
			{
				// Example: 5 rows of 40 px, a tap at y = 170 is row 4, so the current item moves
				// by 4 - 2 = +2.
				setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
			}
			break;
		}
		// Consuming the DOWN event is what makes the MOVE and UP events arrive.
		return true;
	}
}
