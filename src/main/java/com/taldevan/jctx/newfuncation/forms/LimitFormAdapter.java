/*
 * Feeds LimitFormItemData rows to a list view. The adapter keeps a shallow copy of its list, which
 * setData swaps out before calling notifyDataSetChanged. getView inflates or recycles a
 * form_limit_item row and stores its views in a LimitFormHolder kept as the row's tag. bindItem
 * then fills that holder from the item at the same position. Each new row gets a
 * LimitItemClickListener, which reads and writes hideInfoView so clicks keep at most one
 * w_hide_info panel open.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.newfuncation.forms.mode.LimitFormItemData;

import java.util.ArrayList;

class LimitFormAdapter extends BaseAdapter {
	private LimitFormHolder viewHolder;
	/**
	 * Panel most recently opened by a LimitItemClickListener; null until the first open, and it
	 * may point into a row that has since been recycled.
	 */
	View hideInfoView;
	private ArrayList<LimitFormItemData> items;
	final FormsLimitFragment fragment;
	
	/**
	 * Writes through viewHolder, so it must run after getView has set that field for the same row.
	 * Stop values are numeric strings parsed with Double.valueOf, which throws
	 * NumberFormatException on text such as an empty string.
	 */
	private void bindItem(int position) {
		double stopUpValue = Double.valueOf(this.items.get(position).getStopUp()).doubleValue();
		this.viewHolder.stopUpValue.setText(CommonUtils.formatAmount(stopUpValue));
		// Only "1" and "2" set an image, and a null value throws. Any other value leaves the
		// background as it was, which on a recycled row is the one set for the item shown there
		// before.
		if (this.items.get(position).getImg().equals("1")) {
			this.viewHolder.openCloseImage.setBackgroundResource(R.drawable.jian);
		} else if (this.items.get(position).getImg().equals("2")) {
			this.viewHolder.openCloseImage.setBackgroundResource(R.drawable.ping);
		}
		double stopDownValue = Double.valueOf(this.items.get(position).getStopDown()).doubleValue();
		this.viewHolder.stopDownValue.setText(CommonUtils.formatAmount(stopDownValue));
		this.viewHolder.goodsName.setText(this.items.get(position).getGoodsName());
		// Likewise only "1" to "3" set the deadline text, so other codes keep whatever the reused
		// row showed.
		if (this.items.get(position).getDeadline().equals("1")) {
			this.viewHolder.deadlineValue.setText(R.string.trade_day);
		} else if (this.items.get(position).getDeadline().equals("2")) {
			this.viewHolder.deadlineValue.setText(R.string.trade_week);
		} else if (this.items.get(position).getDeadline().equals("3")) {
			this.viewHolder.deadlineValue.setText(R.string.trade_always);
		}
		this.viewHolder.buySaleNum.setText(this.items.get(position).getBuyOSale());
		
		this.viewHolder.limitPrice.setText(CommonUtils.formatAmount(this.items.get(position).getLimitPrice()));
		this.viewHolder.time.setText(NumberUtils.formatTime(this.items.get(position).getTime()));
		this.viewHolder.numberPositionValue.setText(this.items.get(position).getId());
	}
	
	public LimitFormAdapter(FormsLimitFragment fragment, ArrayList items) {
		this.fragment = fragment;
		this.items = ((ArrayList) items.clone());
	}
	
	/**
	 * The list view only redraws after notifyDataSetChanged, so the copy must be swapped in first.
	 */
	public void setData(ArrayList<LimitFormItemData> items) {
		this.items = ((ArrayList) items.clone());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.viewHolder = new LimitFormHolder(this);
			convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.form_limit_item, null);
			this.viewHolder.openCloseImage = ((ImageView) convertView.findViewById(R.id.w_img_open_close));
			this.viewHolder.goodsName = ((TextView) convertView.findViewById(R.id.w_goods_name));
			this.viewHolder.buySaleNum = ((TextView) convertView.findViewById(R.id.w_buy_sale_num));
			this.viewHolder.limitPrice = ((TextView) convertView.findViewById(R.id.w_limit_price));
			this.viewHolder.time = ((TextView) convertView.findViewById(R.id.w_time));
			this.viewHolder.stopUpValue = ((TextView) convertView.findViewById(R.id.w_stop_up_value));
			this.viewHolder.stopDownValue = ((TextView) convertView.findViewById(R.id.w_stop_down_value));
			this.viewHolder.deadlineValue = ((TextView) convertView.findViewById(R.id.w_deadline_value));
			this.viewHolder.numberPositionValue = ((TextView) convertView.findViewById(R.id.w_number_position_value));
			convertView.setOnClickListener(new LimitItemClickListener(this));
			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = ((LimitFormHolder) convertView.getTag());
			// A recycled row starts with its details hidden, whichever row opened them.
			convertView.findViewById(R.id.w_hide_info).setVisibility(View.GONE);
		}
		bindItem(position);
		return convertView;
	}
}
