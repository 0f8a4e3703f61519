package com.taldevan.jctx.business.global;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldevan.jctx.mobile_core.utils.Logger;

/**
 * Error listener of the last-day quote request: the goods keep the prices they have, so the error
 * is only logged.
 */
class QuoteErrorListener implements Response.ErrorListener {

    final LoginReceiver receiver;

    QuoteErrorListener(LoginReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("LoginReceiver", String.format("昨日行情查询失败:%s", error));
    }
}
