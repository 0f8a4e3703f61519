/*
 * Toggles the w_hide_info panel in a clicked limit row. Before opening a panel it closes the one
 * the adapter's hideInfoView last recorded, then records the new one, so clicks leave at most one
 * panel open.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.View;

import com.taldevan.jctx.R;

class LimitItemClickListener implements View.OnClickListener {
	
	final LimitFormAdapter owner;
	
	LimitItemClickListener(LimitFormAdapter adapter) {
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
		if (hideInfoView.getVisibility() == View.VISIBLE) {
			hideInfoView.setVisibility(View.GONE);
			return;
		}
	}
}
