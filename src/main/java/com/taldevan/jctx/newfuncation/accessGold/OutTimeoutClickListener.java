package com.taldevan.jctx.newfuncation.accessGold;

import android.view.View;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;

/**
 * 点击超时提示时重新查询
 */
class OutTimeoutClickListener implements View.OnClickListener {
	final OutFragment fragment;

	OutTimeoutClickListener(OutFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
				// Retries only while the timeout message is showing: resetForm restarts the
				// spinner and timer, navigateByState sends the balance query again.
				if (((TextView)v).getText().toString().trim().equals(GlobalApplication.getInstance().getString(R.string.togold_timeout))) {
					fragment.resetForm();
					fragment.navigateByState();
				}
	}

}
