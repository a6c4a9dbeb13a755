/*
 * Re-registers after a network error: cancels the engine's re-register timer first, then calls
 * notifyStateChanged(true, -1); a SipCallbackException is ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

class RegisterRetryRunnable implements Runnable {
	final SipEngine service;
	
	RegisterRetryRunnable(SipEngine service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			SipEngine.log.trace("REGISTER is sent because a network error occurred. And the network status is checked.");
			service.cancelReRegisterTimer();
			service.notifyStateChanged(true, -1);
		} catch (SipCallbackException e) {
			// 失敗は無視する
		}
	}
}
