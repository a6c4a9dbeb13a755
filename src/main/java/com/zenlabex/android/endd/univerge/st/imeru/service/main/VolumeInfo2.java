package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mode and max sent as a Parcel, both defaulting to 0.
 */
public class VolumeInfo2 implements Parcelable, Cloneable {
    transient public int min = 0;
    transient public int max = 0;

    /**
     * min is written before max, and readFromParcel must keep the same order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.min);
        dest.writeInt(this.max);
    }

    protected VolumeInfo2 clone() throws CloneNotSupportedException {
        VolumeInfo2 cloneVolume =
            (VolumeInfo2) super.clone();
        cloneVolume.copyFrom(this);
        return cloneVolume;
    }

    private void copyFrom(VolumeInfo2 source) {
        this.min = source.min;
        this.max = source.max;
    }

    public static final Parcelable.Creator<VolumeInfo2> CREATOR = new VolumeInfo2Creator();

    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so the creator can build and fill in one expression.
     */
    VolumeInfo2 readFromParcel(Parcel src) {
        this.min = src.readInt();
        this.max = src.readInt();
        return this;
    }
}
