/*
 * In demo mode, takes the next cycle item from GlobalApplication, stores its two halves as branch
 * and department codes, and starts MuchService with ReLogin so it reconnects to them; a null or
 * empty item does nothing.
 */
package com.taldevan.jctx.business.global;

import android.content.Context;
import android.content.Intent;

class ReLoginTask implements Runnable {
	
	final BaseActivity activity;
	final Context context;
	
	ReLoginTask(BaseActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void run() {
		if ((GlobalApplication.getInstance() != null) && (GlobalApplication.getInstance().isDemo())) {
			String cycleItem = GlobalApplication.getInstance().nextCycleItem();
			if ((cycleItem != null) && (cycleItem.length() > 0)) {
				// The split is at the first colon, so "host:9000" gives branch "host" and
				// department "9000"; an item with no colon makes substring throw.
				int startIndex = cycleItem.indexOf(":");
				String branchCode = cycleItem.substring(0, startIndex);
				String deptCode = cycleItem.substring(startIndex + 1);
				GlobalApplication.getInstance().setBranchCode(branchCode);
				GlobalApplication.getInstance().setDeptCode(deptCode);
				
				// 重连
				Intent intent = new Intent();
				intent.setAction("com.taldevan.jctx.ReLogin");
				intent.setClass(context, MuchService.class);
		    	activity.startService(intent);
			}
		}
	}
	
}
