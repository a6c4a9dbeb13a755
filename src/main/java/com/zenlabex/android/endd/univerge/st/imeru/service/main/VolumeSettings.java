/*
 * Carries a minimum volume and a toast level, both defaulting to 1, through a Parcel as two ints.
 * clone copies both fields, and VolumeSettingsCreator rebuilds instances through readFromParcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class VolumeSettings implements Parcelable, Cloneable {
    transient
    public
    int minVolume = 1;
    transient
    public
    int toastLevel = 1;

    /**
     * Writes minVolume first, then toastLevel. With minVolume 3 and toastLevel 1, the parcel holds
     * 3 then 1, and readFromParcel assigns them back in that order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.minVolume);
        dest.writeInt(this.toastLevel);
    }

    /**
     * super.clone already copies both ints, and copyFrom assigns them again from this.
     */
    protected VolumeSettings clone() throws CloneNotSupportedException {
        VolumeSettings cloneVolume =
            (VolumeSettings) super.clone();
        cloneVolume.copyFrom(this);
        return cloneVolume;
    }

    private void copyFrom(VolumeSettings source) {
        this.minVolume = source.minVolume;
        this.toastLevel = source.toastLevel;
    }

    public static final Parcelable.Creator<VolumeSettings> CREATOR  = new VolumeSettingsCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Reads minVolume before toastLevel, matching writeToParcel. Swapping the order on one side
     * only would swap the two values.
     */
    VolumeSettings readFromParcel(Parcel src) {
        this.minVolume = src.readInt();
        this.toastLevel = src.readInt();
        return this;
    }
}
