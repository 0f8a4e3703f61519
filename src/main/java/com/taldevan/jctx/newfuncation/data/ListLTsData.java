/*
 * Holds one pending limit-order row of a report as raw text, filled by Gson matching private field
 * names to JSON keys; text fields default to empty and numeric ones to "0", so an absent key keeps
 * that default.
 */
package com.taldevan.jctx.newfuncation.data;

/**
 * 报表限价单（LTs 元素），Gson 按字段名即 JSON 键填充
 */
public class ListLTsData {
    /** 限价单号 */
    private String TradeNo = "";
    /** 商品代码 */
    private String GoodsCode = "";
    /** b 买，其余为卖 */
    private String BuyOrSell = "";
    /** 数量 */
    private String Qty = "0";
    /** 1 建仓，2 平仓 */
    private String BillType = "";
    /** 限价 */
    private String OrderPrice = "0";
    /** 止损价 */
    private String SLPrice = "0";
    /** 止盈价 */
    private String TPPrice = "0";
    /** 1 当日，2 本周，3 永久 */
    private String DeadLine = "";
    /** 下单时间 */
    private String OrderTime = "";

    public String getTradeNo() {
        return TradeNo;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public String getBuyOrSell() {
        return BuyOrSell;
    }

    public String getQty() {
        return Qty;
    }

    public String getBillType() {
        return BillType;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public String getSLPrice() {
        return SLPrice;
    }

    public String getTPPrice() {
        return TPPrice;
    }

    /**
     * The field spelled DeadLine is what matches the JSON key; this getter's different case does
     * not affect parsing.
     */
    public String getDeadline() {
        return DeadLine;
    }

    public String getOrderTime() {
        return OrderTime;
    }
}
