/*
 * Dismiss listener bound to a LimitedCloseFragment; dismissing the dialog changes nothing in the
 * fragment or its activity.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final LimitedCloseFragment fragment;

    DialogDismissListener(LimitedCloseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
