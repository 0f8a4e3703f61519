/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to handleReceived
 * on the BaseActivity given at construction.
 */
package com.taldevan.jctx.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	ActivityBroadcastReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.activity.handleReceived(context, intent);
	}
	
}
