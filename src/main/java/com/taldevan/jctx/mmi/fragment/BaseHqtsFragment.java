/*
 * Turns PushPrice broadcasts into onPricesPushed calls with the CODES array and consumes them;
 * other actions go to the base class.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 报价类页面基类
 */
public abstract class BaseHqtsFragment extends BaseFragment {

	@Override
	public boolean onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.taldevan.jctx.PushPrice")) {
			Bundle bundle = intent.getExtras();
			String[] codes = bundle.getStringArray("CODES");
			onPricesPushed(codes);
			return true;
		}
		return super.onReceive(context, intent);

	}

	/**
	 * Called with the array exactly as broadcast.
	 */
	protected abstract void onPricesPushed(String[] codes);

}
