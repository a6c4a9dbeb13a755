/*
 * Timer task that, on each expiry, logs it and has the SipEngine signal a state change so that
 * REGISTER is resent.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.TimerTask;

/**
 * REGISTERの周期的な再送を行うクラスを提供します。
 */
public class RegisterTimerTask extends TimerTask {

	private static Logger LOG = Logger.getInstance("SipController");

	SipEngine registrar;

	public RegisterTimerTask(SipEngine registrar) {
		this.registrar = registrar;
	}

	/**
	 * REGISTERの再送を行わせるためのイベントを、コントローラに通知します。
	 *
	 */
	@Override
	public void run() {

		try {
			LOG.info("A cycle REGISTER timer has expired. REGISTER is resended.");
			// A SipCallbackException here is dropped, so the exception never reaches the timer
			// thread.
			registrar.notifyStateChanged(true, -1);
		} catch (SipCallbackException e) {
		}
	}
}
