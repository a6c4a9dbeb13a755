/*
 * Runs on its own thread to resend the last response of the server transaction for one session ID,
 * then re-arms the 180 retransmit timer; an unknown session or any exception ends the cycle.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import gov.nist.javax.sip.stack.SIPServerTransactionImpl;

/** 180  Ringing再送用Runnable
 * セッションが見つかれば最後の応答を再送し、再送タイマを再開する。
 */
class Retransmit180Runnable implements Runnable {
	final CommandReceiver owner;
	final String sessionId;
	
	Retransmit180Runnable(CommandReceiver owner, String sessionId) {
		this.owner = owner;
		this.sessionId = sessionId;
	}
	
	@Override
	public void run() {
		try {
			BaseSessionInfo sessionInfo = SipEngine.findSessionBySessionId(owner.service, sessionId);
			if (null != sessionInfo) {
				SipEngine.log.trace("Send 180 Ringing... sessionID[" + sessionId + "]");
				((SIPServerTransactionImpl) sessionInfo.serverTransaction).resendLastResponseAsBytes();
				owner.service.startRetransmit180Timer(5, sessionId);
			} else {
				SipEngine.log.warn("sessionID is not found [" + sessionId + "]");
			}
		} catch (Exception e) {
			SipEngine.log.error("retransmit180:", e);
		}
	}
}
