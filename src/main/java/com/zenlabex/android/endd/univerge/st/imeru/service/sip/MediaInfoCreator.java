/*
 * Parcel factory for MediaDescription2: it builds an empty instance and lets readFromParcel fill
 * its streams in write order; newArray only sizes an array of nulls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator<MediaDescription2> {

	@Override
	public MediaDescription2 createFromParcel(Parcel in) {
		MediaDescription2 mediaInfo = new MediaDescription2();
		mediaInfo.readFromParcel(in);
		return mediaInfo;
	}

	@Override
	public MediaDescription2[] newArray(int size) {
		return new MediaDescription2[size];
	}
}
