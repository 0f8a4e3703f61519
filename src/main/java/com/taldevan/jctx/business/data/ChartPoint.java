package com.taldevan.jctx.business.data;

import com.taldevan.jctx.mobile_core.ctrl.charts.model.OHLCData;

public class ChartPoint extends OHLCData {

    public ChartPoint() {
        super();
    }
    public ChartPoint(double o, double h, double l, double c, String lbl) {
        // Only the superclass receives these values; the fields declared here stay at 0 and null.
        super(o, h, l, c, lbl);
    }

    /**
     * 初始化为默认值
     */
    public void reset() {
        // Clears both the values set through the inherited setters and this class's own fields,
        // which are separate from them.
        setOpenValue(0.0);
        setHighValue(0.0);
        setLowValue(0.0);
        setCloseValue(0.0);
        setLabel("");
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
     * getOpen and the other getters here read this class's fields, not the values passed to the
     * superclass.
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
}
