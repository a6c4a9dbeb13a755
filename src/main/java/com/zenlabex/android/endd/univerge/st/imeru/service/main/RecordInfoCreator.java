/*
 * Rebuilds ControllerState2 objects from a Parcel and allocates ControllerState2 arrays for
 * Android's Parcelable machinery.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class RecordInfoCreator implements Parcelable.Creator<ControllerState2> {

    /**
     * データを生成する
     */
    public ControllerState2 createFromParcel(Parcel in) {
        // ControllerState2.readFromParcel is static here: it receives the new object and the
        // Parcel, and its return value is the result.
        return ControllerState2.readFromParcel(new ControllerState2(), in);
    }

    /**
     * データを生成する
     */
    public ControllerState2[] newArray(int size) {
        return new ControllerState2[size];
    }
}
