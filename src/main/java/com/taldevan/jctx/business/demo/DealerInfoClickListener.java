/*
 * Asks an HTTP service for dealer info through the activity's request helper. The reply goes to
 * DealerInfoResponseListener, which fills the remote host fields that ProxyAddressClickListener
 * needs.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

class DealerInfoClickListener implements View.OnClickListener {
    final TestActivity activity;

    DealerInfoClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        // The response holds a "dealerInfo" array with "host_ip" and "host_port"
        String url = "http://dealer-info.example:8000/sma/getDealerInfo.asp?cid=demo_12";
        DealerInfoResponseListener responseListener = new DealerInfoResponseListener(this);
        // The activity builds a fresh error listener on every click.
        activity.sendRequest(url, responseListener, activity.createErrorListener());


    }
}
