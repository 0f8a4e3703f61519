package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

/**
 * Cancel of the trade confirmation: nothing is sent, and the dismiss listener hears that the
 * trade ended, as it would after the progress dialog of a sent request.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final BaseTradeFragment fragment;
    final DialogInterface.OnDismissListener dismissListener;

    CancelClickListener(BaseTradeFragment fragment, DialogInterface.OnDismissListener dismissListener) {
        this.fragment = fragment;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
