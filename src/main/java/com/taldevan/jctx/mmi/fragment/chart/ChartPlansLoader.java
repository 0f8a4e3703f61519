package com.taldevan.jctx.mmi.fragment.chart;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taldevan.jctx.mmi.fragment.ChartFragment;

public class ChartPlansLoader {
    private static String lastPlansUrl = null;

    /**
     * Each call builds a new Volley request queue from the fragment's context and queues one GET
     * for plansUrl; the queue stops, with its threads, once that request has finished.
     */
    public static void loadPlans(String plansUrl, ChartFragment fragment) {
        final RequestQueue requestQueue = Volley.newRequestQueue(fragment.getActivity());
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
        Log.i("---plansurl---", "plansurl" + plansUrl);
        StringRequest plansRequest = new StringRequest(plansUrl,
                new PlansSuccessListener(fragment), new PlansErrorListener(fragment));
        // The first attempt waits 30 s, and the single retry waits 60 s (30000 + 30000 × 1.0).
        plansRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // 用request添加到请求队列
        requestQueue.add(plansRequest);
    }
}
