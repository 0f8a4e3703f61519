package com.taldevan.jctx.mmi;

import android.content.DialogInterface;

/**
 * The data was lost on restore, so the user goes back to the trader screen to log in again.
 */
class RestoreDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RestoreDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.navigateToTrader();
    }
}
