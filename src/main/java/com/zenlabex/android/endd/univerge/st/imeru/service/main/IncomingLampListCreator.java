/*
 * Rebuilds IncomingLampList objects from a parcel by filling a newly constructed empty instance,
 * and makes arrays of the requested length for Android parceling.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class IncomingLampListCreator implements Parcelable.Creator<IncomingLampList> {
	public IncomingLampList createFromParcel(Parcel src) {
		IncomingLampList x = new IncomingLampList();
		x.readFromParcel(x, src);
		return x;
	}

	public IncomingLampList[] newArray(int len) {
		return new IncomingLampList[len];
	}
}
