/*
 * Rebuilds a ConfigInfo from a Parcel by constructing one and passing it through readFromParcel.
 * newArray supplies typed arrays of the requested size.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigInfoCreator implements Parcelable.Creator<ConfigInfo> {
	public ConfigInfo createFromParcel(Parcel in) {
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.readFromParcel(in);
        return configInfo;
	}

	public ConfigInfo[] newArray(int size) {
		return new ConfigInfo[size];
	}
}
