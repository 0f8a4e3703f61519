/*
 * Runs on the looper it is given, the main one in OutFragment, and turns message 0 from
 * OutTimeoutTask into OutFragment.onTimeout.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class OutTimeoutHandler extends Handler {

	final OutFragment fragment;
	
	OutTimeoutHandler(OutFragment fragment, Looper looper){
		super(looper);
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.onTimeout();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
