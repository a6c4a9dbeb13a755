package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call session snapshot passed over Parcel. writeToParcel, readFromParcel and copyFrom must list
 * fields in the same order, so a new field needs all three. transient affects only Java
 * serialization, not Parcel.
 */
public class SessionState implements Parcelable, Cloneable {
	
	/**
	 * These defaults hold only until readFromParcel overwrites every field.
	 */
	public transient int    status = 0;
	public transient String statusMessage = "";
	public transient int    mode = 1;
	public transient String modeMessage = "";
	public transient int    type = 1;
	public transient int    direction = 1;
	public transient String remoteName = "";
	public transient int    priority = 1;
	public transient String label = "";
	public transient int    level = 1;
	public transient int    holdFlag = 0;
	public transient int    muteFlag = 0;
	public transient int    speakerFlag = 0;
	public transient int    recordFlag = 0;
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(status);
		dest.writeString(statusMessage);
		dest.writeInt(mode);
		dest.writeString(modeMessage);
		dest.writeInt(type);
		dest.writeInt(direction);
		dest.writeString(remoteName);
		dest.writeInt(priority);
		dest.writeString(label);
		dest.writeInt(level);
		dest.writeInt(holdFlag);
		dest.writeInt(muteFlag);
		dest.writeInt(speakerFlag);
		dest.writeInt(recordFlag);
	}
	
	private void copyFrom(final SessionState from) {
		this.status = from.status;
		this.statusMessage = from.statusMessage;
		this.mode = from.mode;
		this.modeMessage = from.modeMessage;
		this.type = from.type;
		this.direction = from.direction;
		this.remoteName = from.remoteName;
		this.priority = from.priority;
		this.label = from.label;
		this.level = from.level;
		this.holdFlag = from.holdFlag;
		this.muteFlag = from.muteFlag;
		this.speakerFlag = from.speakerFlag;
		this.recordFlag = from.recordFlag;
	}
	
	@Override
	protected SessionState clone() throws CloneNotSupportedException {
		// super.clone() already copies every field. The Strings are immutable, so sharing them is
		// harmless.
		SessionState state = (SessionState) super.clone();
		state.copyFrom(this);
		return state;
	}
	
	/**
	 * Reads 14 values in write order: int, String, int, String, int, int, String, int, String,
	 * then five ints. A String written as null is read back as null.
	 */
	SessionState readFromParcel(final Parcel in) {
		this.status = in.readInt();
		this.statusMessage = in.readString();
		this.mode = in.readInt();
		this.modeMessage = in.readString();
		this.type = in.readInt();
		this.direction = in.readInt();
		this.remoteName = in.readString();
		this.priority = in.readInt();
		this.label = in.readString();
		this.level = in.readInt();
		this.holdFlag = in.readInt();
		this.muteFlag = in.readInt();
		this.speakerFlag = in.readInt();
		this.recordFlag = in.readInt();

		return this;
	}
	
	public static final Parcelable.Creator<SessionState> CREATOR = new SessionStateCreator();

	@Override
	public int describeContents() {
		return 0;
	}
}
