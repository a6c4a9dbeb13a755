/*
 * Rebuilds a TrackInfo by constructing one and passing it through readFromParcel; newArray
 * supplies typed arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackInfoCreator implements Parcelable.Creator<TrackInfo> {
	public TrackInfo createFromParcel(Parcel in) {
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.readFromParcel(in);
		return trackInfo;
    }

	public TrackInfo[] newArray(int size) {
		return new TrackInfo[size];
	}
}
