/*
 * Parcelable creator that rebuilds a ToneRequest by constructing an empty request and letting
 * ToneRequest.readFromParcel fill its fields in place.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class ToneRequestCreator implements Parcelable.Creator<ToneRequest> {
    ToneRequestCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public ToneRequest createFromParcel(Parcel parcel) {
        ToneRequest toneRequest = new ToneRequest();
        ToneRequest.readFromParcel(toneRequest, parcel);
        return toneRequest;
    }

    @Override // android.os.Parcelable.Creator
    public ToneRequest[] newArray(int i) {
        // New array slots start as null.
        return new ToneRequest[i];
    }
}
