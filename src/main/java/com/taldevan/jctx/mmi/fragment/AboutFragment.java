/*
 * Shows the about page. onCreateView inflates the layout. Once the activity exists,
 * onActivityCreated caches the activity and root view, finds the statement title and arrow views,
 * and attaches one shared click listener to both. showStatement loads the statement text for the
 * cached activity and shows it in a message dialog, so it relies on onActivityCreated having run
 * first.
 */
package com.taldevan.jctx.mmi.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.CommonUtils;

public class AboutFragment extends BaseFragment {

	private View rootView;

	private FragmentActivity activity;

	/**
	 * Both clickable views share this listener, and it is given this fragment so its handlers can
	 * reach back into it.
	 */
	private View.OnClickListener clickListener = new AboutClickListener(this);

	private TextView statementTitle;

	private TextView aboutArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	private void initViews() {
		statementTitle = (TextView) rootView.findViewById(R.id.statementTilte);
		aboutArrow = (TextView) rootView.findViewById(R.id.aboutArrow);

		bindListeners();
	}

	private void bindListeners() {
		statementTitle.setOnClickListener(clickListener);
		aboutArrow.setOnClickListener(clickListener);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	/**
	 * Empty, so onRefresh does nothing on this page.
	 */
	private void refresh() {
	}
	
	@Override
	public void onRefresh(){
		refresh();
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

	final void showStatement() {
		String statement = CommonUtils.getStatement(activity);
		showMessage(activity, R.string.statement, statement);
	}
}
