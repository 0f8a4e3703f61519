package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.taldevan.jctx.business.global.MuchService;

/**
 * After RetCode -7, -8 or -76 the position no longer matches the server: positions are queried
 * again and the page closes.
 */
class ErrorConfirmListener implements DialogInterface.OnClickListener {
    final LimitedCloseFragment fragment;

    ErrorConfirmListener(LimitedCloseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("com.taldevan.jctx.QueryPosition");
        intent.setClass(fragment.getActivity(), MuchService.class);
        fragment.getActivity().startService(intent);
        fragment.finishActivity();
    }
}
