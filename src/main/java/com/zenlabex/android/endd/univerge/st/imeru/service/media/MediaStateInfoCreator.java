/*
 * Rebuilds a MediaStateInfo by constructing one and passing it through readFromParcel; newArray
 * supplies typed arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaStateInfoCreator implements Parcelable.Creator<MediaStateInfo> {
	public MediaStateInfo createFromParcel(Parcel in) {
        MediaStateInfo mediaStateInfo = new MediaStateInfo();
        mediaStateInfo.readFromParcel(in);
		return mediaStateInfo;
	}

	public MediaStateInfo[] newArray(int size) {
		return new MediaStateInfo[size];
	}
}
