/*
 * Holds one symbol's previous-day quote from GetLastDayQuotes. Gson fills each capitalised field
 * from the JSON key of the same name.
 */
package com.taldevan.jctx.business.data.gson;

import java.util.Date;

/**
 * GetLastDayQuotes 返回的一条昨日行情，字段名即 JSON 键（LastTime 由 DateGsonAdapter 解析）
 */
public class LastDayQuoteJson {
    /**
     * Stays null when the reply has no Symbol key.
     */
    private String Symbol;
    private Date LastTime;
    private double Last;
    private double Ask;
    private double Bid;
    private double Lowest;
    private double Highest;
    /**
     * Previous close; like every price here it stays 0 when the key is missing, so a missing price
     * reads the same as a real zero.
     */
    private double PreClose;

    public String getSymbol() {
        return Symbol;
    }

    public Date getLastTime() {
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

    public double getLowest() {
        return Lowest;
    }

    public double getHighest() {
        return Highest;
    }

    public double getPreClose() {
        return PreClose;
    }
}
