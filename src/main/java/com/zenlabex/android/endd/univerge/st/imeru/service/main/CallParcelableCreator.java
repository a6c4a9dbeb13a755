/*
 * Rebuilds CallParcelable objects from a Parcel by creating an empty instance that reads its own
 * fields; newArray only allocates a null-filled array.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class CallParcelableCreator implements Parcelable.Creator<CallParcelable> {
    CallParcelableCreator() {
    }

    @Override
    public CallParcelable createFromParcel(Parcel in) {
        CallParcelable call = new CallParcelable();
        call.readFromParcel(in);
        return call;
    }

    @Override
    public CallParcelable[] newArray(int size) {
        return new CallParcelable[size];
    }
}
