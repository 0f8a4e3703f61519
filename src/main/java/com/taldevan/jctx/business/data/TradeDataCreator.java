package com.taldevan.jctx.business.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel中创建TradeData的Creator
 */
final class TradeDataCreator implements Parcelable.Creator<TradeData> {

    @Override
    public TradeData createFromParcel(Parcel in) {
        // The Parcel constructor reads the fields in the order writeToParcel wrote them.
        return new TradeData(in);
    }

    @Override
    public TradeData[] newArray(int size) {
        return new TradeData[size];
    }
}
