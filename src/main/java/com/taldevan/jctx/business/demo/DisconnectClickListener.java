/*
 * Closes the shared PackageSender connection, then prepends a disconnected line to the log. The
 * log line is written only after disconnect returns without throwing.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;

class DisconnectClickListener implements View.OnClickListener {
    final TestActivity activity;

    DisconnectClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        PackageSender.getInstance().disconnect();
        activity.logView.setText(String.format("连接断开\n%s", activity.logView.getText()));
    }
}
