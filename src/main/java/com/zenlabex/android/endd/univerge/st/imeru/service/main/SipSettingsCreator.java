/*
 * Rebuilds SipSettings from a Parcel by filling a new default instance with readFromParcel.
 * newArray returns an array of null entries.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SipSettingsCreator implements Parcelable.Creator<SipSettings> {
    public SipSettings createFromParcel(Parcel src) {
        return new SipSettings().readFromParcel(src);
    }

    public SipSettings[] newArray(int size) {
        return new SipSettings[size];
    }
}
