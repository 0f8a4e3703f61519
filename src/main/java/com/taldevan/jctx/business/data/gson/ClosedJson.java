/*
 * Holds one closed position from the R array of the 10|34|3005 reply. Gson maps each JSON key
 * named in SerializedName onto its field, so the Java field names can differ from the keys.
 */
package com.taldevan.jctx.business.data.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 已平仓单: one record of the 10|34|3005 reply ("R" array), read with Gson.
 */
public class ClosedJson {
    /**
     * The string fields have no initial value, so a key missing from the reply leaves null here
     * rather than empty text.
     */
    @SerializedName("GoodsCode")
    private String goodsCode;
    @SerializedName("OpenTradeNo")
    private String openTradeNo;		// 建仓单号
    @SerializedName("CloseTradeNo")
    private String closeTradeNo;	// 平仓单号
    @SerializedName("CloseDate")
    private String closeDate;		// 平仓时间
    /**
     * The quantity arrives as text, so a caller has to parse it before doing arithmetic.
     */
    @SerializedName("Qty")
    private String qty;				// 数量
    /**
     * Profit or loss of the close; like the other double fields it stays 0 when the key is absent.
     */
    @SerializedName("TradePL")
    private double tradePL;			// 平仓盈亏
    @SerializedName("Charge")
    private double charge;			// 手续费
    @SerializedName("HolderPrice")
    private double holderPrice;		// 持仓价
    @SerializedName("ClosePrice")
    private double closePrice;		// 平仓价
    /**
     * CommonUtils.getDirectionText shows "b" in either case as 买 and every other value, null
     * included, as 卖.
     */
    @SerializedName("BuyOrSell")
    private String buyOrSell;		// 买卖方向 b/s

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getOpenTradeNo() {
        return openTradeNo;
    }

    public String getCloseTradeNo() {
        return closeTradeNo;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getQty() {
        return qty;
    }

    public double getTradePL() {
        return tradePL;
    }

    public double getCharge() {
        return charge;
    }

    public double getHolderPrice() {
        return holderPrice;
    }

    public double getClosePrice() {
        return closePrice;
    }

    public String getBuyOrSell() {
        return buyOrSell;
    }
}
