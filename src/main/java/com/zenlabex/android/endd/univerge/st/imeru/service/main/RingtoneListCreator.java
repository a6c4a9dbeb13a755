package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for RingtoneList; each call returns a new instance filled through
 * RingtoneList.fromParcel.
 */
final class RingtoneListCreator implements Parcelable.Creator<RingtoneList> {
    RingtoneListCreator() {
    }

    @Override
    public RingtoneList createFromParcel(Parcel parcel) {
        RingtoneList ringtoneList = new RingtoneList();
        RingtoneList.fromParcel(ringtoneList, parcel);
        return ringtoneList;
    }

    @Override
    public RingtoneList[] newArray(int i) {
        return new RingtoneList[i];
    }
}
