/*
 * Reads a pushed update whose MiTRRoot.Root.R1 array lists goods codes with a MinUnit, and sets
 * that value as the tick size of each matching commodity in GlobalApplication's goods map, which
 * can also change its decimal digits.
 */
package com.taldevan.jctx.business.quote;

import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.global.GlobalApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价数据解析器
 */
public class QuoteParser {
    /**
     * 接收 Json 报价信息并更新本地Goods(Commodity)的报价信息<br>
     * 主要包括QuoteRate, MinUnit等
     * @param response 推送消息 Json对象
     * @throws JSONException
     */
    public static void parseUpdate(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        jsonObject = jsonObject.getJSONObject("MiTRRoot").getJSONObject("Root");

        // An R1 given as an empty string skips the update, and a missing R1 throws JSONException.
        if (jsonObject.getString("R1").length() > 0)
            applyMinUnits(jsonObject.getJSONArray("R1"));
    }

    /**
     * 更新Goods内部的MinUnit信息
     * @param jsonArray R1
     * @throws JSONException
     */
    public static void applyMinUnits(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return;

        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        if (goodsMap.isEmpty()) return;

        for (int i = 0; i < jsonArray.length(); i++) {
            // Codes with no commodity are ignored; a missing GoodsCode or MinUnit throws and stops
            // the loop, leaving the entries before it already applied.
            String goodsCode = jsonArray.getJSONObject(i).getString("GoodsCode");
            jsonArray.getJSONObject(i).getDouble("QuoteRate");
            double minUnit = jsonArray.getJSONObject(i).getDouble("MinUnit");

            Commodity goods = goodsMap.get(goodsCode);
            if (goods != null) {
                goods.setTickSize(minUnit);
            }
        }
    }

}
