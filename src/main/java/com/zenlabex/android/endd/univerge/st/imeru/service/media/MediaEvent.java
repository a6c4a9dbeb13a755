/*
 * Parcelable, cloneable event type with no fields. Its parcel methods read and write nothing, so
 * an instance rebuilt through CREATOR matches a new one.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEvent implements Parcelable, Cloneable {
	protected MediaEvent clone() throws CloneNotSupportedException {
		final MediaEvent r = (MediaEvent)super.clone();
		r.copyFrom(this);
		return r;
	}

	private void copyFrom(final MediaEvent src) {}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {}

	MediaEvent readFromParcel(Parcel in) {
		return this;
	}
	
	public static final Parcelable.Creator<MediaEvent> CREATOR = new MediaEventCreator();
}
