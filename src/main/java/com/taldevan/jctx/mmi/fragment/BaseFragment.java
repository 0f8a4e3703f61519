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

	private DialogHelper dialogHelper = new DialogHelper();

	private Bundle extras = new Bundle();

	public boolean onReceive(Context paramContext, Intent paramIntent) {
		return false;
	}

	public void onHide() {
	}

	public void onIntent(Context paramContext, Intent paramIntent) {
	}

	public boolean onTouch(MotionEvent paramMotionEvent) {
		return false;
	}

	public boolean onKey(int paramInt, KeyEvent paramKeyEvent) {
		return false;
	}

	public Bundle getExtras2() {
		return extras;
	}
	
	public boolean onConnectRetry() {
		return false;
	}

	public void onStatusChanged(String paramString) {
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
		if (!hidden) {
			onResumeData();
		}
	}

	
	/**
	 * 刷新页面数据
	 */
	public void onRefresh(){
		
	}

	protected void showDialog(Context paramContext, int paramInt1, int paramInt2) {
		dialogHelper.show(paramContext, paramInt1, paramInt2, android.R.string.ok);
	}

	protected void showDialog(Context paramContext, int paramInt1,
			int paramInt2, DialogInterface.OnClickListener paramOnClickListener) {
		dialogHelper.show(paramContext, paramInt1, paramInt2, android.R.string.ok,
				paramOnClickListener, R.string.cancel);
	}

	public void showMessage(Context paramContext, int paramInt, String paramString) {
		dialogHelper.show(paramContext, paramInt, paramString, android.R.string.ok);
	}

	protected void showDialog(Context paramContext, String paramString, int paramInt) {
		dialogHelper.show(paramContext, paramString, paramInt, android.R.string.ok);
	}

	protected void showDialog(Context paramContext, int paramInt1,
			String paramString, int paramInt2,
			DialogInterface.OnClickListener paramOnClickListener1,
			int paramInt3,
			DialogInterface.OnClickListener paramOnClickListener2) {
		dialogHelper.show(paramContext, paramInt1, paramString, paramInt2,
				paramOnClickListener1, paramInt3,
				paramOnClickListener2);
	}

	public void showMessage(Context paramContext, int paramInt,
			String paramString,
			DialogInterface.OnClickListener paramOnClickListener) {
		dialogHelper.show(paramContext, paramInt, paramString, android.R.string.ok,
				paramOnClickListener, R.string.cancel);
	}
	
	protected void showMessage(Context paramContext, String paramInt,
			String paramString) {
		dialogHelper.show(paramContext, paramInt, paramString, android.R.string.ok);
	}

	protected void showDialog2(Context paramContext, int paramInt1, int paramInt2,
			DialogInterface.OnClickListener paramOnClickListener) {
		dialogHelper.show(paramContext, paramInt1, paramInt2, android.R.string.ok,
				paramOnClickListener);
	}

	protected void showMessage2(Context paramContext, int paramInt, String paramString,
			DialogInterface.OnClickListener paramOnClickListener) {
		dialogHelper.show(paramContext, paramInt, paramString, android.R.string.ok,
				paramOnClickListener);
	}

	/**
	 * 显示链接错误提示对话框
	 */
	protected void showLinkError() {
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
		GlobalApplication.getInstance().clearDeviceId();
		Intent intent = new Intent();
		intent.setAction("com.taldevan.jctx.Logout");
		intent.setClass(getActivity(), MuchService.class);
		getActivity().startService(intent);
	}

}
