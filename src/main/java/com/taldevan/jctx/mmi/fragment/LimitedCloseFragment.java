/*
 * Shows one open position (the TradeData parcelled as "DATAOBJ" in the host activity's intent) and
 * lets the user place a limit close with stop-loss and/or take-profit prices, or cancel an
 * existing stop-loss or take-profit order on it. onCreateView runs initViews, which fills the
 * header, derives the price step for both edit fields and builds the two spinners; later price
 * pushes repaint the price and the hint texts. submitLimitClose and sendCancelRequest both read
 * the shared tradeFlag, deadLine and openTradeNo fields when building their JSON requests.
 * onIntent handles the reply, updating the account figures and the cached order entries of the
 * commodity. tradeData is set only in initViews, so every other member that reads it needs
 * initViews to have run first.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.OrderEntry;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.ctrl.MuchEditText;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.mobile_core.utils.PriceCalculator;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitedCloseFragment extends BaseTradeFragment
{
	public static LimitedCloseFragment newInstance()
	{
		return new LimitedCloseFragment();
	}
	
	/**
	 * Opening trade number of the position, copied from tradeData in initViews; used both as
	 * ContractNo and as RelationTradeNo in requests.
	 */
	private String openTradeNo = "";
	/**
	 * Trade flag sent with every request; submitLimitClose keeps it when it already holds "L" or
	 * "M" and otherwise overwrites it with "A", "9" or "E".
	 */
	String tradeFlag = "";
	/**
	 * Deadline code sent as "Deadline" and used as a key into deadLineNames for the confirmation
	 * text; nothing in this class assigns it.
	 */
	String deadLine;
	private TextView orderNoView;
	private TextView directionQtyView;
	private TextView nameView;
	private TextView priceIntegerView;
	private TextView priceDecimalView;
	private TextView openPriceView;
	private Spinner deadLineSpinner;
	private Spinner orderTypeSpinner;
	List<String> orderTypeList = new ArrayList<String>();
	List<String> deadLineList = new ArrayList<String>();
	/**
	 * Maps deadline codes "1", "2" and "3" to their display strings; built in initViews before
	 * either spinner is set up.
	 */
	private HashMap<String, String> deadLineNames;
	private TextView slNoticeView;
	private TextView tpNoticeView;
	TradeData tradeData;
	private MuchEditText slEdit;
	private MuchEditText tpEdit;
	private Button cancelButton;
	Button commitButton;
	
	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Fills the deadline spinner and preselects the trade's saved deadline, falling back to the
	 * configured default when the trade has none. The day entry is always present; week is added
	 * only when the week flag is "1", and permanent whenever the permanent flag is anything but
	 * "0".
	 */
	private void setupDeadLineSpinner()
	{
		deadLineList.clear();
		deadLineList.add(getResources().getString(R.string.trade_day));// 1-日内
		if (GlobalApplication.getInstance().getWeekTradeFlag().equals("1"))
		{
			deadLineList.add(getResources().getString(R.string.trade_week));// 2-一周
		}
		if (!GlobalApplication.getInstance().getPermanentTradeFlag().equals("0"))
		{
			deadLineList.add(getResources().getString(R.string.trade_always));// 3-永久
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.taldevan_simple_spinner_item, deadLineList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deadLineSpinner.setAdapter(dataAdapter);
		deadLineSpinner.setOnItemSelectedListener(new TradeDurationSelectListener(this));
		
		String dl = tradeData.getDeadLine();
		// The empty-string check means a trade with no stored deadline takes the default from
		// settings (getXjdyxq) instead.
		if (dl.length() <= 0)
		{
			dl = String.valueOf(GlobalApplication.getInstance().getSettings().getXjdyxq());
		}
		
		// Translates the code into its display string and searches the list for it. Example: code
		// "2" with the week flag off gives a name that is not in the list, so idx stays 0 and the
		// day entry is selected.
		String n = deadLineNames.get(dl);
		int idx = 0;
		for (int i = 0, len = deadLineList.size(); i < len; i++)
		{
			if (deadLineList.get(i).equals(n))
			{
				idx = i;
				break;
			}
		}
		deadLineSpinner.setSelection(idx);
	}
	
	/**
	 * The plain limit-close entry always comes first; the cancel stop-loss and cancel take-profit
	 * entries appear only when the trade already carries the matching pending order number.
	 */
	private void setupOrderTypeSpinner()
	{
		orderTypeList.clear();
		orderTypeList.add(getResources().getString(R.string.sale_byLimitedPrice));// 限价平仓
		if (tradeData.getSLOrder().length() > 0)		// 止损预委托单号
			orderTypeList.add(getResources().getString(R.string.cancle_sl_close));// 撤单止损
		if (tradeData.getTPOrder().length() > 0)		// 止盈预委托单号
			orderTypeList.add(getResources().getString(R.string.cancle_tp_close));// 撤单止赢
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.taldevan_simple_spinner_item, orderTypeList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(dataAdapter);
		orderTypeSpinner.setOnItemSelectedListener(new PriceTypeSelectListener(this));
	}
	
	/**
	 * Shows the bound a stop-loss price must respect, as "> x" or "< x". The closing side is the
	 * opposite of the position's side, so for a buy position buySell is "s" and the text reads "<
	 * price". The commodity is looked up by the trade's code in the global goods map on each call.
	 */
	private void updateSlNotice()
	{
		if (slNoticeView != null)
		{
			Commodity comm = GlobalApplication.getInstance().getGoodsMap().get(tradeData.getCode());
			NumberFormat nf = CommonUtils.getDecimalFormat(comm.getDigits());
			String buySell = tradeData.getBuyOrSell().equalsIgnoreCase("b") ? "s" : "b";
			double slPrice = PriceCalculator.calculateStopLossPrice(buySell,
																	comm.getTickSize(),
																	NumberUtils.parseDouble(comm.formatLastPrice()),
																	NumberUtils.parseDouble(comm.formatAskPrice()),
																	comm.getStopLossPoints(),
																	comm.getDigits());
			String notice = "";
			if (buySell.equalsIgnoreCase("b"))
			{
				notice = String.format("> %s", nf.format(slPrice));
			}
			else
			{
				notice = String.format("< %s", nf.format(slPrice));
			}
			slNoticeView.setText(notice);
		}
	}
	
	/**
	 * Mirror of updateSlNotice for take-profit, with the comparison signs swapped: a buy position
	 * (closing side "s") shows "> price".
	 */
	private void updateTpNotice()
	{
		if (tpNoticeView != null)
		{
			Commodity comm = GlobalApplication.getInstance().getGoodsMap().get(tradeData.getCode());
			NumberFormat nf = CommonUtils.getDecimalFormat(comm.getDigits());
			String buySell = tradeData.getBuyOrSell().equalsIgnoreCase("b") ? "s" : "b";
			
			double tpPrice = PriceCalculator.calculateTakeProfitPrice(buySell,
																	  comm.getTickSize(),
																	  NumberUtils.parseDouble(comm.formatLastPrice()),
																	  NumberUtils.parseDouble(comm.formatAskPrice()),
																	  comm.getTakeProfitPoints(),
																	  comm.getDigits());
			String notice = "";
			if (buySell.equalsIgnoreCase("b"))
			{
				notice = String.format("< %s", nf.format(tpPrice));
			}
			else
			{
				notice = String.format("> %s", nf.format(tpPrice));
			}
			tpNoticeView.setText(notice);
		}
	}
	
	/**
	 * Builds every piece of state the rest of the class uses, so it must run before any price
	 * push, click or reply is handled. It reads the trade from the activity intent, shows its
	 * header fields, derives the price step and then sets up both spinners and both hint texts.
	 */
	private void initViews(View rootView)
	{
		deadLineNames = new HashMap<String, String>();
		deadLineNames.put("1", getResources().getString(R.string.trade_day));// 日交易
		deadLineNames.put("2", getResources().getString(R.string.trade_week));// 周交易
		deadLineNames.put("3", getResources().getString(R.string.trade_always));// 永久
		
		cancelButton = (Button) rootView.findViewById(R.id.xjpc_cancel);
		commitButton = (Button) rootView.findViewById(R.id.xjpc_commit);
		slEdit = (MuchEditText) rootView.findViewById(R.id.xjpc_edit1);
		tpEdit = (MuchEditText) rootView.findViewById(R.id.xjpc_edit2);
		orderNoView = (TextView) rootView.findViewById(R.id.xjpc_item2);// 订单号
		directionQtyView = (TextView) rootView.findViewById(R.id.xjpc_item3);// 持仓方向和手数
		openPriceView = (TextView) rootView.findViewById(R.id.xjpc_item6);// OpenPrice :开仓价
		nameView = (TextView) rootView.findViewById(R.id.xjpc_item1);
		priceIntegerView = (TextView) rootView.findViewById(R.id.xjpc_item4);// 价格前段
		priceDecimalView = (TextView) rootView.findViewById(R.id.xjpc_item5);
		deadLineSpinner = (Spinner) rootView.findViewById(R.id.xjpc_Spinner1);// 交易时长
		orderTypeSpinner = (Spinner) rootView.findViewById(R.id.xjpc_Spinner2);
		slNoticeView = (TextView) rootView.findViewById(R.id.xjpc_sl_notice);// 止损价
		tpNoticeView = (TextView) rootView.findViewById(R.id.xjpc_tp_notice);// 止盈价
		
		bindClickListeners();
		
		Bundle bundle = getActivity().getIntent().getExtras();
		tradeData = bundle.getParcelable("DATAOBJ");
		
		openTradeNo = tradeData.getOpenTradeNo();		// 开仓单号
		
		String price = "";
		String direction = "";
		// A buy position shows the bid and a sell position shows the ask; any other direction
		// leaves price empty, and the substring calls below need at least two characters.
		if (tradeData.getBuyOrSell().equalsIgnoreCase("b"))
		{
			direction = getResources().getString(R.string.buy_direction);
			price = tradeData.getBid();
		}
		else if (tradeData.getBuyOrSell().equalsIgnoreCase("s"))
		{
			direction = getResources().getString(R.string.sell_direction);
			price = tradeData.getAsk();
		}
		
		nameView.setText(tradeData.getName());// 名称
		// Splits the price into its leading part and its last two characters, e.g. "3456.78"
		// becomes "3456." and "78".
		priceIntegerView.setText(price.substring(0, price.length() - 2));// 价格前段
		priceDecimalView.setText(price.substring(price.length() - 2));// 价格末两位
		orderNoView.setText(String.format("单号 %s", openTradeNo));
		directionQtyView.setText(String.format("%s%s手", direction, tradeData.getMaxCloseQty()));// 持仓方向 数量
		openPriceView.setText(String.format("持仓价%s", tradeData.getOpenPrice()));// 持仓价
		
		// Derives the step for the edit fields from the number of decimals in the displayed price.
		// For "3456.78" the fraction "78" has 2 digits, so one "0" is added and tick becomes 0.01;
		// a price with no dot keeps tick at 1.0.
		String[] strs = price.split("\\.");
		double tick = 1.0;
		if ((strs != null) && (strs.length == 2) && (strs[1] != null))
		{
			String val = "0.";
			for (int i = 0; i < strs[1].length() - 1; i++)
			{
				val = val + "0";
			}
			tick = NumberUtils.parseDouble(val + "1");
		}
		
		String slPrice = tradeData.getSLPrice();// 原始 止损价
		String tpPrice = tradeData.getTPPrice();
		
		// Each edit starts from the trade's current stop-loss or take-profit price, with upper
		// limit 1.0E9, lower limit 0 and the step derived above.
		slEdit.setLimits(slPrice, 1.0E9D, 0.0D, tick);
		tpEdit.setLimits(tpPrice, 1.0E9D, 0.0D, tick);
		
		setupDeadLineSpinner();
		setupOrderTypeSpinner();
		
		updateSlNotice();
		updateTpNotice();
	}
	
	/**
	 * Applies the order list from a successful reply to the cached OrderEntry objects of each
	 * commodity. Only the first entry whose relation number matches is changed, because of the
	 * break at the end of the loop body. With flag "L" or "M" the entry whose stop-loss or
	 * take-profit order number equals TradeNo is cleared, and its deadline is emptied once both
	 * are gone. Any other flag records a new stop-loss if SLPrice is positive, otherwise a new
	 * take-profit if TPPrice is positive.
	 */
	private void updateOrdersFromResponse(JSONArray ordersArray, String tradeFlag) throws JSONException
	{
		if (ordersArray != null)
		{
			HashMap<String, Commodity> commMap = GlobalApplication.getInstance().getGoodsMap();
			for (int z = 0; z < ordersArray.length(); z++)
			{
				String deadline = ordersArray.getJSONObject(z).getString("DeadLine");
				String goodsCode = ordersArray.getJSONObject(z).getString("GoodsCode");
				String tradeNo = ordersArray.getJSONObject(z).getString("TradeNo");
				double slPrice = 0.0D;
				double tpPrice = 0.0D;
				// optDouble returns 0 when a price is missing or not numeric, so neither price-set
				// branch below is taken.
				slPrice = ordersArray.getJSONObject(z).optDouble("SLPrice", 0.0D);
				tpPrice = ordersArray.getJSONObject(z).optDouble("TPPrice", 0.0D);
				
				String relationNo = ordersArray.getJSONObject(z).getString("RelationNo");
				Commodity c = commMap.get(goodsCode);
				ArrayList<OrderEntry> orderList = c.getPriceLevels();
				for (OrderEntry o : orderList)
				{
					if (!o.getRelationNo().equals(relationNo)) {
						continue;
					}
					if ((tradeFlag.equals("L")) || (tradeFlag.equals("M")))
					{
						if (o.getSlOrderNo().equals(tradeNo))
						{
							o.setSlOrderNo("");
							o.setSlPrice(0.0D);
						}
						else if (o.getTpOrderNo().equals(tradeNo))
						{
							o.setTpOrderNo("");
							o.setTpPrice(0.0D);
						}
						if ((o.getSlOrderNo().length() <= 0) && (o.getTpOrderNo().length() <= 0))
						{
							o.setDeadLine("");
						}
					}
					else if (slPrice > 0.0D)
					{
						o.setSlOrderNo(tradeNo);
						o.setSlPrice(slPrice);
						o.setDeadLine(deadline);
					}
					else if (tpPrice > 0.0D)
					{
						o.setTpOrderNo(tradeNo);
						o.setTpPrice(tpPrice);
						o.setDeadLine(deadline);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Builds and sends a cancel request for the given pending order number without asking for
	 * confirmation. Only ContractNo, RelationTradeNo and TradeFlag carry real values; the
	 * remaining order fields are blank or "0". The progress dialog is shown before sending, and
	 * onIntent dismisses it when the reply arrives.
	 */
	void sendCancelRequest(String tradeNo)
	{
		int sessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		
		PackageObj pkg = new PackageObj();
		pkg.setHeader((byte) -1);
		pkg.setMessageID((short) 10);
		pkg.setSessionID(sessionId);
		pkg.setMessageParam((byte) 1);
		pkg.setMessageSerial(CommonUtils.nextMessageSerial());
		pkg.setMainClassNumber((byte) 25);
		pkg.setSubClassNumber((short) 101);
		pkg.setToken(token);
		pkg.setReturnCode((byte) 0);
		
		JSONObject jsonObj = new JSONObject();
		JSONObject miTRRoot = new JSONObject();
		JSONObject root = new JSONObject();
		try
		{
			root.put("funcCode", "101");
			root.put("OperatorId", GlobalApplication.getInstance().getUid());
			root.put("Mid", mid);
			root.put("SerialNumber", CommonUtils.nextSerialNumber());
			root.put("SessionInfo", sessionInfo);
			root.put("SessionUid", sessionUid);
			
			root.put("BuyOrSell", "");
			root.put("ContractNo", tradeNo);
			root.put("Deadline", "");
			root.put("ForceToLimitServer", "1");
			root.put("GoodsCode", "");		// 商品代码
			root.put("MixOpenQty", "0");
			root.put("OperatorType", "1");
			root.put("PtSubRange", "0");
			root.put("Qty", "0");				// 委托手数
			root.put("RelationTradeNo", openTradeNo);		// 开仓关系单号
			root.put("SLPrice", "0");			// 止损预委托价格
			root.put("TPPrice", "0");			// 止盈预委托价格
			root.put("TradeFlag", tradeFlag);
			root.put("ExPrice", "0");		// 委托价格
			
			miTRRoot.put("Root", root);
			
			jsonObj.put("MiTRRoot", miTRRoot);
			// The JSON text is encoded as UTF-8, the same encoding onIntent uses to decode
			// replies.
			pkg.setContent(jsonObj.toString().getBytes("UTF-8"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		pkg.setCrc((short) 0);
		pkg.setEnd((byte) -18);
		try
		{
			((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
			PackageSender.getInstance().sendPackage(pkg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Works out the trade flag and prices from the two edit fields, builds the request and passes
	 * it, together with a readable summary, to confirmTrade. Only stop-loss filled: flag "A",
	 * take-profit "0" and the entrust price set to the stop-loss. Only take-profit filled: flag
	 * "9". Both filled: flag "E" with entrust price "0". Neither filled: a prompt is shown and
	 * nothing is sent.
	 */
	void submitLimitClose(String buySell)
	{
		String qty = tradeData.getMaxCloseQty();		// 可平仓手数
		
		double price = 0.0D;
		String exPrice = "";
		String slPrice = slEdit.getText().toString();		// 止损预委托价格
		String tpPrice = tpEdit.getText().toString();		// 止盈预委托价格
		// With flag "L" or "M" already chosen, the typed prices are sent unchanged and exPrice
		// stays empty.
		if ((tradeFlag.equals("L")) || (tradeFlag.equals("M")))
		{
			// 沿用已选的交易标志
		}
		else if ((slPrice.length() > 0) || (tpPrice.length() > 0))
		{
			if ((slPrice.length() > 0) && (tpPrice.length() <= 0))
			{
				tpPrice = "0";
				tradeFlag = "A";
				price = NumberUtils.parseDouble(slPrice);
				// Reparses the typed value and reformats it with the NumberFormat that
				// CommonUtils.getDecimalFormat returns for the bid, so the price sent and the one
				// shown in the summary match.
				slPrice = CommonUtils.getDecimalFormat(tradeData.getBid()).format(price);
				exPrice = slPrice;
			}
			else
			{
				if ((slPrice.length() <= 0) && (tpPrice.length() > 0))
				{
					slPrice = "0";
					tradeFlag = "9";
					price = NumberUtils.parseDouble(tpPrice);
					tpPrice = CommonUtils.getDecimalFormat(tradeData.getBid()).format(price);
					exPrice = tpPrice;
				}
				else
				{
					tradeFlag = "E";
					exPrice = "0";
				}
			}
		}
		else
		{
			showDialog(getActivity(), R.string.sale_byLimitedPrice, R.string.MSG_INPUT_SY);
			return;
		}
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		
		JSONObject root = new JSONObject();
		try
		{
			root.put("funcCode", "101");
			root.put("OperatorId", GlobalApplication.getInstance().getUid());
			root.put("Mid", mid);
			root.put("SerialNumber", CommonUtils.nextSerialNumber());
			root.put("SessionInfo", sessionInfo);
			root.put("SessionUid", sessionUid);
			
			root.put("BuyOrSell", buySell);
			root.put("ContractNo", openTradeNo);		// 合同号 开仓单号
			root.put("Deadline", deadLine);
			root.put("ForceToLimitServer", "1");
			root.put("GoodsCode", tradeData.getCode());		// 商品代码
			root.put("MixOpenQty", "0");
			root.put("OperatorType", "1");
			root.put("PtSubRange", "0");
			root.put("Qty", qty);				// 委托手数
			root.put("RelationTradeNo", openTradeNo);	// 开仓关系单号
			root.put("SLPrice", slPrice);		// 止损预委托价格
			root.put("TPPrice", tpPrice);		// 止盈预委托价格
			root.put("TradeFlag", tradeFlag);
			root.put("ExPrice", exPrice);		// 委托价格
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String msg = "类型：限价平仓" + String.format("\n商品：%s", new Object[] { tradeData.getName() });
		msg = msg + String.format("\n单号：%s", new Object[] { openTradeNo });
		msg = msg + String.format("\n方向：%s", new Object[] { CommonUtils.getDirectionText(buySell) });
		msg = msg + String.format("\n数量：%s", new Object[] { qty });
		// Prices set to "0" by the branches above are left out of the summary, so only the order
		// actually being placed is listed.
		if (!slPrice.equals("0"))
			msg = msg + String.format("\n止损价：%s", new Object[] { slPrice });
		if (!tpPrice.equals("0"))
			msg = msg + String.format("\n止盈价：%s", new Object[] { tpPrice });
		msg = msg + String.format("\n有效期：%s", new Object[] { deadLineNames.get(deadLine) });
		confirmTrade((byte) 25, root, msg, dismissListener);
	}
	
	/**
	 * Repaints the split price and colours it by direction of change: the old value is rebuilt
	 * from the two views (e.g. "3456." + "78"), and the up colour or down colour is used when the
	 * new price is higher or lower, white when equal. A parse failure leaves both values at 0,
	 * which gives white. The hints are refreshed afterwards because they depend on the latest
	 * commodity prices.
	 */
	private void updatePriceDisplay(String price)
	{
		double oldPrice = 0.0D;
		double newPrice = 0.0D;
		try
		{
			oldPrice = NumberUtils.parseDouble(priceIntegerView.getText().toString() + priceDecimalView.getText().toString());
			newPrice = NumberUtils.parseDouble(price);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		int originalTextColor = getActivity().getResources().getColor(R.color.white);
		int textColor = originalTextColor;
		if (newPrice > oldPrice)
			textColor = GlobalApplication.getInstance().getUpColor();
		else if (newPrice < oldPrice)
			textColor = GlobalApplication.getInstance().getDownColor();
		priceIntegerView.setText(price.substring(0, price.length() - 2));
		priceIntegerView.setTextColor(textColor);
		priceDecimalView.setText(price.substring(price.length() - 2));
		priceDecimalView.setTextColor(textColor);
		
		updateSlNotice();
		updateTpNotice();
	}
	
	public void finishActivity()
	{
		getActivity().finish();
	}
	
	/**
	 * These listeners and the one-second timer take this fragment as a constructor argument.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
	CountDownTimer countDownTimer = new ClickEnableTimer(this, 1000L, 1000L);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.xianjia_pingcang, container, false);
		
		initViews(rootView);
		
		return rootView;
	}
	
	/**
	 * Reacts only to a push that includes this trade's code, and only once. A buy position shows
	 * the commodity's ask and a sell position its last price.
	 */
	@Override
	protected void onPricesPushed(String[] codes)
	{
		HashMap<String, Commodity> commMap = GlobalApplication.getInstance().getGoodsMap();
		for (int i = 0; i < codes.length; i++)
		{
			String code = codes[i];
			if (code.equals(tradeData.getCode()))
			{
				Commodity comm = commMap.get(code);
				if (tradeData.getBuyOrSell().equalsIgnoreCase("b"))
				{
					updatePriceDisplay(comm.formatAskPrice());
				}
				else if (tradeData.getBuyOrSell().equalsIgnoreCase("s"))
				{
					updatePriceDisplay(comm.formatLastPrice());
				}
				break;
			}
		}
	}
	
	/**
	 * Handles only the "com.taldevan.jctx.xjjy" action: it dismisses the progress dialog and reads
	 * MiTRRoot.Root from the UTF-8 package content. RetCode 1 copies the five margin and
	 * market-value figures into the account holder, applies R1 when it is non-empty and shows the
	 * success dialog. Codes -7, -8 and -76 show their message with an ErrorConfirmListener, and
	 * any other code gets a plain message.
	 */
	@Override
	public void onIntent(Context context, Intent intent)
	{
		PackageObj pkg = intent.getParcelableExtra("BUNDLE_PACKAGE");
		try
		{
			String msg = String.format("%s", new Object[] { new String(pkg.getContent(), "UTF-8") });
			JSONObject jsonObj = new JSONObject(msg);
			if (intent.getAction().equals("com.taldevan.jctx.xjjy"))
			{
				((BaseActivity) getActivity()).dismissProgress();
				
				JSONObject root = jsonObj.getJSONObject("MiTRRoot").getJSONObject("Root");
				int retCode = root.getInt("RetCode");
				
				if (retCode == 1)
				{
					TextHolder holder = GlobalApplication.getInstance().getAccount();
					String engrossMargin = root.getString("EngrossMargin");		// 占用保证金
					String freezeMargin = root.getString("FreezeMargin");		// 冻结保证金
					String lockMargin = root.getString("LockMargin");			// 锁定保证金
					String remainMargin = root.getString("RemainMargin");		// 剩余保证金
					String marketValue = root.getString("MarketValve");			// 市场值
					
					holder.setFirst(engrossMargin);
					holder.setSecond(freezeMargin);
					holder.setThird(lockMargin);
					holder.setFourth(remainMargin);
					holder.setFifth(marketValue);
					
					// R1 is first read as a string so that an empty value can be skipped before it
					// is parsed as an array. The reply's own TradeFlag, not this fragment's field,
					// decides how the orders are applied.
					String r1 = root.getString("R1");
					if (r1.length() > 0)
					{
						JSONArray orders = root.getJSONArray("R1");
						String type = root.getString("TradeFlag");
						updateOrdersFromResponse(orders, type);
					}
					String result = getActivity().getResources().getString(R.string.trade_success);
					showOkMessage(getActivity(), R.string.sale_byLimitedPrice, result, new DialogConfirmListener(this));
				}
				else
				{
					String msgStr = CommonUtils.getResultMessage(retCode);
					switch (retCode)
					{
					case -7:
					case -8:
					case -76:
						showOkMessage(getActivity(), R.string.sale_byLimitedPrice, msgStr, new ErrorConfirmListener(this));
						break;
					default:
						showMessage(getActivity(), R.string.sale_byLimitedPrice, msgStr);
					}
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
