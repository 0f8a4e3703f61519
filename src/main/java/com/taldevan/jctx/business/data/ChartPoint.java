/*
 * One price bar for a chart: open, high, low and close, a volume, two text labels and five
 * indicator values (short and long EMA, DIF, DEA, MACD) that callers store after computing them.
 * It extends OHLCData but keeps its own copy of the four prices. The constructor and reset write
 * the prices both to the parent and to the fields here, while setOpen, setHigh, setLow and
 * setClose change only the copy here.
 */
package com.taldevan.jctx.business.data;

import com.taldevan.jctx.mobile_core.ctrl.charts.entity.OHLCData;

public class ChartPoint extends OHLCData {

    public ChartPoint() {
        super();
    }
    public ChartPoint(double o, double h, double l, double c, String lbl) {
        // The getters here read this class's own fields, so they receive the values too.
        super(o, h, l, c, lbl);
        open = o; high = h; low = l; close = c;
    }

    /**
     * 初始化为默认值
     */
    public void reset() {
        // The parent setters clear its copy, and the assignments below clear the fields here;
        // emaShort, emaLong, dif, dea and macd keep whatever they held.
        setOpenValue(0.0);
        setHighValue(0.0);
        setLowValue(0.0);
        setCloseValue(0.0);
        setDate("");
        label = "";
        tag = "";
        open=0.0D;
        high=0.0d;
        low=0.0D;
        close=0.0d;
        volume=0.0d;
    }
    /**
     * 标签
     */
    private String label;
    /**
     * 标签
     */
    private String tag;
    /**
     * 开盘价
     */
    private double open;
    /**
     * 最高价
     */
    private double high;
    /**
     * 最低价
     */
    private double low;
    /**
     * 收盘价
     */
    private double close;
    /**
     * 交易量
     */
    private double volume;

    /**
     * Setting a price here does not reach the parent object, so after a single setter call the
     * parent's value and these getters can disagree.
     */
    public void setOpen(double open) {
        this.open = open;
    }

    public double getOpen() {
        return open;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getHigh() {
        return high;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getLow() {
        return low;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getClose() {
        return close;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * EMA12, EMA26, DIF, DEA, MACD (computed by ChartFragment.computeIndicators)
     */
    private double emaShort;
    private double emaLong;
    private double dif;
    private double dea;
    private double macd;

    public double getEmaShort() {
        return emaShort;
    }

    public void setEmaShort(double emaShort) {
        this.emaShort = emaShort;
    }

    public double getEmaLong() {
        return emaLong;
    }

    public void setEmaLong(double emaLong) {
        this.emaLong = emaLong;
    }

    public double getDif() {
        return dif;
    }

    public void setDif(double dif) {
        this.dif = dif;
    }

    public double getDea() {
        return dea;
    }

    public void setDea(double dea) {
        this.dea = dea;
    }

    public double getMacd() {
        return macd;
    }

    public void setMacd(double macd) {
        this.macd = macd;
    }
}
