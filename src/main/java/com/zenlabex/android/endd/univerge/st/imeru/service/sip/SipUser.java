/*
 * Describes one SIP party: ids, host, names, URI, tag and SDP session. Both setters store their
 * domain argument as userId and also use it as the display name when none is given;
 * setPartyDetailed records host and tag too. The setters are synchronized, but the fields are
 * public.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class SipUser {

	// Instance variables
	public String userId;
	public String host;
	public String userName;
	public String displayName;
	public String uri;
	public SdpSession session;
	public String remoteTag;
	private String sessionId = null;
	public String uriParameters;

	public synchronized void setParty(String domain, String user,
			String userName, String displayName) {

		this.userId = domain;
		this.uri = user;
		this.userName = userName;

		// For example domain "d" with a null display name gives displayName "d".
		if (displayName == null)
			this.displayName = domain;
		else
			this.displayName = displayName;
	}

	public synchronized void setPartyDetailed(String domain, String host, 
			String user, String userName, String tag, String displayName) {

		this.userId = domain;
		this.host = host;
		this.uri = user;
		this.userName = userName;
		this.remoteTag = tag;

		if (displayName == null)
			this.displayName = domain;
		else
			this.displayName = displayName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
