/*
 * Volley error listener that shows each failed request's message as a long toast, using the
 * activity field of the BaseActivity it was built with as the context.
 */
package com.taldevan.jctx.business.global;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ToastErrorListener implements Response.ErrorListener {

	final BaseActivity activity;
	
	ToastErrorListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(this.activity.activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}
	
}
