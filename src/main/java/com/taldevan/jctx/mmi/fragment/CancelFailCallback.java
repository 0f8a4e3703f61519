package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

/**
 * After RetCode -7, -8 or -76 the list no longer matches the server, so the pending orders are
 * queried again.
 */
class CancelFailCallback implements DialogInterface.OnClickListener {
    final GuadanFragment fragment;

    CancelFailCallback(GuadanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startQuery();
    }
}
