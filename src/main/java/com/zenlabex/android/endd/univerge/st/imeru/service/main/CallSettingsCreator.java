package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CallSettings を Parcel から生成する Creator
 * 
 */
final class CallSettingsCreator implements Parcelable.Creator<CallSettings> {
    @Override
    public CallSettings createFromParcel(final Parcel src) {
        // Starts from an empty instance; readFromParcel must read fields in the order they
        // were written.
        final CallSettings data = new CallSettings();
        data.readFromParcel(src);
        return data;
    }

    @Override
    public CallSettings[] newArray(final int size) {
        return new CallSettings[size];
    }
}
