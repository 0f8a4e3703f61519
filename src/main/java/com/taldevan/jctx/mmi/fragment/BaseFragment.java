/*
 * Gives the app's fragments default behaviour. Its hooks for broadcasts, touches, keys, retries
 * and refreshes do nothing or return false unless a subclass overrides them. Its dialog helpers
 * all route through one DialogHelper. Showing a hidden fragment triggers onResumeData, and logout
 * clears the device id and asks the background service to log out.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mobile_core.utils.DialogHelper;

/**
 * 基本Fragment类
 */
public class BaseFragment extends Fragment {

	/**
	 * Each show method delegates here. The variants taking one listener add a cancel button,
	 * except showOkDialog and showOkMessage, which pass no cancel label.
	 */
	private DialogHelper dialogHelper = new DialogHelper();

	/**
	 * Created once per instance and returned as the same object on each call, so callers change it
	 * in place.
	 */
	private Bundle extras = new Bundle();

	/**
	 * Returns true when the fragment consumed the broadcast; subclasses fall back to this false
	 * default through super.
	 */
	public boolean onReceive(Context context, Intent intent) {
		return false;
	}

	public void onHide() {
	}

	public void onIntent(Context context, Intent intent) {
	}

	public boolean onTouch(MotionEvent event) {
		return false;
	}

	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}

	public Bundle getExtras() {
		return extras;
	}
	
	public boolean onConnectRetry() {
		return false;
	}

	public void onStatusChanged(String codes) {
	}

	public void startQuery() {
	}

	public void onRefresh2() {
	}

	public void onSelected() {
	}

	/**
	 * 页面显示时载入数据
	 */
	public void onResumeData() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change from hidden to shown loads data; hiding does not call onHide.
		if (!hidden) {
			onResumeData();
		}
	}

	
	/**
	 * 刷新页面数据
	 */
	public void onRefresh(){
		
	}

	protected void showDialog(Context context, int titleId, int messageId) {
		dialogHelper.show(context, titleId, messageId, android.R.string.ok);
	}

	protected void showDialog(Context context, int titleId,
			int messageId, DialogInterface.OnClickListener okListener) {
		dialogHelper.show(context, titleId, messageId, android.R.string.ok,
				okListener, R.string.cancel);
	}

	public void showMessage(Context context, int titleId, String message) {
		dialogHelper.show(context, titleId, message, android.R.string.ok);
	}

	protected void showDialog(Context context, String title, int messageId) {
		dialogHelper.show(context, title, messageId, android.R.string.ok);
	}

	/**
	 * The only variant with caller-chosen labels for both buttons and a listener for each.
	 */
	protected void showDialog(Context context, int titleId,
			String message, int positiveId,
			DialogInterface.OnClickListener positiveListener,
			int negativeId,
			DialogInterface.OnClickListener negativeListener) {
		dialogHelper.show(context, titleId, message, positiveId,
				positiveListener, negativeId,
				negativeListener);
	}

	public void showMessage(Context context, int titleId,
			String message,
			DialogInterface.OnClickListener okListener) {
		dialogHelper.show(context, titleId, message, android.R.string.ok,
				okListener, R.string.cancel);
	}
	
	protected void showMessage(Context context, String title,
			String message) {
		dialogHelper.show(context, title, message, android.R.string.ok);
	}

	protected void showOkDialog(Context context, int titleId, int messageId,
			DialogInterface.OnClickListener okListener) {
		dialogHelper.show(context, titleId, messageId, android.R.string.ok,
				okListener);
	}

	protected void showOkMessage(Context context, int titleId, String message,
			DialogInterface.OnClickListener okListener) {
		dialogHelper.show(context, titleId, message, android.R.string.ok,
				okListener);
	}

	/**
	 * 显示链接错误提示对话框
	 */
	protected void showLinkError() {
		// Skips the dialog when the fragment is not attached, since there is no context to show it
		// in.
		if (getActivity() != null)
			showDialog(getActivity(), R.string.prompt_str, R.string.link_err);
	}

	/**
	 * 显示获取数据错误提示框
	 */
	protected void showDataAddError() {
		if (getActivity() != null)
			showDialog(getActivity(), R.string.prompt_str,
					R.string.line_data__add_err);
	}

	/**
	 * 登出退出Service
	 */
	protected void logout() {
		// The device id is cleared before the service is started with the Logout action;
		// getActivity must be non-null here.
		GlobalApplication.getInstance().clearDeviceId();
		Intent intent = new Intent();
		intent.setAction("com.taldevan.jctx.Logout");
		intent.setClass(getActivity(), MuchService.class);
		getActivity().startService(intent);
	}

}
