/*
 * Rebuilds TimestampedRecord objects from a parcel: a fresh record, whose own formatter parses the
 * timestamp text, is filled through the static readFromParcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class TimestampedRecordCreator implements Parcelable.Creator<TimestampedRecord> {
    public TimestampedRecord createFromParcel( Parcel in ) {
        TimestampedRecord record = new TimestampedRecord();
        record.readFromParcel( record, in );
        return record;
    }
    public TimestampedRecord[] newArray( int size ) {
        return new TimestampedRecord[size];
    }
}
