package com.taldevan.jctx.mobile_core.volley;

import com.android.volley.f;
import com.android.volley.m;
import com.android.volley.toolbox.i;
import com.android.volley.toolbox.z;
import com.android.volley.v;
import com.android.volley.w;
import com.android.volley.x;

import java.io.UnsupportedEncodingException;

/**
 * A string request whose body is always decoded as UTF-8, ignoring any charset the response
 * declares.
 */
public class Utf8Request extends z {

    public Utf8Request(int method, String url, x<String> listener,
                       w errorListener) {
        super(method, url, listener, errorListener);
    }
    @Override
    public com.android.volley.z getRetryPolicy() {
        // Every call builds a new policy object with the same fixed values.
        return new f(10000, 1, 1.0f);
    }
    @Override
    protected com.android.volley.v<String> parseNetworkResponse(m response) {
        String parsed;
        // Every Java platform must support UTF-8, so the platform-default fallback below is not
        // expected to run.
        try {
            parsed = new String(response.b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return com.android.volley.v.a(parsed, i.a(response));
    }


}
