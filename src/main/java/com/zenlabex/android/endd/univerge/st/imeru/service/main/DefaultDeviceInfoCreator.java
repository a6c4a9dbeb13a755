/*
 * Rebuilds DefaultDeviceInfo objects from a Parcel by creating an empty instance that reads its
 * own fields. It also supplies typed arrays for array unmarshalling.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class DefaultDeviceInfoCreator implements Parcelable.Creator<DefaultDeviceInfo> {
	
	@Override
	public DefaultDeviceInfo createFromParcel(Parcel source) {
		DefaultDeviceInfo result = new DefaultDeviceInfo();
		result.readFromParcel(source);
		return result;
	}
	
	@Override
	public DefaultDeviceInfo[] newArray(int size) {
		return new DefaultDeviceInfo[size];
	}
}
