/*
 * Rebuilds ProfileSettings objects from a parcel by constructing an empty instance and filling it
 * with fromParcel, and makes arrays of the given length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileSettingsCreator implements Parcelable.Creator<ProfileSettings> {
	public ProfileSettings createFromParcel(Parcel src) {
		ProfileSettings x = new ProfileSettings();
		x.fromParcel(src);
		return x;
	}
	public ProfileSettings[] newArray(int len) {
		return new ProfileSettings[len];
	}
} // End ProfileSettingsCreator
