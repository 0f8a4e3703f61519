/*
 * Holds the views of one LimitFormAdapter row, one image view and eight text views, with the
 * adapter given to it; each stays null until assigned.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.widget.ImageView;
import android.widget.TextView;

class LimitFormHolder {
	final LimitFormAdapter adapter;

	LimitFormHolder(LimitFormAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView openCloseImage;
	TextView goodsName;
	TextView buySaleNum;
	TextView limitPrice;
	TextView time;
	TextView stopUpValue;
	TextView stopDownValue;
	TextView deadlineValue;
	TextView numberPositionValue;
}
