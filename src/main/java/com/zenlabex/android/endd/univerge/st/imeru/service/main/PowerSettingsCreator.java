/*
 * Rebuilds PowerSettings objects from a parcel by creating an empty instance and filling it
 * through readFromParcel, and makes arrays for parceling.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class PowerSettingsCreator implements Parcelable.Creator<PowerSettings> {
	public PowerSettings createFromParcel(Parcel src) {
		PowerSettings x = new PowerSettings();
		x.readFromParcel(x, src);
		return x;
	}
	public PowerSettings[] newArray(int len) {
		return new PowerSettings[len];
	}
} // End PowerSettingsCreator
