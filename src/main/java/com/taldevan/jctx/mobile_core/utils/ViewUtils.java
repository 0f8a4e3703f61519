/*
 * Makes a view both enabled and clickable so it responds to taps.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.view.View;

/**
 * 界面控件工具
 */
public class ViewUtils {

	/**
	 * 初始化按钮：可用并可点击
	 */
	public static void initButton(View button) {
		button.setEnabled(true);
		button.setClickable(true);
	}
}
