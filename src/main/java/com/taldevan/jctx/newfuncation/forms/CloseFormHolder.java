/*
 * Holds the ten text views of one CloseFormAdapter row, with the adapter given to its constructor;
 * each view field stays null until something assigns it.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.widget.TextView;

class CloseFormHolder {
	final CloseFormAdapter adapter;

	CloseFormHolder(CloseFormAdapter adapter) {
		this.adapter = adapter;
	}

	TextView goodsNameView;
	TextView buySaleNumView;
	TextView openPriceView;
	TextView closePriceView;
	TextView closeTimeView;
	TextView profitView;
	TextView openTimeView;
	TextView openIdView;
	TextView poundageView;
	TextView closedNoView;
}
