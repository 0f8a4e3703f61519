/*
 * Volley error callback built by ChartPlansLoader. Whatever the failure, it discards the
 * VolleyError and has the chart fragment show its load-failure dialog.
 */
package com.taldevan.jctx.mmi.fragment.chart;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldevan.jctx.mmi.fragment.ChartFragment;

final class PlansErrorListener implements Response.ErrorListener {
    final ChartFragment fragment;

    PlansErrorListener(ChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showLoadFailDialog();
    }
}
