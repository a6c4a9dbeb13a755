/*
 * Carries a prefix selector and two prefix strings as a Parcelable. writeToParcel sends the int
 * first and then the two Strings, and the static readFromParcel fills a supplied instance in that
 * order and returns it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile recording save settings (RecSave): which prefix the name of a saved recording
 * takes (prefixType 1 the primary, 2 the secondary, otherwise none).
 */
public class PowerSettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<PowerSettings> CREATOR = new PowerSettingsCreator();

    /**
     * Defaults to 0, which falls in the no-prefix case.
     */
    public transient int prefixType = 0;
    /**
     * Both prefixes are written to the parcel even when prefixType picks only one of them or
     * neither.
     */
    public transient String primaryPrefix = "";
    public transient String secondaryPrefix = "";

    public int describeContents() {
        return 0;
    }

    /**
     * The read method below takes the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prefixType);
        dest.writeString(primaryPrefix);
        // A String written ahead of the int would shift every read in readFromParcel.
        dest.writeString(secondaryPrefix);
    }

    static PowerSettings readFromParcel(PowerSettings info, Parcel src) {
        info.prefixType = src.readInt();
        info.primaryPrefix = src.readString();
        info.secondaryPrefix = src.readString();
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected PowerSettings clone() throws CloneNotSupportedException {
        return (PowerSettings) super.clone();
    }
}
