/*
 * Builds the position detail list from the application's goods. For each known goods code, every
 * price-level entry becomes one display row and one TradeData, kept at the same index in two
 * parallel lists. refresh rebuilds both lists and notifies the adapter, and a price push does the
 * same. A tapped row passes its TradeData to the limit-close page. The static helpers are shared
 * with the summary page.
 */
package com.taldevan.jctx.mmi.page;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.OrderEntry;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.fragment.LimitedCloseFragment;
import com.taldevan.jctx.mmi.fragment.MarketFragment;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.mobile_core.utils.PriceCalculator;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 持仓明细: one row per open position (page view = a ListView, rows position_items). A row opens
 * the limit-close page for that position.
 */
public class PositionDetailPage implements AdapterView.OnItemClickListener {

    private final FragmentActivity activity;
    /**
     * rows and trades must keep the same length and order, because onItemClick looks up trades by
     * the list position of rows.
     */
    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private final ArrayList<TradeData> trades = new ArrayList<TradeData>();
    private final SimpleAdapter adapter;

    public PositionDetailPage(FragmentActivity activity, View view) {
        this.activity = activity;
        adapter = new SimpleAdapter(activity, rows, R.layout.position_items,
                new String[]{"T1", "T2", "T3", "T4", "T5", "T6"},
                new int[]{R.id.T1, R.id.T2, R.id.T3, R.id.T4, R.id.T5, R.id.T6});
        ListView listView = (ListView) view;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void refresh() {
        rows.clear();
        trades.clear();
        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        for (String code : GlobalApplication.getInstance().getGoodsCodes()) {
            Commodity goods = goodsMap.get(code);
            // Codes without an entry in the goods map are skipped, so they add no rows.
            if (goods == null)
                continue;
            NumberFormat price = CommonUtils.getDecimalFormat(goods.getDigits());
            for (OrderEntry entry : goods.getPriceLevels()) {
                // The volume is shown without trailing zeros, so 2.0 becomes "2", and the same
                // text becomes the maximum close quantity.
                String qty = plain(entry.getVolume());
                String cost = price.format(NumberUtils.toDouble(entry.getCost()));
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("T1", goods.getGoodsCode());
                row.put("T2", String.format("%s%s手", CommonUtils.getDirectionText(entry.getBuySale()), qty));
                row.put("T3", String.format("盈亏 %s", CommonUtils.formatAmount(profitOf(goods, entry))));
                row.put("T4", String.format("持仓价 %s", cost));
                row.put("T5", String.format("现价 %s", currentPrice(goods, entry)));
                row.put("T6", String.format("单号 %s", entry.getRelationNo()));
                rows.add(row);

                // Name and code are both set to the goods code. The ask field gets the formatted
                // last price and the bid field gets the formatted ask price.
                TradeData trade = new TradeData(goods.getGoodsCode(), goods.getGoodsCode());
                trade.setAsk(goods.formatLastPrice());
                trade.setBid(goods.formatAskPrice());
                trade.setBuyOrSell(entry.getBuySale());
                trade.setMaxCloseQty(qty);
                trade.setOpenTradeNo(entry.getRelationNo());
                trade.setOpenPrice(cost);
                trade.setSLOrder(entry.getSlOrderNo());
                trade.setTPOrder(entry.getTpOrderNo());
                // A stop-loss or take-profit price of zero or less is passed as an empty string
                // rather than a formatted 0.
                trade.setSLPrice(entry.getSlPrice() > 0 ? price.format(entry.getSlPrice()) : "");
                trade.setTPPrice(entry.getTpPrice() > 0 ? price.format(entry.getTpPrice()) : "");
                trade.setDeadLine(entry.getDeadLine());
                trades.add(trade);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onPricesPushed(String[] codes) {
        // The pushed codes are ignored; every goods is rebuilt, not only those whose prices
        // changed.
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.FRAGMENT, LimitedCloseFragment.class.getName());
        intent.putExtra("DATAOBJ", trades.get(position));
        activity.startActivity(intent);
    }

    /** 平仓价: a buy position closes at the bid, a sell position at the ask */
    static String currentPrice(Commodity goods, OrderEntry entry) {
        // Shared by the T5 column and profitOf, so the shown price and the profit use the same
        // quote.
        return entry.getBuySale().equalsIgnoreCase("b") ? goods.formatAskPrice() : goods.formatLastPrice();
    }

    /** 浮动盈亏, as AccountFragment computes it (the quantity in contract units) */
    static double profitOf(Commodity goods, OrderEntry entry) {
        double price = NumberUtils.toDouble(currentPrice(goods, entry));
        // A price of 0 returns 0 instead of computing a profit against a zero quote.
        if (price == 0)
            return 0;
        double exrate = MarketFragment.getExchangeRate(goods.getCurrency(), entry.getBuySale());
        // Volume is multiplied by the contract unit: 2 lots with an agree unit of 100 enter the
        // calculation as 200.
        return PriceCalculator.calcProfit(price, entry.getVolume() * goods.getAgreeUnit(), NumberUtils.toDouble(entry.getCost()),
                entry.getBuySale(), goods.getSellMode(), exrate, goods.getBuyMode());
    }

    static String plain(double value) {
        // stripTrailingZeros alone would print 10.0 as 1E+1. toPlainString turns it into "10", and
        // turns 1.50 into "1.5".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
