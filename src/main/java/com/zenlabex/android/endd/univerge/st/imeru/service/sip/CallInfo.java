/*
 * Holds the identity of one call as handed to clients (call id, peer, local and remote URIs,
 * display name, remote name, tag, subject and start time) and moves it between processes as a
 * Parcelable. writeToParcel writes eight strings and then one long in a fixed order.
 * readFromParcel, run by the creator in CREATOR on a fresh instance, reads them back in that same
 * order, so the two sequences must always change together.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

public class CallInfo implements Parcelable, Cloneable {

	private transient String peerUri = null;
	private transient String remoteName = null;
	private transient String fromTag = null;
	private transient String displayName = null;
	private transient String localUri = null;
	private transient String remoteUri = null;
	private transient String subject = null;
	/**
	 * callId starts as an empty string while the other strings start null; a parcel round trip
	 * keeps whatever was written, null included.
	 */
	private transient String callId = "";
	/**
	 * -1 means no start time; the controller also writes -1 when the remote party has no SDP
	 * session.
	 */
	public transient long startTime = -1;

	// Creator
    public static final Creator<CallInfo> CREATOR = new SipCallInfoCreator();

	public CallInfo() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(callId);
		dest.writeString(peerUri);
		dest.writeString(displayName);
		dest.writeString(fromTag);
		dest.writeString(remoteName);
		dest.writeString(localUri);
		dest.writeString(remoteUri);
		dest.writeString(subject);
		dest.writeLong(startTime);
	}

	/**
	 * Package-private, so only the creator in this package fills an instance this way; it returns
	 * this so the creator can hand it straight back.
	 */
	CallInfo readFromParcel(Parcel in) {
		
		callId = in.readString();
		peerUri = in.readString();
		displayName = in.readString();
		fromTag = in.readString();
		remoteName = in.readString();
		localUri = in.readString();
		remoteUri = in.readString();
		subject = in.readString();
		startTime = in.readLong();
		return this;
	}

	public String getCallId() {
		return callId;
	}

	public String getSubject() {
		return subject;
	}

	public String getLocalUri() {
		return localUri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPeerUri() {
		return peerUri;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setRemoteUri(String remoteUri) {
		this.remoteUri = remoteUri;
	}

	public void setPeerUri(String peerUri) {
		this.peerUri = peerUri;
	}

}
