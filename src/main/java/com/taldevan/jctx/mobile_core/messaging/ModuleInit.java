/*
 * Holds one shared Volley request queue and image loader for the app. init must run before cancel
 * or either send method, because they use the static queue directly. Each send method wraps its
 * listeners in a request and tags it when a tag is given, so cancel can drop it later. It then
 * sets a 30000 ms timeout with one retry and backoff multiplier 1.
 */
package com.taldevan.jctx.mobile_core.messaging;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taldevan.jctx.mobile_core.volley.BitmapLruCache;
import com.taldevan.jctx.mobile_core.volley.JsonArrayPost;
import com.taldevan.jctx.mobile_core.volley.Utf8Request;

import org.json.JSONArray;

public class ModuleInit {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		// 设置 requestQueue
		requestQueue = Volley.newRequestQueue(context);

		// 设置imageLoader
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the app memory class, which is given in megabytes, converted to bytes: a
		// memory class of 64 gives 8388608.
		int cacheSize = 1024 * 1024 * memClass / 8;
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
	}

	public static void cancel(Object tag) {
		requestQueue.cancelAll(tag);
	}

	public static void sendRequest(String url, Object requestTag,
			Response.Listener<String> successListener,
			Response.ErrorListener errorListener) {
		Utf8Request request = new Utf8Request(Request.Method.GET, url, successListener,
				errorListener);
		// An untagged request cannot be reached by cancel.
		if (requestTag != null) {
			request.setTag(requestTag);
		}
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		requestQueue.add(request);
	}

	public static void sendJsonArrayRequest(String url, JSONArray jsonRequest,
			Object requestTag,
			Response.Listener<JSONArray> successListener,
			Response.ErrorListener errorListener) {

		JsonArrayPost jsonArrayPost = new JsonArrayPost(url, jsonRequest,
				successListener, errorListener);
		if (requestTag != null) {
			jsonArrayPost.setTag(requestTag);
		}
		jsonArrayPost.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		requestQueue.add(jsonArrayPost);
	}

}
