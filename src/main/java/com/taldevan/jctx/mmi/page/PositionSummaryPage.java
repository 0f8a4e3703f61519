/*
 * Aggregates the open positions of each goods into one summary row. The row holds total buy and
 * sell quantities, volume-weighted average prices per side, and the summed floating profit from
 * PositionDetailPage.profitOf. refresh rebuilds all rows in the order of the application's goods
 * codes and notifies the adapter, and a price push calls it.
 */
package com.taldevan.jctx.mmi.page;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.OrderEntry;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 持仓汇总: one row per goods with open positions: buy and sell quantities, their average prices
 * and the floating P/L (page view = a ListView, rows position_items).
 */
public class PositionSummaryPage {

    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private final SimpleAdapter adapter;

    public PositionSummaryPage(FragmentActivity activity, View view) {
        adapter = new SimpleAdapter(activity, rows, R.layout.position_items,
                new String[]{"T1", "T2", "T3", "T4", "T5", "T6"},
                new int[]{R.id.T1, R.id.T2, R.id.T3, R.id.T4, R.id.T5, R.id.T6});
        ((ListView) view).setAdapter(adapter);
    }

    public void refresh() {
        rows.clear();
        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        for (String code : GlobalApplication.getInstance().getGoodsCodes()) {
            Commodity goods = goodsMap.get(code);
            // Goods missing from the map or holding no entries get no row at all.
            if (goods == null || goods.getPriceLevels().isEmpty())
                continue;
            double buyQty = 0, sellQty = 0, buyCost = 0, sellCost = 0, profit = 0;
            for (OrderEntry entry : goods.getPriceLevels()) {
                // Cost is price times volume, so each side's average is weighted: buying 2 at 100
                // and 1 at 130 gives 330 / 3 = 110.
                double cost = NumberUtils.toDouble(entry.getCost()) * entry.getVolume();
                // Any direction other than "b", in any case, counts as sell.
                if (entry.getBuySale().equalsIgnoreCase("b")) {
                    buyQty += entry.getVolume();
                    buyCost += cost;
                } else {
                    sellQty += entry.getVolume();
                    sellCost += cost;
                }
                profit += PositionDetailPage.profitOf(goods, entry);
            }
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("T1", goods.getGoodsCode());
            row.put("T2", String.format("买%s手", PositionDetailPage.plain(buyQty)));
            row.put("T3", String.format("卖%s手", PositionDetailPage.plain(sellQty)));
            // A side with no quantity shows "--", which also avoids dividing zero by zero.
            row.put("T4", String.format("买均价 %s", buyQty > 0 ? CommonUtils.getDecimalFormat(goods.getDigits()).format(buyCost / buyQty) : "--"));
            row.put("T5", String.format("卖均价 %s", sellQty > 0 ? CommonUtils.getDecimalFormat(goods.getDigits()).format(sellCost / sellQty) : "--"));
            // Profit is summed across both directions, so a buy gain and a sell loss can cancel
            // out.
            row.put("T6", String.format("盈亏 %s", CommonUtils.formatAmount(profit)));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    public void onPricesPushed(String[] codes) {
        // The codes are ignored; the whole summary is rebuilt.
        refresh();
    }
}
