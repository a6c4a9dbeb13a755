/*
 * Parcel factory for CallInfo: each call makes a new CallInfo and fills it through readFromParcel
 * in write order; newArray returns null slots.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class SipCallInfoCreator implements Parcelable.Creator<CallInfo> {

	@Override
	public CallInfo createFromParcel(Parcel in) {
		CallInfo callInfo = new CallInfo();
		callInfo.readFromParcel(in);
		return callInfo;
	}

	@Override
	public CallInfo[] newArray(int size) {
		return new CallInfo[size];
	}
}
