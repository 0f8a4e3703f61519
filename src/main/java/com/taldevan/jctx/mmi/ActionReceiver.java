package com.taldevan.jctx.mmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the server replies registered in registerActionReceiver to the current fragment.
 */
class ActionReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.currentFragment != null)
            activity.currentFragment.onIntent(context, intent);
    }
}
