/*
 * Volley success callback built by ChartPlansLoader that passes the raw response body, unparsed,
 * to the fragment's onSettlementPlansLoaded.
 */
package com.taldevan.jctx.mmi.fragment.chart;

import com.android.volley.Response;
import com.taldevan.jctx.mmi.fragment.ChartFragment;

final class PlansSuccessListener implements Response.Listener<String> {
    final ChartFragment fragment;

    PlansSuccessListener(ChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String s) {
        fragment.onSettlementPlansLoaded(s);
    }
}
