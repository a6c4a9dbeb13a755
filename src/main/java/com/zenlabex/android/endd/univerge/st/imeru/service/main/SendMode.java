/*
 * Parcels a pair of ints, sendState defaulting to 0 and sendType to 1. clone copies both fields
 * after Object.clone.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMode implements Parcelable, Cloneable {

	public transient int sendState = 0;
	public transient int sendType = 1;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sendState);
		dest.writeInt(sendType);
	}

	public static final Parcelable.Creator<SendMode> CREATOR = new SendModeCreator();

	private void copyFrom(SendMode src) {
		sendState = src.sendState;
		sendType = src.sendType;
	}

	@Override
	protected SendMode clone() throws CloneNotSupportedException {
		SendMode copy = null;
		copy = (SendMode)super.clone();
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Reads in the same order writeToParcel writes, state then type; swapping either side would
	 * swap the values.
	 */
	SendMode readFromParcel(Parcel source) {
		sendState = source.readInt();
		sendType = source.readInt();
		return this;
	}
}
