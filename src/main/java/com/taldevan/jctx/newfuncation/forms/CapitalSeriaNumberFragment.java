/*
 * Lists a report's fund-flow rows: on view creation it copies each MFRs entry of the shared list
 * info into a display item, hands the items to an adapter, and toggles the data area by whether
 * entries exist. onCancel and onConfirm rebuild the items from the current list and give them to
 * the same adapter, so they need onCreateView to have run.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.data.ListMFRsData;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.forms.mode.CapitalSerialItemData;

import java.util.ArrayList;

/**
 * Capital-serial page. Its rows come from the list info's MFRs list.
 */
public class CapitalSeriaNumberFragment extends FormFragment implements FormCallback {
	private View rootView;
	private FormsFragment parent;
	private ListView serialList;

	public CapitalSeriaNumberFragment(FormsFragment parent) {
		this.parent = parent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.form_list_fragment, container, false);
		serialList = (ListView) rootView.findViewById(R.id.form_info_list);
		serialList.setAdapter(new CapitalSerialAdapter(CapitalSeriaNumberFragment.this, buildSerialItems()));
		updateEmptyState();
		return rootView;
	}

	/**
	 * Builds a new list on each call, so the adapter never holds the shared MFRs list itself;
	 * FlowNo goes into the exchange id and FlowType into the status.
	 */
	private ArrayList<CapitalSerialItemData> buildSerialItems() {
		ArrayList<ListMFRsData> mfrsList = GlobalApplication.getInstance().getListInfo().getMFRsList();
		ArrayList<CapitalSerialItemData> items = new ArrayList<>();
		for (ListMFRsData mfrs : mfrsList) {
			CapitalSerialItemData item = new CapitalSerialItemData();
			item.setExchangeId(mfrs.getFlowNo());
			item.setStatus(mfrs.getFlowType());
			item.setBeforeBalance(mfrs.getBeforeBalance());
			item.setAfterBalance(mfrs.getAfterBalance());
			item.setTime(mfrs.getFlowTime());
			items.add(item);
		}
		return items;
	}

	/**
	 * Sizes the shared MFRs list directly, which is the same count buildSerialItems copies.
	 */
	private void updateEmptyState() {
		// An empty list hides the data area and shows the no-data tip.
		showDataArea(rootView, GlobalApplication.getInstance().getListInfo().getMFRsList().size() > 0);
	}

	@Override
	public void onCancel() {
		updateEmptyState();
		((CapitalSerialAdapter) serialList.getAdapter()).setItems(buildSerialItems());
	}

	@Override
	public void onConfirm() {
		// Same refresh as cancel.
		onCancel();
	}

	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}
}
