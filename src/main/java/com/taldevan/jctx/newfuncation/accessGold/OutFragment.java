/*
 * Shows the withdrawable balance and the withdrawal form and bounds the balance query with a
 * 10-second timeout. navigateByState sends the query. resetForm shows the spinner, clears the
 * balance and starts a Timer whose OutTimeoutTask posts to OutTimeoutHandler, which calls
 * onTimeout on the main thread to hide the spinner and show the timeout text. onRefresh stops the
 * timer and shows the stored balance. onStatusChanged reports a withdrawal result and, on code 1,
 * clears the form and queries again.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;
import com.taldevan.jctx.newfuncation.query.GoldBalanceQuery;
import com.taldevan.jctx.newfuncation.query.GoldTradeBalanceQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OutFragment extends BaseFragment{
	
	private ProgressBar  progressBar;
	private View rootView;
	TextView balanceText;
	EditText moneyEdit;
	EditText passwordEdit;
	private Button okButton;
	private List<String> dataList;
	
	private View.OnClickListener okClickListener	= new OutOkClickListener(this); 

	private void initViews() {

		balanceText = (TextView)rootView.findViewById(R.id.w_can_use_num);
		// The balance text doubles as a retry button, acting only while it shows the timeout text.
		balanceText.setOnClickListener(new OutTimeoutClickListener(this));
		
		moneyEdit = (EditText)rootView.findViewById(R.id.w_edt_money);
		passwordEdit = (EditText)rootView.findViewById(R.id.w_out_capital_pw);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		
		okButton = (Button)rootView.findViewById(R.id.b_ok_id);
		okButton.setOnClickListener(okClickListener);

		moneyEdit.setKeyListener(new AmountKeyListener(this));
	}
	
	/**
	 * 显示余额
	 */
	private void showBalance() {
		if (balanceText != null) {
			balanceText.setText(CommonUtils.formatAmount(GlobalApplication.getInstance().getToGoldData().getAccountBalance()));
		}
	}
	
	/**
	 * 重设界面
	 */
	final void resetForm() {
		if (progressBar.getVisibility() == View.GONE)
			progressBar.setVisibility(View.VISIBLE);
		
		if (balanceText != null) {
			balanceText.setText("");
		}
		
		startTimeout();
	}
	
	/**
	 * 根据登录状态判断是否进行余额查询
	 */
	public void navigateByState(){
		// States "1" and "2" both use GoldBalanceQuery and "3" uses GoldTradeBalanceQuery; any
		// other state sends no query.
		if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
			new GoldBalanceQuery().query();
		}else if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
			new GoldBalanceQuery().query();
		}else if (GlobalApplication.getInstance().getToGoldData().getState().equals("3")) {
			new GoldTradeBalanceQuery().query();
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//	查询相关操作
	//////////////////////////////////////////////////////////////////////////////////////
	/* 消息机制 */
	Handler handler = new OutTimeoutHandler(this, Looper.getMainLooper());

	/* 查询超时计时器 */
	private Timer timer         = null;
	private TimerTask timerTask = null;

	/**
	 * 开始超时机制，10秒后触发超时
	 */
	public void startTimeout() {
		// Cancelling the old timer first keeps a single timeout pending. A fresh TimerTask is
		// needed because a cancelled or already scheduled TimerTask cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		
		timer = new Timer();
		
		if (timerTask == null)
			timerTask = new OutTimeoutTask(this);
		
		/* 10s 后触发超时 */
		timer.schedule(timerTask, 1000L * 10); 
	}
	
	/**
	 * 超时机制触发，重设界面
	 */
	public void onTimeout() {
		
		// Called on the main thread via OutTimeoutHandler, so it may update views.
		cancelTimeout();
		
		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);
		
		if (balanceText != null) {
			balanceText.setText(R.string.togold_timeout);
		}
	}
	
	/**
	 * 取消超时机制
	 */
	public void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.out_fragment, container, false);
		
		dataList	 = new ArrayList<String>();

		initViews();
		showBalance();

		return rootView;
	}
	
	@Override
	public void onRefresh() {
		System.out.println("收到广播");
		super.onRefresh();

		// 停止超时机制
		cancelTimeout();
		
		// 停止查询动画
		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);
		
		// 余额为空时显示查询动画
		if (GlobalApplication.getInstance().getToGoldData().getAccountBalance().length() == 0
				&& progressBar.getVisibility() == View.GONE)
			progressBar.setVisibility(View.VISIBLE);
		
		// formatAmount receives the stored balance even when it is empty, and in that case the
		// spinner is left showing.
		if (balanceText != null) {
			balanceText.setText(CommonUtils.formatAmount(GlobalApplication.getInstance()
					.getToGoldData().getAccountBalance()));
		}
	}
	
	@Override
	public void onStatusChanged(String code) {
		// code must parse as an int, since Integer.valueOf throws NumberFormatException otherwise.
		// The progress dialog opened by OutConfirmListener is dismissed first for every code.
		super.onStatusChanged(code);
		((BaseActivity)getActivity()).dismissProgress();

		// 状态处理
		String status = CommonUtils.getResultMessage(Integer.valueOf(code).intValue());
		
		// 刷新界面
		if (Integer.valueOf(code).intValue() == 1) {
			// Code 1 is success: the inputs are cleared, resetForm restarts the spinner and
			// timeout, and navigateByState queries the new balance.
			showMessage(getActivity(), R.string.cjsq, "出金成功");
			moneyEdit.setText("");
			passwordEdit.setText("");
			resetForm();
			// 重新查询余额
			navigateByState();
		} else if(Integer.valueOf(code).intValue() == -16){
			// -16 gets a fixed password-error message; other codes show the text from
			// CommonUtils.getResultMessage.
			showMessage(getActivity(), R.string.cjsq, "资金密码错误");
		}else {
			showMessage(getActivity(), R.string.cjsq, status);
		}
		
	}
	
	@Override
	public void onRefresh2() {
		super.onRefresh2();
		// The query is sent before resetForm starts the spinner and the 10-second timeout.
		navigateByState();
		resetForm();
	}
	
}
