/*
 * Parcelable, cloneable start/end pair. writeToParcel and readFromParcel move no data, and clone
 * relies on Object.clone.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionInfo implements Parcelable, Cloneable {
	
	/************************************************************
	 * Constructor
	 ************************************************************/
	public PositionInfo() {}
	
	protected PositionInfo clone() throws CloneNotSupportedException {
		final PositionInfo r = (PositionInfo)super.clone();
		r.copyFrom(this);
		return r;
	}

	private void copyFrom(final PositionInfo r) {}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {}

	PositionInfo readFromParcel(Parcel in) {
		return this;
	}
	
	/**
	 * Not written to the Parcel, so both values come back as 0 in an instance built by CREATOR.
	 */
	public transient int startMs;
	public transient int endMs;

	public static final Parcelable.Creator<PositionInfo> CREATOR = new PositionInfoCreator();
}
