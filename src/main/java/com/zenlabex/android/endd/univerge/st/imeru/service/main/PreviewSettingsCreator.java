/*
 * Recreates PreviewSettings from a Parcel by filling a fresh default instance through
 * readFromParcel. newArray returns an array of null slots.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewSettingsCreator implements Parcelable.Creator<PreviewSettings> {
    public PreviewSettings createFromParcel(Parcel src) {
        return new PreviewSettings().readFromParcel(src);
    }

    public PreviewSettings[] newArray(int size) {
        return new PreviewSettings[size];
    }
}
