/*
 * Rebuilds ImHistory objects from a parcel by filling a fresh instance in place, and makes arrays
 * of them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ImHistoryCreator implements Parcelable.Creator<ImHistory> {
    public ImHistory createFromParcel(Parcel in) {
    	ImHistory record = new ImHistory();
        record.readFromParcel( record, in );
        return record;
    }
    public ImHistory[] newArray( int size ) {
        return new ImHistory[size];
    }
}
