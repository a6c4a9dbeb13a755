package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds an empty ProfileInfo and fills it from the parcel.
 */
final class ProfileInfoCreator implements Parcelable.Creator<ProfileInfo> {
	public ProfileInfo createFromParcel(Parcel src) {
		ProfileInfo x = new ProfileInfo();
		x.readFromParcel(x, src);
		return x;
	}

	public ProfileInfo[] newArray(int len) {
		return new ProfileInfo[len];
	}
} // End ProfileInfoCreator
