/*
 * Queries the proxy-address service on the dealer host found by the dealer-info query, and passes
 * the reply to ProxyAddressResponseListener.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

class ProxyAddressClickListener implements View.OnClickListener {
    final TestActivity activity;

    ProxyAddressClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        // remoteIp is filled by DealerInfoResponseListener, so this guard stops a URL with a null
        // host. The prompt replaces the whole log rather than prepending to it.
        if (activity.remoteIp == null) {
            activity.logView.setText("请先执行交易商查询1");
            return;
        }
        // /SMAServer/ProxyAddressService.svc/GetProxyAddress
        String url = String.format("http://%s:%s/SMAServer/ProxyAddressService.svc/GetProxyAddress", activity.remoteIp, activity.remotePort);
        ProxyAddressResponseListener responseListener = new ProxyAddressResponseListener(this);
        activity.sendRequest(url, responseListener, activity.createErrorListener());
    }
}
