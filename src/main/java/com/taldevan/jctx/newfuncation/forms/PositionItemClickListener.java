/*
 * Toggles the w_hide_info panel of a clicked position row. An open panel closes. Opening one first
 * hides the panel recorded in the adapter's hideInfoView, then records the new one.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.view.View;

import com.taldevan.jctx.R;

class PositionItemClickListener implements View.OnClickListener {
	
	final PositionFormAdapter owner;
	
	PositionItemClickListener(PositionFormAdapter adapter) {
		this.owner = adapter;
	}
	
	@Override
	public void onClick(View v) {
		View hideInfoView = v.findViewById(R.id.w_hide_info);
		if (hideInfoView.getVisibility() == View.VISIBLE) {
			hideInfoView.setVisibility(View.GONE);
			return;
		}
		// Checking VISIBLE first gives the same result as checking GONE first; INVISIBLE matches
		// neither.
		if (hideInfoView.getVisibility() == View.GONE) {
			if ((this.owner.hideInfoView != null) && (this.owner.hideInfoView.getVisibility() == View.VISIBLE)) {
				this.owner.hideInfoView.setVisibility(View.GONE);
			}
			hideInfoView.setVisibility(View.VISIBLE);
			this.owner.hideInfoView = hideInfoView;
			return;
		}
	}
}
