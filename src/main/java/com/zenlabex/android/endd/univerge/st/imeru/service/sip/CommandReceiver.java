/*
 * Receives command broadcasts for the SIP engine and hands each known action to a new background
 * thread, so the work stays off the thread that runs onReceive. Re-register clears the engine's
 * networkErrorRetried flag and runs RegisterRunnable, hole punch runs HolePunchRunnable, and the
 * 180 Ringing action passes the session ID from its extra to Retransmit180Runnable; any other
 * action is only logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 必要な操作をするためのBroadcastReceiver
 */
class CommandReceiver extends BroadcastReceiver {
	/**
	 * Engine shared with every runnable started here; they reach it through this field.
	 */
	final SipEngine service;
		
	CommandReceiver(SipEngine service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RE_REGISTER")) {
			SipEngine.log.trace("REGISTER is resent by Action[" + action + "]");
			// Reset before start(), so the new thread is guaranteed to see the cleared value.
			service.networkErrorRetried = false;
			Thread reg = new Thread(new RegisterRunnable(this));
			reg.setName("RE-REGISTER-Thread");
			reg.start();
		} else if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND_HOLE_PUNCH")) {
			SipEngine.log.trace("Hole punch messeage by Action[" + action + "]");
			Thread reg = new Thread(new HolePunchRunnable(this));
			reg.setName("HolePunch-Thread");
			reg.start();
		} else if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RETRANSMIT_180_RINGING")) {
			SipEngine.log.trace("Retransmit messeage by Action[" + action + "]");
			try {
				final String sessionId = intent.getStringExtra("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RETRANSMIT_180_RINGING");
				SipEngine.log.trace("Retransmit sessionID[" + sessionId + "]");
				intent.removeExtra("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RETRANSMIT_180_RINGING");
				Thread retransmit = new Thread(new Retransmit180Runnable(this, sessionId));
				retransmit.start();
				
			} catch(Exception e) {
				SipEngine.log.error("", e);
			}
		} else {
			SipEngine.log.trace("Other action[" + action + "]");
		}
	}
}
