/*
 * OK button of the trade confirmation: it keeps the request's main class and JSON body, and passes
 * them to sendTradeRequest together with the dismiss listener.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * OK of the trade confirmation: the request is sent.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BaseTradeFragment fragment;
    final byte mainClass;
    final JSONObject content;
    /**
     * This listener is handed on, so it hears about the end of the trade; CancelClickListener
     * calls the same listener directly.
     */
    final DialogInterface.OnDismissListener dismissListener;

    ConfirmClickListener(BaseTradeFragment fragment, byte mainClass, JSONObject content,
                         DialogInterface.OnDismissListener dismissListener) {
        this.fragment = fragment;
        this.mainClass = mainClass;
        this.content = content;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.sendTradeRequest(mainClass, content, dismissListener);
    }
}
