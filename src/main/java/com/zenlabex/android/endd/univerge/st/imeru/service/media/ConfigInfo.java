/*
 * Parcelable, cloneable settings holder with no data. writeToParcel and readFromParcel move
 * nothing, so an instance rebuilt through CREATOR is just a new ConfigInfo. clone relies on
 * Object.clone, and copyFrom adds nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigInfo implements Parcelable, Cloneable {
	
	/************************************************************
	 * Constructor
	 ************************************************************/
	public ConfigInfo() {}
	
	protected ConfigInfo clone() throws CloneNotSupportedException {
		final ConfigInfo r = (ConfigInfo)super.clone();
		r.copyFrom(this);
		return r;
	}

	private void copyFrom(final ConfigInfo r) {}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {}

	ConfigInfo readFromParcel(Parcel in) {
		return this;
	}

	public static final Parcelable.Creator<ConfigInfo> CREATOR = new ConfigInfoCreator();
}
