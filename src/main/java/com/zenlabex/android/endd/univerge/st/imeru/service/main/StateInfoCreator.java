/*
 * Parcel creator for StateInfo that fills a new instance through StateInfo.fromParcel; newArray
 * returns an array of nulls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class StateInfoCreator implements Parcelable.Creator<StateInfo> {
    StateInfoCreator() {
    }

    @Override
    public StateInfo createFromParcel(Parcel parcel) {
        StateInfo stateInfo = new StateInfo();
        StateInfo.fromParcel(stateInfo, parcel);
        return stateInfo;
    }

    @Override
    public StateInfo[] newArray(int i) {
        return new StateInfo[i];
    }
}
