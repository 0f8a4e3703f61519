/*
 * Holds one quote of the 21|0|0 price push; Gson fills each field from the JSON key of the same
 * name.
 */
package com.taldevan.jctx.business.data.gson;

/**
 * 行情推送（21|0|0）中的一条报价，字段名即 JSON 键
 */
public class QuoteJson {
    private String GoodsCode;
    /** yyyy-MM-dd HH:mm:ss 或 HH:mm:ss */
    private String LastTime;
    private double Last;
    private double Ask;
    private double Bid;

    public String getGoodsCode() {
        return GoodsCode;
    }

    /**
     * Returns LastTime as it was sent, unparsed, in either of the two forms given on the field.
     */
    public String getLasttime() {
        return LastTime;
    }

    public double getLast() {
        return Last;
    }

    public double getAsk() {
        return Ask;
    }

    public double getBid() {
        return Bid;
    }
}
