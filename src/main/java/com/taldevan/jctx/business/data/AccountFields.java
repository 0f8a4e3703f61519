/*
 * Mutable holder of ten text fields for one account entry, read and written only through getters
 * and setters; Commodity keeps a list of these as its positions. No value is checked or parsed
 * here, so any text, null included, is stored as given.
 */
package com.taldevan.jctx.business.data;

import java.util.Locale;

public class AccountFields {
    private String name;
    private String code;
    private String ask;
    private String bid;
    private String minQty;
    private String maxQty;
    private String incQty;
    private String buyOrSell;
    private String maxCloseQty;
    private String openTradeNo;

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until a
     * setter stores something else.
     */
    public AccountFields() {
        name = "";
        code = "";
        ask = "";
        bid = "";
        minQty = "";
        maxQty = "";
        incQty = "";
        buyOrSell = "";
        maxCloseQty = "";
        openTradeNo = "";
    }

    public String getName() {
        return name;
    }

    /**
     * Lower-cases with Locale.US so the result does not change with the device's default locale; a
     * null name throws NullPointerException.
     */
    public void setName(String name) {
        this.name = name.toLowerCase(Locale.US);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAsk() {
        return bid;
    }

    public void setAsk(String ask) {
        this.bid = ask;
    }

    public String getBid() {
        return minQty;
    }

    public void setBid(String bid) {
        this.minQty = bid;
    }

    public String getMinQty() {
        return maxQty;
    }

    public void setMinQty(String minQty) {
        this.maxQty = minQty;
    }

    public String getMaxQty() {
        return incQty;
    }

    public void setMaxQty(String maxQty) {
        this.incQty = maxQty;
    }

    public String getIncQty() {
        return buyOrSell;
    }

    public void setIncQty(String incQty) {
        this.buyOrSell = incQty;
    }

    public String getBuyOrSell() {
        return maxCloseQty;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.maxCloseQty = buyOrSell;
    }

    public String getMaxCloseQty() {
        return openTradeNo;
    }

    public void setMaxCloseQty(String maxCloseQty) {
        this.openTradeNo = maxCloseQty;
    }
}
