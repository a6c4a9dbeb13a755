/*
 * Rebuilds SendMode objects by calling readFromParcel directly on a fresh instance, and makes
 * arrays of them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SendModeCreator implements Parcelable.Creator<SendMode> {
    public SendMode createFromParcel(Parcel in) {
    	SendMode record = new SendMode();
        record.readFromParcel( in );
        return record;
    }
    public SendMode[] newArray( int size ) {
        return new SendMode[size];
    }
}
