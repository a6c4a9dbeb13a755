/*
 * Rebuilds AudioSettings objects for Android parceling by filling a fresh empty instance from the
 * parcel, and makes arrays of the requested length.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioSettingsCreator implements Parcelable.Creator<AudioSettings> {
	public AudioSettings createFromParcel(Parcel src) {
		AudioSettings x = new AudioSettings();
		x.readFromParcel(x, src);
		return x;
	}

	public AudioSettings[] newArray(int len) {
		return new AudioSettings[len];
	}
} // End AudioSettingsCreator
