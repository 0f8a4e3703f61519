/*
 * Text fields for one trade, such as name, code, prices, quantity limits, side, stop-loss and
 * take-profit values and a deadline, that can be passed between Android components as a
 * Parcelable. writeToParcel writes all seventeen strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the static field Android uses to
 * rebuild an instance from a Parcel. Except for setBuyOrSell, the setters store values as given.
 */
package com.taldevan.jctx.business.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class TradeData implements Parcelable {
    private String mName;
    private String mCode;
    private String mAsk;
    private String mBid;
    private String mMinTradeQty;
    private String mMaxTradeQty;
    private String mIncTradeQty;
    private String mBuyOrSell;
    private String mMaxCloseQty;
    private String mOpenTradeNo;

    private String mOpenPrice;
    private String mHolderPrice;
    private String mSLOrder;
    private String mTPOrder;
    private String mSLPrice;
    private String mTPPrice;
    private String mDeadLine;

    /**
     * Every field starts as an empty string, so getters return "" rather than null for anything
     * not yet set.
     */
    public TradeData() {
        mName = "";
        mCode = "";
        mAsk = "";
        mBid = "";
        mMinTradeQty = "";
        mMaxTradeQty = "";
        mIncTradeQty = "";
        mBuyOrSell = "";
        mMaxCloseQty = "";
        mOpenTradeNo = "";
        mOpenPrice = "";
        mHolderPrice = "";
        mSLOrder = "";
        mTPOrder = "";
        mSLPrice = "";
        mTPPrice = "";
        mDeadLine = "";
    }

    /**
     * Runs the no-argument constructor first, so the other fifteen fields are empty strings, then
     * sets name and code.
     */
    public TradeData(String name, String code) {
        this();
        mName = name;
        mCode = code;
    }

    /** 初始化 Parcel 对象 */
    TradeData(Parcel in) {
        // The read order must match writeToParcel exactly, including max trade quantity before
        // min, which is the reverse of the field declarations; any other order puts values into
        // the wrong fields. A null that was written comes back as null, because no empty-string
        // default is applied here.
        mName = in.readString();
        mCode = in.readString();
        mAsk = in.readString();
        mBid = in.readString();
        mMaxTradeQty = in.readString();
        mMinTradeQty = in.readString();
        mIncTradeQty = in.readString();
        mBuyOrSell = in.readString();
        mMaxCloseQty = in.readString();
        mOpenTradeNo = in.readString();
        mOpenPrice = in.readString();
        mHolderPrice = in.readString();
        mSLOrder = in.readString();
        mTPOrder = in.readString();
        mSLPrice = in.readString();
        mTPPrice = in.readString();
        mDeadLine = in.readString();
    }

    public String getAsk() {
        return mAsk;
    }

    public String getBid() {
        return mBid;
    }

    public String getBuyOrSell() {
        return mBuyOrSell;
    }

    public String getCode() {
        return mCode;
    }

    public String getDeadLine() {
        return mDeadLine;
    }

    public String getHolderPrice() {
        return mHolderPrice;
    }

    public String getIncTradeQty() {
        return mIncTradeQty;
    }

    public String getMaxCloseQty() {
        return mMaxCloseQty;
    }

    public String getMaxTradeQty() {
        return mMaxTradeQty;
    }

    public String getMinTradeQty() {
        return mMinTradeQty;
    }

    public String getName() {
        return mName;
    }

    public String getOpenPrice() {
        return mOpenPrice;
    }

    public String getOpenTradeNo() {
        return mOpenTradeNo;
    }

    public String getSLOrder() {
        return mSLOrder;
    }

    public String getSLPrice() {
        return mSLPrice;
    }

    public String getTPOrder() {
        return mTPOrder;
    }

    public String getTPPrice() {
        return mTPPrice;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    public void setAsk(String ask) {
        mAsk = ask;
    }

    public void setBid(String bid) {
        mBid = bid;
    }

    public void setBuyOrSell(String buyOrSell) {
        // Lower-cases with Locale.US so the stored side does not depend on the device locale; a
        // null argument throws NullPointerException.
        mBuyOrSell = buyOrSell.toLowerCase(Locale.US);
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setDeadLine(String deadLine) {
        mDeadLine = deadLine;
    }

    public void setHolderPrice(String holderPrice) {
        mHolderPrice = holderPrice;
    }

    public void setIncTradeQty(String incTradeQty) {
        mIncTradeQty = incTradeQty;
    }

    public void setMaxCloseQty(String maxCloseQty) {
        mMaxCloseQty = maxCloseQty;
    }

    public void setMaxTradeQty(String maxTradeQty) {
        mMaxTradeQty = maxTradeQty;
    }

    public void setMinTradeQty(String minTradeQty) {
        mMinTradeQty = minTradeQty;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOpenPrice(String openPrice) {
        mOpenPrice = openPrice;
    }

    public void setOpenTradeNo(String openTradeNo) {
        mOpenTradeNo = openTradeNo;
    }

    public void setSLOrder(String slOrder) {
        mSLOrder = slOrder;
    }

    public void setSLPrice(String slPrice) {
        mSLPrice = slPrice;
    }

    public void setTPOrder(String tpOrder) {
        mTPOrder = tpOrder;
    }

    public void setTPPrice(String tpPrice) {
        mTPPrice = tpPrice;
    }

    /**
     * 进行序列化
     * @param dest Parcel
     * @param flags 写入标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or removing a field means changing this sequence and the Parcel constructor
        // together, at the same position, or every later value is read into the wrong field.
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeString(mAsk);
        dest.writeString(mBid);
        dest.writeString(mMaxTradeQty);
        dest.writeString(mMinTradeQty);
        dest.writeString(mIncTradeQty);
        dest.writeString(mBuyOrSell);
        dest.writeString(mMaxCloseQty);
        dest.writeString(mOpenTradeNo);
        dest.writeString(mOpenPrice);
        dest.writeString(mHolderPrice);
        dest.writeString(mSLOrder);
        dest.writeString(mTPOrder);
        dest.writeString(mSLPrice);
        dest.writeString(mTPPrice);
        dest.writeString(mDeadLine);
    }

    /** CREATOR 需要实现从 Parcel 读取对象 */
    public static final Parcelable.Creator<TradeData> CREATOR = new TradeDataCreator();
}
