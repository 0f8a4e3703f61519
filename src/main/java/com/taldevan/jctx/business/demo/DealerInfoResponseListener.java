/*
 * Parses the dealer-info reply, stores the first entry's host and port on the activity for the
 * proxy-address query, and logs them at the top of the log.
 */
package com.taldevan.jctx.business.demo;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DealerInfoResponseListener implements Response.Listener<String> {
    final DealerInfoClickListener clickListener;

    DealerInfoResponseListener(DealerInfoClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onResponse(String response) {
        handleDealerInfo(response);
    }

    public void handleDealerInfo(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("dealerInfo");
            // Only index 0 is used. An empty or missing array makes the lookup throw
            // JSONException, which is caught below, so remoteIp keeps its old value and nothing is
            // logged.
            JSONObject object = (JSONObject) array.get(0);
            clickListener.activity.remoteIp = object.getString("host_ip");
            // The port stays a String because it is only spliced into a URL.
            clickListener.activity.remotePort = object.getString("host_port");
            clickListener.activity.logView.setText(String.format("远程IP:%s,远程端口:%s\n%s", clickListener.activity.remoteIp, clickListener.activity.remotePort, clickListener.activity.logView.getText()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
