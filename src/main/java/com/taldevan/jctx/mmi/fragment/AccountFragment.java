/*
 * Shows account funds: total equity, available money, position and close profit, cash, frozen
 * money and risk ratio. Showing the page sends an account request packet and asks the background
 * service to query positions. Price pushes through onPricesPushed and reply broadcasts through
 * onReceive lead to refreshAccountData, which recomputes every figure from data held by the
 * application object. Views are bound only in onActivityCreated, so display methods must not run
 * before it.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.OrderEntry;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.mobile_core.utils.PriceCalculator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户资金页面
 */
public class AccountFragment extends BaseHqtsFragment {

	private BaseActivity activity;

	private View rootView;

	private View.OnClickListener refreshListener = new AccountRefreshListener(
			this);

	TextView totalEquityView;// 账户总权益

	TextView availableView;// 可用资金

	TextView floatProfitView;// 持仓盈亏

	TextView closeProfitView;// 平仓盈亏

	TextView cashView;// 现金余额

	TextView frozenView;// 冻结资金

	TextView riskRatioView;// 风险比率

	Button refreshButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account, container, false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible: the account packet and the position query go out together and
		// a progress dialog stays up. The base class has already called onResumeData.
		if (!hidden) {
			requestAccountInfo();
			startQuery();
			((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
		}
	}

	private void bindViews() {
		totalEquityView = (TextView) rootView
				.findViewById(R.id.accountItem11);
		availableView = (TextView) rootView.findViewById(R.id.accountItem21);
		floatProfitView = (TextView) rootView
				.findViewById(R.id.accountItem31);
		closeProfitView = (TextView) rootView
				.findViewById(R.id.accountItem41);
		cashView = (TextView) rootView.findViewById(R.id.accountItem51);
		frozenView = (TextView) rootView.findViewById(R.id.accountItem61);
		riskRatioView = (TextView) rootView
				.findViewById(R.id.accountItem71);

		refreshButton = (Button) rootView.findViewById(R.id.chart_refreshBtn);
		refreshButton.setOnClickListener(refreshListener);
	}

	/**
	 * 刷新资金账户信息
	 */
	private void refreshAccountData() {
		HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance()
				.getGoodsMap();
		TextHolder account = GlobalApplication.getInstance().getAccount();
		// Account fields are read by position: first is cash, second frozen, fourth available,
		// third the equity value for the risk calculation, and fifth the risk line.
		double cash = NumberUtils.toDouble(account.getFirst());// 现金余额
		double frozen = NumberUtils.toDouble(account.getSecond());// 冻结资金
		double available = NumberUtils.toDouble(account.getFourth());// 可用资金
		double equity = NumberUtils.toDouble(account.getThird());// 信用额度
		double riskLine = NumberUtils.toDouble(account.getFifth());// 风险指标线

		double floatProfit = 0;// 持仓盈利
		// Sums floating profit over every price level of every commodity; null commodities and
		// commodities without levels add nothing.
		Iterator<Map.Entry<String, Commodity>> it = goodsMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Commodity> entry = it.next();
			Commodity commodity = entry.getValue();
			if (commodity == null)
				continue;
			ArrayList<OrderEntry> priceLevels = commodity.getPriceLevels();
			if (priceLevels.size() > 0) {
				for (int i = 0; i < priceLevels.size(); i++) {
					OrderEntry orderEntry = priceLevels.get(i);
					String buysale = orderEntry.getBuySale();
					double cost = NumberUtils.toDouble(orderEntry.getCost());
					double volume = orderEntry.getVolume();
					double exrate = MarketFragment.getExchangeRate(
							commodity.getCurrency(), buysale);
					double currentPrice = 0;
					// Levels marked b, in any case, are valued at the ask price; all others are
					// valued at the last price.
					if (buysale.equalsIgnoreCase("b"))
						currentPrice = NumberUtils.toDouble(commodity
								.formatAskPrice());
					else
						currentPrice = NumberUtils.toDouble(commodity
								.formatLastPrice());
					// A level whose price parses to zero is skipped rather than valued at zero.
					if (currentPrice != 0) {
						// Volume is scaled by the commodity's agreed unit, so 3 lots of a 10-unit
						// contract go in as 30.
						double profit = PriceCalculator.calcProfit(currentPrice,
								volume * commodity.getAgreeUnit(), cost, buysale,
								commodity.getSellMode(), exrate,
								commodity.getBuyMode());
						floatProfit += profit;
					}
				}
			}
		}

		// The colour follows the sign: up colour for a gain, down colour for a loss, black for
		// exactly zero.
		if (floatProfit > 0) {
			floatProfitView.setTextColor(GlobalApplication
					.getInstance().getUpColor());
		} else if (floatProfit < 0) {
			floatProfitView.setTextColor(GlobalApplication
					.getInstance().getDownColor());
		} else {
			floatProfitView.setTextColor(getResources()
					.getColor(R.color.black));
		}

		// Example: cash 1000, frozen 200, available 300 and floating profit 50 give close profit
		// 350, total equity 1550 and an available display of 1500.
		double closeProfit = available + floatProfit;// 平仓盈亏
		// 账户总权益
		double totalEquity = floatProfit + available + frozen + cash;
		// 风险比率
		double risk = 0;
		double frontRight = 0;
		double realReserve = 0;
		int userType = (int) NumberUtils.toDouble(GlobalApplication.getInstance()
				.getTradeCode());
		risk = PriceCalculator.calcRiskRatio(userType, totalEquity, cash, equity,
				riskLine, frontRight, realReserve);

		// The test uses the formatted text parsed back, not the raw double; a negative total shows
		// dashes everywhere and keeps the colour just set.
		if (Double.valueOf(CommonUtils.formatAmount(totalEquity)) < 0) {
			showDashes();
			return;
		}

		// This view shows available plus frozen plus cash, not the available value alone.
		availableView.setText(CommonUtils.formatAmount(
				available + frozen + cash));
		cashView.setText(CommonUtils.formatAmount(cash));
		frozenView.setText(CommonUtils.formatAmount(frozen));

		totalEquityView.setText(CommonUtils.formatAmount(totalEquity));
		floatProfitView.setText(CommonUtils.formatAmount(floatProfit));
		closeProfitView.setText(CommonUtils.formatAmount(closeProfit));

		// The ratio is multiplied by 100 and suffixed with a percent sign, so 0.25 is shown as 25
		// in formatAmount's style followed by %.
		riskRatioView.setText(CommonUtils.formatAmount(risk * 100) + "%");
	}

