/*
 * Carries negotiated media parameters for the audio, video and rfc2833 (DTMF) streams to another
 * process as a Parcelable. Each stream is an inner MediaStream of public fields. writeToParcel
 * flattens a chosen subset of those fields into one fixed sequence. readFromParcel, called by the
 * creator in CREATOR, reads that sequence back into the three streams the field initializers
 * already built. The two methods must match value for value. Audio level, video ptime, video
 * session version, video crypto fields and every rfc2833 field except payloadType are never
 * written, so a receiver always sees their defaults.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaDescription2 implements Parcelable, Cloneable {

	/**
	 * Streams are built eagerly so readFromParcel can assign into them without null checks;
	 * MediaStream is an inner class, so each one is tied to this instance.
	 */
	public transient MediaStream audio = new MediaStream();
	public transient MediaStream video = new MediaStream();
	public transient MediaStream rfc2833 = new MediaStream();

	// Creator
    public static final Creator<MediaDescription2> CREATOR = new MediaInfoCreator();

	public MediaDescription2() {
		
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Audio contributes eleven values, video seven and rfc2833 one, 19 in all; for example
	 * audio.remotePort is the second value and video.level the eighteenth.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(audio.remoteAddress);
		dest.writeInt(audio.remotePort);
		dest.writeString(audio.localAddress);
		dest.writeInt(audio.localPort);
		dest.writeString(audio.codecName);
		dest.writeInt(audio.ptime);
		dest.writeInt(audio.payloadType);
		dest.writeString(audio.srcKeySalt);
		dest.writeString(audio.dstKeySalt);
		dest.writeString(audio.cryptoSuite);
		dest.writeLong(audio.sessionVersion);
		dest.writeString(video.remoteAddress);
		dest.writeInt(video.remotePort);
		dest.writeString(video.localAddress);
		dest.writeInt(video.localPort);
		dest.writeString(video.codecName);
		dest.writeInt(video.payloadType);
		dest.writeInt(video.level);
		dest.writeInt(rfc2833.payloadType);
	}

	/**
	 * Mirrors writeToParcel value for value, fills this instance's existing streams, and returns
	 * this.
	 */
	final MediaDescription2 readFromParcel(Parcel in) {
		
		audio.remoteAddress = in.readString();
		audio.remotePort = in.readInt();
		audio.localAddress = in.readString();
		audio.localPort = in.readInt();
		audio.codecName = in.readString();
		audio.ptime = in.readInt();
		audio.payloadType = in.readInt();
		audio.srcKeySalt = in.readString();
		audio.dstKeySalt = in.readString();
		audio.cryptoSuite = in.readString();
		audio.sessionVersion = in.readLong();
		video.remoteAddress = in.readString();
		video.remotePort = in.readInt();
		video.localAddress = in.readString();
		video.localPort = in.readInt();
		video.codecName = in.readString();
		video.payloadType = in.readInt();
		video.level = in.readInt();
		rfc2833.payloadType = in.readInt();
		return this;
	}

	/**
	 * Media Information class
	 */
	public class MediaStream {

		public transient String remoteAddress = null;
		public transient int remotePort = 0;
		public transient String localAddress = null;
		public transient int localPort = 0;
		public transient String codecName = null;
		public transient int ptime = 0;
		/**
		 * -1 means no payload type; the controller leaves rfc2833 at -1 when the call has no DTMF
		 * SDP.
		 */
		public transient int payloadType = -1;
		/**
		 * Stays -1 unless the controller negotiates video and copies a level in.
		 */
		public transient int level = -1;
		public transient long sessionVersion = 0;
		public transient String cryptoSuite = null;
		public transient String srcKeySalt = null;
		public transient String dstKeySalt = null;

		public String getLocalAddress() {
			return localAddress;
		}

		public int getLocalPort() {
			return localPort;
		}

		public String getCodecName() {
			return codecName;
		}

		public long getSessionVersion() {
			return sessionVersion;
		}

		public int getPayloadType() {
			return payloadType;
		}

		public int getPtime() {
			return ptime;
		}
	}

}
