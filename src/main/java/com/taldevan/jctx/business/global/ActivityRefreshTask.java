package com.taldevan.jctx.business.global;

/**
 * Wraps checkNetwork in a Runnable so it can be posted or run later.
 */
class ActivityRefreshTask implements Runnable {
	
	final BaseActivity activity;
	
	ActivityRefreshTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.checkNetwork();
	}
	
}
