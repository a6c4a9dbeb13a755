/*
 * Carries two int settings across process boundaries as a Parcelable, writing and reading them in
 * one fixed order, and can be cloned into a separate copy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultDeviceInfo implements Parcelable, Cloneable {

	public static final Parcelable.Creator<DefaultDeviceInfo> CREATOR = new DefaultDeviceInfoCreator();

	public transient int primaryValue = 0;

	public transient int useDefaultVideoDevice = 0;

	public DefaultDeviceInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match readFromParcel, which reads primaryValue and then
		// useDefaultVideoDevice; changing one side alone would swap the two values.
		dest.writeInt(primaryValue);
		dest.writeInt(useDefaultVideoDevice);
	}

	private void copyFrom(final DefaultDeviceInfo other) {
		primaryValue = other.primaryValue;
		useDefaultVideoDevice = other.useDefaultVideoDevice;
	}

	@Override
	protected DefaultDeviceInfo clone() throws CloneNotSupportedException {
		final DefaultDeviceInfo other = (DefaultDeviceInfo) super.clone();
		other.copyFrom(this);
		return other;
	}

	/**
	 * Parcelからモデルを復元.
	 */
	DefaultDeviceInfo readFromParcel(Parcel dest) {
		primaryValue = dest.readInt();
		useDefaultVideoDevice = dest.readInt();

		// Returns itself so a new instance can be filled and used in one expression.
		return this;
	}

}
