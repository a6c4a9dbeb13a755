/*
 * Rebuilds TimerInfo objects from a Parcel and allocates TimerInfo arrays for TimerInfo.CREATOR.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class TimerInfoCreator implements Parcelable.Creator<TimerInfo> {

    /**
     * データを生成する
     */
    public TimerInfo createFromParcel(Parcel in) {
        // Reads the int type and then the long timestamp into a new object.
        return new TimerInfo().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public TimerInfo[] newArray(int size) {
        return new TimerInfo[size];
    }
}
