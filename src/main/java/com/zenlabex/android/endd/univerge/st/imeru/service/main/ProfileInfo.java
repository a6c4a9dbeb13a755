package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording settings common to save and server (RecCommon). No setting is kept in it
 * yet: it is only cached and handed on.
 */
public class ProfileInfo implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ProfileInfo> CREATOR = new ProfileInfoCreator();


    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }

    ProfileInfo readFromParcel(Parcel src) {
        return this;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected ProfileInfo clone() throws CloneNotSupportedException {
        return (ProfileInfo) super.clone();
    }
}
