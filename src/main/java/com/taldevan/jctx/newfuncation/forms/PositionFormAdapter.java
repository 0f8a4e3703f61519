/*
 * Feeds PositionFormItemData rows to a list view. It keeps a shallow copy of the items, which
 * setData replaces. getView uses form_position_item rows whose views sit in a PositionFormHolder
 * tag, and each new row gets a PositionItemClickListener that shares hideInfoView so clicks keep
 * one w_hide_info panel open. bindItem turns the item's string fields into text, parsing the
 * settle, lose, stop, open and poundage fields with Double.valueOf before passing them to
 * CommonUtils.formatAmount.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.utils.DoubleUtils;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.newfuncation.forms.mode.PositionFormItemData;

import java.util.ArrayList;

public class PositionFormAdapter extends BaseAdapter {
	private ArrayList<PositionFormItemData> items;
	private PositionFormHolder viewHolder;
	/**
	 * Panel last opened through PositionItemClickListener; null before any row is opened.
	 */
	View hideInfoView;
	final FormsPositionFragment fragment;
	
	public PositionFormAdapter(FormsPositionFragment fragment, ArrayList items) {
		this.fragment = fragment;
		// clone is shallow: adding or removing entries in the caller's list later does not reach
		// this adapter, but the item objects are shared.
		this.items = ((ArrayList) items.clone());
	}
	
	/**
	 * Relies on viewHolder having been set by getView for this row. Each Double.valueOf parse
	 * throws on a null or non-numeric string, and the exception leaves getView with the row only
	 * partly filled.
	 */
	private void bindItem(int position) {
		this.viewHolder.goodsName.setText(this.items.get(position).getGoodsName());
		String buyStr = this.items.get(position).getBuyOrSell();
		// The quantity passes through DoubleUtils.round with 3 before being joined into the label;
		// as a Java double it prints with a fraction, so a whole 2 shows as 2.0.
		double qty = DoubleUtils.round(Double.valueOf(this.items.get(position).getQty()).doubleValue(), 3);
		
		// "b" in either case picks the first label. Any other value, including empty, picks the
		// second, and a null getBuyOrSell throws.
		if (buyStr.equalsIgnoreCase("b")) {
			this.viewHolder.buySaleNum.setText("买" + qty + "手");
		} else {
			this.viewHolder.buySaleNum.setText("卖" + qty + "手");
		}
		double settlePrice = Double.valueOf(this.items.get(position).getSettlePrice()).doubleValue();
		this.viewHolder.settle.setText(CommonUtils.formatAmount(settlePrice));
		double loseValue = Double.valueOf(this.items.get(position).getLose()).doubleValue();
		// Only this field gets a text prefix; the others show the bare formatted amount.
		this.viewHolder.lose.setText("盈亏：" + CommonUtils.formatAmount(loseValue));
		double stopUpValue = Double.valueOf(this.items.get(position).getStopUp()).doubleValue();
		this.viewHolder.stopUpValue.setText(CommonUtils.formatAmount(stopUpValue));
		double stopDownValue = Double.valueOf(this.items.get(position).getStopDown()).doubleValue();
		this.viewHolder.stopDownValue.setText(CommonUtils.formatAmount(stopDownValue));
		double openPrice = Double.valueOf(this.items.get(position).getOpenPrice()).doubleValue();
		this.viewHolder.openPrice.setText(CommonUtils.formatAmount(openPrice));
		double poundage = Double.valueOf(this.items.get(position).getPoundage()).doubleValue();
		this.viewHolder.poundageValue.setText(CommonUtils.formatAmount(poundage));
		this.viewHolder.time.setText(NumberUtils.formatTime(this.items.get(position).getTime()));
		this.viewHolder.numberPositionValue.setText(this.items.get(position).getId());
		
	}
	
	/**
	 * Replace the copy before notifyDataSetChanged, since the redraw that call triggers reads
	 * items through getView.
	 */
	public void setData(ArrayList<PositionFormItemData> items) {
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
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// looked up once; rows that come back recycled take the tag branch instead.
		if (convertView == null) {
			this.viewHolder = new PositionFormHolder(this);
			// With a null parent, the root layout params in form_position_item are not applied.
			convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.form_position_item, null);
			this.viewHolder.goodsName = ((TextView) convertView.findViewById(R.id.w_goods_name));
			this.viewHolder.openPrice = ((TextView) convertView.findViewById(R.id.w_open_price));
			this.viewHolder.settle = ((TextView) convertView.findViewById(R.id.w_settle));
			this.viewHolder.time = ((TextView) convertView.findViewById(R.id.w_time));
			this.viewHolder.buySaleNum = ((TextView) convertView.findViewById(R.id.w_buy_sale_num));
			this.viewHolder.lose = ((TextView) convertView.findViewById(R.id.w_lose));
			this.viewHolder.stopUpValue = ((TextView) convertView.findViewById(R.id.w_stop_up_value));
			this.viewHolder.stopDownValue = ((TextView) convertView.findViewById(R.id.w_stop_down_value));
			this.viewHolder.poundageValue = ((TextView) convertView.findViewById(R.id.w_poundage_position_value));
			this.viewHolder.numberPositionValue = ((TextView) convertView.findViewById(R.id.w_number_position_value));
			convertView.setOnClickListener(new PositionItemClickListener(this));
			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = ((PositionFormHolder) convertView.getTag());
			// A recycled row starts with its details hidden, whichever row opened them.
			convertView.findViewById(R.id.w_hide_info).setVisibility(View.GONE);
		}
		bindItem(position);
		return convertView;
	}
}
