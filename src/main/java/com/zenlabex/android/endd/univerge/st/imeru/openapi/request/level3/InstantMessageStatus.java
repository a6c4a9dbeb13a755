/*
 * Holds the outcome of a send as a Parcelable: result code, error code, retry count and the
 * related ImHistory. They start at zero, zero, zero and null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

public class InstantMessageStatus implements Parcelable {

	/**
	 * transient affects only Java serialization; these fields are still carried through
	 * writeToParcel.
	 */
	public transient int resultCode = 0;
	public transient int errorCode = 0;
	public transient int retryCount = 0;
	public transient ImHistory history = null;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly, because the values are read back
	 * by position.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(resultCode);
		out.writeInt(errorCode);
		out.writeInt(retryCount);
		out.writeParcelable(history, flags);
	}

	public InstantMessageStatus() {
	}

	private InstantMessageStatus(Parcel in) {
		resultCode = in.readInt();
		errorCode = in.readInt();
		retryCount = in.readInt();
		// ImHistory's class loader is supplied so the nested Parcelable can be resolved when this
		// object is unparcelled.
		history = (ImHistory) in.readParcelable(ImHistory.class.getClassLoader());
	}

	public static final Parcelable.Creator<InstantMessageStatus> CREATOR = new Parcelable.Creator<InstantMessageStatus>() {
		@Override
		public InstantMessageStatus createFromParcel(Parcel in) {
			return new InstantMessageStatus(in);
		}

		@Override
		public InstantMessageStatus[] newArray(int size) {
			return new InstantMessageStatus[size];
		}

	};

}
