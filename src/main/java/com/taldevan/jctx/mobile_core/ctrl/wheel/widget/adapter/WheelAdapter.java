package com.taldevan.jctx.mobile_core.ctrl.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * @ClassName: WheelAdapter
 * @Description: 转轮适配器接口
 */
public interface WheelAdapter
{

	/**
	 * 
	 * @Title: getItemsCount
	 * @Description: 获取项目数量
	 */
	public int getItemsCount();

	/**
	 * 
	 * @Title: getItem
	 * @Description: 获取项目
	 * @param index
	 * @param cachedView
	 * @param parent
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 
	 * @Title: getEmptyItem
	 * @Description: 空项目，包括cachedView是空项目
	 * @param cachedView
	 * @param parent
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 
	 * @Title: registerDataSetObserver
	 * @Description: 注册数据观察器
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 
	 * @Title: unregisterDataSetObserver
	 * @Description: 移除数据观察器
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
