/*
 * Toggles the w_hide_info panel inside the clicked row. Opening a panel first closes the one
 * recorded in the fragment's hideInfoView, then records the new one, so clicks leave at most one
 * panel open.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.View;

import com.taldevan.jctx.R;

class DeliveryItemClickListener implements View.OnClickListener {
	
	final DeliveryFormAdapter owner;
	
	DeliveryItemClickListener(DeliveryFormAdapter adapter) {
		this.owner = adapter;
	}
	
	@Override
	public void onClick(View v) {
		View hideInfoView = v.findViewById(R.id.w_hide_info);
		if (hideInfoView.getVisibility() == View.GONE) {
			if ((this.owner.fragment.hideInfoView != null) && (this.owner.fragment.hideInfoView.getVisibility() == View.VISIBLE)) {
				this.owner.fragment.hideInfoView.setVisibility(View.GONE);
			}
			hideInfoView.setVisibility(View.VISIBLE);
			this.owner.fragment.hideInfoView = hideInfoView;
			return;
		}
		// A panel that is INVISIBLE matches neither branch and stays as it is.
		if (hideInfoView.getVisibility() == View.VISIBLE) {
			hideInfoView.setVisibility(View.GONE);
			return;
		}
	}
}
