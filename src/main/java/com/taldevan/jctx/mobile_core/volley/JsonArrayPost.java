package com.taldevan.jctx.mobile_core.volley;

import com.android.volley.m;
import com.android.volley.o;
import com.android.volley.toolbox.i;
import com.android.volley.toolbox.v;
import com.android.volley.w;
import com.android.volley.x;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Posts a JSONArray as the request body and expects a JSONArray in the response.
 */
public class JsonArrayPost extends v<JSONArray> {

    public JsonArrayPost(String url, JSONArray jsonRequest, x<JSONArray> listener,
                          w errorListener) {
        // A null array gives a null body instead of calling toString on it.
        super(1, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    protected com.android.volley.v<JSONArray> parseNetworkResponse(m response) {
        // A charset failure and unparsable text both come back as an error result, never as a
        // thrown exception. An empty body or a JSON object also fails here.
        try {
            String jsonString = new String(response.b,
                    i.a(response.c));
            return com.android.volley.v.a(new JSONArray(jsonString),
                    i.a(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.v.a(new o(e));
        } catch (JSONException je) {
            return com.android.volley.v.a(new o(je));
        }
    }
}
