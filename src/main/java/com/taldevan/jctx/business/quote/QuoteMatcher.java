/*
 * Applies pushed price quotes to the commodities in GlobalApplication's goods map and reports
 * which goods codes were updated. parseQuotes accepts a bare array of quotes, a single quote
 * object, or an object that wraps them in GoodsQuoteGroup.QuoteGroups, and sends each quote object
 * to matchQuotes. There, each commodity whose code equals the quote's, and whose stored time is
 * not later than the quote's, has its last, ask, bid and open prices recomputed through
 * Commodity's methods and its stored time replaced.
 */
package com.taldevan.jctx.business.quote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.gson.QuoteJson;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情报价匹配<br>
 * 更新 Goods 里面的报价项
 */
public class QuoteMatcher {
    /**
     * Created on the first getInstance call and then reused; the public constructor still allows
     * separate instances, each with its own formatter and Gson.
     */
    private static QuoteMatcher instance;

    private DateFormat dateFormat;

    /**
     * 获取 QuoteMatcher 实例
     * @return QuoteMatcher instance
     */
    public static QuoteMatcher getInstance() {
        if (instance == null) {
            instance = new QuoteMatcher();
        }

        return instance;
    }

    private Gson gson;

    public QuoteMatcher() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        gson = new GsonBuilder().create();
    }

    /**
     * 解析并更新 Products 报价
     * @param response Quote response
     * @return 匹配到的品种数组
     * @throws JSONException
     */
    public String[] parseQuotes(String response) throws JSONException {
        String[] matches = null;
        // A response takes the array path only when its very first and last characters are
        // brackets, so surrounding whitespace sends it to the object parser instead. A single
        // quote matched against an empty goods map returns null, while both array paths return an
        // empty array in that case.
        if (response.startsWith("[") && response.endsWith("]")) {
            JSONArray jsonArray = new JSONArray(response);
            matches = parseQuoteGroups(jsonArray);
        } else {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.isNull("GoodsQuoteGroup")) {
                matches = this.matchQuotes(jsonObject);
            } else {
                JSONArray jsonArray = jsonObject.getJSONObject("GoodsQuoteGroup").getJSONArray("QuoteGroups");
                matches = parseQuoteGroups(jsonArray);
            }
        }

        return matches;
    }

    /**
     * 解析 QuoteGroups
     * @param jsonArray 报价组
     * @return QuoteGroups 中检测到匹配品种数组
     * @throws JSONException
     */
    public String[] parseQuoteGroups(JSONArray jsonArray) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element must be a JSON object, or the cast throws ClassCastException; the
            // matched codes from all groups are joined, so a code updated by two quotes appears
            // twice.
            JSONObject jsonGoodsQuote = (JSONObject) jsonArray.get(i);

            String[] matchesNames = this.matchQuotes(jsonGoodsQuote);
            if (matchesNames != null) {
                list.addAll(Arrays.asList(matchesNames));
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 匹配报价项，并更新本地 Products 相关项
     * @param jsonObject 报价组
     * @return Matched product array
     */
    public String[] matchQuotes(JSONObject jsonObject) {
        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        // With no goods loaded there is nothing to match, and null is returned instead of an empty
        // array.
        if (goodsMap.isEmpty()) return null;

        QuoteJson quoteJson = gson.fromJson(jsonObject.toString(), QuoteJson.class);

        Iterator<Map.Entry<String, Commodity>> iter = goodsMap.entrySet().iterator();

        ArrayList<String> products = new ArrayList<String>();
        Calendar jsonCalendar, valueCalendar;
        jsonCalendar = Calendar.getInstance();
        valueCalendar = Calendar.getInstance();
        while (iter.hasNext()) {
            Map.Entry<String, Commodity> entry = iter.next();
            Commodity goods = entry.getValue();
            // Matching uses the goods code against the quote's GoodsCode.
            String goodsCode = goods.getGoodsCode();
            try {
                // 统一日期分隔符；只有时间部分时补齐日期后再比较
                String quoteTime = quoteJson.getLasttime().replace('/', '-');
                String valueTime = goods.getLasttime().replace('/', '-');
                // Strings under 9 characters are treated as time only. When both are, the same
                // fixed date is put before each, so only the times are compared. When just one is,
                // and it does not already contain the other's first four characters, it receives
                // the other's first 11 characters (the date and the space). For example, a stored
                // "09:59:59" against a quote "yyyy-MM-dd 10:00:01" becomes "yyyy-MM-dd 09:59:59".
                if (valueTime.length() < 9 && quoteTime.length() < 9) {
                    valueTime = String.format("%s %s", "2014-08-08",  valueTime);
                    quoteTime = String.format("%s %s", "2014-08-08",  quoteTime);
                } else if (valueTime.length() < 9 && !valueTime.contains(quoteTime.substring(0, 4))) {
                    valueTime = quoteTime.substring(0, 11) + valueTime;
                } else if (quoteTime.length() < 9 && !quoteTime.contains(valueTime.substring(0, 4))) {
                    quoteTime = valueTime.substring(0, 11) + quoteTime;
                }

                // If either string cannot be parsed, or a substring above runs past the end of its
                // string, the exception is caught below and only this commodity is skipped.
                jsonCalendar.setTime(dateFormat.parse(quoteTime));
                valueCalendar.setTime(dateFormat.parse(valueTime));

                // 品种名称相同 && 时间不早于之前接收的报价时间
                if (goodsCode.equals(quoteJson.getGoodsCode()) && jsonCalendar.compareTo(valueCalendar) >= 0) {
                    // The old bid and open prices are captured, rounded to digits places, before
                    // any update, so the checks at the end compare against the values from before
                    // this quote; equal times still match, so a repeated quote is applied again.
                    double oldBid = NumberUtils.toDouble(goods.formatBidPrice());
                    double oldOpenPrice = NumberUtils.toDouble(goods.formatOpenPrice());

                    // Last is updated first because both compute calls below read getLast(); a
                    // quote field of zero or less leaves its part unchanged.
                    if (quoteJson.getLast() > 0) {
                        goods.updateLast(quoteJson.getLast(),
                                goods.getAskLimit(),
                                goods.getBidLimit(),
                                goods.getTickSize());
                    }
                    if (quoteJson.getAsk() > 0) {
                        // The ask text is set from lastPrice as formatted before computeLastPrice
                        // replaces it, and the bid text below is likewise set from askPrice before
                        // computeAskPrice runs; both calls pass sellMode as the side selector.
                        goods.setAskPriceText(goods.formatLastPrice());
                        goods.computeLastPrice(quoteJson.getAsk(),
                                goods.getLast(),
                                goods.getAskLimit(),
                                goods.getSellMode(),
                                goods.getBidLimit(),
                                goods.getTickSize(),
                                goods.getSellSide());
                    }

                    if (quoteJson.getBid() > 0) {
                        goods.setBidPriceText(goods.formatAskPrice());
                        goods.computeAskPrice(quoteJson.getBid(),
                                goods.getLast(),
                                goods.getAskLimit(),
                                goods.getSellMode(),
                                goods.getBidLimit(),
                                goods.getTickSize(),
                                goods.getBuySide());
                    }

                    // bidPrice is raised to last when last exceeds the old bid, and openPrice is
                    // lowered when last falls below the old open price, so within this method each
                    // moves in only one direction.
                    if (goods.getLast() > oldBid) {
                        goods.setBidPrice(goods.getLast());
                    }
                    if (goods.getLast() < oldOpenPrice) {
                        goods.setOpenPrice(goods.getLast());
                    }
                    // The raw quote time is stored, not the normalized one, so the next comparison
                    // normalizes it again.
                    goods.setLasttime(quoteJson.getLasttime());

                    products.add(goodsCode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return products.toArray(new String[products.size()]);
    }


}
