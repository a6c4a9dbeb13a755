/*
 * Rebuilds a SessionState by filling a default instance through readFromParcel; newArray returns
 * an array of null slots.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SessionStateCreator implements Parcelable.Creator<SessionState> {
	
	@Override
	public SessionState createFromParcel(final Parcel source) {
		SessionState state = new SessionState();
		state.readFromParcel(source);
		return state;
	}
	
	@Override
	public SessionState[] newArray(final int len) {
		return new SessionState[len];
	}
}
