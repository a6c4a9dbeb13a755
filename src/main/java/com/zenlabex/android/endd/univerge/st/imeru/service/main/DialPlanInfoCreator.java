/*
 * Parcelable creator for DialPlanInfo: it builds an empty instance and lets DialPlanInfo fill it
 * from the parcel, so the field order is defined there.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class DialPlanInfoCreator implements Parcelable.Creator<DialPlanInfo> {
    @Override
    public DialPlanInfo createFromParcel(Parcel parcel) {
        DialPlanInfo info = new DialPlanInfo();
        DialPlanInfo.readFromParcel(info, parcel);
        return info;
    }

    @Override
    public DialPlanInfo[] newArray(int size) {
        return new DialPlanInfo[size];
    }
}
