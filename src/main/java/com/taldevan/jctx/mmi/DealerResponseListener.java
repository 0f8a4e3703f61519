package com.taldevan.jctx.mmi;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.taldevan.jctx.business.data.DealerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the dealers of one company's answer {"dealerInfo":[{...}]} (each element read with
 * Gson); the screen moves on once every company has answered.
 */
class DealerResponseListener implements Response.Listener<String> {

    final SplashActivity activity;

    DealerResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray array = new JSONObject(response).getJSONArray("dealerInfo");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                DealerInfo info = gson.fromJson(array.getJSONObject(i).toString(), DealerInfo.class);
                activity.dealerStore.save(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.pendingDealers--;
        if (activity.pendingDealers == 0) {
            activity.chooseNextScreen();
        }
    }
}
