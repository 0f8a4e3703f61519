/*
 * Mutable Parcelable record of one exchange's trading schedule. It holds three numbered open and
 * close times, an entry time, an exchange date and a settlement time as java.util.Date, plus the
 * exchange code and the Sort and TikKind integers. Every field is reached through a plain getter
 * and setter pair with no checks, so null dates and any ordering between the times are accepted.
 */
package com.taldevan.jctx.mmi.fragment.chart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

// 选择交易所的计划策略
public class ChartSelectPlans implements Parcelable {
    private Date CloseTime;
    private Date CloseTime2;
    private Date CloseTime3;
    private Date EntryTime;
    private String ExchangeCode;// 交易所代码
    private Date ExchangeDate;
    private Date OpenTime;
    private Date OpenTime2;
    private Date OpenTime3;
    private Date SettlementTime;
    private int Sort;
    private int TikKind;

    public ChartSelectPlans() {
        super();
    }

    /**
     * Arguments follow the field declaration order rather than grouping opens with closes: the
     * three close times come before entryTime, and the three open times come after exchangeDate.
     * Because ten of them are Date, a swapped argument still compiles.
     */
    public ChartSelectPlans(Date closeTime, Date closeTime2, Date closeTime3, Date entryTime, String exchangeCode,
                            Date exchangeDate, Date openTime, Date openTime2, Date openTime3, Date settlementTime,
                            int sort, int tikKind) {
        super();
        CloseTime = closeTime;
        CloseTime2 = closeTime2;
        CloseTime3 = closeTime3;
        EntryTime = entryTime;
        ExchangeCode = exchangeCode;
        ExchangeDate = exchangeDate;
        OpenTime = openTime;
        OpenTime2 = openTime2;
        OpenTime3 = openTime3;
        SettlementTime = settlementTime;
        Sort = sort;
        TikKind = tikKind;
    }


    /**
     * Returns 0, the Parcelable value for contents that include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters hand back the stored Date objects themselves, so changing a returned Date also
     * changes this record.
     */
    public Date getCloseTime() {
        return CloseTime;
    }

    public Date getCloseTime2() {
        return CloseTime2;
    }

    public Date getCloseTime3() {
        return CloseTime3;
    }

    public Date getEntryTime() {
        return EntryTime;
    }

    public String getExchangeCode() {
        return ExchangeCode;
    }

    public Date getExchangeDate() {
        return ExchangeDate;
    }

    public Date getOpenTime() {
        return OpenTime;
    }

    public Date getOpenTime2() {
        return OpenTime2;
    }

    public Date getOpenTime3() {
        return OpenTime3;
    }

    public Date getSettlementTime() {
        return SettlementTime;
    }

    public int getSort() {
        return Sort;
    }

    public int getTikKind() {
        return TikKind;
    }

    /**
     * Setters keep the caller's reference as given, so later changes to that Date object show up
     * here.
     */
    public void setCloseTime(Date closeTime) {
        CloseTime = closeTime;
    }

    public void setCloseTime2(Date closeTime2) {
        CloseTime2 = closeTime2;
    }

    public void setCloseTime3(Date closeTime3) {
        CloseTime3 = closeTime3;
    }

    public void setEntryTime(Date entryTime) {
        EntryTime = entryTime;
    }

    public void setExchangeCode(String exchangeCode) {
        ExchangeCode = exchangeCode;
    }

    public void setExchangeDate(Date exchangeDate) {
        ExchangeDate = exchangeDate;
    }

    public void setOpenTime(Date openTime) {
        OpenTime = openTime;
    }

    public void setOpenTime2(Date openTime2) {
        OpenTime2 = openTime2;
    }

    public void setOpenTime3(Date openTime3) {
        OpenTime3 = openTime3;
    }

    public void setSettlementTime(Date settlementTime) {
        SettlementTime = settlementTime;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public void setTikKind(int tikKind) {
        TikKind = tikKind;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
