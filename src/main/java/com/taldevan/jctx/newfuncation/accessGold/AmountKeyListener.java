/*
 * Limits typed text to an unsigned decimal number and keeps the fragment that created it.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.text.method.DigitsKeyListener;

import com.taldevan.jctx.mmi.fragment.BaseFragment;

/**
 * 金额输入：只接受数字和一个小数点，不带符号
 */
class AmountKeyListener extends DigitsKeyListener {

	final BaseFragment fragment;

	AmountKeyListener(BaseFragment fragment) {
		// false disallows a sign; true allows one decimal point.
		super(false, true);
		this.fragment = fragment;
	}
}
