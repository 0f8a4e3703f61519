/*
 * Dialog click listener that finishes the host activity through the fragment for any button, since
 * which is ignored.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final LimitedCloseFragment fragment;

    DialogConfirmListener(LimitedCloseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.finishActivity();
    }
}
