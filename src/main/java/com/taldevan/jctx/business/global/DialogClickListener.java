/*
 * Click listener that calls navigateToTrader on the BaseActivity it was built with, whichever
 * dialog button was pressed.
 */
package com.taldevan.jctx.business.global;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	DialogClickListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.navigateToTrader();
	}
	
}
