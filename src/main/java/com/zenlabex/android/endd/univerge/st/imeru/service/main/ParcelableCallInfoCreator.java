/*
 * Parcel creator for ParcelableCallInfo: each read builds a new default instance and returns
 * whatever its readFromParcel returns, and newArray only allocates an array of nulls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelableCallInfo from a Parcel through its readFromParcel.
 */
final class ParcelableCallInfoCreator implements Parcelable.Creator<ParcelableCallInfo> {
    @Override
    public ParcelableCallInfo createFromParcel(Parcel in) {
        return new ParcelableCallInfo().readFromParcel(in);
    }

    @Override
    public ParcelableCallInfo[] newArray(int size) {
        return new ParcelableCallInfo[size];
    }
}
