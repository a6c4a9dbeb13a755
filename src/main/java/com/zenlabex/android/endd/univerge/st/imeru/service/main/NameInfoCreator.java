/*
 * Rebuilds NameInfo objects from a Parcel and allocates NameInfo arrays for NameInfo.CREATOR.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class NameInfoCreator implements Parcelable.Creator<NameInfo> {

    /**
     * データを生成する
     */
    public NameInfo createFromParcel(Parcel in) {
        // The new object's defaults are overwritten by the id and name read from the Parcel.
        return new NameInfo().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public NameInfo[] newArray(int size) {
        return new NameInfo[size];
    }
}
