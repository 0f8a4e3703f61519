/*
 * Quote list: refreshQuotes rebuilds two parallel lists, codes and the rows the adapter shows,
 * from the application's goods codes and goods map. This happens when the view is created, on
 * onRefresh, on each price push and on a GoodsBack broadcast. A tap opens the chart for
 * codes[position]. A long press stores the code in tradeCode and asks for buy or sell, and the
 * dialog's click starts OpenPositionFragment with a TradeData built from that goods.
 * getExchangeRate is a static helper that uses the same goods map.
 */
package com.taldevan.jctx.mmi.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行情报价列表: one row per goods with sell (bid), buy (ask), high and low, refreshed on every
 * price push. A row opens the goods' chart; a long press opens a position (buy or sell); the
 * pending-order button shows the pending limit orders.
 */
public class MarketFragment extends BaseHqtsFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Index i here and in rows refers to the same goods, and list positions depend on that.
     */
    private final ArrayList<String> codes = new ArrayList<String>();
    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Set by a long press and read when the buy/sell dialog's item is chosen.
     */
    private String tradeCode;

    /**
     * 汇率: a currency that is itself a quoted goods converts at its bid (buy positions) or ask
     * price; any other currency (the account's own is empty) converts at 1.
     */
    public static double getExchangeRate(String currency, String buySale) {
        Commodity rate = GlobalApplication.getInstance().getGoodsMap().get(currency);
        // A currency that is not in the goods map converts at 1.0.
        if (rate == null)
            return 1.0;
        // "b" in any case reads formatAskPrice, and any other value reads formatLastPrice.
        double price = NumberUtils.toDouble(buySale.equalsIgnoreCase("b") ? rate.formatAskPrice() : rate.formatLastPrice());
        // A price of 0 would zero out the conversion, so it falls back to 1.0 as well.
        return price == 0 ? 1.0 : price;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.market_list);
        // The adapter keeps a reference to rows, so refreshQuotes changes that same list in place
        // and then notifies it.
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"T1", "T2"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        rootView.findViewById(R.id.market_guadanBtn).setOnClickListener(this);
        // This runs after the adapter is set, so the first fill reaches the screen.
        refreshQuotes();
        return rootView;
    }

    private void refreshQuotes() {
        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        codes.clear();
        rows.clear();
        // The order follows getGoodsCodes, not the map.
        for (String code : GlobalApplication.getInstance().getGoodsCodes()) {
            Commodity goods = goodsMap.get(code);
            // A code that has no goods entry is skipped in both lists, so codes and rows stay the
            // same length and positions still match.
            if (goods == null)
                continue;
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("T1", goods.getGoodsCode());
            row.put("T2", String.format("卖 %s   买 %s   高 %s   低 %s", goods.formatAskPrice(),
                    goods.formatLastPrice(), goods.formatBidPrice(), goods.formatOpenPrice()));
            codes.add(code);
            rows.add(row);
        }
        // Pushes and refreshes can come before onCreateView has built the adapter; the lists are
        // still filled then and shown later.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        refreshQuotes();
    }

    @Override
    protected void onPricesPushed(String[] pushedCodes) {
        refreshQuotes();
    }

    @Override
    public boolean onReceive(Context context, Intent intent) {
        // GoodsBack is handled here and reported as consumed; every other action goes to the base
        // class.
        if (intent.getAction().equals("com.taldevan.jctx.GoodsBack")) {
            refreshQuotes();
            return true;
        }
        return super.onReceive(context, intent);
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).showGuadan();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).openChartForGoods("分时图", codes.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        tradeCode = codes.get(position);
        // Item 0 is 买入 and item 1 is 卖出. The choice arrives in onClick(DialogInterface, int) as
        // which.
        new AlertDialog.Builder(getActivity()).setTitle(tradeCode)
                .setItems(new String[]{"买入", "卖出"}, this).show();
        return true;
    }

    /**
     * 建仓: the goods and the chosen direction go to OpenPositionFragment as DATAOBJ. The goods
     * code is also the name, because the page selects its product spinner (goods codes) by name.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // tradeCode came from codes, so it was in the map when the list was last rebuilt.
        Commodity goods = GlobalApplication.getInstance().getGoodsMap().get(tradeCode);
        TradeData data = new TradeData(goods.getGoodsCode(), goods.getGoodsCode());
        // Ask gets the value shown in the 买 column and bid the value shown in the 卖 column, so the
        // page starts from the prices shown in the row.
        data.setAsk(goods.formatLastPrice());
        data.setBid(goods.formatAskPrice());
        data.setMinTradeQty(goods.getMinTradeQty());
        data.setMaxTradeQty(goods.getMaxTradeQty());
        data.setIncTradeQty(goods.getIncTradeQty());
        // which 0 (买入) gives "b", and any other choice gives "s".
        data.setBuyOrSell(which == 0 ? "b" : "s");
        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.FRAGMENT, OpenPositionFragment.class.getName());
        intent.putExtra("DATAOBJ", data);
        startActivity(intent);
    }
}
