/*
 * Position screen with two pages in a ViewFlipper: child 0 is the detail page and child 1 is the
 * summary page, each wrapped in a page object over that child view. Refreshes and pushed prices go
 * only to the page currently displayed. Showing the fragment starts a position query in
 * MuchService. A connection error or retry clears GlobalApplication's goods counts and refreshes
 * the displayed page.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mmi.page.PositionDetailPage;
import com.taldevan.jctx.mmi.page.PositionSummaryPage;

public class PositionFragment extends BaseHqtsFragment {
	private FragmentActivity activity;
	private View rootView;

	private Button detailButton;
	private Button summaryButton;

	private PositionSummaryPage summaryPage;
	private PositionDetailPage detailPage;

	ViewFlipper flipper;
	/**
	 * Tab button currently selected. It starts as the detail button, matching child 0, which a
	 * ViewFlipper shows first.
	 */
	View currentView;

	private View.OnClickListener tabClickListener = new PositionTabClickListener(this);

	public PositionFragment() {

	}

	void refreshCurrentPage() {

		// flipper stays null until onActivityCreated has run initViews, so calls before then do nothing.
		if (flipper == null) {
			return;
		}

		switch (flipper.getDisplayedChild()) {
		case 0:
			detailPage.refresh();
			break;
		case 1:
			summaryPage.refresh();
			break;
		default:
			break;
		}
	}

	private void initViews() {

		flipper = (ViewFlipper) rootView.findViewById(R.id.P_ViewFilpper);

		detailButton = (Button) rootView.findViewById(R.id.position_detail_btn);
		summaryButton = (Button) rootView.findViewById(R.id.position_summary_btn);

		// Page objects are bound to the flipper children by position, so the layout order of the
		// children must match the switch cases in refreshCurrentPage and onPricesPushed.
		detailPage = new PositionDetailPage(activity, flipper.getChildAt(0));
		summaryPage = new PositionSummaryPage(activity, flipper.getChildAt(1));

		detailButton.setOnClickListener(tabClickListener);
		summaryButton.setOnClickListener(tabClickListener);

		currentView = detailButton;
		detailButton.setSelected(true);
	}

	@Override
	public void startQuery() {

		// The query runs in MuchService rather than in this fragment, and activity must already
		// have been set by onActivityCreated.
		Intent intent = new Intent();
		intent.setAction("com.taldevan.jctx.QueryPosition");
		intent.setClass(activity, MuchService.class);
		activity.startService(intent);

	}

	@Override
	public boolean onConnectRetry() {
		// Handled the same way as a ConnectError broadcast in onReceive.
		GlobalApplication.getInstance().clearGoodsCounts();
		onRefresh();

		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_position, container, false);
	}

	@Override
	public void onRefresh() {
		refreshCurrentPage();
	}

	@Override
	protected void onPricesPushed(String[] pushedCode) {

		// Pushes that arrive before onActivityCreated has run are dropped.
		if (flipper == null) {
			return;
		}

		switch (flipper.getDisplayedChild()) {
		case 0:
			detailPage.onPricesPushed(pushedCode);
			break;
		case 1:
			summaryPage.onPricesPushed(pushedCode);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onReceive(Context context, Intent intent) {

		// A connection error is handled here and the method returns false; every other action goes
		// to the superclass, and its result is returned.
		if (intent.getAction().equals("com.taldevan.jctx.ConnectError")) {
			GlobalApplication.getInstance().clearGoodsCounts();
			onRefresh();

		} else {
			return super.onReceive(context, intent);
		}

		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a new query; hiding the fragment does nothing more.
		if(!hidden){
			startQuery();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		rootView = getView();

		initViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
