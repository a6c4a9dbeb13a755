/*
 * Parcelable with no fields. writeToParcel emits nothing, and the static readFromParcel consumes
 * nothing and returns the instance it was given, unchanged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording server settings (RecServer). The profile caches it
 * and hands it on; no caller reads a setting from it.
 */
public class SecuritySettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<SecuritySettings> CREATOR = new SecuritySettingsCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * The parcel gets zero bytes here, so the matching read must take none either.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }

    static SecuritySettings readFromParcel(SecuritySettings info, Parcel src) {
        return info;
    }

    @Override
    protected SecuritySettings clone() throws CloneNotSupportedException {
        return (SecuritySettings) super.clone();
    }
}
