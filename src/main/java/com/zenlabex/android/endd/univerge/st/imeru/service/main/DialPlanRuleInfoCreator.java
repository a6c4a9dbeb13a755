/*
 * Parcelable creator that builds a SettingsInfo by having a new instance read its own fields from
 * the Parcel, and allocates SettingsInfo arrays of the requested size.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class DialPlanRuleInfoCreator implements Parcelable.Creator<SettingsInfo>{

	@Override
	public SettingsInfo createFromParcel(Parcel source) {
		SettingsInfo ret = new SettingsInfo();
		ret.readFromParcel(source);
		return ret;
	}

	@Override
	public SettingsInfo[] newArray(int size) {
		return new SettingsInfo[size];
	}
}
