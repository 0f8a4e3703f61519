/*
 * Holds one candlestick: its open, high, low and close values plus a time label string.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.entity;

/**
 * 一根K线的开高低收及其时间标签
 */
public class OHLCData {
    /**
     * Nothing here keeps high above low or keeps open and close between them.
     */
    private double open;
    private double high;
    private double low;
    private double close;
    /** 时间标签, 图表X轴和十字光标读取 */
    private String date;

    /**
     * Leaves all four values at 0 and the date null until the setters fill them.
     */
    public OHLCData() {
        super();
    }

    public OHLCData(double open, double high, double low, double close, String date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
    }

    /**
     * The setters carry a Value suffix while the getters do not, so setOpenValue pairs with
     * getOpen.
     */
    public void setOpenValue(double open) {
        this.open = open;
    }

    public void setHighValue(double high) {
        this.high = high;
    }

    public void setLowValue(double low) {
        this.low = low;
    }

    public void setCloseValue(double close) {
        this.close = close;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
