/*
 * Hosts the forms screen. Five tabs swap a child fragment into forms_container, and a
 * current/history toggle with a date range decides which list request is sent. Each tab click
 * builds a fresh child, installs it as the inherited FormCallback and replaces the container, so
 * later onRefresh, onConfirm and setChecked calls reach whichever child is showing. Sending a
 * request shows the progress dialog, and onHide dismisses it. onCreateView must run first, because
 * it finds the views and installs the first child as the callback.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.query.DateRangeHelper;
import com.taldevan.jctx.newfuncation.query.ListHistoryControl;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 订单 区域 页面
 */
public class FormsFragment extends FormFragment implements View.OnClickListener, FormCallback {
	private View rootView;
	private FragmentManager fragmentManager;
	private TextView accountInfoTab, accountNumTab, positionTab, limitTab, closeTab;
	private DateRangeHelper dateRangeHelper;
	private Button checkButton;
	private View choiceTimeView;
	TextView startDateView;
	TextView endDateView;
	public Button currentButton;
	public Button historyButton;
	/**
	 * loadDate fills the year, zero-based month and day, and the date picker call right after it
	 * reads them. Despite the names, they hold whichever date view was loaded last.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;

	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.forms_fragment, container, false);
		fragmentManager = getFragmentManager();
		dateRangeHelper = new DateRangeHelper();

		findViews();
		bindClickListeners();
		selectAccountInfoTab();
		return rootView;
	}

	@Override
	public void onHide() {
		super.onHide();
		((BaseActivity) getActivity()).dismissProgress();
		// Relies on onCreateView having installed a child as the callback; the current child's
		// onConfirm then runs.
		getCallback().onConfirm();
	}

	/**
	 * 加载最后一次选择的时间
	 *
	 * @param dateView 时间控件
	 */
	public void loadDate(TextView dateView) {
		String currentDate = "";
		if (dateView != null) {
			currentDate = dateView.getText().toString();
		}

		// Non-empty text must read year-month-day with at least three numeric parts, or parseInt
		// or the array index throws. The month is lowered by one to match Calendar, so a month
		// part of 5 is stored as 4.
		if (!"".equals(currentDate) && currentDate != null) {
			String[] currentDates = currentDate.split("-");
			startYear = Integer.parseInt(currentDates[0]);
			startMonth = Integer.parseInt(currentDates[1]) - 1;
			startDay = Integer.parseInt(currentDates[2]);
		} else {
			// Missing or empty text falls back to today in the CHINA locale; Calendar.MONTH is
			// already zero-based, so it needs no adjustment.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date());
			startYear = calendar.get(Calendar.YEAR);
			startMonth = calendar.get(Calendar.MONTH);
			startDay = calendar.get(Calendar.DATE);
		}
	}

