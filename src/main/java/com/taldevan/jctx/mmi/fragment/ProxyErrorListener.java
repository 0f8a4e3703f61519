package com.taldevan.jctx.mmi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;

/**
 * A failed proxy lookup tries the next lookup server of the summary list (new users); after the
 * last one, or for old users, the link error is shown.
 */
class ProxyErrorListener implements Response.ErrorListener {
    final BaseLoginFragment fragment;

    ProxyErrorListener(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ((BaseActivity) fragment.getActivity()).dismissProgress();
        fragment.proxyIndex++;
        if (!GlobalApplication.getInstance().isOldUser()
                && fragment.proxyIndex < GlobalApplication.getInstance().getSummaryItems().size()) {
            fragment.requestProxyAddress();
        } else {
            fragment.proxyIndex = 0;
            fragment.showLinkError();
        }
    }
}
