/*
 * Parcel factory for ParcelableMap: each map starts empty, so after readFromParcel it holds only
 * the parcel's entries; newArray returns null slots.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableMapCreator implements Parcelable.Creator<ParcelableMap> {

	@Override
	public ParcelableMap createFromParcel(Parcel in) {
        ParcelableMap callInfo = new ParcelableMap();
		callInfo.readFromParcel(in);
		return callInfo;
	}

	@Override
	public ParcelableMap[] newArray(int size) {
		return new ParcelableMap[size];
	}
}
