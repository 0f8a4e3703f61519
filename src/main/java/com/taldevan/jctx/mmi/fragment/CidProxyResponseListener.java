/*
 * Takes the proxy lookup reply, fills the application's shared cycle list with "host:port"
 * entries, resets the cycle index and sends the login through the first entry. An empty result
 * shows the link error instead of logging in.
 */
package com.taldevan.jctx.mmi.fragment;

import com.android.volley.Response;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理地址返回 {"Address":[{"Host":..,"Port":..}]}: the addresses become the cycle list
 * ("host:port"), and the login is sent through the first one. retryLogin takes the next ones.
 */
class CidProxyResponseListener implements Response.Listener<String> {
    final BaseLoginFragment fragment;
    final BaseActivity activity;

    CidProxyResponseListener(BaseLoginFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The progress shown for the lookup is closed first, so each exit path below leaves no
        // spinner behind.
        activity.dismissProgress();
        ArrayList<String> cycleList = GlobalApplication.getInstance().getCycleList();
        // Addresses from an earlier login attempt are dropped, so the index refers only to this
        // reply.
        cycleList.clear();
        try {
            JSONArray addresses = new JSONObject(response).getJSONArray("Address");
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                // For example, {"Host":"a","Port":"80"} and {"Host":"b","Port":"81"} give the list
                // ["a:80","b:81"].
                cycleList.add(address.getString("Host") + ":" + address.getString("Port"));
            }
        } catch (JSONException e) {
            // A parse error keeps any addresses read before it, and the code carries on with them.
            e.printStackTrace();
        }
        if (cycleList.isEmpty()) {
            fragment.showLinkError();
            return;
        }
        // The index points at the address in use, so retryLogin moves on from entry 0.
        GlobalApplication.getInstance().setCycleIndex(0);
        fragment.applyProxy(cycleList.get(0));
        fragment.sendLoginRequest();
    }
}
