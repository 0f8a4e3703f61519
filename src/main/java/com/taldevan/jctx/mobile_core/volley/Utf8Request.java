/*
 * A Volley string request that decodes every reply as UTF-8, whatever charset the headers declare.
 * It carries its own retry policy: a 10-second timeout and one retry.
 */
package com.taldevan.jctx.mobile_core.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class Utf8Request extends StringRequest {
    /**
     * The policy is held per instance, so the timeout and retry count that Volley updates stay in
     * place across getRetryPolicy calls. With a multiplier of 1.0, the retry's timeout grows to
     * 10000 + 10000 × 1.0 = 20000 ms.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);

    public Utf8Request(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
    @Override
    public RetryPolicy getRetryPolicy() {
        // The one policy of this request counts its retries: 10 s, then a single retry.
        return retryPolicy;
    }
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback decodes with the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }


}
