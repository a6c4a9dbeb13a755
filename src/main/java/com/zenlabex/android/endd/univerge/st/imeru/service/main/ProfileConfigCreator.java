package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds an empty ProfileConfig and fills it from the parcel.
 */
final class ProfileConfigCreator implements Parcelable.Creator<ProfileConfig> {
	
	public ProfileConfig createFromParcel(Parcel src) {
		ProfileConfig x = new ProfileConfig();
		x.readFromParcel(x, src);
		return x;
	}
	
	public ProfileConfig[] newArray(int len) {
		return new ProfileConfig[len];
	}
}
