/*
 * Shows pending limit orders. Each build reads the LTs list and the goods map from
 * GlobalApplication and turns every entry into a LimitFormItemData holding direction text, goods
 * name, prices and times. onCreateView registers the fragment as its own callback, so both its own
 * refresh and the parent's events lead to onCancel. onCancel re-checks the empty state and hands a
 * freshly built list to the adapter.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.DoubleUtils;
import com.taldevan.jctx.newfuncation.data.ListInfoData;
import com.taldevan.jctx.newfuncation.data.ListLTsData;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.forms.mode.LimitFormItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class FormsLimitFragment extends FormFragment implements FormCallback {
	private View rootView;
	private FormsFragment parent;
	private ListView limitList;

	public FormsLimitFragment(FormsFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		// updateEmptyState builds the list once just to count it, and the next line builds it
		// again for the adapter.
		updateEmptyState();
		((LimitFormAdapter) limitList.getAdapter()).setData(buildLimitItems());
	}

	@Override
	public void onConfirm() {
		onCancel();
	}

	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.form_limit_fragment, container, false);
		// With this registration, FormFragment.onRefresh on this fragment calls back into its own
		// onCancel.
		super.setCallback(this);
		setupList();
		updateEmptyState();
		return rootView;
	}

	private void setupList() {
		limitList = (ListView) rootView.findViewById(R.id.limit_info_list);
		LimitFormAdapter adapter = new LimitFormAdapter(FormsLimitFragment.this, buildLimitItems());
		limitList.setAdapter(adapter);
	}

	private ArrayList<LimitFormItemData> buildLimitItems() {
		ListInfoData listInfoData = GlobalApplication.getInstance().getListInfo();
		HashMap<String, Commodity> commodityHashMap = GlobalApplication.getInstance().getGoodsMap();
		ArrayList<ListLTsData> ltsList = listInfoData.getLTsList();
		ArrayList<LimitFormItemData> items = new ArrayList<>();
		int flag = 0;
		// flag indexes the list while i counts passes. Both advance once per pass, so flag always
		// equals i and each entry is read once.
		for (int i = 0; i < ltsList.size(); flag ++) {
			LimitFormItemData limitFormItemData = new LimitFormItemData();
			String buySellText;
			// The quantity is rounded to three places and concatenated as a double, so a quantity
			// of 2 shows as 买2.0手.
			double qty = DoubleUtils.round(Double.valueOf(ltsList.get(flag).getQty()), 3);
			// Only an exact lowercase b means buy; anything else, including B, is written as sell.
			if (ltsList.get(flag).getBuyOrSell().equals("b")) {
				buySellText = "买" + qty + "手";
			} else {
				buySellText = "卖" + qty + "手";
			}

			limitFormItemData.setBuyOSale(buySellText);
			limitFormItemData.setBuyOSaleNum(ltsList.get(flag).getQty());
			limitFormItemData.setDeadline(ltsList.get(flag).getDeadline());
			String goodsCode = ltsList.get(flag).getGoodsCode();
			// A goods code missing from the goods map is shown as the raw code, else the goods' name.
			if (commodityHashMap.get(goodsCode) == null) {
				limitFormItemData.setGoodsName(goodsCode);
			} else {
				limitFormItemData.setGoodsName(commodityHashMap.get(goodsCode).getDisplayName());
			}
			limitFormItemData.setId(ltsList.get(flag).getTradeNo());
			limitFormItemData.setImg(ltsList.get(flag).getBillType());
			limitFormItemData.setStopDown(ltsList.get(flag).getSLPrice());
			limitFormItemData.setStopUp(ltsList.get(flag).getTPPrice());
			limitFormItemData.setTime(ltsList.get(flag).getOrderTime());
			limitFormItemData.setLimitPrice(ltsList.get(flag).getOrderPrice());
			items.add(limitFormItemData);
			i ++;
		}

		return items;
	}

	private void updateEmptyState() {
		boolean dataAvailable = buildLimitItems().size() > 0;
		showDataArea(rootView, dataAvailable);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}
}
