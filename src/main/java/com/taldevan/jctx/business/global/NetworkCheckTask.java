/*
 * Runnable that calls checkNetwork on the BaseActivity it holds each time it runs.
 */
package com.taldevan.jctx.business.global;

class NetworkCheckTask implements Runnable {
	
	final BaseActivity activity;
	
	NetworkCheckTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.checkNetwork();
	}
	
}
