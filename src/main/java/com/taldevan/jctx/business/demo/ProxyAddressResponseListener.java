/*
 * Parses the proxy-address reply and prepends the first address's host and port to the log. Unlike
 * the dealer reply, nothing is stored on the activity.
 */
package com.taldevan.jctx.business.demo;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ProxyAddressResponseListener implements Response.Listener<String> {

    final ProxyAddressClickListener clickListener;

    ProxyAddressResponseListener(ProxyAddressClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onResponse(String response) {
        handleProxyAddress(response);
    }

    public void handleProxyAddress(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only index 0 of the Address array is used. A missing or empty array throws
            // JSONException, which is printed and leaves the log unchanged.
            JSONObject item = (JSONObject) json.getJSONArray("Address").get(0);
            String host = item.getString("Host");
            String port = item.getString("Port");
            clickListener.activity.logView.setText(String.format("远程IP2:%s,远程端口2:%s\n%s", host, port, clickListener.activity.logView.getText()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
