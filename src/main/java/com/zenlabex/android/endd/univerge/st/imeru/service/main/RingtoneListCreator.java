package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for RingtoneList; each call returns a new instance filled through
 * RingtoneList.readFromParcel.
 */
final class RingtoneListCreator implements Parcelable.Creator<RingtoneList> {
    RingtoneListCreator() {
    }

    @Override
    public RingtoneList createFromParcel(Parcel parcel) {
        RingtoneList ringtoneList = new RingtoneList();
        ringtoneList.readFromParcel(parcel);
        return ringtoneList;
    }

    @Override
    public RingtoneList[] newArray(int i) {
        return new RingtoneList[i];
    }
}
