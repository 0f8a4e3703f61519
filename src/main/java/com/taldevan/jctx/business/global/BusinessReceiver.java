/*
 * Handles the trading service's reply and push broadcasts. Each broadcast's PackageObj content is
 * decoded once as UTF-8 text, and the intent action then chooses how to handle it. Fill pushes,
 * position queries and limit order queries rebuild or trim the per-commodity lists of the goods
 * map held by GlobalApplication. After that the receiver broadcasts ListBack, PushRefresh or
 * RuleBack so that screens can redraw from that shared map. Rule replies store selected control
 * values in GlobalApplication. Quote, update, report and gold actions are passed to their own
 * parsers or handlers.
 */
package com.taldevan.jctx.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldevan.jctx.business.data.AccountFields;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.OrderEntry;
import com.taldevan.jctx.business.quote.QuoteMatcher;
import com.taldevan.jctx.business.quote.QuoteParser;
import com.taldevan.jctx.mmi.fragment.MarketCloseFragment;
import com.taldevan.jctx.mmi.fragment.MarketOpenFragment;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.newfuncation.response.GoldBackHandler;
import com.taldevan.jctx.newfuncation.response.ListReportParser;
import com.taldevan.jctx.newfuncation.response.ToGoldBalanceParser;
import com.taldevan.jctx.newfuncation.response.ToGoldListParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessReceiver extends BroadcastReceiver {

    /**
     * The bundle is empty; the action name alone is the signal.
     */
    private void broadcastListBack(Context context) {

        Bundle bundle = new Bundle();
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.ListBack",
                bundle);
    }

    /**
     * Passes the codes returned by QuoteMatcher.parseQuotes under the "CODES" key.
     */
    private void broadcastPriceCodes(Context context, String[] codes) {

        Bundle bundle = new Bundle();
        bundle.putStringArray("CODES", codes);
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.PushPrice",
                bundle);
    }

    private void broadcastPushRefresh(Context context) {

        Bundle bundle = new Bundle();
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.PushRefresh", bundle);

    }

    /**
     * For each record, looks up the commodity by GoodsCode and removes the first positions entry
     * whose ask equals OpenTradeNo. updateLimitOrders stores each order's TradeNo through setAsk,
     * so the match is made against that value. Records with an unknown goods code are skipped, and
     * at most one entry is removed per record.
     */
    private void removeClosedPositions(JSONArray records)
            throws JSONException {

        if (records == null) {
            return;
        }

        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance()
                .getGoodsMap();

        for (int i = 0; i < records.length(); i++) {

            JSONObject record = records.getJSONObject(i);
            String goodsCode = record.getString("GoodsCode");
            String openTradeNo = record.getString("OpenTradeNo");

            Commodity commodity = goodsMap.get(goodsCode);
            if (commodity == null) {
                continue;
            }

            // The Iterator is used so that remove() can drop the entry during the walk. Removing
            // through the list inside a for-each loop would throw ConcurrentModificationException.
            Iterator<AccountFields> iterator = commodity.getPositions().iterator();

            while (iterator.hasNext()) {
                AccountFields position = iterator.next();

                if (position.getAsk().equals(openTradeNo)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void broadcastRuleBack(Context context) {

        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.RuleBack",
                new Bundle());
    }

    /**
     * Rebuilds every commodity's priceLevels list from the position query. All lists are cleared
     * first, so an empty array leaves no entries anywhere. Each record then becomes one OrderEntry
     * on its commodity.
     */
    private void updatePositions(JSONArray records) throws JSONException {

        if (records == null) {
            return;
        }

        // 获取数据
        final HashMap<String, Commodity> goodsMap = GlobalApplication
                .getInstance().getGoodsMap();

        for (Map.Entry<String, Commodity> entry : goodsMap.entrySet()) {
            Commodity commodity = entry.getValue();
            commodity.getPriceLevels().clear();
        }

        for (int i = 0; i < records.length(); i++) {

            // The fields read with getString and getDouble are required. One missing field throws
            // JSONException, which leaves the lists cleared and only partly refilled.
            String goodsCode = records.getJSONObject(i).getString("GoodsCode");
            String buyOrSell = records.getJSONObject(i).getString("BuyOrSell");

            double holderPrice = records.getJSONObject(i).getDouble(
                    "HolderPrice");
            double orderPrice = records.getJSONObject(i)
                    .getDouble("OrderPrice");
            String qty = records.getJSONObject(i).getString("Qty");

            String openTradeNo = records.getJSONObject(i)
                    .getString("OpenTradeNo");

            String openDate = records.getJSONObject(i).getString("OpenDate");
            String slOrderNo = records.getJSONObject(i).getString("SLOrder");
            String tpOrderNo = records.getJSONObject(i).getString("TPOrder");

            // SLPrice and TPPrice are optional and become 0 when absent or not numeric.
            double slPrice = records.getJSONObject(i).optDouble("SLPrice", 0);

            String slDeadLine = records.getJSONObject(i).getString("SLDeadLine");
            String tpDeadLine = records.getJSONObject(i).getString("TPDeadLine");
            double tpPrice = records.getJSONObject(i).optDouble("TPPrice", 0);

            Commodity commodity = goodsMap.get(goodsCode);
            if (commodity == null) {
                continue;
            }

            OrderEntry entry = new OrderEntry();
            entry.setBuyOrSell(buyOrSell);
            entry.setHolderPrice(holderPrice);
            entry.setOrderPrice(orderPrice);
            entry.setQty(qty);
            entry.setOpenTradeNo(openTradeNo);
            entry.setOpenDate(openDate);
            entry.setSlOrderNo(slOrderNo);
            entry.setTpOrderNo(tpOrderNo);
            entry.setSlPrice(slPrice);
            entry.setTpPrice(tpPrice);

            // Only one deadline is kept. A non-empty SLDeadLine wins, then a non-empty TPDeadLine,
            // else the empty string. For example, SLDeadLine "" with TPDeadLine "X" gives "X".
            if (slDeadLine.length() > 0) {
                entry.setDeadLine(slDeadLine);
            } else if (tpDeadLine.length() > 0) {
                entry.setDeadLine(tpDeadLine);
            } else {
                entry.setDeadLine("");
            }
            commodity.getPriceLevels().add(entry);
        }
    }

    /**
     * Uses the same clear-then-refill scheme as updatePositions, but for each commodity's
     * positions list, with every field kept as a string.
     */
    public void updateLimitOrders(JSONArray records) throws JSONException {
        if (records == null) {
            return;
        }

        // 获取数据
        final HashMap<String, Commodity> goodsMap = GlobalApplication
                .getInstance().getGoodsMap();

        for (Map.Entry<String, Commodity> entry : goodsMap.entrySet()) {
            Commodity commodity = entry.getValue();
            commodity.getPositions().clear();
        }

        for (int i = 0; i < records.length(); i++) {

            String goodsCode = records.getJSONObject(i).getString("GoodsCode");
            String qty = records.getJSONObject(i).getString("Qty");
            String orderPrice = records.getJSONObject(i).getString("OrderPrice");
            String orderTime = records.getJSONObject(i).getString("OrderTime");
            String deadLine = records.getJSONObject(i).getString("DeadLine");
            String tradeNo = records.getJSONObject(i).getString("TradeNo");
            String sLPrice = records.getJSONObject(i).getString("SLPrice");
            String tPPrice = records.getJSONObject(i).getString("TPPrice");
            String freezeMargin = records.getJSONObject(i).getString("FreezeMargin");
            String buyOrSell = records.getJSONObject(i).getString("BuyOrSell");

            Commodity commodity = goodsMap.get(goodsCode);
            if (commodity == null) {
                continue;
            }

            // Values are stored through these setters as they stand: Qty in maxCloseQty,
            // OrderPrice in incQty, OrderTime in bid, DeadLine in code, TradeNo in ask, SLPrice in
            // minQty, TPPrice in maxQty, FreezeMargin in buyOrSell and BuyOrSell in name. Readers
            // need the same mapping, and removeClosedPositions depends on ask holding TradeNo.
            AccountFields fields = new AccountFields();
            fields.setMaxCloseQty(qty);
            fields.setIncQty(orderPrice);
            fields.setBid(orderTime);
            fields.setCode(deadLine);
            fields.setAsk(tradeNo);
            fields.setMinQty(sLPrice);
            fields.setMaxQty(tPPrice);
            fields.setBuyOrSell(freezeMargin);
            fields.setName(buyOrSell);
            commodity.getPositions().add(fields);
        }
    }

    /**
     * Actions are compared as exact strings; an action that matches no branch is decoded but
     * otherwise ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Every action expects a PackageObj under "BUNDLE_PACKAGE". Its bytes are decoded once,
        // before the dispatch.
        PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");
        try {
            String response = String.format("%s", new String(pm.getContent(),
                    "UTF-8"));

            if (action.equals("com.taldevan.jctx.cjtz")) {
                // 单成交推送
                JSONObject json = new JSONObject(response);
                JSONObject root = json.getJSONObject("MiTRRoot").getJSONObject(
                        "Root");
                // In the R2 and R3 checks below, an empty string means there are no records of
                // that kind. Only a non-empty value is read as an array.
                Logger.info("BusinessService",
                        String.format("单成交推送返回:%s", response));
                // 更新持仓单

                if (root.getString("R2").length() > 0) {
                    JSONArray records = root.getJSONArray("R2");
                    // Filled records are first removed from the limit order lists, and then
                    // MarketOpenFragment handles the same records.
                    removeClosedPositions(records);// 清空已经平仓的单
                    MarketOpenFragment.handleFills(records);

                }

                if (root.getString("R3").length() > 0) {
                    JSONArray records = root.getJSONArray("R3");
                    // PushRefresh below is sent whether or not R2 or R3 held any records.
                    MarketCloseFragment.handleFills(records);
                }
                broadcastPushRefresh(context);
            } else if (action.equals("com.taldevan.jctx.jmgz")) {
                // 界面规则返回
                Logger.info("BusinessService", "界面规则返回" + response);
                // 解析规则
                JSONObject json = new JSONObject(response);
                // Each Record carries ctrlID and ctrlVal. Only the IDs matched below are stored,
                // and all others are ignored. If an ID repeats, its last value wins.
                JSONArray records = json.getJSONObject("MiTRRoot").getJSONObject("Root")
                        .getJSONArray("Record");
                int i = 0;
                for (i = 0; i < records.length(); i++) {

                    JSONObject record = records.getJSONObject(i);
                    String ctrlId = record.getString("ctrlID");
                    if (ctrlId.equals("14")) {
                        GlobalApplication.getInstance().setLoginType(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("15")) {
                        GlobalApplication.getInstance().setPriceText(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("16")) {
                        GlobalApplication.getInstance().setSessionKey(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("17")) {
                        GlobalApplication.getInstance().setTicket(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("5")) {
                        GlobalApplication.getInstance().setTradeCode(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("7")) {
                        GlobalApplication.getInstance().setExchangeCode(record.getString("ctrlVal"));
                    } else if (ctrlId.equals("8")) {
                        GlobalApplication.getInstance().setExchangeName(record.getString("ctrlVal"));
                    }
                }
                // Set after the loop no matter which IDs were present; RuleBack is then broadcast
                // with an empty bundle.
                GlobalApplication.getInstance().setLockedScreen(true);
                broadcastRuleBack(context);
            } else if (action.equals("com.taldevan.jctx.cccx")) {
                // 持仓单查询成功
                Logger.info("BusinessService", "持仓单信息查询成功");
                JSONObject json = new JSONObject(response);
                JSONObject root = json.getJSONObject("MiTRRoot").getJSONObject("Root");

                // R is "" when no position is left: the list is cleared then
                JSONArray records = root.getString("R").length() > 0 ? root.getJSONArray("R") : new JSONArray();
                updatePositions(records);

                // ListBack is sent first and PushRefresh second, both after priceLevels has been
                // rebuilt.
                broadcastListBack(context);
                broadcastPushRefresh(context);
            } else if (action.equals("com.taldevan.jctx.xjcx")) {
                // 限价单查询返回
                JSONObject json = new JSONObject(response);
                JSONObject root = json.getJSONObject("MiTRRoot").getJSONObject("Root");
                // R [{ GoodsCode 商品代码, Qty 数量, OrderPrice
                // 委托价格,OrderTime 委托时间,DeadLine 有效期,TradeNo成交编号, SLPrice 止损价,
                // TPPrice 止盈价, FreezeMargin冻结保证金,BuyOrSell买卖标识 }]

                // R is "" when no limit order is left: the list is cleared then
                JSONArray records = root.getString("R").length() > 0 ? root.getJSONArray("R") : new JSONArray();
                updateLimitOrders(records);

                Logger.info("BusinessService", "限价单查询成功");
                broadcastPushRefresh(context);
            } else if (action.equals("com.taldevan.jctx.hqts")) {
                // A null or empty result sends no broadcast.
                String[] records = QuoteMatcher.getInstance().parseQuotes(response);
                if (records != null && records.length > 0) {
                    broadcastPriceCodes(context, records);
                }
            }

            else if (intent.getAction().equals("com.taldevan.jctx.spgxtz")) {

                // Parsing is left to QuoteParser.parseUpdate; this receiver only follows it with
                // PushRefresh.
                QuoteParser.parseUpdate(response);
                broadcastPushRefresh(context);
            } else if (intent.getAction().equals("com.taldevan.jctx.bbtz")) {
                // A new parser is made for each broadcast; the bbls action below is handled the
                // same way.
                ListReportParser listReportParser = new ListReportParser();
                listReportParser.parseReport(response, context);

            }

            else if (intent.getAction().equals("com.taldevan.jctx.rjsq")) {

                // rjsq, rjfh and jysfh all go through GoldBackHandler.handleResult.
                GoldBackHandler handler = new GoldBackHandler();
                handler.handleResult(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.rjfh")) {
                GoldBackHandler handler = new GoldBackHandler();
                handler.handleResult(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.yyfh")) {
                // yyfh and jysye both go through parseBalance.
                ToGoldBalanceParser goldBalanceParser = new ToGoldBalanceParser();
                goldBalanceParser.parseBalance(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.jysye")) {
                ToGoldBalanceParser goldBalanceParser = new ToGoldBalanceParser();
                goldBalanceParser.parseBalance(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.crjzhxx")||intent.getAction().equals("com.taldevan.jctx.yhxx")) {
                // no processing for these actions
            } else if (intent.getAction().equals("com.taldevan.jctx.crjls")) {
                // crjls and crjdq both use parseToGoldList, while qyfh uses parseToGoldHistory.
                ToGoldListParser goldListParser = new ToGoldListParser();
                goldListParser.parseToGoldList(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.crjdq")) {
                ToGoldListParser goldListParser = new ToGoldListParser();
                goldListParser.parseToGoldList(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.qyfh")) {
                ToGoldListParser goldListParser = new ToGoldListParser();
                goldListParser.parseToGoldHistory(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.jysfh")) {
                GoldBackHandler handler = new GoldBackHandler();
                handler.handleResult(response, context);

            } else if (intent.getAction().equals("com.taldevan.jctx.bbls")) {
                ListReportParser reportParser = new ListReportParser();
                reportParser.parseReport(response, context);

            }
        } catch (UnsupportedEncodingException e) {

            // Encoding and JSON errors are only printed. Changes already made to the goods map
            // stay in place, and the refresh broadcast for that message is not sent.
            e.printStackTrace();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
