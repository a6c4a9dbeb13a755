package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording server settings (RecServer). No setting is kept in it yet: it is only cached
 * and handed on.
 */
public class SecuritySettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<SecuritySettings> CREATOR = new SecuritySettingsCreator();


    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }

    static SecuritySettings readFromParcel(SecuritySettings info, Parcel src) {
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected SecuritySettings clone() throws CloneNotSupportedException {
        return (SecuritySettings) super.clone();
    }
}
