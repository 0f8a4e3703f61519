/*
 * Plain holder for one serial row's five text views, filled by CapitalSerialAdapter.getView and
 * stored in the row's tag.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.widget.TextView;

class CapitalSerialHolder {
	final CapitalSerialAdapter adapter;

	CapitalSerialHolder(CapitalSerialAdapter adapter) {
		this.adapter = adapter;
	}

	TextView exchangeIdView;
	TextView changeView;
	TextView timeView;
	TextView statusView;
	TextView changedView;
}
