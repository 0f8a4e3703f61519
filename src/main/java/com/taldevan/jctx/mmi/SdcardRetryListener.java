package com.taldevan.jctx.mmi;

import android.content.DialogInterface;

/**
 * Starts the splash screen again, so onStart checks the SD card once more.
 */
class SdcardRetryListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SdcardRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recreate();
    }
}
