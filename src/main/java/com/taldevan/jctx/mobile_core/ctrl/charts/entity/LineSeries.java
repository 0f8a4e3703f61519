/*
 * Holds one chart line: a title, a colour, the values of its data points and optional X-axis
 * labels, all set and read through plain accessors.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.entity;

import java.util.List;

/**
 * 一条折线: 每个数据点一个值, 可带X轴标签
 */
public class LineSeries {
    private String title;
    private int color;
    private List<Double> values;
    private List<String> labels;

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** null when the caller's calculation had no data */
    public List<Double> getValues() {
        return values;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show in the series.
     */
    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
