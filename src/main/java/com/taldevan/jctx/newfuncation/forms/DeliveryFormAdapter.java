/*
 * Adapts a shallow copy of a delivery item list to a list view. getView inflates
 * form_delivery_item rows, keeps their seven text views in a DeliveryViewHolder stored as the
 * row's tag, and gives each new row a DeliveryItemClickListener. That listener records the opened
 * panel in the fragment's hideInfoView field, so clicks keep at most one w_hide_info panel open.
 * getView also hides the panel on every recycled row.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.newfuncation.forms.mode.DeliveryFormItemData;

import java.util.ArrayList;

public class DeliveryFormAdapter extends BaseAdapter {
	
	private ArrayList<DeliveryFormItemData> items;
	/**
	 * Holder of the row getView is handling right now; it is reassigned on each call, so bindItem
	 * may read it only straight after getView sets it.
	 */
	private DeliveryViewHolder viewHolder;
	final FormDeliveryFragment fragment;
	
	private void bindItem(int rowPosition) {
	}
	
	public DeliveryFormAdapter(FormDeliveryFragment formDeliveryFragment, ArrayList arrayList) {
		this.fragment = formDeliveryFragment;
		this.items = ((ArrayList) arrayList.clone());
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the index, so it names a list slot, not a particular item.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.viewHolder = new DeliveryViewHolder(this);
			convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.form_delivery_item, null);
			this.viewHolder.goodsName = ((TextView) convertView.findViewById(R.id.w_goods_name));
			this.viewHolder.buySaleNum = ((TextView) convertView.findViewById(R.id.w_buy_sale_num));
			this.viewHolder.deliveryPrice = ((TextView) convertView.findViewById(R.id.w_delivery_price));
			this.viewHolder.time = ((TextView) convertView.findViewById(R.id.w_time));
			this.viewHolder.loan = ((TextView) convertView.findViewById(R.id.w_loan));
			this.viewHolder.poundage = ((TextView) convertView.findViewById(R.id.w_poundage_delivery));
			this.viewHolder.number = ((TextView) convertView.findViewById(R.id.w_number));
			convertView.setOnClickListener(new DeliveryItemClickListener(this));
			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = ((DeliveryViewHolder) convertView.getTag());
			// A recycled row starts with its details hidden, whichever row opened them.
			convertView.findViewById(R.id.w_hide_info).setVisibility(View.GONE);
		}
		bindItem(position);
		return convertView;
	}
}
