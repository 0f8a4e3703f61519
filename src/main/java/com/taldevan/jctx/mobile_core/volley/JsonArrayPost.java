/*
 * A Volley request that POSTs a JSON array and passes the reply, parsed as a JSON array, to the
 * success listener. The body is fixed when the request is built, and parseNetworkResponse turns
 * the raw reply into either a result or a ParseError.
 */
package com.taldevan.jctx.mobile_core.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayPost extends JsonRequest<JSONArray> {

    public JsonArrayPost(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
                          Response.ErrorListener errorListener) {
        // A null array sends no body; otherwise the array's toString() text becomes the body,
        // which JsonRequest encodes as UTF-8.
        super(Method.POST, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, so the bytes are decoded
            // the way the server declared them.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley's cache follows the
            // server's caching rules for this reply.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, so the caller sees them through the error
            // listener rather than as a thrown exception.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
