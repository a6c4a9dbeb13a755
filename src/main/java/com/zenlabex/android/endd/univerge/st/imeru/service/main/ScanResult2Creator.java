/*
 * Rebuilds ScanResult2 objects from a parcel by filling a new empty instance through the static
 * readFromParcel helper, and makes arrays of the given length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class ScanResult2Creator implements Parcelable.Creator<ScanResult2> {
	public ScanResult2 createFromParcel(Parcel src) {
		ScanResult2 x = new ScanResult2();
		x.readFromParcel(x, src);
		return x;
	}
	public ScanResult2[] newArray(int len) {
		return new ScanResult2[len];
	}
} // End ScanResult2Creator
