package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording save settings (RecSave). The profile caches it
 * and hands it on; no caller reads a setting from it.
 */
public class PowerSettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<PowerSettings> CREATOR = new PowerSettingsCreator();
    // Recording file-name prefix: prefixType 1 uses primaryPrefix, 2 secondaryPrefix.
    public int prefixType = 0;
    public String primaryPrefix = "";
    public String secondaryPrefix = "";


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    static PowerSettings readFromParcel(PowerSettings info, Parcel src) {
        return info;
    }

    @Override
    protected PowerSettings clone() throws CloneNotSupportedException {
        return (PowerSettings) super.clone();
    }
}
