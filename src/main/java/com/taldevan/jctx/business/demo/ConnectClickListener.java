/*
 * Starts the socket connection when the connect button is pressed, and hands a ConnectListener the
 * rest of the handshake.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;

class ConnectClickListener implements View.OnClickListener {
    final TestActivity activity;

    ConnectClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {

        try {
            // The host comes from the jctx.trade.host system property when it is set. A failure to
            // start connecting is only printed and leaves the log unchanged.
            PackageSender.getInstance().connect(System.getProperty("jctx.trade.host", "203.0.113.10"), 9601,
                    new ConnectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
