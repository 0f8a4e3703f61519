/*
 * Checks the withdrawal form when OK is clicked and shows the first failing check's message. The
 * final branch opens a confirmation dialog handled by OutConfirmListener. Besides format and size
 * checks, it compares the amount with the balance shown in OutFragment.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.view.View;

import com.taldevan.jctx.R;

/**
 * 出金提交前的本地校验
 *
 */
class OutOkClickListener implements View.OnClickListener{
	// 所属 fragment
	final OutFragment fragment;
	
	OutOkClickListener(OutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		// Checks run in order so that each Double.valueOf sees a non-empty amount with at most one
		// dot. Until a balance arrives the balance text is empty or the timeout text: no balance.
		if (R.id.b_ok_id == v.getId()) {
			
			if (fragment.balanceText.getText().toString().equals("")
					|| fragment.balanceText.getText().toString().equals(fragment.getString(R.string.togold_timeout))) {
				fragment.showMessage(fragment.getActivity(), R.string.churujin,"可出金额为空，请检查网络");
			}else if (fragment.moneyEdit.getText().toString().equals("")) {
				fragment.showMessage(fragment.getActivity(), R.string.cjsq,"金额不能为空");
			} else if(fragment.passwordEdit.getText().toString().equals("")){
				fragment.showMessage(fragment.getActivity(), R.string.cjsq, "密码不能为空");
			} else if (((fragment.moneyEdit.getText().toString().indexOf(".") == 0))
					|| (fragment.moneyEdit.getText().toString().indexOf("..") != -1)
					|| (fragment.moneyEdit.getText().toString().split("\\.", -1).length > 2)) {
				fragment.showMessage(fragment.getActivity(), R.string.cjsq, "金额格式不正确");
			} else if ((fragment.moneyEdit.getText().toString().indexOf(".") < 0 ? fragment.moneyEdit.getText().toString().length()
					: fragment.moneyEdit.getText().toString().indexOf(".")) > 10) {
				fragment.showMessage(fragment.getActivity(), R.string.cjsq,"出金金额超过最大限制");
			} else if (Double.valueOf(fragment.moneyEdit.getText().toString()) <= 0) {
				fragment.showMessage(fragment.getActivity(), R.string.cjsq,"金额不能为零");
			} else if(Double.valueOf(fragment.moneyEdit.getText().toString())>Double.valueOf(fragment.balanceText.getText().toString())){
				fragment.showMessage(fragment.getActivity(), R.string.cjsq,"出金金额超过最大可出金额");
			} else if(!fragment.passwordEdit.getText().equals("")){
				// The message fills toglod_msg with the raw amount text followed by "元".
				fragment.showMessage(fragment.getActivity(), R.string.togold_about_out, fragment.getString(R.string.toglod_msg, new Object[]{fragment.moneyEdit
						.getText().toString()+"元"}),new OutConfirmListener(this));
			}
		}
	}
}
