package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

/**
 * The cancelled order is already out of the positions, so the list is rebuilt.
 */
class CancelSuccessCallback implements DialogInterface.OnClickListener {
    final GuadanFragment fragment;

    CancelSuccessCallback(GuadanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onRefresh();
    }
}
