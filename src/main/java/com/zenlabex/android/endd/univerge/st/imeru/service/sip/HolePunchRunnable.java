/*
 * Calls the engine's sendHolePunch2 on the HolePunch thread that CommandReceiver starts.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/** Hole punch messege送信
 */
class HolePunchRunnable implements Runnable {
	final CommandReceiver owner;
	
	HolePunchRunnable(CommandReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.service.sendHolePunch2();
	}
}
