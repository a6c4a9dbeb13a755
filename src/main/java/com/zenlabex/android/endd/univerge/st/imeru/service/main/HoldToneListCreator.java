/*
 * Rebuilds HoldToneList objects from a parcel by filling a fresh instance through its
 * readFromParcel, and makes arrays of them for Parcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class HoldToneListCreator implements Parcelable.Creator<HoldToneList> {
    public HoldToneList createFromParcel(Parcel in) {
        HoldToneList record = new HoldToneList();
        record.readFromParcel( record, in );
        return record;
    }
    public HoldToneList[] newArray( int size ) {
        return new HoldToneList[size];
    }
}
