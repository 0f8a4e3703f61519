/*
 * Countdown that makes the fragment's commitButton clickable again once it expires; ticks do
 * nothing, so only millisInFuture matters.
 */
package com.taldevan.jctx.mmi.fragment;

import android.os.CountDownTimer;

/**
 * 平仓，买入卖出点击按钮
 */
class ClickEnableTimer extends CountDownTimer {
    final LimitedCloseFragment fragment;

    /**
     * Both durations are in milliseconds, as CountDownTimer takes them.
     */
    ClickEnableTimer(LimitedCloseFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // 倒计时结束后恢复按钮可点击
        fragment.commitButton.setClickable(true);
    }
}
