/*
 * Wires the clear button to empty the shared log view, which discards every line the other
 * listeners have prepended.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

class ClearLogClickListener implements View.OnClickListener {
    final TestActivity activity;

    ClearLogClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        activity.logView.setText("");
    }
}
