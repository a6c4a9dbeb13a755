/*
 * Rebuilds ProfileListInfo objects from a Parcel and allocates arrays of them for Android's
 * Parcelable machinery.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class ProfileListInfoCreator implements Parcelable.Creator<ProfileListInfo> {

    /**
     * データを生成する
     */
    public ProfileListInfo createFromParcel(Parcel in) {
        // A default-constructed object is filled by its own readFromParcel, whose result is
        // returned.
        return new ProfileListInfo().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public ProfileListInfo[] newArray(int size) {
        return new ProfileListInfo[size];
    }
}
