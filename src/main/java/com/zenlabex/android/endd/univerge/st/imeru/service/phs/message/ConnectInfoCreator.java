/*
 * Rebuilds ConnectInfo objects on the receiving side by creating an empty instance and letting it
 * read its own fields from the parcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * ConnectInfo生成用Creator
 *
 */
final class ConnectInfoCreator implements Parcelable.Creator<ConnectInfo>{
    /**
     * readFromParcel must read fields in the same order they were written to the Parcel.
     */
    @Override
    public ConnectInfo createFromParcel(Parcel parcel) {
        ConnectInfo info = new ConnectInfo();

        info.readFromParcel(parcel);

        return info;
    }

    @Override
    public ConnectInfo[] newArray(int i) {
        // The elements start as null.
        return new ConnectInfo[i];
    }
}
