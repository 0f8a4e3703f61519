/*
 * Holds the ten text views of one PositionFormAdapter row, with the adapter given to its
 * constructor; every view field stays null until assigned.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.widget.TextView;

class PositionFormHolder {
	final PositionFormAdapter adapter;

	PositionFormHolder(PositionFormAdapter adapter) {
		this.adapter = adapter;
	}

	TextView goodsName;
	TextView openPrice;
	TextView settle;
	TextView time;
	TextView buySaleNum;
	TextView lose;
	TextView stopUpValue;
	TextView stopDownValue;
	TextView poundageValue;
	TextView numberPositionValue;
}
