/*
 * Runs on the RE-REGISTER thread and calls notifyStateChanged(true, -1) on the receiver's engine,
 * ignoring SipCallbackException.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/** REGISTER再送Runnable
 */
class RegisterRunnable implements Runnable {
	final CommandReceiver owner;
	
	RegisterRunnable(CommandReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.service.notifyStateChanged(true, -1);
		} catch (SipCallbackException e) {
			// 失敗は無視する
		}
	}
}
