/*
 * Rebuilds SecuritySettings objects from a parcel by creating an empty instance and filling it
 * through readFromParcel, and makes typed arrays of the requested length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SecuritySettingsCreator implements Parcelable.Creator<SecuritySettings> {
	public SecuritySettings createFromParcel(Parcel src) {
		SecuritySettings x = new SecuritySettings();
		x.readFromParcel(x, src);
		return x;
	}
	public SecuritySettings[] newArray(int len) {
		return new SecuritySettings[len];
	}
} // End SecuritySettingsCreator
