/*
 * Fires on the Timer thread and posts message 0 to OutFragment's handler, so onTimeout runs on the
 * main thread.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.os.Message;

import java.util.TimerTask;

/**
 * 余额查询超时定时器
 */
class OutTimeoutTask extends TimerTask {
	
	final OutFragment fragment;
	
	OutTimeoutTask(OutFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 0;
		fragment.handler.sendMessage(msg); 
	}
	
}
