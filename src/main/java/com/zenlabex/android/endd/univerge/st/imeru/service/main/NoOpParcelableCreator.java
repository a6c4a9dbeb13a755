/*
 * Rebuilds NoOpParcelable from a parcel; since its readFromParcel consumes nothing, each call
 * returns a new empty instance without moving the read position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class NoOpParcelableCreator implements Parcelable.Creator<NoOpParcelable> {
    public NoOpParcelable createFromParcel(Parcel in) {
        NoOpParcelable record = new NoOpParcelable();
        record.readFromParcel( record, in );
        return record;
    }
    public NoOpParcelable[] newArray( int size ) {
        return new NoOpParcelable[size];
    }
}
