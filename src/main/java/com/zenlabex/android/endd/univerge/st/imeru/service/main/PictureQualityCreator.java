/*
 * Rebuilds PictureQuality objects from a Parcel and allocates arrays of them for
 * PictureQuality.CREATOR.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * データを管理するCreator
 */
final class PictureQualityCreator implements Parcelable.Creator<PictureQuality> {

    /**
     * データを生成する
     */
    public PictureQuality createFromParcel(Parcel in) {
        // All 22 zero defaults are replaced by the floats read in writeToParcel's order.
        return new PictureQuality().readFromParcel(in);
    }

    /**
     * データを生成する
     */
    public PictureQuality[] newArray(int size) {
        return new PictureQuality[size];
    }
}
