/*
 * Order-entry screen for opening a position in one product. initViews reads a TradeData from the
 * host intent's "DATAOBJ" extra, shows its name and prices, sets the quantity field's limits from
 * it and then fills the product and order type spinners. While the screen is open, onPricesPushed
 * copies new prices for that product into tradeData, and updatePrices recolours the price labels
 * by the direction of the change. The order reply arrives in onIntent, which either closes the
 * activity or shows the result text. Button clicks, spinner choices and invalid quantity input go
 * to separate listener objects built with this fragment.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.ctrl.MuchEditText;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OpenPositionFragment extends BaseTradeFragment {

	/**
	 * This array fills the order type spinner in this order, so position 0 is the market order and
	 * position 1 is the limit order.
	 */
	private final String[] orderTypes = new String[] { "市价单", "限价单" };

	private TextView productNameView;
	private TextView sellPriceView;
	private TextView buyPriceView;

	Spinner orderTypeSpinner;
	private Spinner productSpinner;
	MuchEditText quantityEdit;

	private Button cancelButton;
	private Button nextButton;
	private Button prevButton1;
	private Button prevButton2;
	private Button nextButton1;
	private Button nextButton2;

	private View.OnClickListener buttonClickListener = new OpenPositionClickListener(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ProductSelectListener(this);

	/**
	 * Product being traded. bindTradeData and updatePrices read from it, and onPricesPushed
	 * overwrites its prices.
	 */
	TradeData tradeData;
	double minQty;
	double maxQty;
	double stepQty;
	private String quantity;

	public OpenPositionFragment() {

	}

	public static OpenPositionFragment newInstance() {
		OpenPositionFragment fragment = new OpenPositionFragment();
		return fragment;
	}

	/**
	 * Must run after initViews has found the views and loaded tradeData. The starting quantity is
	 * the product's minimum when the isJcsl setting is on and empty otherwise. setLimits takes
	 * that text, then the maximum before the minimum, then the step.
	 */
	final void bindTradeData() {
		productNameView.setText(tradeData.getName());
		sellPriceView.setText(tradeData.getBid());
		buyPriceView.setText(tradeData.getAsk());

		minQty = NumberUtils.toDouble(tradeData.getMinTradeQty());
		maxQty = NumberUtils.toDouble(tradeData.getMaxTradeQty());
		stepQty = NumberUtils.toDouble(tradeData.getIncTradeQty());
		if (GlobalApplication.getInstance().getSettings().isJcsl()) {
			quantity = tradeData.getMinTradeQty();
			
		} else {
			quantity = "";
		}

		quantityEdit.setLimits(quantity,maxQty, minQty,stepQty);
	}

	private void setButtonListeners() {
		cancelButton.setOnClickListener(buttonClickListener);
		nextButton.setOnClickListener(buttonClickListener);

		prevButton1.setOnClickListener(buttonClickListener);
		prevButton2.setOnClickListener(buttonClickListener);

		nextButton1.setOnClickListener(buttonClickListener);
		nextButton2.setOnClickListener(buttonClickListener);
	}

	/**
	 * Lists the code of the goods entry at each index, up to the size of getGoodsCodes. It
	 * preselects the last index whose code equals the product label text, or 0 if none does; for
	 * example, codes A, B, C with label B select index 1. It depends on bindTradeData having set
	 * the label first.
	 */
	private void setupProductSpinner() {

		ArrayList<String> codes = GlobalApplication.getInstance().getGoodsCodes();

		int selection = 0;
		List<String> list = new ArrayList<String>();
		int count = codes.size();
		for (int i = 0; i < count; i++) {
			String code = GlobalApplication.getInstance().getGoodsAt(i).getGoodsCode();
			if (code.equals(productNameView.getText())) {
				selection = i;
			}
			list.add(code);
		}

		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.taldevan_simple_spinner_item, list);

		itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(itemsAdapter);

		productSpinner.setSelection(selection);
		// The listener is attached after setSelection, and the same listener instance also serves
		// the order type spinner.
		productSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	private void setupOrderTypeSpinner() {

		int count = orderTypes.length;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(orderTypes[i]);
		}

		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.taldevan_simple_spinner_item, list);
		itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(itemsAdapter);

		orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	/**
	 * Old prices must be read from the labels before they are overwritten below. A price that rose
	 * gets the up colour and one that fell gets the down colour, while an unchanged price goes
	 * back to white. For example, a label of 100.5 and a new bid of 101 give the sell label the up
	 * colour.
	 */
	private void updatePrices() {

		double oldSell = NumberUtils.toDouble(sellPriceView.getText().toString());
		double oldBuy = NumberUtils.toDouble(buyPriceView.getText().toString());
		double sell = NumberUtils.toDouble(tradeData.getBid());
		double buy = NumberUtils.toDouble(tradeData.getAsk());

		int sellColor = getActivity().getResources().getColor(R.color.white);
		int buyColor = getActivity().getResources().getColor(R.color.white);

		if (sell > oldSell) {
			sellColor = GlobalApplication.getInstance().getUpColor();
		} else if (sell < oldSell) {
			sellColor = GlobalApplication.getInstance().getDownColor();
		}

		if (buy > oldBuy) {
			buyColor = GlobalApplication.getInstance().getUpColor();
		} else if (buy < oldBuy) {
			buyColor = GlobalApplication.getInstance().getDownColor();
		}

		sellPriceView.setText(tradeData.getBid());
		sellPriceView.setTextColor(sellColor);

		buyPriceView.setText(tradeData.getAsk());
		buyPriceView.setTextColor(buyColor);
	}

	private void initViews(View rootView) {

		cancelButton = (Button) rootView.findViewById(R.id.accumulate_cancel);
		nextButton = (Button) rootView.findViewById(R.id.accumulate_next);

		prevButton1 = (Button) rootView.findViewById(R.id.accumulate_privious1);
		prevButton2 = (Button) rootView.findViewById(R.id.accumalate_privious2);

		nextButton1 = (Button) rootView.findViewById(R.id.accumalate_next1);
		nextButton2 = (Button) rootView.findViewById(R.id.accumulate_next2);

		quantityEdit = (MuchEditText) rootView.findViewById(R.id.accumulate_edit);

		productSpinner = (Spinner) rootView.findViewById(R.id.mySpinner1);
		orderTypeSpinner = (Spinner) rootView.findViewById(R.id.mySpinner2);

		productNameView = (TextView) rootView.findViewById(R.id.accumulate_production);
		sellPriceView = (TextView) rootView.findViewById(R.id.mvalue_sale);
		buyPriceView = (TextView) rootView.findViewById(R.id.mvalue_buy);

		quantityEdit.setInvalidInputHandler(new InvalidInputListener(this));

		setButtonListeners();

		// The host intent must carry the "DATAOBJ" parcelable. tradeData must be loaded before
		// bindTradeData runs, and bindTradeData must run before setupProductSpinner, which matches
		// against the label it sets.
		Bundle bundle = getActivity().getIntent().getExtras();
		tradeData = bundle.getParcelable("DATAOBJ");

		bindTradeData();

		setupProductSpinner();
		setupOrderTypeSpinner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.open_position_view, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	protected void onPricesPushed(String[] pushedCodes) {
		// Only the first pushed code equal to this product's code is used, and every other code is
		// ignored.
		HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
		for (String code : pushedCodes) {
			if (code.equals(tradeData.getCode())) {
				final Commodity thisPrice = goodsMap.get(code);
				tradeData.setAsk(thisPrice.formatLastPrice());
				tradeData.setBid(thisPrice.formatAskPrice());
				updatePrices();
				break;
			}
		}
	}

	/**
	 * 委托 reply (wtjy for a market order, xjjy for a limit order): RetCode 1 closes the page,
	 * any other code shows its text.
	 */
	@Override
	public void onIntent(Context context, Intent intent) {
		// The host activity is cast to BaseActivity to dismiss its progress dialog before parsing,
		// so the dialog closes even when the reply cannot be read.
		PackageObj packageObj = intent.getParcelableExtra("BUNDLE_PACKAGE");
		((BaseActivity) getActivity()).dismissProgress();
		try {
			JSONObject root = new JSONObject(new String(packageObj.getContent(), "UTF-8"))
					.getJSONObject("MiTRRoot").getJSONObject("Root");
			int retCode = root.getInt("RetCode");
			if (retCode == 1) {
				Toast.makeText(getActivity(), R.string.trade_success, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				showMessage(getActivity(), R.string.trade_comfirm, CommonUtils.getResultMessage(retCode));
			}
		} catch (Exception e) {
			// Parse or lookup failures are only printed, and the page stays open.
			e.printStackTrace();
		}
	}
}
