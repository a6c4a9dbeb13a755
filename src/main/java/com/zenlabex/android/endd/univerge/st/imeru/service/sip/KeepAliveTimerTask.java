/*
 * A one-shot task that SipEngine.sendKeepAliveInfo puts on a call's retryTimer. When it fires it
 * calls sendKeepAliveInfo again, which sends the refresh and schedules the next task, so the tasks
 * form a repeating chain.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import java.util.TimerTask;

/**
 * 通話中にキープアライブ送信を行うタスクを提供します。
 */
public class KeepAliveTimerTask extends TimerTask {
	
	CallSession call;
	SipEngine controller;

	public KeepAliveTimerTask(SipEngine client, CallSession call) {
		this.controller = client;
		this.call = call;
	}

	/**
	 * コントローラにキープアライブ送信を依頼します。
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. Each firing asks the controller for one keep-alive for this
		// call.
		controller.sendKeepAliveInfo(this.call);
	}
}
