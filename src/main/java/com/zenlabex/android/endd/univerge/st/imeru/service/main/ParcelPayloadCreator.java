/*
 * Rebuilds ParcelPayload objects from a parcel by filling a fresh instance through its
 * readFromParcel, and makes arrays of them for Parcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelPayloadCreator implements Parcelable.Creator<ParcelPayload> {
    public ParcelPayload createFromParcel(Parcel in) {
        ParcelPayload record = new ParcelPayload();
        record.readFromParcel( record, in );
        return record;
    }
    public ParcelPayload[] newArray( int size ) {
        return new ParcelPayload[size];
    }
}
