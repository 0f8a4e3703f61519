package com.taldevan.jctx.newfuncation.forms.callback;

/**
 * FormFragment 转给当前报表页的事件
 */
public interface FormCallback {

	/**
	 * 数据刷新（FormFragment.onRefresh）
	 */
	void onCancel();

	/**
	 * 报表返回、进度框关闭之后（FormsFragment.onHide）
	 */
	void onConfirm();

	/**
	 * 当前/历史切换，true 为当前
	 */
	void onStateChanged(boolean resetCheckBox);
}
