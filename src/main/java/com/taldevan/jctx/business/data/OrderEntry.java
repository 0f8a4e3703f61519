package com.taldevan.jctx.business.data;

/**
 * 持仓单 (one open position of a commodity, from the 10|34|3003 reply). Strings start empty and
 * prices at 0.
 */
public class OrderEntry {
    private String buyOrSell = "";		// 买卖方向 b/s
    private double holderPrice;			// 持仓价
    private double orderPrice;			// 开仓价
    private String qty = "0";			// 持仓数量
    private String openTradeNo = "";	// 开仓单号 (关系单号 of its stop orders)
    private String openDate = "";		// 开仓时间
    private String slOrderNo = "";		// 止损单号
    private String tpOrderNo = "";		// 止盈单号
    private double slPrice;				// 止损价
    private double tpPrice;				// 止盈价
    private String deadLine = "";		// 止损止盈有效期

    public String getBuySale() {
        return buyOrSell;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    /** 持仓成本价, as text for NumberUtils.toDouble */
    public String getCost() {
        return String.valueOf(holderPrice);
    }

    public void setHolderPrice(double holderPrice) {
        this.holderPrice = holderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    /** 持仓数量; the text from the reply must be a number */
    public double getVolume() {
        return Double.parseDouble(qty);
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /** 开仓单号: the RelationNo that stop-loss and take-profit replies carry */
    public String getRelationNo() {
        return openTradeNo;
    }

    public void setOpenTradeNo(String openTradeNo) {
        this.openTradeNo = openTradeNo;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getSlOrderNo() {
        return slOrderNo;
    }

    public void setSlOrderNo(String slOrderNo) {
        this.slOrderNo = slOrderNo;
    }

    public String getTpOrderNo() {
        return tpOrderNo;
    }

    public void setTpOrderNo(String tpOrderNo) {
        this.tpOrderNo = tpOrderNo;
    }

    public double getSlPrice() {
        return slPrice;
    }

    public void setSlPrice(double slPrice) {
        this.slPrice = slPrice;
    }

    public double getTpPrice() {
        return tpPrice;
    }

    public void setTpPrice(double tpPrice) {
        this.tpPrice = tpPrice;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }
}
