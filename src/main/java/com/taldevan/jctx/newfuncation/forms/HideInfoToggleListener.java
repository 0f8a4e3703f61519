package com.taldevan.jctx.newfuncation.forms;

import android.view.View;

import com.taldevan.jctx.R;

/**
 * Toggles a row's w_hide_info panel. owner.hideInfoView keeps the last panel opened, so at most
 * one panel opened this way is visible.
 */
class HideInfoToggleListener implements View.OnClickListener {
	
	final CloseFormAdapter owner;
	
	HideInfoToggleListener(CloseFormAdapter adapter) {
		this.owner = adapter;
	}
	
	@Override
	public void onClick(View v) {
		View hideInfoView = v.findViewById(R.id.w_hide_info);
		if (hideInfoView.getVisibility() == View.GONE) {
			if ((this.owner.hideInfoView != null) && (this.owner.hideInfoView.getVisibility() == View.VISIBLE)) {
				this.owner.hideInfoView.setVisibility(View.GONE);
			}
			hideInfoView.setVisibility(View.VISIBLE);
			this.owner.hideInfoView = hideInfoView;
			return;
		}
		// An INVISIBLE panel matches neither branch and is left unchanged.
		if (hideInfoView.getVisibility() == View.VISIBLE) {
			hideInfoView.setVisibility(View.GONE);
			return;
		}
	}
}
