/*
 * Feeds transfer records into a list shown by AccessOutQueryFragment. The adapter keeps its own
 * shallow copy of the records and inflates access_out_check_item rows, caching a view holder in
 * each row's tag. It fills each row from the record at its position. The status text depends on
 * the record's success code and on the global ToGoldData state, so the same record can read
 * differently after the state changes.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.newfuncation.accessGold.mode.AccessOutQueryItemData;

import java.util.ArrayList;

public class AccessOutQueryAdapter extends BaseAdapter {
	// holder
	private AccessOutQueryHolder holder;
	private ArrayList<AccessOutQueryItemData> items;
	final AccessOutQueryFragment fragment;

	public AccessOutQueryAdapter(AccessOutQueryFragment fragment , ArrayList items) {
		super();
		this.fragment = fragment;
		// clone makes a shallow copy: later changes to the caller's list don't show here until
		// setItems, but the record objects are shared. The unchecked cast assumes every element is
		// an AccessOutQueryItemData.
		this.items = (ArrayList<AccessOutQueryItemData>) items.clone();
	}

	public void setItems(ArrayList<AccessOutQueryItemData> items) {
		this.items = (ArrayList<AccessOutQueryItemData>) items.clone();
		// notifyDataSetChanged makes the list call getView again for the new items.
		this.notifyDataSetChanged();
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
		// Ids are positions, so they change whenever the items are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AccessOutQueryHolder(this);
			// Inflating with a null parent means the root layout parameters of the item layout are
			// ignored.
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.access_out_check_item, null);
			// id：w_img_access_out
			holder.typeImage = (ImageView) convertView
					.findViewById(R.id.w_img_access_out);

			// id：w_serial_number
			holder.serialNumberText = (TextView) convertView
					.findViewById(R.id.w_serial_number);

			// id：w_data
			holder.dateText = (TextView) convertView.findViewById(R.id.w_data);

			// id：w_bank_access_out
			holder.accessOutText = (TextView) convertView
					.findViewById(R.id.w_bank_access_out);

			// id：w_money_query
			holder.moneyText = (TextView) convertView.findViewById(R.id.w_money_query);

			// id：w_success
			holder.statusText = (TextView) convertView.findViewById(R.id.w_success);
			
			holder.bankNameText = (TextView) convertView.findViewById(R.id.w_bank_name);

			convertView.setTag(holder);
		} else {
			holder = (AccessOutQueryHolder) convertView.getTag();
		}
		// bindView writes through the shared holder field, so it has to run right after holder was
		// set for this row above.
		bindView(position);
		return convertView;
	}

	private void bindView(int position) {
		// Type 2 uses the "ru" icon and type 6 the "chu" icon; any other type has none, also on a
		// recycled row.
		if (items.get(position).getAccess_out_type() == 2) {
			holder.typeImage.setBackgroundResource(R.drawable.ru);
		} else if (items.get(position).getAccess_out_type() == 6) {
			holder.typeImage.setBackgroundResource(R.drawable.chu);
		} else {
			holder.typeImage.setBackgroundResource(0);
		}
		// Bank, date, amount and serial texts are set on every bind, so recycled rows don't keep
		// them; the date goes through NumberUtils.formatDate.
		holder.bankNameText.setText(items.get(position).getBank());
		holder.dateText.setText(NumberUtils.formatDate(items.get(position).getDate()));
		holder.accessOutText.setText(items.get(position).getAccess_out());
		holder.moneyText.setText(items.get(position).getMoney());
		// Status mapping depends on state. In state "2", 0 is waiting, 1 is success and 2 is
		// failure, and other codes are shown as they are. Other states leave the status text
		// untouched.
		if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
			// In this state the success field must parse as an int, since Integer.parseInt throws
			// NumberFormatException otherwise.
			if (Integer.parseInt(items.get(position).getSuccess()) == 0) {
				holder.statusText.setText(fragment.getString(R.string.smae_wait));
				holder.statusText.setTextColor(Color.WHITE);
			} else if (Integer.parseInt(items.get(position).getSuccess()) == 1) {
				holder.statusText.setText(fragment.getString(R.string.smae_success));
				holder.statusText.setTextColor(Color.GREEN);
			} else if (Integer.parseInt(items.get(position).getSuccess()) == 2) {
				holder.statusText.setText(fragment.getString(R.string.smae_fail));
				holder.statusText.setTextColor(Color.RED);
			} else {
				holder.statusText.setText(items.get(position).getSuccess());
				holder.statusText.setTextColor(Color.WHITE);
			}
		}else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
			// State "1" has its own table: 0 is togold_success in green and -1 togold_false in
			// red. -6016 is togold_landing, -5016 togold_execute and -5020 togold_false, all in
			// white. Other codes are shown raw in white. parseInt runs before the string
			// comparisons, so the code must be numeric here too.
			if (Integer.parseInt(items.get(position).getSuccess()) == 0) {
					holder.statusText.setText(fragment.getString(R.string.togold_success));
					holder.statusText.setTextColor(Color.GREEN);
			}else if(Integer.parseInt(items.get(position).getSuccess()) == -1){
				holder.statusText.setText(fragment.getString(R.string.togold_false));
				holder.statusText.setTextColor(Color.RED);
			}else if(items.get(position).getSuccess().equals("-6016")){
				holder.statusText.setText(fragment.getString(R.string.togold_landing));
				holder.statusText.setTextColor(Color.WHITE);
			}else if(items.get(position).getSuccess().equals("-5016")){
				holder.statusText.setText(fragment.getString(R.string.togold_execute));
				holder.statusText.setTextColor(Color.WHITE);
			}else if(items.get(position).getSuccess().equals("-5020")){
				holder.statusText.setText(fragment.getString(R.string.togold_false));
				holder.statusText.setTextColor(Color.WHITE);
			}else{
				holder.statusText.setText(items.get(position).getSuccess());
				holder.statusText.setTextColor(Color.WHITE);
			}
		}
		holder.serialNumberText.setText(items.get(position).getId());
	}

}
