/*
 * Rebuilds EmptyInfo objects from a Parcel and allocates EmptyInfo arrays; EmptyInfo.CREATOR holds
 * the instance the platform uses.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class EmptyInfoCreator implements Parcelable.Creator<EmptyInfo> {

    /**
     * データを生成する
     */
    public EmptyInfo createFromParcel(Parcel in) {
        // Consumes no Parcel data, since EmptyInfo writes none and its readFromParcel returns the
        // new object untouched.
        return new EmptyInfo().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public EmptyInfo[] newArray(int size) {
        return new EmptyInfo[size];
    }
}
