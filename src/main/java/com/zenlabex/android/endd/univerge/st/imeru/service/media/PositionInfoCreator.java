/*
 * Rebuilds a PositionInfo by constructing one and passing it through readFromParcel; newArray
 * supplies typed arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class PositionInfoCreator implements Parcelable.Creator<PositionInfo> {
	public PositionInfo createFromParcel(Parcel in) {
        PositionInfo positionInfo = new PositionInfo();
        positionInfo.readFromParcel(in);
        return positionInfo;
	}

	public PositionInfo[] newArray(int size) {
		return new PositionInfo[size];
	}
}
