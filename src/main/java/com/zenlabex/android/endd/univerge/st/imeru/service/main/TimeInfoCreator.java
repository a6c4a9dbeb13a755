/*
 * Rebuilds TimeInfo objects from a Parcel and allocates TimeInfo arrays for TimeInfo.CREATOR.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class TimeInfoCreator implements Parcelable.Creator<TimeInfo> {

    /**
     * データを生成する
     */
    public TimeInfo createFromParcel(Parcel in) {
        // The default timeout of 300 is replaced by the long read last.
        return new TimeInfo().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public TimeInfo[] newArray(int size) {
        return new TimeInfo[size];
    }
}
