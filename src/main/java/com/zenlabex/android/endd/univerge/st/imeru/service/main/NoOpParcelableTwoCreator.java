/*
 * Rebuilds NoOpParcelableTwo from a parcel; since its readFromParcel consumes nothing, each call
 * returns a new empty instance without moving the read position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class NoOpParcelableTwoCreator implements Parcelable.Creator<NoOpParcelableTwo> {
    public NoOpParcelableTwo createFromParcel(Parcel in) {
    	NoOpParcelableTwo record = new NoOpParcelableTwo();
        record.readFromParcel( record, in );
        return record;
    }
    public NoOpParcelableTwo[] newArray( int size ) {
        return new NoOpParcelableTwo[size];
    }
}
