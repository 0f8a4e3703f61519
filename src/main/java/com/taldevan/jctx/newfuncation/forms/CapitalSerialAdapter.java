/*
 * Feeds a list view with capital serial rows. The constructor and setItems keep a shallow copy of
 * the given list. getView inflates a new row or recycles an old one and caches its text views in a
 * holder. bindView then writes one item's exchange id, formatted before and after balances, status
 * and formatted time into that holder. Both methods share the holder field, so bindView is only
 * correct right after getView has set it for the same row.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.newfuncation.forms.mode.CapitalSerialItemData;

import java.util.ArrayList;

class CapitalSerialAdapter extends BaseAdapter {
	private ArrayList<CapitalSerialItemData> items;
	final CapitalSeriaNumberFragment fragment;
	private CapitalSerialHolder holder = null;

	public CapitalSerialAdapter(CapitalSeriaNumberFragment fragment, ArrayList items) {
		this.fragment = fragment;
		// The raw ArrayList is cloned and cast unchecked. Later changes to the caller's list do
		// not reach these rows, but the item objects themselves are shared.
		this.items = (ArrayList<CapitalSerialItemData>) items.clone();
	}

	public void setItems(ArrayList<CapitalSerialItemData> items) {
		this.items = (ArrayList<CapitalSerialItemData>) items.clone();
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new CapitalSerialHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity())
					.inflate(R.layout.capital_serial_item,
							null);
			holder.exchangeIdView = (TextView) convertView
					.findViewById(R.id.w_exchange_id);
			holder.changeView = (TextView) convertView
					.findViewById(R.id.w_change);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.w_time);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.w_capital_serial);
			holder.changedView = (TextView) convertView.findViewById(R.id.w_changed);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back the holder stored in its tag, so no view lookups repeat.
			holder = (CapitalSerialHolder) convertView.getTag();
		}
		bindView(position);
		return convertView;
	}

	private void bindView(int position) {
		holder.exchangeIdView.setText(items.get(position).getExchangeId());
		// Each balance goes through Double.valueOf before CommonUtils.formatAmount, so a balance
		// that does not parse as a number throws instead of being shown.
		double changeBefore = Double.valueOf(items.get(position).getBeforeBalance());

		holder.changeView.setText(CommonUtils.formatAmount(changeBefore));
		double changeAfter = Double.valueOf(items.get(position).getAfterBalance());

		holder.changedView.setText(CommonUtils.formatAmount(changeAfter));
		holder.statusView.setText(items.get(position).getStatus());
		holder.timeView.setText(NumberUtils.formatTime(items.get(position).getTime()));
	}
}
