/*
 * Holds one bar of a bar chart, drawn between a low and a high value, with an integer date.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.entity;

/**
 * 柱状图的一根柱子: 从low到high
 */
public class StickData {
    private double high;
    private double low;
    private int date;

    /**
     * Arguments come high first, then low.
     */
    public StickData(double high, double low, int date) {
        this.high = high;
        this.low = low;
        this.date = date;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }
}
