/*
 * Rebuilds a MediaEvent by constructing one and passing it through readFromParcel; newArray
 * supplies typed arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaEventCreator implements Parcelable.Creator<MediaEvent> {
	public MediaEvent createFromParcel(Parcel in) {
        MediaEvent mediaEvent = new MediaEvent();
        mediaEvent.readFromParcel(in);
		return mediaEvent;
    }

	public MediaEvent[] newArray(int size) {
		return new MediaEvent[size];
	}
}
