/*
 * Holds the fund summary of a report as sixteen text values plus four lists of report rows.
 * Summary values start empty and change only through setters; the four lists are final fields
 * created once, so their getters hand out the same live objects that are updated in place. Two
 * totals walk the open-position list, summing its text values with decimal arithmetic.
 */
package com.taldevan.jctx.newfuncation.data;

import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.utils.DoubleUtils;

import java.util.ArrayList;

/**
 * 报表数据（3023 当前 / 4005 历史 的 URs[0]）：资金概况及四个列表。
 * GlobalApplication 持有实例，ListReportParser 就地更新，四个列表一直是同一个对象。
 */
public class ListInfoData {
    /** 上日余额 */
    private String preBalance = "";
    /** 入金 */
    private String amountIn = "";
    /** 出金 */
    private String amountOut = "";
    /** 浮动盈亏 */
    private String floatPL = "";
    /** 利息 */
    private String interest = "";
    /** 调整出入金 */
    private String adjInOut = "";
    /** 回滚金额 */
    private String amountRoolBack = "";
    /** 调整交易 */
    private String adjTrader = "";
    /** 锁仓保证金 */
    private String lockMargin = "";
    /** 信用保证金 */
    private String creditMargin = "";
    /** 市值 */
    private String marketValue = "";
    /** 结算值 */
    private String reckonValue = "";
    /** 占用保证金 */
    private String engrossMargin = "";
    /** 冻结保证金 */
    private String freezeMargin = "";
    /** 可用保证金 */
    private String remainMargin = "";
    /** 盈亏 */
    private String pl = "";

    /** 资金流水 MFRs */
    private final ArrayList<ListMFRsData> mfrsList = new ArrayList<ListMFRsData>();
    /** 持仓 OTs */
    private final ArrayList<ListOTsData> otsList = new ArrayList<ListOTsData>();
    /** 平仓 CTs */
    private final ArrayList<ListCTsData> ctsList = new ArrayList<ListCTsData>();
    /** 限价单 LTs */
    private final ArrayList<ListLTsData> ltsList = new ArrayList<ListLTsData>();

    /**
     * Before any setter runs, every summary getter returns an empty string, not "0".
     */
    public String getPreBalance() {
        return preBalance;
    }

    /**
     * Setters store the text as given with no parsing or check, so CapitalInfoFragment later shows
     * exactly this value through formatAmount.
     */
    public void setPreBalance(String preBalance) {
        this.preBalance = preBalance;
    }

    public String getAmountIn() {
        return amountIn;
    }

    public void setAmountIn(String amountIn) {
        this.amountIn = amountIn;
    }

    public String getAmountOut() {
        return amountOut;
    }

    public void setAmountOut(String amountOut) {
        this.amountOut = amountOut;
    }

    public String getFloatPL() {
        return floatPL;
    }

    public void setFloatPL(String floatPL) {
        this.floatPL = floatPL;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAdjInOut() {
        return adjInOut;
    }

    public void setAdjInOut(String adjInOut) {
        this.adjInOut = adjInOut;
    }

    public String getAmountRoolBack() {
        return amountRoolBack;
    }

    public void setAmountRoolBack(String amountRoolBack) {
        this.amountRoolBack = amountRoolBack;
    }

    public String getAdjTrader() {
        return adjTrader;
    }

    public void setAdjTrader(String adjTrader) {
        this.adjTrader = adjTrader;
    }

    public String getLockMargin() {
        return lockMargin;
    }

    public void setLockMargin(String lockMargin) {
        this.lockMargin = lockMargin;
    }

    public String getCreditMargin() {
        return creditMargin;
    }

    public void setCreditMargin(String creditMargin) {
        this.creditMargin = creditMargin;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getReckonValue() {
        return reckonValue;
    }

    public void setReckonValue(String reckonValue) {
        this.reckonValue = reckonValue;
    }

    public String getEngrossMargin() {
        return engrossMargin;
    }

    public void setEngrossMargin(String engrossMargin) {
        this.engrossMargin = engrossMargin;
    }

    public String getFreezeMargin() {
        return freezeMargin;
    }

    public void setFreezeMargin(String freezeMargin) {
        this.freezeMargin = freezeMargin;
    }

    public String getRemainMargin() {
        return remainMargin;
    }

    public void setRemainMargin(String remainMargin) {
        this.remainMargin = remainMargin;
    }

    public String getPL() {
        return pl;
    }

    public void setPL(String pl) {
        this.pl = pl;
    }

    /**
     * Returns the live list, not a copy: a caller that keeps it sees later clears and adds, and
     * any change it makes reaches every other reader.
     */
    public ArrayList<ListMFRsData> getMFRsList() {
        return mfrsList;
    }

    public ArrayList<ListOTsData> getOTsList() {
        return otsList;
    }

    public ArrayList<ListCTsData> getCTsList() {
        return ctsList;
    }

    public ArrayList<ListLTsData> getLTsList() {
        return ltsList;
    }

    /**
     * 持仓手续费合计（各持仓 OpenCharge 之和）
     */
    public String getOpenChargeTotal() {
        // An empty list leaves the sum at 0 before formatting.
        double sum = 0;
        for (ListOTsData ots : otsList) {
            // Double.valueOf rejects empty or non-numeric OpenCharge text with
            // NumberFormatException, which stops the whole total; the "0" default covers a row
            // without the key.
            sum = DoubleUtils.add(sum, Double.valueOf(ots.getOpenCharge()));
        }
        return CommonUtils.formatAmount(sum);
    }

    /**
     * 持仓数量合计（各持仓 Qty 之和）
     */
    public String getQtyTotal() {
        double sum = 0;
        for (ListOTsData ots : otsList) {
            // DoubleUtils.add keeps decimal sums exact, e.g. Qty "0.1" and "0.2" total 0.3 rather
            // than 0.30000000000000004.
            sum = DoubleUtils.add(sum, Double.valueOf(ots.getQty()));
        }
        // Rounded half-up to three places and printed by String.valueOf, so a whole total keeps
        // ".0": Qty "1" and "2" give "3.0", while "1.5" and "2" give "3.5".
        return String.valueOf(DoubleUtils.round(sum, 3));
    }
}
