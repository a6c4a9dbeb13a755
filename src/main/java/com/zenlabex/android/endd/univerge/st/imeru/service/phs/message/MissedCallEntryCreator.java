/*
 * Rebuilds a MissedCall from a Parcel by creating an empty instance and letting its readFromParcel
 * fill it, and allocates MissedCall arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 不在着信情報
 *
 */
final class MissedCallEntryCreator implements Parcelable.Creator<MissedCall>{

    @Override
    public MissedCall createFromParcel(Parcel parcel) {

        MissedCall info = new MissedCall();

        info.readFromParcel(parcel);

        return info;
    }

    @Override
    public MissedCall[] newArray(int i) {
        return new MissedCall[i];
    }
}
