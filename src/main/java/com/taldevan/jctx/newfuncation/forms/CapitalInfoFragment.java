/*
 * Shows a report's fund summary: on view creation it inflates the layout and writes each of
 * sixteen values from the shared list info into its TextView after CommonUtils.formatAmount.
 * onCancel and onConfirm redraw the same way, re-reading the shared object, so values updated in
 * place since creation appear. Both need onCreateView to have run first, since they use its root
 * view.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.data.ListInfoData;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;

/**
 * Account-info page: the report's fund summary from the list info.
 */
public class CapitalInfoFragment extends FormFragment implements FormCallback {
	private View rootView;
	private FormsFragment parent;

	public CapitalInfoFragment(FormsFragment parent) {
		this.parent = parent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.capital_info_fragment, container, false);
		// Runs only after rootView is assigned, because showValue looks each view up under it.
		showInfo();
		return rootView;
	}

	private void showInfo() {
		// Fetched on every call instead of kept, so each redraw reads the current values.
		ListInfoData info = GlobalApplication.getInstance().getListInfo();
		showValue(R.id.w_pre_balance, info.getPreBalance());
		showValue(R.id.w_amount_in, info.getAmountIn());
		showValue(R.id.w_amount_out, info.getAmountOut());
		showValue(R.id.w_float_pl, info.getFloatPL());
		showValue(R.id.w_interest, info.getInterest());
		showValue(R.id.w_adj_in_out, info.getAdjInOut());
		showValue(R.id.w_amount_roll_back, info.getAmountRoolBack());
		showValue(R.id.w_adj_trade, info.getAdjTrader());
		showValue(R.id.w_lock_margin, info.getLockMargin());
		showValue(R.id.w_credit_margin, info.getCreditMargin());
		showValue(R.id.w_market_value, info.getMarketValue());
		showValue(R.id.w_reckon_value, info.getReckonValue());
		showValue(R.id.w_engross_margin, info.getEngrossMargin());
		showValue(R.id.w_freeze_margin, info.getFreezeMargin());
		showValue(R.id.w_remain_margin, info.getRemainMargin());
		showValue(R.id.w_pl, info.getPL());
	}

	/**
	 * Each id must exist in the inflated layout; otherwise findViewById returns null and setText
	 * throws NullPointerException.
	 */
	private void showValue(int id, String value) {
		((TextView) rootView.findViewById(id)).setText(CommonUtils.formatAmount(value));
	}

	@Override
	public void onCancel() {
		showInfo();
	}

	@Override
	public void onConfirm() {
		showInfo();
	}

	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}
}
