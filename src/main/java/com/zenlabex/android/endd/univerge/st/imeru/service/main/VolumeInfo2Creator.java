/*
 * Rebuilds VolumeInfo2 from a Parcel by reading min and then max into a new instance. newArray
 * returns arrays filled with null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class VolumeInfo2Creator implements Parcelable.Creator<VolumeInfo2> {
    public VolumeInfo2 createFromParcel(Parcel src) {
        return new VolumeInfo2().readFromParcel(src);
    }

    public VolumeInfo2[] newArray(int size) {
        return new VolumeInfo2[size];
    }
}
