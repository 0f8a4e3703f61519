package com.taldevan.jctx.mobile_core.ctrl.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @ClassName: AbstractWheelAdapter
 * @Description: 转轮适配器
 */
public abstract class AbstractWheelAdapter implements WheelAdapter
{

	/** 数据集观察器列表 */
	private List<DataSetObserver> observers;

	/**
	 * 默认不提供空项目
	 */
	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent)
	{
		// Returns null on every call; subclasses that need an empty item override this.
		return null;
	}

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * 
	 * @param observer the observer to be registered.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		// The list is created on first registration, so unregistering before any registration does
		// nothing.
		if (observers == null)
		{
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * {@link #registerDataSetObserver}.
	 * 
	 * @param observer the observer to be unregistered.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observers != null)
		{
			observers.remove(observer);
		}
	}
}
