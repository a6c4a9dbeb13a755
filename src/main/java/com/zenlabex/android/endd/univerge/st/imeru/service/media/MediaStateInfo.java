/*
 * Parcelable, cloneable state record whose parcel methods move no data. clone copies the fields
 * through Object.clone.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaStateInfo implements Parcelable, Cloneable {

	/************************************************************
	 * Constructor
	 ************************************************************/
	public MediaStateInfo(){
	}

	protected MediaStateInfo clone() throws CloneNotSupportedException {
		final MediaStateInfo r = (MediaStateInfo)super.clone();
		r.copyFrom(this);
		return r;
	}

	private void copyFrom(final MediaStateInfo r) {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}

	MediaStateInfo readFromParcel(Parcel in) {
		return this;
	}

	/**
	 * writeToParcel does not write these fields, so after a Parcel round trip they come back as 0,
	 * 0, null and null. transient affects only Java serialization.
	 */
	public transient int code = 0;
	public transient int flags = 0;
	public transient String name = null;
	public transient String description = null;

	public static final Parcelable.Creator<MediaStateInfo> CREATOR = new MediaStateInfoCreator();
}
