/*
 * Holds one candle of the GetHistoryCycle reply. Gson fills each capitalised field from the JSON
 * key of the same name, so renaming a field would break that mapping.
 */
package com.taldevan.jctx.business.data.gson;

import java.util.Date;

/**
 * 一个周期的K线数据 (GetHistoryCycle 返回的数组元素), 字段名即JSON键
 */
public class ChartCycleJson {
    /**
     * As a Date rather than text, the reply's time value must be converted to a Date when the JSON
     * is read.
     */
    private Date StartTime;
    /**
     * Open, high, low and close prices of the cycle; a key missing from the reply leaves 0.
     */
    private double Opened;
    private double Highest;
    private double Lowest;
    private double Closed;

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public double getOpened() {
        return Opened;
    }

    public void setOpened(double opened) {
        Opened = opened;
    }

    public double getHighest() {
        return Highest;
    }

    public void setHighest(double highest) {
        Highest = highest;
    }

    public double getLowest() {
        return Lowest;
    }

    public void setLowest(double lowest) {
        Lowest = lowest;
    }

    public double getClosed() {
        return Closed;
    }

    public void setClosed(double closed) {
        Closed = closed;
    }
}
