/*
 * Turns a Parcel back into a ParcelableBundle by creating an empty bundle and having it read its
 * own fields, and makes sized arrays for bundle lists.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class DataCreator implements Parcelable.Creator<ParcelableBundle> {

	@Override
	public ParcelableBundle createFromParcel(final Parcel source) {
		ParcelableBundle data = new ParcelableBundle();
		data.readFromParcel(source);
		return data;
	}

	@Override
	public ParcelableBundle[] newArray(final int size) {
		return new ParcelableBundle[size];
	}
}
