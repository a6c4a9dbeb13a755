/*
 * Rebuilds StringListRecord objects from a parcel by filling a freshly constructed empty instance,
 * and makes typed arrays of the requested length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class StringListRecordCreator implements Parcelable.Creator<StringListRecord> {
	public StringListRecord createFromParcel(Parcel src) {
		StringListRecord x = new StringListRecord();
		x.readFromParcel(x, src);
		return x;
	}
	public StringListRecord[] newArray(int len) {
		return new StringListRecord[len];
	}
} // End StringListRecordCreator
