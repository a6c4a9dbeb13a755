/*
 * Rebuilds SettingsInfo2 objects from a Parcel and allocates arrays of them; SettingsInfo2.CREATOR
 * holds the instance.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class SettingsInfoCreator implements Parcelable.Creator<SettingsInfo2> {

    /**
     * データを生成する
     */
    public SettingsInfo2 createFromParcel(Parcel in) {
        // The options are read as sent, so the receiving side gets parsed values without calling
        // parseSettings.
        return new SettingsInfo2().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public SettingsInfo2[] newArray(int size) {
        return new SettingsInfo2[size];
    }
}
