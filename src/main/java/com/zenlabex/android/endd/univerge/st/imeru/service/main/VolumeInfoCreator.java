/*
 * Rebuilds VolumeInfo objects from a parcel by filling a new empty instance, and makes arrays of
 * the requested length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class VolumeInfoCreator implements Parcelable.Creator<VolumeInfo> {
	public VolumeInfo createFromParcel(Parcel src) {
		VolumeInfo x = new VolumeInfo();
		x.readFromParcel(x, src);
		return x;
	}
	public VolumeInfo[] newArray(int len) {
		return new VolumeInfo[len];
	}
}
