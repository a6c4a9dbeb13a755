/*
 * Parcelable with no state of its own: writeToParcel writes nothing and readFromParcel reads
 * nothing, so a round trip only yields a new empty instance.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording settings common to save and server (RecCommon). The profile caches it
 * and hands it on; no caller reads a setting from it.
 */
public class ProfileInfo implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ProfileInfo> CREATOR = new ProfileInfoCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * A field added later needs a write here and a matching read at the same position in
     * readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }

    ProfileInfo readFromParcel(Parcel src) {
        return this;
    }

    @Override
    protected ProfileInfo clone() throws CloneNotSupportedException {
        return (ProfileInfo) super.clone();
    }
}
