package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds a VolumeSettings from a parcel by filling a new instance through its readFromParcel.
 */
final class VolumeSettingsCreator implements Parcelable.Creator<VolumeSettings>
{
    @Override
    public VolumeSettings createFromParcel(final Parcel source)
    {
        final VolumeSettings info = new VolumeSettings();
        info.readFromParcel(source);
        return info;
    }

    @Override
    public VolumeSettings[] newArray(final int size)
    {
        return new VolumeSettings[size];
    }
}
