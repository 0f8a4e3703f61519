/*
 * Shows open positions along with fee and quantity totals. Each build reads the OTs list and the
 * goods map from GlobalApplication and maps every entry onto a PositionFormItemData. onResumeData
 * copies the global open-charge and quantity totals into two header views. onCancel redoes the
 * empty state, the rows and the totals, while onConfirm replaces only the rows. The fragment does
 * not register itself as its own callback; its events arrive because FormsFragment sets it as the
 * callback.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.data.ListInfoData;
import com.taldevan.jctx.newfuncation.data.ListOTsData;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.forms.mode.PositionFormItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class FormsPositionFragment extends FormFragment implements FormCallback {
	private View rootView;
	private TextView poundageView;
	private TextView positionView;
	private FormsFragment parent;
	private ListView positionList;

	public FormsPositionFragment(FormsFragment parent) {
		this.parent = parent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.form_position_fragment, container, false);
		// Views are found before updateEmptyState and before any onResumeData call, which needs
		// poundageView and positionView to be set.
		setupViews();
		updateEmptyState();
		return rootView;
	}

	private void setupViews() {
		positionList = (ListView) rootView.findViewById(R.id.position_info_list);
		PositionFormAdapter adapter = new PositionFormAdapter(FormsPositionFragment.this, buildPositionItems());
		positionList.setAdapter(adapter);
		poundageView = (TextView) rootView.findViewById(R.id.w_poundage);
		positionView = (TextView) rootView.findViewById(R.id.w_form_position);
	}

	@Override
	public void onResumeData() {
		super.onResumeData();
		// The totals are set as text straight from ListInfoData, with no formatting.
		poundageView.setText(GlobalApplication.getInstance().getListInfo().getOpenChargeTotal());
		positionView.setText(GlobalApplication.getInstance().getListInfo().getQtyTotal());
	}

	private ArrayList<PositionFormItemData> buildPositionItems() {
		ListInfoData listInfoData = GlobalApplication.getInstance().getListInfo();
		HashMap<String, Commodity> commodityHashMap = GlobalApplication.getInstance().getGoodsMap();
		ArrayList<ListOTsData> otsList = listInfoData.getOTsList();
		ArrayList<PositionFormItemData> items = new ArrayList<>();
		// The quantity goes to setQty and the direction to setBuyOrSell.
		for (int i = 0; i < otsList.size(); i++) {
			PositionFormItemData positionFormItemData = new PositionFormItemData();
			positionFormItemData.setQty(otsList.get(i).getQty());
			positionFormItemData.setBuyOrSell(otsList.get(i).getBuyOrSell());
			// The settle price comes from getReckonPrice, and further down the lose field comes
			// from getReckonPl.
			positionFormItemData.setSettlePrice(otsList.get(i).getReckonPrice());
			String goodsCode = otsList.get(i).getGoodsCode();
			// A goods code missing from the goods map is shown as the raw code, else the goods' name.
			if (commodityHashMap.get(goodsCode) == null) {
				positionFormItemData.setGoodsName(goodsCode);
			} else {
				positionFormItemData.setGoodsName(commodityHashMap.get(goodsCode).getDisplayName());
			}
			positionFormItemData.setId(otsList.get(i).getOpenTradeNo());
			positionFormItemData.setLose(otsList.get(i).getReckonPl());
			positionFormItemData.setOpenPrice(otsList.get(i).getOpenPrice());
			positionFormItemData.setPoundage(otsList.get(i).getOpenCharge());
			positionFormItemData.setStopDown(otsList.get(i).getSLPrice());
			positionFormItemData.setStopUp(otsList.get(i).getTPPrice());
			positionFormItemData.setTime(otsList.get(i).getOpenDate());
			items.add(positionFormItemData);
		}

		return items;
	}

	private void updateEmptyState() {
		// Rebuilds the whole list just to count it, then shows either the data area or the no-data
		// tip.
		boolean dataAvailable = buildPositionItems().size() > 0;
		showDataArea(rootView, dataAvailable);
	}

	/**
	 * Updates the empty state, the rows and the totals.
	 */
	@Override
	public void onCancel() {
		updateEmptyState();
		((PositionFormAdapter) positionList.getAdapter()).setData(buildPositionItems());
		// The totals come last, through onResumeData, which also runs the inherited resume hook
		// through super.
		onResumeData();
	}

	/**
	 * Only the rows are replaced; the data area's visibility and the totals keep their last values
	 * until onCancel or onResumeData runs.
	 */
	@Override
	public void onConfirm() {
		((PositionFormAdapter) positionList.getAdapter()).setData(buildPositionItems());
	}

	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}
}
