/*
 * Holds one open-position row of a report as raw text, filled by Gson through exact private field
 * names matching JSON keys; text fields default to empty and numeric ones to "0".
 */
package com.taldevan.jctx.newfuncation.data;

/**
 * 报表持仓（OTs 元素），Gson 按字段名即 JSON 键填充
 */
public class ListOTsData {
    /** 持仓单号 */
    private String OpenTradeNo = "";
    /** 商品代码 */
    private String GoodsCode = "";
    /** b 买，s 卖 */
    private String BuyOrSell = "";
    /** 数量 */
    private String Qty = "0";
    /** 建仓价 */
    private String OpenPrice = "0";
    /** 结算价 */
    private String ReckonPrice = "0";
    /** 结算盈亏 */
    private String ReckonPl = "0";
    /** 建仓手续费 */
    private String OpenCharge = "0";
    /** 止损价 */
    private String SLPrice = "0";
    /** 止盈价 */
    private String TPPrice = "0";
    /** 建仓时间 */
    private String OpenDate = "";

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
     * ListInfoData.getQtyTotal parses this with Double.valueOf, so it must be numeric text; the
     * "0" default keeps a row without the key summable.
     */
    public String getQty() {
        return Qty;
    }

    public String getOpenPrice() {
        return OpenPrice;
    }

    public String getReckonPrice() {
        return ReckonPrice;
    }

    public String getReckonPl() {
        return ReckonPl;
    }

    /**
     * Summed the same way by ListInfoData.getOpenChargeTotal.
     */
    public String getOpenCharge() {
        return OpenCharge;
    }

    public String getSLPrice() {
        return SLPrice;
    }

    public String getTPPrice() {
        return TPPrice;
    }

    public String getOpenDate() {
        return OpenDate;
    }
}
