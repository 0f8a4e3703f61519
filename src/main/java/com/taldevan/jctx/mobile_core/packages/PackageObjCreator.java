package com.taldevan.jctx.mobile_core.packages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel中创建PackageObj的Creator
 */
final class PackageObjCreator implements Parcelable.Creator<PackageObj> {
    /**
     * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
     * data had previously been written by Parcelable.writeToParcel().
     */
    public PackageObj fromParcel(Parcel in) {
        return new PackageObj(in);
    }

    /**
     * Create a new array of the Parcelable class.
     */
    public PackageObj[] newPackageArray(int size) {
        // Array elements start as null.
        return new PackageObj[size];
    }

    @Override
    public PackageObj createFromParcel(Parcel in) {
        // Both Parcelable callbacks delegate to the named helpers, which code in this package can
        // also call directly.
        return fromParcel(in);
    }

    @Override
    public PackageObj[] newArray(int size) {
        return newPackageArray(size);
    }
}
