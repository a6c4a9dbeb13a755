/*
 * Parcelable, cloneable track description. Its parcel methods move no data, and clone copies the
 * fields through Object.clone.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackInfo implements Parcelable, Cloneable {

	/************************************************************
	 * Constructor
	 ************************************************************/
	public TrackInfo(){}

	protected TrackInfo clone() throws CloneNotSupportedException {
		final TrackInfo r = (TrackInfo)super.clone();
		r.copyFrom(this);
		return r;
	}

	private void copyFrom(final TrackInfo r) {}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {}

	TrackInfo readFromParcel(Parcel in) {
		return this;
	}
	
    /**
     * writeToParcel writes none of these fields, so an instance built by CREATOR has 0 in each int
     * and null in codec. transient affects only Java serialization.
     */
    public transient int index;
    public transient int gain;
    public transient int offset;
    public transient String codec;
    public transient int timeout;
    public transient int duration;
    public transient int sampleRate;
    public transient int channels;
    public transient int bitrate;
    public transient int frameSize;

	public static final Parcelable.Creator<TrackInfo> CREATOR = new TrackInfoCreator();
}
