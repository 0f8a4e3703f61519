/*
 * Wheel adapter that makes each item by inflating itemResourceId and writing getItemText(index)
 * into a TextView. That TextView is either the whole inflated view (itemTextResourceId 0) or a
 * child found by id. Indices outside 0..getItemsCount() - 1 give null, which WheelView turns into
 * placeholder rows.
 */
package com.taldevan.jctx.mobile_core.ctrl.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 
 * @ClassName: AbstractWheelTextAdapter
 * @Description: 文字转轮适配器, 项目由布局itemResourceId生成, 文字写入其中的itemTextResourceId(为0时布局本身就是TextView)
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter
{

	protected Context context;

	protected LayoutInflater inflater;

	/** 项目布局 */
	protected int itemResourceId;

	/** 项目布局中显示文字的TextView */
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId)
	{
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 
	 * @Title: getItemText
	 * @Description: 获取项目文字
	 * @param index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		if (index < 0 || index >= getItemsCount())
		{
			return null;
		}
		if (convertView == null)
		{
			// inflate with attachToRoot false applies the parent's layout params without adding
			// the view; the caller adds it.
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// The cast fails if the chosen view is not a TextView.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		return convertView;
	}
}
