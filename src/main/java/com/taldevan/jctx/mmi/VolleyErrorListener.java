package com.taldevan.jctx.mmi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed dealer-info request shows the network error alert, whose button retries the requests.
 */
class VolleyErrorListener implements Response.ErrorListener {

    final SplashActivity activity;

    VolleyErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showNetError();
    }
}
