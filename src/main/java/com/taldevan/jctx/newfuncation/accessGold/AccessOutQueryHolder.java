/*
 * Holds one AccessOutQueryAdapter row's image view and six text views, plus the adapter given to
 * it; every view field stays null until assigned.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.widget.ImageView;
import android.widget.TextView;

class AccessOutQueryHolder {
	final AccessOutQueryAdapter adapter;

	AccessOutQueryHolder(AccessOutQueryAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView typeImage;
	TextView serialNumberText;
	TextView dateText;
	TextView accessOutText;
	TextView moneyText;
	TextView statusText;
	TextView bankNameText;
}
