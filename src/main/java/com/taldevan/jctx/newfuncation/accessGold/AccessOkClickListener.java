/*
 * Validates the transfer-in amount and password when the OK button is clicked, showing the first
 * failing check's message under the rjsq title and stopping there. The final branch opens a
 * confirmation dialog whose positive button is handled by AccessInConfirmListener.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.view.View;

import com.taldevan.jctx.R;

class AccessOkClickListener implements View.OnClickListener{
	// 所属 fragment
	final AccessFragment fragment;
	
	AccessOkClickListener(AccessFragment fragement){
		this.fragment = fragement;
	}


	@Override
	public void onClick(View v) {
		if (R.id.b_ok_id == v.getId()) {
			if (fragment.amountEdit.getText().toString().equals("")) {
				fragment.showMessage(fragment.getActivity(), R.string.rjsq,"金额不能为空");
			} else if(fragment.passwordEdit.getText().toString().equals("")){
				fragment.showMessage(fragment.getActivity(), R.string.rjsq, "密码不能为空");
			} else if (((fragment.amountEdit.getText().toString().indexOf(".") == 0))
					|| (fragment.amountEdit.getText().toString().indexOf("..") != -1)
					|| (fragment.amountEdit.getText().toString().split("\\.", -1).length > 2)) {
				// Rejects a leading dot, ".." or more than one dot, such as "1.2.3" or "1.2.".
				fragment.showMessage(fragment.getActivity(), R.string.rjsq, "金额格式不正确");
			} else if (fragment.amountEdit.getText().toString().length() > 9) {
				// The length limit counts the whole text with the dot: "123456.78" has 9
				// characters and passes, "1234567.89" has 10 and is rejected.
				fragment.showMessage(fragment.getActivity(), R.string.rjsq,"入金金额超过最大限制");
			} else if (Double.valueOf(fragment.amountEdit.getText().toString()) <= 0) {
				fragment.showMessage(fragment.getActivity(), R.string.rjsq,"金额不能为零");
			}else if(!fragment.passwordEdit.getText().equals("")){
				// The dialog message fills toglod_msg with the raw amount text followed by "元".
				fragment.showMessage(fragment.getActivity(), R.string.togold_about, fragment.getString(R.string.toglod_msg, new Object[]{fragment.amountEdit
						.getText().toString()+"元"}),new AccessInConfirmListener(this));
			}
		}
	}
}
