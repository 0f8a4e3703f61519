/*
 * Shows the closed-trade report page: onCreateView inflates the shared form layout, builds one
 * CloseFormItemData row per entry of the application-wide CTs list and gives the rows to a
 * CloseFormAdapter. updateEmptyState switches between the data area and the no-data tip from that
 * same list's size. The FormCallback events onCancel and onConfirm rebuild the rows from the
 * global list and replace the adapter's items. They use rootView and closeList, so they can only
 * run after onCreateView has set them.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.data.ListCTsData;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.forms.mode.CloseFormItemData;

import java.util.ArrayList;

/**
 * Closed-trade page. Its rows come from the list info's CTs list.
 */
public class FormCloseFragment extends FormFragment implements FormCallback {
	private View rootView;
	private FormsFragment parent;
	private ListView closeList;

	public FormCloseFragment(FormsFragment parent) {
		this.parent = parent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.form_list_fragment, container, false);
		closeList = (ListView) rootView.findViewById(R.id.form_info_list);
		// The adapter is built with the fragment itself as its first argument, and with a fresh
		// row list.
		closeList.setAdapter(new CloseFormAdapter(FormCloseFragment.this, buildCloseItems()));
		updateEmptyState();
		return rootView;
	}

	/**
	 * Builds a new list on every call, in the CTs list's order, so the adapter never shares rows
	 * with an earlier refresh; an empty CTs list gives an empty list.
	 */
	private ArrayList<CloseFormItemData> buildCloseItems() {
		ArrayList<ListCTsData> ctsList = GlobalApplication.getInstance().getListInfo().getCTsList();
		ArrayList<CloseFormItemData> items = new ArrayList<>();
		for (ListCTsData cts : ctsList) {
			CloseFormItemData item = new CloseFormItemData();
			item.setClosedNo(cts.getCloseTradeNo());
			item.setOpenNo(cts.getOpenTradeNo());
			// The row's goods name field receives the goods code unchanged.
			item.setGoodsName(cts.getGoodsCode());
			item.setBuyOrSell(cts.getBuyOrSell());
			item.setCloseNum(cts.getQty());
			// Prices are turned into doubles here because CloseFormItemData keeps both prices as
			// doubles, while the other fields are passed on as they come.
			item.setOpenPrice(Double.valueOf(cts.getOpenPrice()));
			item.setClosePrice(Double.valueOf(cts.getClosePrice()));
			item.setOpenTime(cts.getOpenDate());
			item.setCloseTime(cts.getCloseDate());
			item.setCloseCharge(cts.getCloseCharge());
			item.setPL(cts.getPL());
			items.add(item);
		}
		return items;
	}

	private void updateEmptyState() {
		// An empty list hides the data area and shows the no-data tip.
		showDataArea(rootView, GlobalApplication.getInstance().getListInfo().getCTsList().size() > 0);
	}

	@Override
	public void onCancel() {
		// The empty state is set from the global list before the rows are rebuilt from that same
		// list, so the tip and the rows reflect the same data.
		updateEmptyState();
		((CloseFormAdapter) closeList.getAdapter()).setItems(buildCloseItems());
	}

	@Override
	public void onConfirm() {
		onCancel();
	}

	/**
	 * The current/history switch has no effect on this page; the call does nothing.
	 */
	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}
}
