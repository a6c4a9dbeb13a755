/*
 * Holds a session's display and alert settings as ints and strings, moved across a Parcel and
 * copied with clone. Each field starts with a default, and SessionStateCreator builds an instance
 * and then overwrites every field through readFromParcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionState implements Parcelable, Cloneable {
	
	public transient int    status = 0;
	public transient String sound = "";
	public transient int    vibe = 1;
	public transient String modeMessage = "";
	public transient int    vibeEffect = 1;
	public transient int    lamp = 1;
	public transient String remoteName = "";
	public transient int    icon = 1;
	public transient String message = "";
	public transient int    flash = 1;
	public transient int    menu = 0;
	public transient int    dialpad = 0;
	public transient int    changeDevice = 0;
	public transient int    micMute = 0;
	
	/**
	 * The fourteen values are written in declaration order. readFromParcel must read the same
	 * types in the same order, or every later field receives shifted data.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(status);
		dest.writeString(sound);
		dest.writeInt(vibe);
		dest.writeString(modeMessage);
		dest.writeInt(vibeEffect);
		dest.writeInt(lamp);
		dest.writeString(remoteName);
		dest.writeInt(icon);
		dest.writeString(message);
		dest.writeInt(flash);
		dest.writeInt(menu);
		dest.writeInt(dialpad);
		dest.writeInt(changeDevice);
		dest.writeInt(micMute);
	}
	
	private void copyFrom(final SessionState from) {
		this.status = from.status;
		this.sound = from.sound;
		this.vibe = from.vibe;
		this.modeMessage = from.modeMessage;
		this.vibeEffect = from.vibeEffect;
		this.lamp = from.lamp;
		this.remoteName = from.remoteName;
		this.icon = from.icon;
		this.message = from.message;
		this.flash = from.flash;
		this.menu = from.menu;
		this.dialpad = from.dialpad;
		this.changeDevice = from.changeDevice;
		this.micMute = from.micMute;
	}
	
	/**
	 * super.clone already copies these values and Strings are immutable, so the clone shares no
	 * mutable state with the source.
	 */
	@Override
	protected SessionState clone() throws CloneNotSupportedException {
		SessionState state = (SessionState) super.clone();
		state.copyFrom(this);
		return state;
	}
	
	/**
	 * Returns this so the creator can chain it. A null string written by writeToParcel comes back
	 * as null, not as the empty default.
	 */
	SessionState readFromParcel(final Parcel in) {
		this.status = in.readInt();
		this.sound = in.readString();
		this.vibe = in.readInt();
		this.modeMessage = in.readString();
		this.vibeEffect = in.readInt();
		this.lamp = in.readInt();
		this.remoteName = in.readString();
		this.icon = in.readInt();
		this.message = in.readString();
		this.flash = in.readInt();
		this.menu = in.readInt();
		this.dialpad = in.readInt();
		this.changeDevice = in.readInt();
		this.micMute = in.readInt();

		return this;
	}
	
	public static final Parcelable.Creator<SessionState> CREATOR = new SessionStateCreator();

	@Override
	public int describeContents() {
		return 0;
	}
}
