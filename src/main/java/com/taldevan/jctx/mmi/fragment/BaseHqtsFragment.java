package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 报价类页面基类
 */
public abstract class BaseHqtsFragment extends BaseFragment {

	@Override
	public boolean onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equals("com.taldevan.jctx.PushPrice")) {
			Bundle bundle = paramIntent.getExtras();
			String[] codes = bundle.getStringArray("CODES");
			onPricesPushed(codes);
			return true;
		}
		return super.onReceive(paramContext, paramIntent);

	}

	protected abstract void onPricesPushed(String[] codes);

}
