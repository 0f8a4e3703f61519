/*
 * Dialog button handler for the splash network error: a click calls fetchDealerInfo again, and
 * nothing else changes.
 */
package com.taldevan.jctx.mmi;

import android.content.DialogInterface;

/**
 * Sends the dealer-info requests of every company again.
 */
class NetErrorRetryListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    NetErrorRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.fetchDealerInfo();
    }
}
