/*
 * Rebuilds CallHistorySettings objects from a parcel by creating an empty instance and filling it
 * through readFromParcel, and makes typed arrays of the given length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class CallHistorySettingsCreator implements Parcelable.Creator<CallHistorySettings> {
	public CallHistorySettings createFromParcel(Parcel src) {
		CallHistorySettings x = new CallHistorySettings();
		x.readFromParcel(x, src);
		return x;
	}
	public CallHistorySettings[] newArray(int len) {
		return new CallHistorySettings[len];
	}
} // End CallHistorySettingsCreator
