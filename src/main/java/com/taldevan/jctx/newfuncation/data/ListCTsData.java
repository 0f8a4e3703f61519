/*
 * Holds one closed-trade row of a report as raw text: Gson sets the private fields by matching
 * their exact names to JSON keys, so renaming a field drops its value. Text fields default to
 * empty and numeric ones to "0", which a missing key leaves in place; the getters only return the
 * values.
 */
package com.taldevan.jctx.newfuncation.data;

/**
 * 报表平仓（CTs 元素），Gson 按字段名即 JSON 键填充
 */
public class ListCTsData {
    /** 平仓单号 */
    private String CloseTradeNo = "";
    /** 持仓单号 */
    private String OpenTradeNo = "";
    /** 商品代码 */
    private String GoodsCode = "";
    /** s 卖，其余为买 */
    private String BuyOrSell = "";
    /** 平仓数量 */
    private String Qty = "0";
    /** 建仓价 */
    private String OpenPrice = "0";
    /** 平仓价 */
    private String ClosePrice = "0";
    /** 建仓时间 */
    private String OpenDate = "";
    /** 平仓时间 */
    private String CloseDate = "";
    /** 平仓手续费 */
    private String CloseCharge = "0";
    /** 盈亏 */
    private String PL = "0";

    public String getCloseTradeNo() {
        return CloseTradeNo;
    }

    public String getOpenTradeNo() {
        return OpenTradeNo;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public String getBuyOrSell() {
        return BuyOrSell;
    }

    /**
     * Numbers stay strings here; callers parse Qty, the prices, CloseCharge and PL themselves.
     */
    public String getQty() {
        return Qty;
    }

    public String getOpenPrice() {
        return OpenPrice;
    }

    public String getClosePrice() {
        return ClosePrice;
    }

    public String getOpenDate() {
        return OpenDate;
    }

    public String getCloseDate() {
        return CloseDate;
    }

    public String getCloseCharge() {
        return CloseCharge;
    }

    public String getPL() {
        return PL;
    }
}
