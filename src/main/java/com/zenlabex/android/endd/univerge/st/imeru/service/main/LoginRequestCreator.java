/*
 * Rebuilds LoginRequest objects from a Parcel by filling a new default instance through
 * readFromParcel. newArray allocates typed arrays whose slots start as null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builder for the Login Requests.
 */
final class LoginRequestCreator implements Parcelable.Creator<LoginRequest> {
    public LoginRequest createFromParcel(Parcel src) {
        return new LoginRequest().readFromParcel(src);
    }

    public LoginRequest[] newArray(int size) {
        return new LoginRequest[size];
    }
}
