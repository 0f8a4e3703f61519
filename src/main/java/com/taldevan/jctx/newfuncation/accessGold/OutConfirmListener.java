/*
 * Handles the buttons of the withdrawal confirmation dialog opened by OutOkClickListener. On the
 * positive button it reads the trimmed amount and password from OutFragment. It sends one of three
 * GoldTransferControl withdraw requests chosen by the global ToGoldData state. It then shows a
 * progress dialog that OutFragment.onStatusChanged dismisses.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.content.DialogInterface;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.newfuncation.query.GoldTransferControl;

class OutConfirmListener implements DialogInterface.OnClickListener {
	// 父 listener
	final OutOkClickListener parentListener;

	OutConfirmListener(OutOkClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// State "1" uses requestSignedWithdraw, "2" requestWithdraw and "3"
			// requestBankWithdraw, each with direction "out". Any other state sends nothing and
			// opens no progress dialog. The cast requires the host activity to be a BaseActivity.
			if (GlobalApplication.getInstance().getToGoldData().getState()
					.equals("1")) {
				// 判断请求何种通道
				new GoldTransferControl().requestSignedWithdraw(
						parentListener.fragment.moneyEdit.getText().toString().trim(), "out",
						parentListener.fragment.passwordEdit.getText().toString().trim());
				((BaseActivity)parentListener.fragment.getActivity()).showProgress(parentListener.fragment.getString(R.string.socket_proc));
			} else if (GlobalApplication.getInstance().getToGoldData()
					.getState().equals("2")) {
				// 判断请求何种通道
				new GoldTransferControl().requestWithdraw(
						parentListener.fragment.moneyEdit.getText().toString().trim(), "out",
						parentListener.fragment.passwordEdit.getText().toString().trim());
				((BaseActivity)parentListener.fragment.getActivity()).showProgress(parentListener.fragment.getString(R.string.socket_proc));
			} else if (GlobalApplication.getInstance().getToGoldData()
					.getState().equals("3")) {
				// 判断请求何种通道
				new GoldTransferControl().requestBankWithdraw(
						parentListener.fragment.moneyEdit.getText().toString().trim(), "out",
						parentListener.fragment.passwordEdit.getText().toString().trim());
				((BaseActivity)parentListener.fragment.getActivity()).showProgress(parentListener.fragment.getString(R.string.socket_proc));
			}
			break;
			
		// Buttons other than the positive one send no request.
		default:
			break;
		}
	}
}
