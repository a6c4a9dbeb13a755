/*
 * Rebuilds a SoundListData from a Parcel by creating an empty instance and letting it read its own
 * fields, and allocates typed arrays for Parcelable unmarshalling.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SoundListDataCreator implements Parcelable.Creator<SoundListData> {
    @Override
    public SoundListData createFromParcel(final Parcel src) {
        final SoundListData data = new SoundListData();
        data.readFromParcel(src);
        return data;
    }

    @Override
    public SoundListData[] newArray(final int size) {
        return new SoundListData[size];
    }
}
