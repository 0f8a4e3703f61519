package com.taldevan.jctx.mmi;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.taldevan.jctx.business.data.DealerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the dealers of one company's answer {"dealerInfo":[{...}]} (each element read with
 * Gson); once every company has answered, the screen moves on by the dealers stored before this
 * start, then the answers are stored.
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
                activity.dealerAnswers.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.pendingDealers--;
        if (activity.pendingDealers == 0) {
            activity.chooseNextScreen();
            for (DealerInfo info : activity.dealerAnswers)
                activity.dealerStore.save(info);
        }
    }
}
