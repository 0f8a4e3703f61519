package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.mmi.MainActivity;

/**
 * Buttons of the pending-order page (refresh, back to the quotes) and of the limit-close page
 * (cancel, commit).
 */
class ButtonClickListener implements View.OnClickListener {
    final GuadanFragment guadanFragment;
    final LimitedCloseFragment limitedCloseFragment;

    ButtonClickListener(GuadanFragment fragment) {
        this.guadanFragment = fragment;
        this.limitedCloseFragment = null;
    }

    ButtonClickListener(LimitedCloseFragment fragment) {
        this.guadanFragment = null;
        this.limitedCloseFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.GuaDanR:
                guadanFragment.startQuery();
                break;
            case R.id.TraderButton:
                ((MainActivity) guadanFragment.getActivity()).showMarket();
                break;
            case R.id.xjpc_cancel:
                limitedCloseFragment.finishActivity();
                break;
            case R.id.xjpc_commit:
                commitLimitClose(limitedCloseFragment);
                break;
            default:
                break;
        }
    }

    /**
     * The commit button stays unclickable until ClickEnableTimer ends. "L"/"M" cancel the stop-loss
     * or take-profit order; otherwise the position is closed on the opposite side.
     */
    private void commitLimitClose(LimitedCloseFragment fragment) {
        fragment.commitButton.setClickable(false);
        fragment.countDownTimer.start();
        if (fragment.tradeFlag.equals("L"))
            fragment.sendCancelRequest(fragment.tradeData.getSLOrder());
        else if (fragment.tradeFlag.equals("M"))
            fragment.sendCancelRequest(fragment.tradeData.getTPOrder());
        else
            fragment.submitLimitClose(fragment.tradeData.getBuyOrSell().equalsIgnoreCase("b") ? "s" : "b");
    }
}
