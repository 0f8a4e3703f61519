/*
 * Feeds a list view with closed-trade rows, keeping a shallow copy of the item list. getView
 * inflates a row once, caches its text views in a holder and gives the row a
 * HideInfoToggleListener. bindView then fills that holder from one item. The holder field carries
 * the row from getView to bindView, so bindView must run right after getView sets it. Numbers pass
 * through Double.valueOf or DoubleUtils.round and are shown with CommonUtils.formatAmount, and
 * times are shown with NumberUtils.formatTime.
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
import com.taldevan.jctx.newfuncation.forms.mode.CloseFormItemData;

import java.util.ArrayList;

class CloseFormAdapter extends BaseAdapter {
	final FormCloseFragment fragment;
	private ArrayList<CloseFormItemData> items;
	private CloseFormHolder holder;
	View hideInfoView;

	public CloseFormAdapter(FormCloseFragment fragment, ArrayList items) {
		this.fragment = fragment;
		this.items = (ArrayList<CloseFormItemData>) items.clone();
	}

	public void setItems(ArrayList<CloseFormItemData> items) {
		this.items = (ArrayList<CloseFormItemData>) items.clone();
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
			holder = new CloseFormHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity())
					.inflate(R.layout.form_close_item,
							null);
			holder.goodsNameView = (TextView) convertView
					.findViewById(R.id.w_close_goods_name);
			holder.buySaleNumView = (TextView) convertView
					.findViewById(R.id.w_buy_sale_num);
			holder.openPriceView = (TextView) convertView
					.findViewById(R.id.w_close_open_price);
			holder.closePriceView = (TextView) convertView
					.findViewById(R.id.w_close_price);
			holder.closeTimeView = (TextView) convertView
					.findViewById(R.id.w_time);
			holder.profitView = (TextView) convertView
					.findViewById(R.id.w_lose);
			holder.openTimeView = (TextView) convertView
					.findViewById(R.id.w_open_time_value);
			holder.openIdView = (TextView) convertView
					.findViewById(R.id.w_open_id_value);
			holder.poundageView = (TextView) convertView
					.findViewById(R.id.w_poundage_position_value);
			holder.closedNoView = (TextView) convertView
					.findViewById(R.id.w_number_position_value);
			// The listener is attached only when a row is first inflated; recycled rows keep the
			// one they already have.
			convertView.setOnClickListener(new HideInfoToggleListener(this));
			convertView.setTag(holder);
		} else {
			holder = (CloseFormHolder) convertView.getTag();
			// A recycled row starts with its details hidden, whichever row opened them.
			convertView.findViewById(R.id.w_hide_info).setVisibility(View.GONE);
		}
		bindView(position);
		return convertView;
	}

	private void bindView(int position) {
		// Rounding to zero places still yields a double, so the text shows its Java form: a close
		// quantity of 2 becomes 2.0, giving 卖2.0手.
		double closeNum = DoubleUtils.round(Double.valueOf(items.get(position).getCloseNum()), 0);
		String buySellText;
		// Only s, in either case, means sell; any other value is written as buy.
		if (items.get(position).getBuyOrSell().equalsIgnoreCase("s")) {
			buySellText = "卖" + closeNum + "手";
		} else {
			buySellText = "买" + closeNum + "手";
		}

		holder.buySaleNumView.setText(buySellText);
		holder.goodsNameView.setText(items.get(position).getGoodsName());
		holder.openPriceView.setText(CommonUtils.formatAmount(items.get(position).getOpenPrice()));
		holder.closePriceView.setText(CommonUtils.formatAmount(items.get(position).getClosePrice()));
		holder.closeTimeView.setText(NumberUtils.formatTime(items.get(position).getCloseTime()));
		holder.closedNoView.setText(items.get(position).getClosedNo());
		holder.openIdView.setText(items.get(position).getOpenNo());
		holder.openTimeView.setText(NumberUtils.formatTime(items.get(position).getOpenTime()));
		// The charge and the P/L are parsed with Double.valueOf, while the open and close prices
		// go to formatAmount exactly as the getters return them.
		double closeCharge = Double.valueOf(items.get(position).getCloseCharge());
		holder.poundageView.setText(CommonUtils.formatAmount(closeCharge));
		double pl = Double.valueOf(items.get(position).getPL());
		String profit = "";
		// The profit text is the 盈亏： label followed by the formatted P/L value.
		profit = "盈亏：" + CommonUtils.formatAmount(pl);

		holder.profitView.setText(profit);
	}
}
