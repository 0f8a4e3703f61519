/*
 * Base for the form pages. It holds one FormCallback, forwards refresh, confirm and checked-state
 * events to it, and picks which list request to send from the company level. onRefresh maps to the
 * callback's onCancel, while onConfirm and setChecked map to onConfirm and onStateChanged. Each
 * forward is skipped when no callback is set.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.View;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;
import com.taldevan.jctx.newfuncation.forms.callback.FormCallback;
import com.taldevan.jctx.newfuncation.query.FormRequestControl;

public class FormFragment extends BaseFragment {
	private FormCallback callback;
	private String title = "";
	private String subtitle = "";

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (callback != null)
			callback.onCancel();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	public void onConfirm() {
		setTitle(title);
		setSubtitle(subtitle);
		if (callback != null)
			callback.onConfirm();
	}

	public FormCallback getCallback() {
		return callback;
	}

	public void selectOrderType() {
		// Only a level equal to 企业级 calls sendFormRequest; every other level calls
		// sendExchangeFormRequest.
		if (GlobalApplication.getInstance().getCompanyLevel().equals("企业级")) {
			new FormRequestControl().sendFormRequest();

		} else {
			new FormRequestControl().sendExchangeFormRequest();

		}
	}

	@Override
	public void onResumeData() {
		super.onResumeData();
	}

	public void setCallback(FormCallback callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** Shows the data area, or with no data hides it and shows the no-data tip instead. */
	static void showDataArea(View rootView, boolean dataAvailable) {
		if (dataAvailable) {
			rootView.findViewById(R.id.w_data_area).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.w_tips_area).setVisibility(View.GONE);
		} else {
			((TextView) rootView.findViewById(R.id.w_tips_area)).setText(R.string.no_data);
			rootView.findViewById(R.id.w_data_area).setVisibility(View.GONE);
			rootView.findViewById(R.id.w_tips_area).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * FormsFragment passes true when current mode is chosen and false for history; the value
	 * reaches the callback unchanged.
	 */
	public void setChecked(boolean checked) {
		if (callback != null) {
			callback.onStateChanged(checked);
		}
	}

}