	/**
	 * 页面显示时查询当前报表，和点击"当前"一样
	 */
	@Override
	public void onResumeData() {
		super.onResumeData();
		((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
		super.selectOrderType();
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so its child is not rebuilt.
		// getSelectedTabId returns only a tab id or 0, so the other views never match here.
		if (getSelectedTabId() == v.getId()) {
			return;
		}

		switch (v.getId()) {
			case R.id.w_data_start:
				loadDate(startDateView);
				dateRangeHelper.showDatePicker(getActivity(), startDateListener, startYear, startMonth, startDay);
				break;
			case R.id.w_data_to:
				loadDate(endDateView);
				// The end picker opens at the end date's own value, because loadDate has just
				// stored that value in the start fields.
				dateRangeHelper.showDatePicker(getActivity(), endDateListener, startYear, startMonth, startDay);
				break;
			case R.id.w_check:
				// Nothing is sent and no progress shows unless the helper accepts the range. The
				// trimmed texts are sent as they are displayed.
				if (dateRangeHelper.validateDateRange(getActivity(), startDateView, endDateView)) {
					String strTime1 = startDateView.getText().toString().trim();
					String strTime2 = endDateView.getText().toString().trim();
					if (GlobalApplication.getInstance().getCompanyLevel().equals("企业级")) {
						new ListHistoryControl().sendHistoryRequest(strTime1, strTime2);
					} else {
						new ListHistoryControl().sendExchangeHistoryRequest(strTime1, strTime2);
					}
					((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));

				}

				break;
			case R.id.con_account_info_tab:
				CapitalInfoFragment capitalInfoFragment = new CapitalInfoFragment(FormsFragment.this);
				// The callback is swapped before the replace, so events after the switch go to the
				// new tab. Each click creates a new instance rather than reusing the old one.
				super.setCallback(capitalInfoFragment);
				replaceFragment(capitalInfoFragment, "capitalInfo");
				updateTabSelection(v.getId());
				break;
			case R.id.con_account_num_tab:
				CapitalSeriaNumberFragment capitalSeriaNumberFragment = new CapitalSeriaNumberFragment(FormsFragment.this);
				super.setCallback(capitalSeriaNumberFragment);
				replaceFragment(capitalSeriaNumberFragment, "serial");
				updateTabSelection(v.getId());
				break;
			case R.id.con_form_position_tab:
				FormsPositionFragment formsPositionFragment = new FormsPositionFragment(FormsFragment.this);
				super.setCallback(formsPositionFragment);
				replaceFragment(formsPositionFragment, "position");
				updateTabSelection(v.getId());
				// Fills the new child's totals at once. This works only because replaceFragment
				// has already executed the transaction, so onCreateView has set the total views.
				formsPositionFragment.onResumeData();
				break;
			case R.id.con_form_limit_tab:
				FormsLimitFragment formsLimitFragment = new FormsLimitFragment(FormsFragment.this);
				super.setCallback(formsLimitFragment);
				replaceFragment(formsLimitFragment, "limit");
				updateTabSelection(v.getId());
				break;
			case R.id.con_form_close_tab:
				FormCloseFragment closeFragment = new FormCloseFragment(FormsFragment.this);
				super.setCallback(closeFragment);
				replaceFragment(closeFragment, "close");
				updateTabSelection(v.getId());
				break;
			case R.id.smae_current:
				((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
				updateHistorySelection(v.getId());
				// Current mode shows progress and sends a request straight away.
				super.selectOrderType();
				break;
			case R.id.smae_history:
				// History sends nothing: it shows the date range and waits for the check button.
				updateHistorySelection(v.getId());
				break;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onStateChanged(boolean resetCheckBox) {

	}

	private void selectAccountInfoTab() {
		accountInfoTab.setSelected(true);
		showCapitalInfo();
	}

	/**
	 * Checks the tabs in order and returns the id of the first selected one, or 0 when none is
	 * selected.
	 */
	private int getSelectedTabId() {
		if (accountInfoTab.isSelected()) {
			return R.id.con_account_info_tab;
		} else if (accountNumTab.isSelected()) {
			return R.id.con_account_num_tab;
		} else if (positionTab.isSelected()) {
			return R.id.con_form_position_tab;
		} else if (limitTab.isSelected()) {
			return R.id.con_form_limit_tab;
		} else if (closeTab.isSelected()) {
			return R.id.con_form_close_tab;
		}

		return 0;
	}

	/**
	 * Selects only the tab with the given id and clears the other four; an unknown id clears all
	 * five.
	 */
	private void updateTabSelection(int selectedTabId) {
		accountInfoTab.setSelected(R.id.con_account_info_tab == selectedTabId);
		accountNumTab.setSelected(R.id.con_account_num_tab == selectedTabId);
		positionTab.setSelected(R.id.con_form_position_tab == selectedTabId);
		limitTab.setSelected(R.id.con_form_limit_tab == selectedTabId);
		closeTab.setSelected(R.id.con_form_close_tab == selectedTabId);
	}

	private void updateHistorySelection(int selectedTabId) {
		currentButton.setSelected(R.id.smae_current == selectedTabId);
		historyButton.setSelected(R.id.smae_history == selectedTabId);
		// The date row shows only in history mode. setChecked passes true for current and false
		// for history to the child callback.
		choiceTimeView.setVisibility(R.id.smae_current == selectedTabId ? View.GONE : View.VISIBLE);
		setChecked(R.id.smae_current == selectedTabId);
	}

	private void findViews() {
		accountInfoTab = (TextView) rootView.findViewById(R.id.con_account_info_tab);
		accountNumTab = (TextView) rootView.findViewById(R.id.con_account_num_tab);
		positionTab = (TextView) rootView.findViewById(R.id.con_form_position_tab);
		limitTab = (TextView) rootView.findViewById(R.id.con_form_limit_tab);
		closeTab = (TextView) rootView.findViewById(R.id.con_form_close_tab);
		checkButton = (Button) rootView.findViewById(R.id.w_check);
		choiceTimeView = rootView.findViewById(R.id.w_choice_time);
		startDateView = (TextView) rootView.findViewById(R.id.w_data_start);
		endDateView = (TextView) rootView.findViewById(R.id.w_data_to);
		currentButton = (Button) rootView.findViewById(R.id.smae_current);
		historyButton = (Button) rootView.findViewById(R.id.smae_history);
		currentButton.setSelected(true);
	}

	private void bindClickListeners() {
		accountInfoTab.setOnClickListener(this);
		accountNumTab.setOnClickListener(this);
		positionTab.setOnClickListener(this);
		limitTab.setOnClickListener(this);
		closeTab.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		currentButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
	}

	/**
	 * Uses add rather than replace, with its own tag, and does not execute pending transactions,
	 * so this first child's view is created later.
	 */
	private void showCapitalInfo() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		CapitalInfoFragment capitalInfoFragment = new CapitalInfoFragment(FormsFragment.this);
		fragmentTransaction.add(R.id.forms_container, capitalInfoFragment, "capital");
		fragmentTransaction.commit();
		super.setCallback(capitalInfoFragment);
	}

	private void replaceFragment(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.forms_container, fragment, tag);
		fragmentTransaction.commit();
		// 立即执行，新页面的视图在它收到回调之前就已创建
		fragmentManager.executePendingTransactions();
	}

}
