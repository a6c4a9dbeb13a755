/*
 * Rebuilds SendRecord objects by calling readFromParcel directly on a fresh instance, and makes
 * arrays of them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SendRecordCreator implements Parcelable.Creator<SendRecord> {
    public SendRecord createFromParcel(Parcel in) {
    	SendRecord record = new SendRecord();
        record.readFromParcel( in );
        return record;
    }
    public SendRecord[] newArray(int size) {
        return new SendRecord[size];
    }
}