	private void showDashes() {
		availableView.setText("--");
		cashView.setText("--");
		frozenView.setText("--");

		totalEquityView.setText("--");
		floatProfitView.setText("--");
		closeProfitView.setText("--");

		riskRatioView.setText("--");
	}

	/**
	 * 请求资金账户
	 */
	final void requestAccountInfo() {
		// Header, message id, class numbers, end byte and a zero CRC are fixed; the session id,
		// serial and token are read from the application object at send time.
		PackageObj pobj = new PackageObj();
		pobj.setHeader((byte) 0xFF);
		pobj.setMessageID((short) 10);
		pobj.setSessionID(GlobalApplication.getInstance().getPackageSessionId());
		pobj.setMessageParam((byte) 1);
		pobj.setMessageSerial(CommonUtils.nextMessageSerial());
		pobj.setMainClassNumber((byte) 34);
		pobj.setSubClassNumber((short) 3001);
		pobj.setToken(GlobalApplication.getInstance().getToken());

		pobj.setReturnCode((byte) 0);
		// The payload is nested as MiTRRoot, then Root, then the request fields, and is encoded as
		// UTF-8 bytes.
		JSONObject rootJson = new JSONObject();
		JSONObject subJson = new JSONObject();
		JSONObject valueJson = new JSONObject();
		try {
			valueJson.put("funcCode", "3001");
			valueJson.put("Uid", GlobalApplication.getInstance().getUid());
			valueJson.put("SerialNumber", CommonUtils.nextSerialNumber());
			valueJson.put("SessionInfo", GlobalApplication.getInstance()
					.getSessionInfo());
			valueJson
					.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
			subJson.put("Root", valueJson);
			rootJson.put("MiTRRoot", subJson);
			pobj.setContent(rootJson.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pobj.setCrc((short) 0);
		pobj.setEnd((byte) 0xEE);

		// Send failures are printed and swallowed, so callers get no signal.
		try {
			// 发送消息
			PackageSender.getInstance().sendPackage(pobj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 开始查询
	 */
	@Override
	public void startQuery() {
		Intent intent = new Intent();
		intent.setAction("com.taldevan.jctx.QueryPosition");
		intent.setClass(activity, MuchService.class);
		activity.startService(intent);
	}

	/**
	 * 清空资金显示
	 */
	public void resetValues() {
		availableView.setText("");
		cashView.setText("");
		frozenView.setText("");

		totalEquityView.setText("");
		floatProfitView.setText("");
		closeProfitView.setText("");

		riskRatioView.setText("");
	}


	@Override
	public void onRefresh() {
		// With the screen locked, only the cached data is recomputed. Otherwise the service is
		// asked to re-query, and onReceive recomputes when RuleBack arrives.
		if (GlobalApplication.getInstance().isLockedScreen()) {
			refreshAccountData();
		} else {
			activity.showProgress(getString(R.string.socket_proc));
			Intent intent = new Intent();
			intent.setAction("com.taldevan.jctx.QueryUIRule");
			intent.setClass(activity, MuchService.class);
			activity.startService(intent);
		}
	}

	@Override
	protected void onPricesPushed(String[] codes) {
		HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance()
				.getGoodsMap();
		// At most one recompute per push: it runs as soon as one pushed code has price levels,
		// because one pass covers all commodities.
		for (int i = 0; i < codes.length; i++) {
			if (goodsMap.get(codes[i]).getPriceLevels().size() > 0) {
				refreshAccountData();
				break;
			}
		}
	}

	@Override
	public boolean onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// RuleBack is consumed. ConnectError clears goods counts and blanks the figures but
		// returns false without calling super. ListBack only dismisses progress and falls through
		// to super, where price pushes are handled.
		if (action.equals("com.taldevan.jctx.RuleBack")) {
			activity.dismissProgress();
			refreshAccountData();
			return true;
		} else if (action.equals("com.taldevan.jctx.ConnectError")) {
			GlobalApplication.getInstance().clearGoodsCounts();
			resetValues();
			return false;
		} else if (action.equals("com.taldevan.jctx.ListBack")) {
			((BaseActivity) getActivity()).dismissProgress();
		}
		return super.onReceive(context, intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views exist only from here on, so bindViews runs now rather than in onCreateView.
		activity = (BaseActivity) getActivity();
		rootView = getView();

		bindViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
