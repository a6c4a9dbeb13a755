package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for RingtoneInfo; each call builds a new instance and fills it through
 * RingtoneInfo.readFromParcel.
 */
final class RingtoneInfoCreator implements Parcelable.Creator<RingtoneInfo> {
    RingtoneInfoCreator() {
    }

    @Override
    public RingtoneInfo createFromParcel(Parcel parcel) {
        RingtoneInfo ringtoneInfo = new RingtoneInfo();
        ringtoneInfo.readFromParcel(parcel);
        return ringtoneInfo;
    }

    @Override
    public RingtoneInfo[] newArray(int i) {
        return new RingtoneInfo[i];
    }
}
