/*
 * Recreates ScheduleInfo from a Parcel by filling a new default instance through readFromParcel,
 * which parses the date string. newArray gives an array of null slots.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleInfoCreator implements Parcelable.Creator<ScheduleInfo> {
    public ScheduleInfo createFromParcel(Parcel src) {
        return new ScheduleInfo().readFromParcel(src);
    }

    public ScheduleInfo[] newArray(int size) {
        return new ScheduleInfo[size];
    }
}
