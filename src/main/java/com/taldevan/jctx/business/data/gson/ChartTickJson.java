/*
 * Holds one tick of the GetHistoryTikPrice reply; Gson fills AtTime and Price from identically
 * named JSON keys.
 */
package com.taldevan.jctx.business.data.gson;

import java.util.Date;

/**
 * 一笔成交价 (GetHistoryTikPrice 返回的数组元素), 字段名即JSON键
 */
public class ChartTickJson {
    private Date AtTime;
    private double Price;

    public Date getAtTime() {
        return AtTime;
    }

    public double getPrice() {
        return Price;
    }
}
